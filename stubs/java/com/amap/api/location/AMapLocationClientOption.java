// Stand-in for AMap location AMapLocationClientOption: the stand-in client always delivers one location, so options change nothing
package com.amap.api.location;

public class AMapLocationClientOption {

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
