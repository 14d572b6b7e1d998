// Stand-in for AMap location AMapLocationClient: startLocation posts one location read from system property nananzui.location ("lat,lon"), else an error
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final String LOCATION_PROPERTY = "nananzui.location";
    private static final int ERROR_NO_LOCATION = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, whereas AMap's client applies it, for example once-only
     * locating or the accuracy mode.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String[] latLon = System.getProperty(LOCATION_PROPERTY, "").split(",");
        try {
            location.setLatitude(Double.parseDouble(latLon[0].trim()));
            location.setLongitude(Double.parseDouble(latLon[1].trim()));
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            location.errorCode = ERROR_NO_LOCATION;
            location.errorInfo = "no location: system property " + LOCATION_PROPERTY + " (\"lat,lon\") is not set";
        }
        return location;
    }
}
