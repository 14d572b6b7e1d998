/*
 * Shows one circle's page: a header with banner, logo, name and counts, a paged list of posts with
 * pull-to-refresh and load-more, and a bottom action that is either a follow button or a post
 * button. A reload goes through loadData, which resets paging and cancels any posts request still
 * running, then loadCircleInfo, which on success picks the bottom action and calls
 * loadPosts(true). Load-more calls loadPosts(false) to append the next page, and the shared page,
 * loadingPosts and postsSubscription fields keep these requests from overlapping. Scrolling slides
 * the current bottom action out of view and back, and fades in the title bar. The activity
 * registers with EventBus in initViews and unregisters in onDestroy.
 */
package com.tellevo.nananzui.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.LuDividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.orhanobut.logger.Logger;
import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.UserEvents;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.circle.adapter.CirclePostEditAdapter;
import com.tellevo.nananzui.circle.adapter.CirclePostsAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Circle;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.view.CustomLuRecyclerView;

import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Request codes that onActivityResult uses to tell which started activity is returning.
     */
    public static final int REQUEST_POST_EDIT = 200;
    public static final int REQUEST_CIRCLE_INFO = 201;

    /**
     * One interpolator shared by both the hide and the show animations of the bottom action.
     */
    private static final Interpolator scrollInterpolator = new FastOutSlowInInterpolator();

    private FrameLayout titleLayout;
    private ImageView headerBgImg;
    private TextView followBtn;
    private FloatingActionButton postFloatingBtn;
    private TextView membersTv;
    private ViewGroup headerView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomLuRecyclerView recyclerView;

    /**
     * Built on the first successful refresh and reused on later ones; luAdapter wraps it so a
     * header view can be added above the posts.
     */
    private CirclePostsAdapter postsAdapter;
    private LuRecyclerViewAdapter luAdapter;
    private Circle circle;
    /**
     * Page number sent with the next posts request. It starts at 1, is reset to 1 by loadData and
     * goes up by one on each successful page.
     */
    private int page = 1;
    /**
     * Guards loadPosts so only one posts request runs at a time; it is cleared when a request
     * completes or fails, or by loadData.
     */
    private boolean loadingPosts;
    private Subscription postsSubscription;
    /**
     * True while the hide animation runs, so repeated scroll-up callbacks don't restart it.
     */
    private boolean bottomViewAnimating;
    /**
     * Whichever of followBtn or postFloatingBtn is currently the bottom action; it is assigned
     * once the circle info loads or a follow succeeds.
     */
    private View bottomView;

    /**
     * Measured height of the header banner, cached the first time it is non-zero; 0 means not
     * measured yet.
     */
    private int headerBgHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.circle_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The circle passed in by the caller. Only its id is used to start the first request, and
        // the fetched circle replaces it later.
        circle = getIntent().getParcelableExtra("extra_item");
        titleLayout = ViewFinder.findView(this, R.id.title_layout);
        ViewFinder.findView(this, R.id.title_back_img).setOnClickListener(this);
        ViewFinder.findView(this, R.id.title_circle_info_img).setOnClickListener(this);
        followBtn = ViewFinder.findView(this, R.id.circle_follow_btn);
        postFloatingBtn = ViewFinder.findView(this, R.id.circle_post_floating_btn);
        postFloatingBtn.setOnClickListener(this);
        // 初始化 recyclerView
        recyclerView = ViewFinder.findView(this, R.id.posts_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadMoreListener(this);
        initScrollListener();
        recyclerView.setHasFixedSize(true);
        // 初始化 swipeRefreshLayout
        swipeRefreshLayout = ViewFinder.findView(this, R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, ViewFinder.dp2px(48.0F));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                     android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        reloadData();
        // EventBus
        EventBus.getDefault().register(this);
    }

    private void initScrollListener() {
        // Drives the bottom action's slide animations and the title bar's fade from the list's
        // scroll callbacks.
        recyclerView.setLScrollListener(new LuRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
                if (!bottomViewAnimating && bottomView.getVisibility() == View.VISIBLE) {
                    // Slides the view down by its own height plus its bottom margin, so it ends
                    // fully below the screen edge; for example, a 56 px button with a 16 px margin
                    // moves down 72 px.
                    int translationY = bottomView.getHeight() + ((ViewGroup.MarginLayoutParams) bottomView.getLayoutParams()).bottomMargin;
                    ViewCompat.animate(bottomView)
                            .translationY(translationY)
                            .setInterpolator(scrollInterpolator)
                            .withLayer()
                            .setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {
                                    bottomViewAnimating = true;
                                }

                                @Override
                                public void onAnimationEnd(View view) {
                                    // Setting GONE at the end is what lets onScrollDown recognise
                                    // the view as hidden and bring it back.
                                    bottomViewAnimating = false;
                                    view.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(View view) {
                                    // A cancelled hide leaves the view visible, so a later scroll
                                    // up can start the hide again.
                                    bottomViewAnimating = false;
                                }
                            })
                            .start();
                }
            }

            @Override
            public void onScrollDown() {
                // Only a view hidden by a finished hide animation is shown again; a view that is
                // still animating out stays VISIBLE and is skipped.
                if (bottomView.getVisibility() == View.GONE) {
                    bottomView.setVisibility(View.VISIBLE);
                    ViewCompat.animate(bottomView)
                            .translationY(0)
                            .setInterpolator(scrollInterpolator)
                            .withLayer()
                            .setListener(null)
                            .start();
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // The banner only has a height once the header has been laid out, so the value is
                // read lazily on a later scroll.
                if (headerBgHeight == 0 && headerBgImg != null && headerBgImg.getHeight() != 0) {
                    headerBgHeight = headerBgImg.getHeight();
                }
                int bgAlpha = 0;
                // While headerBgHeight is still 0, a distance of 0 or more takes the else branch,
                // so this division never runs with a zero divisor.
                if (distanceY < headerBgHeight) {
                    // Multiplying before dividing keeps integer precision. For example, a distance
                    // of 100 with a 400 px banner gives 255 * 100 / 400 = 63, so the bar is about
                    // a quarter opaque; from 400 px on, it is fully opaque.
                    bgAlpha = 255 * distanceY / headerBgHeight;
                } else {
                    bgAlpha = 255;
                }
                titleLayout.setBackgroundColor(Color.argb(bgAlpha, 250, 218, 99));
            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_circle_info_img:
                Intent intent = new Intent(this, CircleInfoActivity.class);
                intent.putExtra("extra_item", circle);
                // The result is handled in onActivityResult: a RESULT_OK from the info screen
                // closes this activity as well.
                startActivityForResult(intent, REQUEST_CIRCLE_INFO);
                break;
            case R.id.circle_post_floating_btn: {
                // The post and follow actions proceed only when requireLogin returns false.
                if (!IntentLauncher.requireLogin(this)) {
                    // Lets the user pick up to nine photos, or GIFs, or take one with the camera.
                    // The selection comes back in onActivityResult under REQUEST_PICK_PHOTOS.
                    PhotoPicker.builder()
                            .setPhotoCount(9)
                            .setShowCamera(true)
                            .setShowGif(true)
                            .setPreviewEnabled(false)
                            .start(this, CirclePostEditAdapter.REQUEST_PICK_PHOTOS);
                }
                break;
            }
            case R.id.circle_follow_btn:
                if (!IntentLauncher.requireLogin(this)) {
                    showLoadingDialog(null);
                    ApiClient.getInstance().followCircle(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            ErrorHandler.handle(CircleActivity.this, e);
                        }

                        @Override
                        public void onNext(String s) {
                            dismissLoadingDialog();
                            ToastHelper.showShort(s);
                            // Updates the follow state and member count on the local circle
                            // instead of reloading. membersTv is null until the header has been
                            // built, hence the check.
                            circle.toggleFollow();
                            circle.followCount++;
                            if (membersTv != null) {
                                membersTv.setText(String.format("成员：%s", circle.followCount));
                            }
                            // Swaps the follow button for the post button and makes it the view
                            // that the scroll animations move.
                            followBtn.setVisibility(View.GONE);
                            postFloatingBtn.setVisibility(View.VISIBLE);
                            bottomView = postFloatingBtn;
                        }
                    }, circle.id);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker, editor or info screen leaves
        // the page unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CirclePostEditAdapter.REQUEST_PICK_PHOTOS:
                    if (data != null) {
                        // The picked photo paths are forwarded with the circle to the post editor,
                        // whose successful return triggers a full reload below.
                        ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.SELECTED_PHOTOS);
                        Intent intent = new Intent(this, CirclePostEditActivity.class);
                        intent.putExtra("extra_item", circle);
                        intent.putStringArrayListExtra("extra_items", photos);
                        startActivityForResult(intent, REQUEST_POST_EDIT);
                    }
                    break;
                case REQUEST_POST_EDIT:
                    loadData();
                    break;
                case REQUEST_CIRCLE_INFO:
                    // A RESULT_OK from CircleInfoActivity means the user left the circle, so this
                    // page closes too.
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadPosts(false);
    }

    @Override
    public void loadData() {
        page = 1;
        // 刷新时取消还在进行的加载更多
        if (postsSubscription != null) {
            postsSubscription.unsubscribe();
        }
        // An unsubscribed request may never reach onCompleted or onError to clear this flag.
        // Without this reset, the loadPosts(true) call that follows the circle info would be
        // skipped.
        loadingPosts = false;
        // The list shows its refreshing state until a posts response or an error arrives.
        recyclerView.setRefreshing(true);
        loadCircleInfo();
    }


    /**
     * Fetches fresh circle details first, so the header and bottom action reflect the current
     * follow state before the posts are loaded.
     */
    private void loadCircleInfo() {
        ApiClient.getInstance().getCircleInfo(new Subscriber<Circle>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "getCircleInfo");
                showErrorView();
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Circle circle) {
                // Keeps the id of the circle already held on the fetched object, because later
                // requests and child screens read circle.id.
                circle.id = CircleActivity.this.circle.id;
                CircleActivity.this.circle = circle;
                if (!circle.isFollow()) {
                    bottomView = followBtn;
                    followBtn.setVisibility(View.VISIBLE);
                    followBtn.setOnClickListener(CircleActivity.this);
                } else {
                    followBtn.setVisibility(View.GONE);
                    bottomView = postFloatingBtn;
                    postFloatingBtn.setVisibility(View.VISIBLE);
                }
                // Posts are requested only after the circle info succeeds; if it fails, the error
                // view is shown and no posts are loaded.
                loadPosts(true);
            }

        }, String.valueOf(circle.id));
    }

    /**
     * Loads the page numbered by the page field. With refresh true, it replaces the list and
     * rebinds the header; with false, it appends to the existing list. Calls made while a request
     * is running are ignored.
     */
    private void loadPosts(final boolean refresh) {
        if (!loadingPosts) {
            loadingPosts = true;
            postsSubscription = ApiClient.getInstance().getPostsList(new Subscriber<List<Posts>>() {
                @Override
                public void onCompleted() {
                    loadingPosts = false;
                }

                @Override
                public void onError(Throwable e) {
                    loadingPosts = false;
                    Logger.e(e, "getPostsList");
                    // page is still 1 only if no page has loaded since the last reset, so a
                    // failure here replaces the whole screen. A failed load-more only stops the
                    // spinners and hands the error to the list.
                    if (page == 1) {
                        showErrorView();
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.handleError(e);
                    }
                }

                @Override
                public void onNext(List<Posts> postsList) {
                    // The page counter moves on only after a success. For example, after page 1
                    // loads, page becomes 2, and the next load-more asks for page 2.
                    page++;

                    swipeRefreshLayout.setRefreshing(false);
                    recyclerView.refreshComplete();
                    if (refresh) {
                        showContentView();
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setNoMore(false);
                        // The header is inflated once and reused, but its views are bound again on
                        // every refresh so they show the newly fetched circle.
                        if (headerView == null)
                            headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.circle_header, recyclerView, false);
                        headerBgImg = ViewFinder.findView(headerView, R.id.circle_bg_img);
                        ImageLoader2.loadCircle(ViewFinder.findView(headerView, R.id.circle_img), circle.logo, R.drawable.app_img_default);
                        ImageLoader2.load(headerBgImg, circle.banner, R.drawable.app_img_default);
                        ((TextView) ViewFinder.findView(headerView, R.id.circle_title_tv)).setText(circle.name);
                        TextView postsTv = ViewFinder.findView(headerView, R.id.circle_posts_tv);
                        // Kept in a field so a successful follow can update the member count
                        // without rebuilding the header.
                        membersTv = ViewFinder.findView(headerView, R.id.circle_members_tv);
                        postsTv.setText(String.format("帖子：%s", circle.postCount));
                        membersTv.setText(String.format("成员：%s", circle.followCount));
                        // The adapter, header, click listener and divider are attached only once;
                        // later refreshes just swap the data and notify the wrapping adapter.
                        if (postsAdapter == null) {
                            postsAdapter = new CirclePostsAdapter(CircleActivity.this);
                            postsAdapter.setData(postsList);
                            luAdapter = new LuRecyclerViewAdapter(postsAdapter);
                            recyclerView.setAdapter(luAdapter);
                            luAdapter.addHeaderView(headerView);
                            luAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Opens the post detail screen for the post at the clicked
                                    // position, looked up in postsAdapter's data.
                                    IntentLauncher.openCirclePostsDetail(CircleActivity.this, ((Posts) postsAdapter.getData().get(position)).id);
                                }
                            });
                            LuDividerDecoration divider = new LuDividerDecoration.Builder(CircleActivity.this, luAdapter)
                                    .setColorResource(R.color.window_color)
                                    .setHeight(R.dimen.small_plus)
                                    .build();
                            recyclerView.addItemDecoration(divider);
                        } else {
                            postsAdapter.setData(postsList);
                            luAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The append path relies on postsAdapter existing, which a refresh always
                        // creates before any load-more can run.
                        postsAdapter.addData(postsList);
                    }
                    // When the server returns null or a page that isWithinPageSize accepts, the
                    // list is marked as having no more pages.
                    if (postsList == null || recyclerView.isWithinPageSize(postsList.size())) {
                        recyclerView.updateNoMore(true, 2);
                    }
                }
            }, String.valueOf(circle.id), page);
        }
    }


    /**
     * Runs on the main thread when a user update is posted, and reloads the whole page because the
     * follow state and posting rights depend on the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserEvents.UserUpdateEvent event) {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setRefreshing(true);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so the destroyed activity no longer receives
        // user events.
        EventBus.getDefault().unregister(this);
    }
}
