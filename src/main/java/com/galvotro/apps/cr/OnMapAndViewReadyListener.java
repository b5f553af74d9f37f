package com.galvotro.apps.cr;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Waits for both the map and the layout of the map's view, then calls back once: camera moves such as
 * newLatLngBounds(bounds, padding) need the view measured.
 */
public class OnMapAndViewReadyListener implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    /** Called when the map is ready and its view has been laid out. */
    public interface OnGlobalLayoutAndMapReadyListener {
        void onMapReady(GoogleMap googleMap);
    }

    private final View mapView;
    private final OnGlobalLayoutAndMapReadyListener devCallback;
    private boolean isViewReady;
    private GoogleMap googleMap;

    public OnMapAndViewReadyListener(SupportMapFragment mapFragment, OnGlobalLayoutAndMapReadyListener devCallback) {
        this.mapView = mapFragment.getView();
        this.devCallback = devCallback;
        if (mapView == null || (mapView.getWidth() != 0 && mapView.getHeight() != 0)) {
            isViewReady = true;
        } else {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        fireIfReady();
    }

    @Override
    public void onGlobalLayout() {
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        isViewReady = true;
        fireIfReady();
    }

    private void fireIfReady() {
        if (isViewReady && googleMap != null) {
            devCallback.onMapReady(googleMap);
        }
    }
}
