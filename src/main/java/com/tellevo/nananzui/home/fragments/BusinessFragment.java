/*
 * Lists businesses page by page with sort, area filter and type filter, and adds a QR scan button
 * and a map entry to the title bar. initData(Bundle, View) wires the views once, and initData()
 * runs on the first onVisible to ask for a location and fetch the filter options. Every list
 * request goes through loadBusinessList, which sends the current sortType, coordinates, circle,
 * area, typeId and pageIndex. loadData restarts at page 1 and onLoadMore asks for the next page. A
 * location fix, a sort tab, a filter commit or a type choice each restart the list, while the
 * user-update event only toggles the scan button.
 */
package com.tellevo.nananzui.home.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.zxing.activity.CaptureActivity;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseFragment;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.AppCache;
import com.tellevo.nananzui.app.DialogUtils;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.MapServices;
import com.tellevo.nananzui.app.UserEvents;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.business.BusinessMapActivity;
import com.tellevo.nananzui.business.popup.BusinessFilterPopup;
import com.tellevo.nananzui.business.popup.BusinessTypePopup;
import com.tellevo.nananzui.home.fragments.adapter.BusinessAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.http.entity.BusinessFilterTypeData;
import com.tellevo.nananzui.http.entity.User;
import com.tellevo.nananzui.view.CustomRecyclerView;
import com.tellevo.nananzui.widget.RecyclerEmptyView;

import rx.Subscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class BusinessFragment extends BaseFragment
        implements View.OnClickListener,
        AMapLocationListener,
        OnLoadMoreListener, OnRefreshListener,
        BusinessFilterPopup.FilterCommitListener, BusinessTypePopup.TypeSelectListener {
    private ImageView scanButton;
    private View indicatorView;
    private BusinessFilterPopup filterPopup;
    private BusinessTypePopup typePopup;

    private RecyclerEmptyView emptyView;
    private CustomRecyclerView recyclerView;
    private BusinessAdapter adapter;
    private LRecyclerViewAdapter wrappedAdapter;

    /**
     * Next page to request. loadData resets it to 1, and it rises only after a page arrives, so a
     * failed request leaves it unchanged and the same page is asked for again.
     */
    private int pageIndex;
    /**
     * Circle and business-type options for the two popups. It is seeded from AppCache in
     * initData(Bundle, View) and replaced when initData() fetches fresh data, and the popups only
     * open while it is non-null.
     */
    private BusinessFilterTypeData filterData;

    /**
     * Query parameters sent with every list request. Each stays null until the user picks a value,
     * and typeId can also be preset through setTypeId.
     */
    private String sortType;
    private String filterCircle;
    private String filterArea;
    private String typeId;

    public static final String SORT_LIKES = "likes";
    public static final String SORT_DISTANCE = "dist";

    private AMapLocation location;
    /**
     * Coordinates as strings, set only from a location whose error code is 0. Before that they
     * stay null and are passed as null to the list request and to the detail screen.
     */
    private String latitude;
    private String longitude;

    /**
     * Guards initData() so the location and filter requests run only the first time the fragment
     * becomes visible.
     */
    private boolean initialized;

    public static BusinessFragment newInstance() {
        return new BusinessFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_business_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState, View view) {
        indicatorView = ViewFinder.findView(view, R.id.home_business_indicator);

        scanButton = ViewFinder.findView(view, R.id.title_scan_btn);
        scanButton.setOnClickListener(this);
        ViewFinder.findView(view, R.id.title_map_btn).setOnClickListener(this);

        ViewFinder.findView(view, R.id.home_business_like_rb).setOnClickListener(this);
        ViewFinder.findView(view, R.id.home_business_distance_rb).setOnClickListener(this);
        ViewFinder.findView(view, R.id.home_business_filter_rb).setOnClickListener(this);
        ViewFinder.findView(view, R.id.home_business_type_rb).setOnClickListener(this);

        emptyView = ViewFinder.findView(view, R.id.business_empty_view);

        recyclerView = ViewFinder.findView(view, R.id.business_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Leaves a 6dp gap below the item at adapter position 0 and a 0.66dp line below every
        // other item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.bottom = ViewFinder.dp2px(6);
                } else {
                    outRect.bottom = ViewFinder.dp2px(0.66f);
                }
            }
        });
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        // Places the indicator under the first tab (likes) and sets the scan button from the
        // current user before any event arrives.
        moveIndicator(0);
        updateUserInfo(null);

        // Cached filter options let the popups open before the network request in initData()
        // returns.
        filterData = AppCache.getFilterData();

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Slides the indicator over 200 ms to one of four equal tab columns, centring a 30dp span in
     * that column. On a 1080 px screen where 30dp = 90 px, a column is 270 px, so position 2 gives
     * 270*2 + (270-90)/2 = 630.
     */
    private void moveIndicator(int position) {
        int column = ViewFinder.getScreenWidth() / 4;
        int startX = column * position + (column - ViewFinder.dp2px(30)) / 2;
        ObjectAnimator.ofFloat(indicatorView, View.TRANSLATION_X, startX)
                .setDuration(200)
                .start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserEvents.UserUpdateEvent event) {
        User user = UserSession.getInstance().getUser();
        ViewFinder.setVisible(scanButton, user != null && user.isShowScan());
    }

    /**
     * Checks coarse location only. If it is missing, shows a dialog asking the user to turn on
     * location in settings and returns true, so callers skip the action that needs a position.
     */
    private boolean warnIfNoLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showDialog(getActivity(), "提示",
                    "请从设置中开启定位权限", getString(R.string.app_positive_text), null, null, null);
            return true;
        }

        return false;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        initData();
    }

    public void initData() {
        if (initialized) {
            return;
        }
        initialized = true;

        showLoadingView();
        // Uses this fragment as the location listener, so onLocationChanged later calls loadData
        // with coordinates.
        MapServices.requestLocation(getActivity().getApplication(), this);

        // Without coarse location permission the list is loaded right away with no coordinates,
        // instead of waiting for a location callback.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            loadData();
        }

        // Errors are ignored here, so the cached filter data stays in use. A result replaces the
        // data both in the field and in AppCache.
        ApiClient.getInstance().getFilterData(new Subscriber<BusinessFilterTypeData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BusinessFilterTypeData data) {
                filterData = data;
                AppCache.saveFilterData(filterData);
            }
        });
    }

    /**
     * Only the list query and a type popup not yet created see the new value; it does not reload
     * the list.
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void onCameraPermissionGranted() {
        IntentLauncher.scanQrCode(this);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        ToastHelper.showShort("建议您到设置中开启拍照权限");
    }

    @Override
    public void onClick(View v) {
        // The four tabs map to indicator positions 0 to 3. The map and distance-sort actions are
        // blocked when location permission is missing. The filter and type tabs move the indicator
        // even when there is no filter data to open a popup.
        switch (v.getId()) {
            case R.id.title_scan_btn:
                // The camera request goes through CameraPermissionHelper, and its outcome comes
                // back through onRequestPermissionsResult below.
                CameraPermissionHelper.requestCamera(this);
                break;
            case R.id.title_map_btn:
                if (!warnIfNoLocationPermission()) {
                    startActivity(new Intent(getContext(), BusinessMapActivity.class));
                }
                break;
            case R.id.home_business_like_rb:
                sortType = SORT_LIKES;
                moveIndicator(0);
                loadData();
                break;
            case R.id.home_business_distance_rb:
                if (!warnIfNoLocationPermission()) {
                    sortType = SORT_DISTANCE;
                    moveIndicator(1);
                    loadData();
                }
                break;
            case R.id.home_business_filter_rb:
                moveIndicator(2);
                if (filterData != null && filterData.circleFilterList != null) {
                    // Popups are built once and reused, so later changes to filterData or typeId
                    // do not reach a popup that already exists.
                    if (filterPopup == null) {
                        filterPopup = new BusinessFilterPopup(getContext(), filterData.circleFilterList, this);
                    }
                    filterPopup.toggle(v);
                }
                break;
            case R.id.home_business_type_rb:
                moveIndicator(3);
                if (filterData != null && filterData.businessTypeData != null) {
                    if (typePopup == null) {
                        typePopup = new BusinessTypePopup(getContext(), filterData.businessTypeData,
                                this, typeId);
                    }
                    typePopup.toggle(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommit(String circle, String area) {
        filterCircle = circle;
        filterArea = area;
        loadData();
    }

    @Override
    public void onTypeSelected(BusinessFilterTypeData.BusinessType type) {
        typeId = type.id;
        loadData();
    }

    @Override
    public void loadData() {
        // Page 1 with isRefresh true, so the adapter contents are replaced rather than appended.
        pageIndex = 1;
        loadBusinessList(true);
    }

    @Override
    public void onLoadMore() {
        loadBusinessList(false);
    }

    /**
     * isRefresh chooses between replacing the adapter data and appending to it. The query
     * arguments are read when the request is built, so changing a filter while a request is
     * pending only affects the next request.
     */
    private void loadBusinessList(final boolean isRefresh) {
        ApiClient.getInstance().getBusinesses(new Subscriber<List<Business>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "loadFail");
                // With nothing shown yet, the whole page switches to the error view; otherwise the
                // list keeps its items and only reports the error.
                if (adapter == null || adapter.getItemCount() == 0) {
                    showErrorView();
                } else {
                    recyclerView.handleError(e);
                }
            }

            @Override
            public void onNext(List<Business> list) {
                // Advanced on every successful page. For example, a refresh sends "1" and leaves
                // 2, so the next onLoadMore requests "2".
                pageIndex++;

                recyclerView.refreshComplete();
                if (isRefresh) {
                    showContentView();

                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setNoMore(false);

                    // The adapter and its LRecyclerViewAdapter wrapper are created on the first
                    // refresh, and later refreshes reuse them.
                    if (adapter == null) {
                        adapter = new BusinessAdapter(getContext());
                        adapter.setData(list);

                        wrappedAdapter = new LRecyclerViewAdapter(adapter);
                        recyclerView.setAdapter(wrappedAdapter);
                        wrappedAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Passes the latitude and longitude current at click time, which
                                // may be null.
                                IntentLauncher.openBusinessDetailWithLocation(getContext(),
                                        adapter.getItem(position), latitude, longitude);
                            }
                        });
                    } else {
                        adapter.setData(list);
                        wrappedAdapter.notifyDataSetChanged();
                    }

                    recyclerView.setEmptyView(emptyView);
                } else {
                    // Appends a loaded page. It is reached only from onLoadMore, after a refresh
                    // has created the adapter.
                    adapter.addData(list);
                }

                // A null page, or one the list reports as within its page size, ends paging by
                // marking no more items.
                if (list == null || recyclerView.isWithinPageSize(list.size())) {
                    recyclerView.updateNoMore(true, 4);
                }
            }
        }, sortType, latitude, longitude, filterCircle,
                filterArea, typeId, String.valueOf(pageIndex));
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Each callback restarts the list. When the error code is not 0, the previous coordinates
        // (or null) are kept.
        location = amapLocation;

        if (location.getErrorCode() == 0) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan started through IntentLauncher.scanQrCode that returns the capture screen's
        // QR result code is handled, and the scanned text is opened as a web page.
        if (requestCode == IntentLauncher.REQUEST_CODE_SCAN && resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {
            String result = data.getExtras().getString(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN);
            IntentLauncher.openWeb(getContext(), result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the camera grant or deny handler can run.
        CameraPermissionHelper.handleCameraPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open popup so none stays on screen after the fragment is destroyed.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }
}
