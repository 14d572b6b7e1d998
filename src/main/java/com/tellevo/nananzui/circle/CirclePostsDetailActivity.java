/*
 * Shows one post, looked up by the id under "extra_id", with an author header, body, images and a
 * paged comment list, plus like, collect, comment and share controls. Loading is chained: loadData
 * resets the page to 1 and fetches the post. The post callback then fetches the first comment
 * page, which fills the header and builds or refreshes the adapter. Load-more fetches further
 * pages with the same counter, which rises after every successful batch. Comments are written in a
 * bottom dialog built once and reused; a top-level comment has a null parent id, a reply carries
 * the tapped comment's id.
 */
package com.tellevo.nananzui.circle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.KeyboardUtils;
import com.privonix.baselibrary.util.TimeUtils;
import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.DialogUtils;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.circle.adapter.CirclePostsDetailAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.http.entity.PostsComment;
import com.tellevo.nananzui.view.CustomRecyclerView;
import com.tellevo.nananzui.widget.PostsCollectView;
import com.tellevo.nananzui.widget.PostsLikeView;

import rx.Subscriber;

import java.util.List;

public class CirclePostsDetailActivity extends BaseTitleActivity implements View.OnClickListener, OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    private CustomRecyclerView recyclerView;
    private CirclePostsDetailAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LinearLayoutManager layoutManager;

    private View headerView;
    private TextView authorNameTextView;
    private TextView authorInfoTextView;
    private TextView viewCountTextView;
    private ImageView authorAvatarImageView;

    private Dialog commentDialog;
    private EditText commentEditText;
    private TextView commentTextView;
    private PostsLikeView likeView;
    private PostsCollectView collectView;

    private Posts posts;
    private String postId;
    /**
     * Parent comment id for the next submit; null for a top-level comment, set each time the
     * dialog is opened.
     */
    private String parentId;
    /**
     * Set after a comment is posted; the next refresh batch scrolls once and clears it.
     */
    private boolean needsScrollToEnd;
    /**
     * Next comment page to request, starting at 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.circle_posts_detail_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        centerTitle = true;
        postId = getIntent().getStringExtra("extra_id");
        setRightImageWithListener(R.drawable.app_nav_more, this);
        recyclerView = ViewFinder.findView(this, R.id.posts_detail_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // Inflated without a parent; it is attached through LRecyclerViewAdapter when the first
        // comments load.
        headerView = LayoutInflater.from(this).inflate(R.layout.circle_posts_detail_header, null);
        authorNameTextView = ViewFinder.findView(headerView, R.id.posts_author_name_tv);
        authorInfoTextView = ViewFinder.findView(headerView, R.id.posts_author_other_info_tv);
        viewCountTextView = ViewFinder.findView(headerView, R.id.posts_view_count_tv);
        authorAvatarImageView = ViewFinder.findView(headerView, R.id.posts_author_head_img);
        commentTextView = ViewFinder.findView(this, R.id.posts_detail_comment_tv);
        commentTextView.setOnClickListener(this);
        likeView = ViewFinder.findView(this, R.id.posts_detail_like);
        collectView = ViewFinder.findView(this, R.id.posts_detail_collect);
        loadData();
    }

    /**
     * The parent id is stored before the login check; when requireLogin returns true the dialog is
     * not shown.
     */
    private void showCommentDialog(String parentId, String nickname) {
        this.parentId = parentId;
        if (IntentLauncher.requireLogin(this)) {
            return;
        }
        // Built on first use only; later calls reuse the same dialog and text box, so the submit
        // listener is attached once.
        if (commentDialog == null) {
            commentDialog = DialogUtils.createDialog(this, R.style.AppCustomDialog);
            commentDialog.setCancelable(true);
            commentDialog.setCanceledOnTouchOutside(true);
            View view = getLayoutInflater().inflate(R.layout.circle_posts_detail_comment_dialog, null);
            commentEditText = ViewFinder.findView(view, R.id.comment_edt);
            ViewFinder.findView(view, R.id.comment_submit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitComment(commentEditText.getText().toString());
                }
            });
            commentDialog.setContentView(view);
            Window window = commentDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogBottomAnimation);
                // Full width, content height, pinned to the bottom.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        // The hint names the user being replied to, or shows a general prompt when no nickname is
        // given.
        commentEditText.setHint(TextUtils.isEmpty(nickname) ? "我来说两句" : String.format("回复%s:", nickname));
        commentDialog.show();
        commentEditText.requestFocus();
        // The keyboard request is delayed 100 ms so it runs after the dialog is shown and the box
        // has focus.
        commentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(commentEditText, CirclePostsDetailActivity.this);
            }
        }, 100);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Reset before fetching so the first comment batch is page 1 and replaces rather than
        // appends.
        page = 1;
        loadPostDetail();
    }

    @Override
    public void onLoadMore() {
        // Uses the current page value, which the last successful batch already advanced.
        loadComments(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.posts_detail_comment_tv: {
                // Null parent and nickname: a top-level comment with the general hint.
                showCommentDialog(null, null);
                break;
            }
            case R.id.title_right_img: {
                DialogUtils.showShareDialog(this, postId);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share helper handle results of share flows started from the share dialog.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions below getHeaderCount() are ignored; a comment at position p is comment p minus
        // that count, so with a count of 2, position 3 is comment 1.
        if (position >= adapter.getHeaderCount()) {
            PostsComment comment = adapter.getComment(position - adapter.getHeaderCount());
            showCommentDialog(comment.id, comment.author);
        }
    }

    private void loadPostDetail() {
        ApiClient.getInstance().getPostDetail(new Subscriber<Posts>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed post fetch shows the error view and no comments are requested.
                showErrorView();
                Logger.e(e, "getPostsData");
            }

            @Override
            public void onNext(Posts posts) {
                CirclePostsDetailActivity.this.posts = posts;
                likeView.bind(postId, CirclePostsDetailActivity.this.posts.isLike(), CirclePostsDetailActivity.this.posts.likes);
                collectView.bind(postId, CirclePostsDetailActivity.this.posts.isCollect(), CirclePostsDetailActivity.this.posts.collects);
                commentTextView.setText(CirclePostsDetailActivity.this.posts.replies);
                // Comments are fetched only after the post arrives, because the refresh branch of
                // loadComments reads posts for the header and adapter.
                loadComments(true);
            }
        }, postId);
    }

    private void loadComments(final boolean refresh) {
        ApiClient.getInstance().getComments(new Subscriber<List<PostsComment>>() {
            @Override
            public void onCompleted() {
                showContentView();
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "getCommentData");
                // The full error view is used only when nothing is shown yet; otherwise the list
                // reports the error and keeps its content.
                if (adapter == null || adapter.getItemCount() == 0) {
                    showErrorView();
                } else {
                    recyclerView.handleError(e);
                }
            }

            @Override
            public void onNext(List<PostsComment> comments) {
                recyclerView.refreshComplete();
                // Refresh fills the header from the loaded post, then builds the adapter on first
                // load or replaces posts and comments in the existing one.
                if (refresh) {
                    recyclerView.setNoMore(false);

                    ImageLoader2.loadAvatar(authorAvatarImageView, posts.avatar);
                    authorNameTextView.setText(posts.author);
                    authorInfoTextView.setText(TimeUtils.format(posts.dateline));
                    viewCountTextView.setText(String.valueOf(posts.views));

                    if (adapter == null) {
                        // On first load the adapter is wrapped so the author header and item
                        // clicks go through LRecyclerViewAdapter.
                        adapter = new CirclePostsDetailAdapter(posts.content, posts.imageList, comments, posts);
                        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                        lRecyclerViewAdapter.addHeaderView(headerView);
                        recyclerView.setAdapter(lRecyclerViewAdapter);
                        lRecyclerViewAdapter.setOnItemClickListener(CirclePostsDetailActivity.this);
                    } else {
                        adapter.setPosts(posts);
                        adapter.setComments(comments);
                        lRecyclerViewAdapter.notifyDataSetChanged();
                        if (needsScrollToEnd) {
                            needsScrollToEnd = false;
                            // Scrolls to two positions past the adapter's header count.
                            layoutManager.scrollToPosition(adapter.getHeaderCount() + 2);
                        }
                    }
                } else {
                    // Load-more appends the batch.
                    adapter.addComments(comments);
                }
                // A null batch, or one isWithinPageSize accepts, means no further pages, so
                // load-more stops.
                if (comments == null || recyclerView.isWithinPageSize(comments.size())) {
                    recyclerView.setNoMore(true);
                }
                page++;
            }
        }, postId, page);
    }

    private void submitComment(String content) {
        // Empty text is rejected with a toast and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showShort("评论内容不能为空");
        } else {
            showLoadingDialog(null);
            ApiClient.getInstance().createComment(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoadingDialog();
                    ErrorHandler.handle(CirclePostsDetailActivity.this, e);
                }

                @Override
                public void onNext(String message) {
                    ToastHelper.showShort(message);
                    KeyboardUtils.hideSoftInput(commentEditText, CirclePostsDetailActivity.this);
                    commentEditText.setText("");
                    commentDialog.dismiss();
                    // Clears and closes the dialog, then reloads the post and comments; the flag
                    // makes that reload's refresh batch scroll.
                    onRefresh();
                    needsScrollToEnd = true;
                }
            }, postId, content, parentId);
        }
    }
}
