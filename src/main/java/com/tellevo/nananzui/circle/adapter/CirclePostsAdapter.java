/*
 * Binds post summaries into list rows: an optional author header, the text, up to three
 * thumbnails, and a line with the time and counters. Two flags set by the owning screen decide
 * whether the header shows and whether the first counter is collects or views. bindItem reads both
 * flags on every bind, so changing a flag affects only rows bound after the change.
 */
package com.tellevo.nananzui.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.TimeUtils;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.Image;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.view.recyclerview.BaseRecyclerViewAdapter;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

import java.util.List;

/**
 * 帖子列表：正文、最多三张图、时间和浏览/赞/评论数
 */
public class CirclePostsAdapter extends BaseRecyclerViewAdapter<Posts> {
    /**
     * Fixed thumbnail slots in row order; a post with more images still shows only the first
     * three.
     */
    private static final int[] IMAGE_IDS = {R.id.posts_item_img1, R.id.posts_item_img2, R.id.posts_item_img3};

    private boolean showHeader;
    private boolean collectMode;

    public CirclePostsAdapter(Context context) {
        super(context);
    }

    /**
     * 显示作者头像和昵称
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * 收藏列表：显示收藏数代替浏览数
     */
    public void setCollectMode(boolean collectMode) {
        this.collectMode = collectMode;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.circle_posts_item;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int position) {
        Posts posts = getItem(position);

        // Visibility is set on every bind, not only when true, because a recycled row may still
        // carry the other state.
        ViewFinder.setVisible(holder.getView(R.id.posts_item_header_layout), showHeader);
        if (showHeader) {
            ImageLoader2.loadAvatar(holder.getView(R.id.posts_item_avatar_img), posts.avatar);
            ((TextView) holder.getView(R.id.posts_item_author_tv)).setText(posts.author);
        }

        ((TextView) holder.getView(R.id.posts_item_content_tv)).setText(posts.content);

        List<Image> images = posts.imageList;
        // posts.imageList is read without a null check, so it must be non-null; an empty list
        // hides the whole image strip.
        ViewFinder.setVisible(holder.getView(R.id.posts_item_images_layout), images.size() > 0);
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            ImageView imageView = holder.getView(IMAGE_IDS[i]);
            if (i < images.size()) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader2.load(imageView, images.get(i).url, R.drawable.app_img_default);
            } else {
                // INVISIBLE, unlike GONE, keeps the view's layout space, so filled slots keep
                // their places. It also hides images left over when a recycled row last showed a
                // post with more pictures.
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        ((TextView) holder.getView(R.id.posts_item_time_tv)).setText(TimeUtils.format(posts.dateline));
        // Only replies gets a default: a null or empty value shows as "0". The other counters are
        // formatted exactly as they come.
        String replies = TextUtils.isEmpty(posts.replies) ? "0" : posts.replies;
        ((TextView) holder.getView(R.id.posts_item_count_tv)).setText(collectMode
                ? String.format("%s收藏  %s赞  %s评论", posts.collects, posts.likes, replies)
                : String.format("%s浏览  %s赞  %s评论", posts.views, posts.likes, replies));
    }
}
