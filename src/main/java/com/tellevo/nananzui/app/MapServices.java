/*
 * Wraps three asynchronous AMap SDK calls: a nearby point-of-interest search, a one-shot location
 * fix and a reverse geocode. Each method builds its request, attaches the caller's listener and
 * starts the call, so results come back only through that listener.
 */
package com.tellevo.nananzui.app;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;

public class MapServices {
    public static void searchNearbyPois(Context context, PoiSearch.OnPoiSearchListener onPoiSearchListener) {
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        PoiSearch.Query query = new PoiSearch.Query("", "", "武汉");
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(context, query);
        // 设置周边搜索的中心点以及区域
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(30.526901, 114.317972), 1000));// 设置周边搜索的中心点以及半径
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();
    }


    public static void requestLocation(Application application, AMapLocationListener onLocationChangedListener) {
        // A new client is created on every call, configured, and started right away.
        AMapLocationClient mLocationClient = new AMapLocationClient(application);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(onLocationChangedListener);
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode makes the client deliver a single location result rather than keep sending
        // updates.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 响应逆地理编码
     */
    public static void reverseGeocode(Context context, LatLonPoint point, GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        // 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        // The reverse-geocode result arrives later through the listener's onRegeocodeSearched
        // callback.
        geocodeSearch.getFromLocationAsyn(query);
    }

}
