// Stand-in for AMap 2D map Marker: a point with title, icon, tag object and info-window state, kept in its map's list
package com.amap.api.maps2d.model;

import android.view.View;

import java.util.List;

/**
 * Title and icon are fixed when the marker is made, unlike AMap's Marker, which also has setTitle
 * and setIcon to change them later.
 */
public final class Marker {
    private final List<Marker> markers;
    private final View mapView;
    private final String title;
    private final BitmapDescriptor icon;
    private LatLng position;
    private Object object;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, List<Marker> markers, View mapView) {
        this.markers = markers;
        this.mapView = mapView;
        this.title = options.title;
        this.icon = options.icon;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        for (Marker marker : markers) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = true;
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        mapView.invalidate();
    }

    public void remove() {
        markers.remove(this);
        mapView.invalidate();
    }
}
