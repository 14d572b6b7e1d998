// Stand-in for AMap 2D map Projection: LatLng <-> screen point by plain arithmetic around the camera center
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    // pixels per degree at the current zoom (256 px for the whole world at zoom 0)
    private double scale() {
        return 256 * Math.pow(2, map.zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = map.view.getWidth() / 2.0 + (latLng.longitude - map.center.longitude) * scale();
        double y = map.view.getHeight() / 2.0 - (latLng.latitude - map.center.latitude) * scale();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = map.center.longitude + (point.x - map.view.getWidth() / 2.0) / scale();
        double latitude = map.center.latitude - (point.y - map.view.getHeight() / 2.0) / scale();
        return new LatLng(latitude, longitude);
    }
}
