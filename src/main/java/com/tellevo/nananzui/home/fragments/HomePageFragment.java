/*
 * Shows the home page: a header with a banner carousel, an unread-message badge on the message
 * icon, and a list of special items. On creation it draws AppCache.homeData at once when present,
 * otherwise a loading view, and then always fetches fresh data. Pull-to-refresh calls the same
 * loadData. Each fetched HomeData is drawn through showHomeData while the fragment is attached and
 * is always saved back to AppCache.
 */
package com.tellevo.nananzui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseFragment;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.AppCache;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.home.fragments.adapter.HomePageAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.HomeData;
import com.tellevo.nananzui.msg.MsgActivity;
import com.tellevo.nananzui.search.SearchActivity;
import com.tellevo.nananzui.view.BannerImageLoader;
import com.tellevo.nananzui.view.CustomRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HomePageFragment extends BaseFragment implements View.OnClickListener,
        OnRefreshListener {
    private ImageView msgImage;
    private Badge msgBadge;

    private CustomRecyclerView recyclerView;
    private HomePageAdapter adapter;
    private LRecyclerViewAdapter wrappedAdapter;
    private ViewGroup headerView;
    private Banner bannerView;

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_homepage_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState, View view) {
        ViewFinder.findView(view, R.id.search_img).setOnClickListener(this);

        msgImage = ViewFinder.findView(view, R.id.msg_img);
        msgImage.setOnClickListener(this);

        recyclerView = ViewFinder.findView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only refresh is wired here; load more is turned off once the adapter is attached.
        recyclerView.setOnRefreshListener(this);

        if (AppCache.homeData != null) {
            showHomeData(AppCache.homeData);
        } else {
            showLoadingView();
        }

        loadData();
    }

    /**
     * Can run many times. The header view, badge and adapter are built on the first call and
     * reused, while the banner is rebuilt from each call's data.
     */
    private void showHomeData(final HomeData data) {
        if (headerView == null) {
            headerView = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.home_homepage_header, recyclerView, false);
        }

        // 未读消息角标
        if (msgBadge == null) {
            msgBadge = new QBadgeView(getContext())
                    .setBadgeTextSize(8f, true)
                    .bindTarget(msgImage)
                    .setShowShadow(false)
                    .setGravityOffset(6f, true);
        }
        // The count is shown and then zeroed in the data object, so a copy saved to AppCache
        // afterwards does not raise the same badge again when redrawn from cache.
        msgBadge.setBadgeNumber(data.msgNumber);
        data.msgNumber = 0;

        bannerView = ViewFinder.findView(headerView, R.id.homepage_header_banner);
        if (data.banners != null && data.banners.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            List<String> images = new ArrayList<>();
            for (HomeData.Banner banner : data.banners) {
                // Each banner thumb is requested at screen width by 150dp, e.g. 1080 x 450 px at
                // 3x density.
                images.add(ImageLoader2.resizeUrl(banner.thumb, ViewFinder.getScreenWidth(),
                        ViewFinder.dp2px(150)));
            }
            bannerView.setImageLoader(new BannerImageLoader());

            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Reads the banner list captured from this call, whose order matches the
                    // images list.
                    String url = data.banners.get(position).url;
                    if (!TextUtils.isEmpty(url)) {
                        IntentLauncher.openWeb(getContext(), url);
                    }
                }
            });

            bannerView.setImages(images);
            bannerView.setDelayTime(3000);
            bannerView.start();
        } else {
            bannerView.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new HomePageAdapter(getContext());
            // A null or empty special list leaves the adapter as it was, both on first creation
            // and on later refreshes, so old items stay shown.
            if (data.special != null && data.special.size() > 0) {
                adapter.setData(data.special);
            }
            wrappedAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(wrappedAdapter);
            recyclerView.setLoadMoreEnabled(false);
            // The header is added only once, together with the first adapter.
            wrappedAdapter.addHeaderView(headerView);

            wrappedAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    IntentLauncher.openSpecial(getContext(), adapter.getItem(position));
                }
            });
        } else if (data.special != null && data.special.size() > 0) {
            adapter.setData(data.special);
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_img:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;

            case R.id.msg_img:
                if (msgBadge != null) {
                    msgBadge.hide(true);
                }
                startActivity(new Intent(getContext(), MsgActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void loadData() {
        ApiClient.getInstance().getHomeData(new Subscriber<HomeData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                recyclerView.refreshComplete();

                // The error view appears only before any data has been drawn; otherwise the
                // current content stays and only the refresh spinner stops.
                if (adapter == null) {
                    showErrorView();
                }

                Logger.e(e, "加载失败");
            }

            @Override
            public void onNext(HomeData data) {
                // 页面已离开时只缓存数据
                if (isAdded()) {
                    showContentView();
                    recyclerView.refreshComplete();
                    showHomeData(data);
                }
                // Saved whether or not the page is shown. msgNumber is zeroed first only when
                // showHomeData ran above.
                AppCache.saveHomeData(data);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // bannerView is set only after showHomeData has run, and its autoplay follows the
        // fragment's start and stop.
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }
}
