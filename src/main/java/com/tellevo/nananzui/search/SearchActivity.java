/*
 * Search screen with a text field, a flexbox of hot-word tips and a paged list of matching
 * businesses. Hot words appear from cache first and are then replaced by the network result, which
 * is cached again. Submitting from the keyboard or tapping a tip calls search, which resets paging
 * and loads page 1. Later pages come from the list's load-more callback, and each successful load
 * increments page. The last good location fix is sent with every query and passed on when a result
 * is opened. Emptying the field brings the tips back.
 */
package com.tellevo.nananzui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.privonix.baselibrary.util.KeyboardUtils;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.AppCache;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.MapServices;
import com.tellevo.nananzui.home.fragments.adapter.BusinessAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.view.CustomDecoration;
import com.tellevo.nananzui.view.CustomEditText;
import com.tellevo.nananzui.view.CustomRecyclerView;
import com.tellevo.nananzui.view.recyclerview.ItemClickListener;
import com.tellevo.nananzui.widget.RecyclerEmptyView;

import rx.Subscriber;

import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, AMapLocationListener, OnLoadMoreListener,
        CustomEditText.TextChangedCallback, ItemClickListener {

    private CustomEditText searchEdt;

    private LinearLayout tipLayout;
    private RecyclerView tipRecyclerView;
    private SearchTipAdapter tipAdapter;

    private CustomRecyclerView resultRecyclerView;

    private BusinessAdapter businessAdapter;
    private LRecyclerViewAdapter lRecyclerAdapter;

    private RecyclerEmptyView emptyView;

    /**
     * Holds the last non-empty key given to loadBusinesses. While it is null, loadData and
     * onLoadMore fetch nothing, because loadBusinesses skips empty keys.
     */
    private String keyword;
    /**
     * Next page to request. search resets it to 1 and only a successful load increments it, so
     * after page 1 arrives it holds 2.
     */
    private int page;

    /**
     * Set as strings only from a location fix with error code 0. They stay null until such a fix
     * arrives and are sent unchanged with every query.
     */
    private String latitude, longitude;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ViewFinder.findView(this, R.id.fl_activity_child_container).setBackgroundColor(getResources().getColor(R.color.white));

        //搜索输入栏
        searchEdt = ViewFinder.findView(this, R.id.search_edt);
        // The text-change callback drives onChanged, which shows the tips again whenever the field
        // becomes empty.
        searchEdt.setCustomTextWatcher(this);
        searchEdt.setOnEditorActionListener(this);

        //输入栏的清空按钮
        ViewFinder.findView(this, R.id.search_edt_clear_btn).setOnClickListener(this);

        //输入取消按钮
        ViewFinder.findView(this, R.id.search_cancel_tv).setOnClickListener(this);

        //搜索提示布局
        tipLayout = ViewFinder.findView(this, R.id.search_tip_layout);
        tipRecyclerView = ViewFinder.findView(this, R.id.search_tip_recycler_view);

        // A row-direction flexbox lays the tip items out horizontally.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        tipRecyclerView.setLayoutManager(layoutManager);

        // The 15dp gap is converted to pixels before it reaches the decoration, and it is drawn in
        // a transparent colour.
        int itemSpace = ViewFinder.dp2px(15.0F);
        int transparent = getResources().getColor(R.color.transparent);
        tipRecyclerView.addItemDecoration(
                new CustomDecoration(this, 2, itemSpace, transparent));

        //搜索结果列表
        resultRecyclerView = ViewFinder.findView(this, R.id.search_result_recycler_view);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With pull-to-refresh off, a page-1 load only comes from search or loadData.
        resultRecyclerView.setPullRefreshEnabled(false);

        emptyView = ViewFinder.findView(this, R.id.search_result_empty_view);

        loadHotWords();

        // The location arrives later in onLocationChanged, so a search made before the first good
        // fix sends null coordinates.
        MapServices.requestLocation(getApplication(), this);
    }

    /**
     * 显示搜索提示布局
     */
    private void showTipLayout() {
        // Hiding both the result list and the empty view leaves only the tips visible.
        tipLayout.setVisibility(View.VISIBLE);
        resultRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel_tv:
                finish();
                break;
            case R.id.search_edt_clear_btn:
                // Clearing the text fires the text watcher, and onChanged then shows the tip
                // layout.
                searchEdt.setText("");
                break;
        }
    }

    @Override
    public void onChanged() {
        int len = searchEdt.length();
        // Only an empty field restores the tips. Typing neither hides them nor starts a search.
        if (len == 0) {
            showTipLayout();
        }
    }

    /**
     * 文本输入事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers the Enter key on hardware keyboards and fields with no IME action. An
        // empty field falls through to return false, so default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            KeyboardUtils.hideSoftInput(searchEdt, this);
            String key = searchEdt.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                search(key);
                return true;
            }
        }
        return false;
    }

    /**
     * 搜索提示Tip点击
     */
    @Override
    public void onItemClick(View view, int position) {
        String keyword = tipAdapter.getWords().get(position);
        // Putting the word in the field with the cursor at its end, dropping focus and hiding the
        // keyboard makes the tap look like a typed and submitted search.
        searchEdt.setText(keyword);
        searchEdt.setSelection(keyword.length());

        searchEdt.clearFocus();
        KeyboardUtils.hideSoftInput(searchEdt, this);

        search(keyword);
    }

    /**
     * 搜索输入的关键字
     */
    private void search(String keyword) {
        //隐藏搜索提示
        tipLayout.setVisibility(View.GONE);
        // The result list stays hidden until the response arrives, and showLoadingView from
        // BaseActivity covers that wait.
        resultRecyclerView.setVisibility(View.GONE);
        showLoadingView();

        // Paging restarts at page 1, and the no-more flag is cleared so load-more works again
        // after an earlier search reached the end.
        page = 1;
        resultRecyclerView.setNoMore(false);

        loadBusinesses(keyword, true);
    }

    @Override
    public void loadData() {
        super.loadData();
        // After BaseActivity's own loadData, runs a refresh load with the saved keyword and the
        // current page.
        loadBusinesses(keyword, true);
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page for the saved keyword. refresh=false sends results to addData and
        // errors to the list's handleError.
        loadBusinesses(keyword, false);
    }

    /**
     * refresh chooses how results and errors are shown. true replaces the list and uses the
     * content or error view, while false appends and reports errors through
     * resultRecyclerView.handleError.
     */
    private void loadBusinesses(String key, final boolean refresh) {
        // An empty or null key skips the request entirely and leaves keyword unchanged.
        if (!TextUtils.isEmpty(key)) {
            keyword = key;
            ApiClient.getInstance().searchBusinesses(new Subscriber<List<Business>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(e, "loadFail");
                    if (refresh) {
                        showErrorView();
                        resultRecyclerView.setVisibility(View.GONE);
                    } else {
                        resultRecyclerView.handleError(e);
                    }
                }

                @Override
                public void onNext(List<Business> businesses) {
                    showBusinesses(businesses);
                }

                public void showBusinesses(List<Business> businesses) {
                    resultRecyclerView.refreshComplete();
                    if (refresh) {
                        showContentView();
                        resultRecyclerView.setVisibility(View.VISIBLE);
                        // Both adapters are built only on the first successful refresh, and the
                        // load-more listener is attached at the same time, so load-more cannot
                        // fire before results exist. Later refreshes reuse them, updating the
                        // keyword and data and notifying the wrapping LRecyclerViewAdapter.
                        if (businessAdapter == null) {
                            businessAdapter = new BusinessAdapter(SearchActivity.this);
                            businessAdapter.setKeyword(keyword);
                            businessAdapter.setData(businesses);
                            lRecyclerAdapter = new LRecyclerViewAdapter(businessAdapter);
                            lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The coordinates may still be null here if no good location
                                    // fix has arrived.
                                    IntentLauncher.openBusinessDetailWithLocation(
                                            SearchActivity.this,
                                            businessAdapter.getItem(position),
                                            latitude, longitude);
                                }
                            });
                            resultRecyclerView.setAdapter(lRecyclerAdapter);
                            resultRecyclerView.setOnLoadMoreListener(SearchActivity.this);
                        } else {
                            businessAdapter.setKeyword(keyword);
                            businessAdapter.setData(businesses);
                            lRecyclerAdapter.notifyDataSetChanged();
                        }
                        resultRecyclerView.setEmptyView(emptyView);
                    } else {
                        // On the load-more path businessAdapter already exists, because the
                        // load-more listener is set only when it is created.
                        businessAdapter.addData(businesses);
                    }

                    // A null batch, or one that isWithinPageSize judges to be a last page, marks
                    // the end so no further load-more follows.
                    if (businesses == null || resultRecyclerView.isWithinPageSize(businesses.size())) {
                        resultRecyclerView.updateNoMore(true, 4);
                    }
                    // page advances only on success, so a failed load-more retries the same page.
                    page++;
                }
            }, key, page, latitude, longitude);
        }
    }

    private void loadHotWords() {
        // Cached words are shown at once, before the network reply. A missing or empty cache
        // leaves tipAdapter null until the reply arrives.
        List<String> words = AppCache.getCachedHotWords();
        if (words != null && words.size() > 0) {
            tipAdapter = new SearchTipAdapter(words, this);
            tipRecyclerView.setAdapter(tipAdapter);
        }
        ApiClient.getInstance().getHotWords(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "getHotSearchWords");
            }

            @Override
            public void onNext(List<String> words) {
                showHotWords(words);
            }

            public void showHotWords(List<String> words) {
                // Reuses the adapter built from the cache if there is one, and otherwise creates
                // it now.
                if (tipAdapter == null) {
                    tipAdapter = new SearchTipAdapter(words, SearchActivity.this);
                    tipRecyclerView.setAdapter(tipAdapter);
                } else {
                    tipAdapter.setWords(words);
                }
                // The fresh list is cached so the next visit can show it before its own request
                // returns.
                AppCache.saveHotWords(words);
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a fix with error code 0 updates the coordinates, so a failed fix keeps the previous
        // values.
        if (aMapLocation.getErrorCode() == 0) {
            latitude = String.valueOf(aMapLocation.getLatitude());
            longitude = String.valueOf(aMapLocation.getLongitude());
        }
    }
}
