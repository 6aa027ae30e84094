// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A framework fragment holding a {@link GoogleMap}. Its view is an empty {@link FrameLayout} (the
 * stand-in draws no tiles); the map uses that view's size for its visible region.
 */
public class MapFragment extends Fragment {

    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map().attachView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        map().attachView(null);
        super.onDestroyView();
    }

    /** Hands the map to {@code callback} at once. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map());
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
