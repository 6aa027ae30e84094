// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A framework fragment holding a {@link GoogleMap}. Its view is an empty {@link FrameLayout} (the
 * stand-in draws no tiles); the map uses that view's size for its visible region.
 */
public class MapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map().attachView(view);
        if (!waiting.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverWaiting();
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        map().attachView(null);
        super.onDestroyView();
    }

    /**
     * Hands the map to {@code callback} on the main thread: at once when this fragment's view
     * exists, otherwise from the main looper once the view has been made.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map());
        } else {
            waiting.add(callback);
        }
    }

    private void deliverWaiting() {
        if (getView() == null) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map());
        }
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
