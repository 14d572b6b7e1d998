/*
 * Shows the user's collected businesses in a paged pull-to-refresh list, with an edit mode that
 * the host collect screen switches on and off to delete selected entries. Loading starts as soon
 * as the view is set up. loadData resets the page, and loadPage fetches through ApiClient; its
 * subscriber either replaces the list on a refresh or appends to it on a load-more. The page
 * counter, both adapters and the recycler view are shared by the load, click and edit callbacks.
 * The adapters are created only by the first successful refresh, and the edit and load-more
 * callbacks use them without null checks.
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
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.user.adapter.UserCollectBusinessAdapter;
import com.tellevo.nananzui.view.CustomRecyclerView;
import com.tellevo.nananzui.view.recyclerview.DividerDecoration2;
import com.tellevo.nananzui.widget.RecyclerEmptyView;

import rx.Subscriber;

import java.util.List;

public class UserCollectBusinessFragment extends BaseFragment implements OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener, UserCollectActivity.CollectEditable {

    /**
     * Next page to request. It starts at 1, loadData resets it to 1, and each delivered page adds
     * one, so after the first refresh it is 2 and onLoadMore asks for page 2.
     */
    private int page = 1;

    private CustomRecyclerView recyclerView;
    private UserCollectBusinessAdapter businessAdapter;
    /**
     * Wraps businessAdapter and reports item clicks to this fragment; changes to the whole list
     * are notified through this wrapper rather than the inner adapter.
     */
    private LRecyclerViewAdapter lRecyclerAdapter;
    private RecyclerEmptyView emptyView;

    public static UserCollectBusinessFragment newInstance() {

        Bundle args = new Bundle();

        UserCollectBusinessFragment fragment = new UserCollectBusinessFragment();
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
        //设置初始隐藏，显示加载中
        recyclerView.setVisibility(View.GONE);
        // Starts the first load at once instead of waiting for the tab to become visible; the list
        // stays hidden until onDataLoaded shows it.
        reloadData();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The title bar's edit control is enabled only when at least one business is listed;
        // before the first load the adapter is null, so it stays disabled.
        setEditEnabled(businessAdapter != null && businessAdapter.getItemCount() > 0);
    }

    private void setEditEnabled(boolean enable) {
        // isAdded guards against a detached fragment whose getActivity would be null, and the host
        // must be a BaseTitleActivity for the cast to succeed.
        if (isAdded()) ((BaseTitleActivity) getActivity()).rightText.setEnabled(enable);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Reset before loading so that a refresh always restarts from the first page.
        page = 1;
        loadPage(true);
    }

    @Override
    public void onLoadMore() {
        // Reuses the current page value, which the previous successful load already advanced.
        loadPage(false);
    }

    private void loadPage(final boolean refresh) {
        ApiClient.getInstance().getCollectedBusinesses(new Subscriber<List<Business>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "loadFail");
                // When nothing is shown yet, the whole fragment switches to its error view;
                // otherwise the existing rows stay and the recycler view handles the failure
                // itself.
                if (businessAdapter == null || businessAdapter.getItemCount() == 0) {
                    showErrorView();
                } else {
                    recyclerView.handleError(e);
                }
            }

            @Override
            public void onNext(List<Business> businesses) {
                onDataLoaded(businesses);
            }

            public void onDataLoaded(List<Business> entities) {
                // Counted only on success, so the next load-more requests a failed page again.
                page++;
                recyclerView.refreshComplete();
                if (refresh) {
                    showContentView();
                    recyclerView.setVisibility(View.VISIBLE);
                    // A refresh clears any earlier no-more state so that paging can resume.
                    recyclerView.setNoMore(false);

                    // Adapters, listeners and the divider are set up once, on the first refresh;
                    // adding the decoration on every refresh would stack dividers.
                    if (businessAdapter == null) {
                        businessAdapter = new UserCollectBusinessAdapter(getContext());
                        businessAdapter.setData(entities);
                        lRecyclerAdapter = new LRecyclerViewAdapter(businessAdapter);
                        lRecyclerAdapter.setOnItemClickListener(UserCollectBusinessFragment.this);
                        recyclerView.setAdapter(lRecyclerAdapter);
                        recyclerView.addItemDecoration(DividerDecoration2.createDefault(getContext()));
                        recyclerView.setOnRefreshListener(UserCollectBusinessFragment.this);
                        recyclerView.setOnLoadMoreListener(UserCollectBusinessFragment.this);
                    } else {
                        businessAdapter.setData(entities);
                        lRecyclerAdapter.notifyDataSetChanged();
                    }
                    // Only touches the title bar while this tab is visible; onVisible sets it
                    // again when the tab is shown.
                    if (visible) setEditEnabled(entities != null && entities.size() > 0);
                } else {
                    // Load-more runs only after the first refresh has registered this listener, so
                    // businessAdapter is not null here.
                    businessAdapter.addData(entities);
                }
                // When the page is null or isWithinPageSize accepts its size, the list is marked
                // as having no more data.
                if (entities == null || recyclerView.isWithinPageSize(entities.size())) {
                    recyclerView.updateNoMore(true, 4);
                }
            }
        }, page);
    }

    @Override
    public void onItemClick(View v, int pos) {
        // In edit mode a tap toggles the row's selection and redraws just that row; otherwise the
        // tap opens the business detail.
        if (businessAdapter.isEditMode()) {
            businessAdapter.getItem(pos).isSelect = !businessAdapter.getItem(pos).isSelect;
            businessAdapter.notifyItemChanged(pos);
        } else {
            IntentLauncher.openBusinessDetail(getContext(), businessAdapter.getItem(pos));
        }
    }

    @Override
    public void onEnterEdit() {
        businessAdapter.setEditMode(true);
        lRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExitEdit() {
        businessAdapter.setEditMode(false);
        lRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteSelected() {
        // Each selected entry carries its adapter position and its id; the ids go to the server
        // and the positions drive the local removal.
        final List<UserCollectActivity.CollectTab> selected = businessAdapter.getSelectedItems();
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
                    // Removing a row moves the later rows up by one, so the i-th removal subtracts
                    // i: positions 2 and 5 remove row 2 and then row 4. This relies on selected
                    // being in ascending position order.
                    for (int i = 0; i < selected.size(); i++) {
                        businessAdapter.removeItem(selected.get(i).position - i);
                    }
                }
            }, UserCollectActivity.CollectTab.getIds(selected));
        }
        // Edit mode ends right away, whether or not anything was selected and without waiting for
        // the delete request.
        businessAdapter.setEditMode(false);
        lRecyclerAdapter.notifyDataSetChanged();
    }
}
