/*
 * Lists the user's collected posts with paging, pull-to-refresh and an edit mode for deleting
 * selected collections, which the host collect screen drives. The first fetch waits until the tab
 * first becomes visible. loadData then resets the page, and the ApiClient subscriber in loadPage
 * either replaces or appends the adapter's data. The page counter, both adapters and the recycler
 * view are shared by the load, click and edit callbacks. The adapters are created only by the
 * first successful refresh, and the edit and load-more callbacks use them without null checks.
 */
package com.tellevo.nananzui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseFragment;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.orhanobut.logger.Logger;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.user.adapter.UserCollectPostsAdapter;
import com.tellevo.nananzui.view.CustomRecyclerView;
import com.tellevo.nananzui.view.recyclerview.DividerDecoration2;
import com.tellevo.nananzui.widget.RecyclerEmptyView;

import rx.Subscriber;

import java.util.List;

public class UserCollectPostsFragment extends BaseFragment implements OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener, UserCollectActivity.CollectEditable {

    /**
     * Page to request next: 1 after loadData, then one higher for every delivered page, so a
     * load-more right after the first refresh fetches page 2.
     */
    private int page = 1;

    private CustomRecyclerView recyclerView;
    private UserCollectPostsAdapter postsAdapter;
    /**
     * Wrapper around postsAdapter that is handed to the recycler view and reports item clicks to
     * this fragment.
     */
    private LRecyclerViewAdapter lRecyclerAdapter;
    private RecyclerEmptyView emptyView;

    public static UserCollectPostsFragment newInstance() {

        Bundle args = new Bundle();

        UserCollectPostsFragment fragment = new UserCollectPostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_recycler_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState, View view) {
        recyclerView = ViewFinder.findView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = ViewFinder.findView(view, R.id.empty_view);
        recyclerView.setEmptyView(emptyView);
        //设置初始隐藏
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Editing is enabled only when posts are listed. While postsAdapter is still null no
        // refresh has succeeded, so the next line retries the first load on every visit until one
        // does.
        setEditEnabled(postsAdapter != null && postsAdapter.getItemCount() > 0);
        // 首次可见时才开始加载
        if (postsAdapter == null) reloadData();
    }

    private void setEditEnabled(boolean enable) {
        // Skipped when the fragment is not attached; the host activity has to be a
        // BaseTitleActivity for the cast.
        if (isAdded()) ((BaseTitleActivity) getActivity()).rightText.setEnabled(enable);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Restart from the first page on every full reload.
        page = 1;
        loadPage(true);
    }

    @Override
    public void onLoadMore() {
        // Requests the page that the last successful load advanced to.
        loadPage(false);
    }

    private void loadPage(final boolean refresh) {
        ApiClient.getInstance().getCollectedPosts(new Subscriber<List<Posts>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "loadFail");
                // If nothing is listed yet, the error view replaces the content; with rows already
                // shown, they are kept and the error goes to the recycler view.
                if (postsAdapter == null || postsAdapter.getItemCount() == 0) {
                    showErrorView();
                } else {
                    recyclerView.handleError(e);
                }
            }

            @Override
            public void onNext(List<Posts> posts) {
                onDataLoaded(posts);
            }

            public void onDataLoaded(List<Posts> entities) {
                // Advanced only on delivery, so a failed load-more retries the same page.
                page++;
                recyclerView.refreshComplete();
                if (refresh) {
                    showContentView();
                    recyclerView.setVisibility(View.VISIBLE);
                    // Clears the end-of-list flag left by an earlier load.
                    recyclerView.setNoMore(false);

                    // The first refresh builds the adapters in collect mode and registers the
                    // click, refresh and load-more listeners and a transparent spacing divider.
                    // Later refreshes only swap the data, so none of these is added twice.
                    if (postsAdapter == null) {
                        postsAdapter = new UserCollectPostsAdapter(getContext());
                        postsAdapter.setCollectMode(true);
                        postsAdapter.setData(entities);
                        lRecyclerAdapter = new LRecyclerViewAdapter(postsAdapter);
                        recyclerView.setAdapter(lRecyclerAdapter);
                        lRecyclerAdapter.setOnItemClickListener(UserCollectPostsFragment.this);
                        recyclerView.addItemDecoration(DividerDecoration2.create(getContext(),
                                R.dimen.smaller, R.color.transparent));
                        recyclerView.setOnRefreshListener(UserCollectPostsFragment.this);
                        recyclerView.setOnLoadMoreListener(UserCollectPostsFragment.this);
                    } else {
                        postsAdapter.setData(entities);
                        lRecyclerAdapter.notifyDataSetChanged();
                    }
                    // Updates the edit control only for the visible tab; onVisible sets it when
                    // the tab is shown.
                    if (visible) setEditEnabled(entities != null && entities.size() > 0);
                } else {
                    // Reached only through load-more, which is registered after postsAdapter is
                    // created.
                    postsAdapter.addData(entities);
                }
                // A null page, or one whose size isWithinPageSize accepts, marks the list as
                // having no more data.
                if (entities == null || recyclerView.isWithinPageSize(entities.size())) {
                    recyclerView.updateNoMore(true, 2);
                }
            }
        }, page);
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Edit mode toggles the tapped row's selection; otherwise the post detail opens, using the
        // id of the post at that position.
        if (postsAdapter.isEditMode()) {
            postsAdapter.getItem(pos).isSelect = !postsAdapter.getItem(pos).isSelect;
            postsAdapter.notifyItemChanged(pos);
        } else {
            IntentLauncher.openCirclePostsDetail(getContext(), postsAdapter.getData().get(pos).id);
        }
    }

    @Override
    public void onEnterEdit() {
        postsAdapter.setEditMode(true);
        lRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExitEdit() {
        postsAdapter.setEditMode(false);
        lRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteSelected() {
        // Each selected entry holds its list position and its id: the ids go in the request, and
        // the positions guide the removal once it succeeds.
        final List<UserCollectActivity.CollectTab> selected = postsAdapter.getSelectedItems();
        if (selected.size() > 0) {
            ApiClient.getInstance().deleteCollects(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ErrorHandler.handle(e);
                }

                @Override
                public void onNext(String s) {
                    onDeleted(s);
                }

                public void onDeleted(String msg) {
                    ToastHelper.showShort(msg);
                    // Each earlier removal moves the later rows up one, hence minus i: positions
                    // 1, 3 and 4 become removals at 1, 2 and 2. This assumes selected is sorted by
                    // ascending position.
                    for (int i = 0; i < selected.size(); i++) {
                        postsAdapter.removeItem(selected.get(i).position - i);
                    }
                }
            }, UserCollectActivity.CollectTab.getIds(selected));
        }
        // Leaves edit mode immediately, also when nothing was selected, without waiting for the
        // server.
        postsAdapter.setEditMode(false);
        lRecyclerAdapter.notifyDataSetChanged();
    }
}
