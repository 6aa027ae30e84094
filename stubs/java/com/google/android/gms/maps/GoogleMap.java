// Stand-in for Google Play services, written for this project (not the real library).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing but keeps its markers and camera. The visible region follows from the
 * camera and the size of the {@link MapFragment}'s view, in Web-Mercator (the world is
 * 256 dp * 2^zoom wide); a view with no size yet counts as 1080 x 1920 px.
 *
 * <p>As on a phone, a camera move takes effect at once and the camera-change listener hears of it
 * from the main looper afterwards (one call for moves made in a row).
 *
 * <p>Test hooks, in place of a user's finger: {@link #getMarkers()} and
 * {@link #performMarkerClick(Marker)}.
 */
public class GoogleMap {

    /** Told when the camera has moved. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Told when the user taps a marker; returning true stops the default behaviour. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final int DEFAULT_WIDTH_PX = 1080;
    private static final int DEFAULT_HEIGHT_PX = 1920;
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private boolean cameraChangePending;
    private View view;

    private final Runnable notifyCameraChange = new Runnable() {
        @Override
        public void run() {
            cameraChangePending = false;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
            }
        }
    };

    GoogleMap() {
    }

    /** The view the map is shown in, or null when it has none. */
    void attachView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(visibleBounds()));
    }

    /** The stand-in draws no my-location dot, so there is nothing to switch. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Test hook: the markers on the map now, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Test hook, standing in for the user tapping {@code marker}: calls the marker-click listener
     * as the real map does. Returns whether the listener consumed the tap.
     */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener.onMarkerClick(marker);
    }

    private void setCamera(LatLng target, float zoom) {
        camera = CameraPosition.fromLatLngZoom(target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        if (!cameraChangePending) {
            cameraChangePending = true;
            mainHandler.post(notifyCameraChange);
        }
    }

    private LatLngBounds visibleBounds() {
        int width = DEFAULT_WIDTH_PX;
        int height = DEFAULT_HEIGHT_PX;
        float density = 1f;
        if (view != null) {
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                width = view.getWidth();
                height = view.getHeight();
            }
            density = view.getResources().getDisplayMetrics().density;
        }
        double world = 256.0 * density * Math.pow(2.0, camera.zoom);

        double centreX = (camera.target.longitude + 180.0) / 360.0 * world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double centreY = (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * world;

        double north = latitudeAt(Math.max(0.0, centreY - height / 2.0), world);
        double south = latitudeAt(Math.min(world, centreY + height / 2.0), world);
        double west;
        double east;
        if (width >= world) {
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            west = (centreX - width / 2.0) / world * 360.0 - 180.0;
            east = (centreX + width / 2.0) / world * 360.0 - 180.0;
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    private static double latitudeAt(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / world))));
    }
}
