/*
 * Shows businesses on a 2D AMap map, with a tab row of business types and a pager of business
 * cards kept in step with the map markers. The first successful location fix zooms the map and
 * calls loadBusinesses with the current coordinates and the selected type. Each response refills
 * the pager's list and rebuilds the markers. Paging to a card moves the camera to its marker and
 * bounces it, and tapping a marker pages to its card. Cards and markers are linked only by
 * business id, which is stored as each marker's object.
 */
package com.tellevo.nananzui.business;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.orhanobut.logger.Logger;
import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.AppCache;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.business.adapter.BusinessMapAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.http.entity.BusinessFilterTypeData;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class BusinessMapActivity extends BaseTitleActivity implements LocationSource,
        AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {

    private MapView mapView = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private AMap map;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private View infoWindowView;
    private BusinessMapAdapter adapter;

    /**
     * The list taken from the cached filter data itself receives the extra "nearby" entry at index
     * 0.
     */
    private List<BusinessFilterTypeData.BusinessType> businessTypes;
    /**
     * Holds one marker per business that has coordinates, in response order. It can be shorter
     * than businesses, so pager positions are not valid indexes into it.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * This is created once and handed to the adapter; later responses clear and refill the same
     * list.
     */
    private List<Business> businesses;
    /**
     * This is sent as the type filter. It becomes "10000" when the tabs are built and stays null
     * when there is no cached filter data.
     */
    private String selectedTypeId;
    /**
     * These are strings from the last successful fix, and both stay null until the first fix.
     */
    private String currentLatitude;
    private String currentLongitude;

    /**
     * Makes only the first successful fix zoom the map and trigger a load.
     */
    private boolean firstLocation = true;

    @Override
    protected int getLayoutId() {
        return R.layout.business_map_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        swipeBackEnabled = false;

        //获取地图控件引用
        mapView = ViewFinder.findView(this, R.id.map);
        // The MapView must receive its lifecycle calls; onResume, onPause, onSaveInstanceState and
        // onDestroy below forward the rest.
        mapView.onCreate(savedInstanceState);
        //初始化地图
        initMap();

        tabLayout = ViewFinder.findView(this, R.id.business_type_tab_layout);
        BusinessFilterTypeData data = AppCache.getFilterData();
        // Without cached filter data no tabs are built, so every request goes out with a null
        // type.
        if (data != null) {
            this.businessTypes = data.businessTypeData.parent;
            loadBusinessTypes();
        }

        viewPager = ViewFinder.findView(this, R.id.business_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                moveToMarker(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds one tab per type, with a synthetic "nearby" tab (id "10000") first and preselected.
     * The listener is attached after the tabs are added, so the automatic selection of the first
     * tab does not trigger a load; the first load waits for a location fix.
     */
    private void loadBusinessTypes() {
        if (businessTypes != null) {
            tabLayout.setVisibility(View.VISIBLE);

            BusinessFilterTypeData.BusinessType nearby = new BusinessFilterTypeData.BusinessType();
            nearby.id = "10000";
            nearby.name = "附近";

            selectedTypeId = nearby.id;
            businessTypes.add(0, nearby);

            for (BusinessFilterTypeData.BusinessType type : businessTypes) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(type.name);
                tab.setTag(type);
                tabLayout.addTab(tab);
            }

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    BusinessFilterTypeData.BusinessType type = (BusinessFilterTypeData.BusinessType) tab.getTag();
                    selectedTypeId = type.id;
                    // The current coordinates are sent as they are, which can be null if no fix
                    // has arrived yet.
                    loadBusinesses();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    private void loadBusinesses() {
        ApiClient.getInstance().getMapBusinesses(new Subscriber<List<Business>>() {
            @Override
            public void onNext(List<Business> businesses) {
                onBusinessesLoaded(businesses);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e.toString());
                ErrorHandler.handle(e);
            }

            public void onBusinessesLoaded(List<Business> businesses) {
                // The first response creates the list and the adapter. Later responses reuse both
                // and call notifyDataSetChanged, so the adapter keeps referencing the same list
                // object.
                if (adapter == null) {
                    BusinessMapActivity.this.businesses = new ArrayList<>();

                    if (businesses != null) {
                        BusinessMapActivity.this.businesses.addAll(businesses);
                    }

                    adapter = new BusinessMapAdapter(BusinessMapActivity.this.businesses);
                    viewPager.setAdapter(adapter);

                } else {
                    BusinessMapActivity.this.businesses.clear();

                    if (businesses != null) {
                        BusinessMapActivity.this.businesses.addAll(businesses);
                    }

                    adapter.notifyDataSetChanged();
                }

                // If the pager is already on page 0, ViewPager reports no page change. That is why
                // the camera is moved explicitly below.
                if (adapter.getCount() > 0) {
                    viewPager.setCurrentItem(0, false);
                }

                clearMarkers();
                // Markers are built from the raw response list, not the field.
                addMarkers(businesses);

                // A null type means no tabs exist, so the map centres on the user instead of on
                // the first card's marker.
                if (selectedTypeId == null) {
                    if (currentLatitude != null && currentLongitude != null) {
                        map.moveCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude))));
                    }

                } else if (markers.size() > 0) {
                    moveToMarker(0);
                }
            }
        }, currentLatitude, currentLongitude, selectedTypeId);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // getMap is called only once, and this object becomes the info-window adapter. Enabling
        // the location layer below makes the map call activate.
        if (map == null) {
            map = mapView.getMap();
            map.setInfoWindowAdapter(this);
        }

        map.setLocationSource(this);

        UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        settings.setZoomControlsEnabled(false);

        // 定位小蓝点样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        map.setMyLocationStyle(myLocationStyle);
        // 显示定位层并触发定位
        map.setMyLocationEnabled(true);
        map.setOnMarkerClickListener(this);

        // The camera starts at a fixed point until the first fix arrives.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.58, 114.26)));
    }

    private void addMarkers(List<Business> businesses) {
        if (businesses != null && businesses.size() != 0) {
            for (Business business : businesses) {
                // Businesses with an empty latitude or longitude get no marker. A non-numeric
                // value makes parseDouble throw NumberFormatException.
                if (!TextUtils.isEmpty(business.latitude)
                        && !TextUtils.isEmpty(business.longitude)) {

                    LatLng latLng = new LatLng(Double.parseDouble(business.latitude),
                            Double.parseDouble(business.longitude));

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title(business.business_name);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(), R.drawable.home_business_distance)));

                    Marker marker = map.addMarker(markerOptions);
                    // The business id stored here is how moveToMarker and onMarkerClick link a
                    // marker back to its card.
                    marker.setObject(business.id);
                    markers.add(marker);
                }
            }
        }
    }

    private void clearMarkers() {
        if (markers == null || markers.size() == 0) {
            return;
        }

        for (Marker marker : markers) {
            // The info window is hidden before each marker is removed, and the map is then
            // invalidated so the removed markers are redrawn away.
            marker.hideInfoWindow();
            marker.remove();
        }

        markers.clear();
        map.invalidate();
    }

    /**
     * position must be a valid index into businesses. If that business has no coordinates, no
     * marker matches and nothing happens. Every marker whose id matches is moved to and animated.
     */
    private void moveToMarker(int position) {
        // 没有坐标的商家没有标记，按商家id找到对应的标记
        for (Marker marker : markers) {
            if (businesses.get(position).id.equals(marker.getObject())) {
                map.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                marker.showInfoWindow();
                animateMarker(marker);
            }
        }
    }

    /**
     * Drops the marker from 50 screen pixels above its real position back onto it over about one
     * second. The raised point is found by converting through the current projection. Each frame
     * blends the two positions by the bounce-interpolated fraction t. For example, at 500 ms t is
     * about 0.70, so the marker sits 70% of the way down. Frames repost every 16 ms on the
     * activity's handler until t reaches 1.
     */
    public void animateMarker(final Marker marker) {
        final long start = SystemClock.uptimeMillis();
        final Projection proj = map.getProjection();
        final LatLng markerLatLng = marker.getPosition();
        Point startPoint = proj.toScreenLocation(markerLatLng);
        startPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new BounceInterpolator();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / 1000);
                double lng = t * markerLatLng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatLng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    // post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // One inflated view, whose root is cast to TextView, is reused for every marker's window.
        // getInfoContents therefore returns null.
        if (infoWindowView == null) {
            infoWindowView = getLayoutInflater().inflate(R.layout.business_map_info_window, null);
        }

        ((TextView) infoWindowView).setText(marker.getTitle());
        return infoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // This relies on the business id set in addMarkers.
        String id = (String) marker.getObject();
        map.moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));

        int position = -1;

        for (int i = 0; i < businesses.size(); i++) {
            if (businesses.get(i).id.equals(id)) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            // The smooth page change fires onPageSelected, which calls moveToMarker to show the
            // window and bounce the marker.
            viewPager.setCurrentItem(position);
        }

        // Returning false leaves the map's own marker-click handling in place as well.
        return false;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created and started only when none exists; deactivate destroys it and sets
        // it back to null.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate has cleared the listener are ignored.
        if (mListener != null && amapLocation != null) {
            // An error code of 0 means success. Any other code is logged with its info and shown
            // as a toast.
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                currentLatitude = String.valueOf(amapLocation.getLatitude());//获取纬度
                currentLongitude = String.valueOf(amapLocation.getLongitude());//获取经度

                if (firstLocation) {
                    firstLocation = false;
                    //缩放级别13
                    map.moveCamera(CameraUpdateFactory.zoomTo(13));
                    loadBusinesses();
                }

            } else {
                Logger.e("AmapErr","定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo());
                ToastHelper.showShort("定位失败");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        // After onPause has called deactivate the client is already null, so this only applies if
        // it is still alive.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }
}
