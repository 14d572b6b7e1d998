// Stand-in for AMap 2D map UiSettings: this map draws no buttons, so the switches change nothing
package com.amap.api.maps2d;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
