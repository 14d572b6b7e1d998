/*
 * Shows a paged list of posts, titled from the launching intent's EXTRA_TITLE. loadData restarts
 * at page 1 and refreshes, while the load-more listener appends the next page; both go through
 * loadPosts, which asks ApiClient for the current page. The adapter, its wrapper, the click
 * handler, the divider and the refresh and load-more listeners are all created on the first
 * successful load, so later loads only replace or append data. The shared page counter advances
 * only after a page arrives.
 */
package com.tellevo.nananzui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.circle.adapter.CirclePostsAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.view.CustomRecyclerView;
import com.tellevo.nananzui.view.recyclerview.DividerDecoration2;
import com.tellevo.nananzui.widget.RecyclerEmptyView;

import rx.Subscriber;

import java.util.List;

public class UserPostsActivity extends BaseTitleActivity implements OnLoadMoreListener, OnRefreshListener {

    private CustomRecyclerView recyclerView;
    private LRecyclerViewAdapter lRecyclerAdapter;
    private CirclePostsAdapter postsAdapter;
    private RecyclerEmptyView emptyView;
    /**
     * Next page to request; loadData resets it to 1 and each successful load increments it, so a
     * failed request leaves it unchanged and the same page is asked for again.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_recycler_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText(getIntent().getStringExtra(IntentLauncher.EXTRA_TITLE));
        recyclerView = ViewFinder.findView(this, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = ViewFinder.findView(this, R.id.empty_view);
        recyclerView.setEmptyView(emptyView);
        // Starts the first load as soon as the views are bound.
        reloadData();
    }


    @Override
    public void loadData() {
        super.loadData();
        // A refresh always restarts from the first page, discarding how far paging had reached.
        page = 1;
        loadPosts(true);
    }

    @Override
    public void onLoadMore() {
        // Requests the current page value: after the first load it is 2, and each successful
        // append moves it on by one.
        loadPosts(false);
    }

    private void loadPosts(final boolean isRefresh) {
        ApiClient.getInstance().getUserPosts(
                new Subscriber<List<Posts>>() {
                    @Override
                    public void onNext(List<Posts> postsList) {
                        onPostsLoaded(postsList);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "loadFail");

                        // With no adapter or an empty list the whole screen shows the error view;
                        // once posts are on screen the list handles the error itself, so the
                        // loaded items stay visible.
                        if (postsAdapter == null || postsAdapter.getItemCount() == 0) {
                            showErrorView();
                        } else {
                            recyclerView.handleError(e);
                        }
                    }

                    void onPostsLoaded(List<Posts> postsList) {
                        // Incremented before any view work: page 1 arriving makes the next request
                        // page 2.
                        page++;
                        recyclerView.refreshComplete();
                        if (isRefresh) {
                            showContentView();
                            // A refresh clears any earlier no-more state so paging can resume.
                            recyclerView.setNoMore(false);
                            // The adapter is built only on the first success, and the load-more
                            // listener is registered below it, so load-more never fires before
                            // postsAdapter exists and the addData path always has an adapter.
                            if (postsAdapter == null) {
                                postsAdapter = new CirclePostsAdapter(UserPostsActivity.this);
                                postsAdapter.setShowHeader(true);
                                postsAdapter.setData(postsList);
                                lRecyclerAdapter = new LRecyclerViewAdapter(postsAdapter);
                                recyclerView.setAdapter(lRecyclerAdapter);
                                lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int pos) {
                                        // pos indexes the adapter's current data list to find the
                                        // id of the post to open.
                                        IntentLauncher.openCirclePostsDetail(UserPostsActivity.this,
                                                postsAdapter.getData().get(pos).id);
                                    }
                                });
                                recyclerView.addItemDecoration(
                                        DividerDecoration2.create(UserPostsActivity.this,
                                                R.dimen.smaller, R.color.transparent));
                                // The refresh and load-more listeners are attached only after the
                                // first data arrives.
                                recyclerView.setOnRefreshListener(UserPostsActivity.this);
                                recyclerView.setOnLoadMoreListener(UserPostsActivity.this);
                            } else {
                                postsAdapter.setData(postsList);
                                // Later refreshes swap the data and notify the wrapping
                                // LRecyclerViewAdapter instead of building new adapters.
                                lRecyclerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            postsAdapter.addData(postsList);
                        }
                        // A null page, or one whose size isWithinPageSize accepts, marks the list
                        // as having no more items.
                        if (postsList == null ||
                                recyclerView.isWithinPageSize(postsList.size())) {
                            recyclerView.updateNoMore(true, 2);
                        }
                    }
                },
                page);
    }

}
