/*
 * Lays out a post's detail page as one flat list: the text at position 0, then one row per image,
 * then a comment-count title, then the comments. Every position calculation derives from
 * images.size(), so the image list must stay unchanged once rows are shown; comments can be
 * replaced or appended. Example with 2 images: positions 1–2 are images, 3 is the title, 4 onward
 * are comments, getHeaderCount is 4, and position 5 binds comments.get(1). getComment takes an
 * index into the comment list, not an adapter position.
 */
package com.tellevo.nananzui.circle.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.TimeUtils;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.Image;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.http.entity.PostsComment;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情：正文、图片、评论标题，然后是评论
 */
public class CirclePostsDetailAdapter extends RecyclerView.Adapter<SuperViewHolder> {
    /**
     * Type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_COMMENT_TITLE = 2;
    private static final int TYPE_COMMENT = 3;

    private String content;
    private List<Image> images;
    /**
     * Never null: setComments substitutes an empty list, and getItemCount and addComments read it
     * without checks.
     */
    private List<PostsComment> comments = new ArrayList<>();
    private Posts posts;

    public CirclePostsDetailAdapter(String content, List<Image> images, List<PostsComment> comments, Posts posts) {
        this.content = content;
        this.images = images;
        this.posts = posts;
        // Goes through setComments so that a null comment list becomes an empty one.
        setComments(comments);
    }

    public void setComments(List<PostsComment> comments) {
        // The caller's list is kept by reference, so addComments later appends into that same
        // list.
        this.comments = comments != null ? comments : new ArrayList<PostsComment>();
        notifyDataSetChanged();
    }

    public void addComments(List<PostsComment> list) {
        if (list != null && list.size() > 0) {
            // Read before appending, so it is the adapter position of the first new comment.
            // Example: 2 images and 3 comments give start 7, and the new rows are inserted from 7
            // on.
            int start = getItemCount();
            comments.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void setPosts(Posts posts) {
        // Does not notify; the title row shows the new reply count only when it is next bound.
        this.posts = posts;
    }

    public PostsComment getComment(int position) {
        return comments.get(position);
    }

    /**
     * 评论之前的条目数：正文、图片和评论标题
     */
    public int getHeaderCount() {
        // The 2 counts the text row and the title row; images must be non-null.
        return images.size() + 2;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CONTENT;
        } else if (position <= images.size()) {
            return TYPE_IMAGE;
        } else if (position == images.size() + 1) {
            return TYPE_COMMENT_TITLE;
        }
        return TYPE_COMMENT;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case TYPE_CONTENT:
                layoutId = R.layout.circle_posts_detail_item_text;
                break;
            case TYPE_IMAGE:
                layoutId = R.layout.circle_posts_detail_item_img;
                break;
            case TYPE_COMMENT_TITLE:
                layoutId = R.layout.circle_posts_detail_comment_title;
                break;
            default:
                layoutId = R.layout.circle_posts_detail_comment_item;
                break;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_CONTENT:
                ((TextView) holder.getView(R.id.posts_detail_item_content_tv)).setText(content);
                break;
            case TYPE_IMAGE: {
                // Minus 1 because the text row takes position 0.
                Image image = images.get(position - 1);
                ImageView imageView = holder.getView(R.id.posts_detail_item_img);
                // 按图片宽高比占满屏宽
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // A width of 0 skips resizing, which avoids dividing by zero; the view keeps its
                // current height. Example: screen width 1080 and a 800×600 image give 1080*600/800
                // = 810 px, computed in integer arithmetic.
                if (image.width > 0 && params != null) {
                    params.height = ViewFinder.getScreenWidth() * image.height / image.width;
                    imageView.setLayoutParams(params);
                }
                ImageLoader2.load(imageView, image.url, R.drawable.app_img_default);
                break;
            }
            case TYPE_COMMENT_TITLE:
                ((TextView) holder.getView(R.id.posts_detail_comment_title_tv)).setText(
                        String.format("全部评论（%s）", TextUtils.isEmpty(posts.replies) ? "0" : posts.replies));
                break;
            default: {
                // Subtracting the header count turns the adapter position into a comment index, as
                // in the overview's example.
                PostsComment comment = comments.get(position - getHeaderCount());
                ImageLoader2.loadAvatar(holder.getView(R.id.comment_item_avatar_img), comment.avatar);
                ((TextView) holder.getView(R.id.comment_item_author_tv)).setText(comment.author);
                ((TextView) holder.getView(R.id.comment_item_time_tv)).setText(TimeUtils.format(comment.dateline));
                ((TextView) holder.getView(R.id.comment_item_content_tv)).setText(comment.content);
                break;
            }
        }
    }
}
