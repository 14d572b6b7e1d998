// Stand-in for AMap location AMapLocationListener: told of each location the client delivers
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
