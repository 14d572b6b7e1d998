/*
 * Shows comment rows in a RecyclerView. The row count is the size of the supplied string list.
 * Each row is inflated from msg_comment_item, and binding loads the same two fixed image addresses
 * into its avatar and post image views.
 */
package com.tellevo.nananzui.msg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;

import java.util.List;

public class MsgCommentAdapter extends RecyclerView.Adapter<MsgCommentAdapter.CommentViewHolder> {

    /**
     * Only size() is read from this list. It must not be null, because getItemCount calls size()
     * on it with no null check.
     */
    private List<String> items;

    public MsgCommentAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to the
        // parent, while the parent still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_comment_item, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // The position argument is not read, so every row shows the same avatar and post image.
        ImageLoader2.load(holder.headImg, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1495000241998&di=aaeaca8142d8c46f0de6d2bf8ca0e05c&imgtype=0&src=http%3A%2F%2Fimg1.qqdawang.com%2Ffile%2F20160930%2F67f48f87b7cbeb66eca361d277f84ef6.jpg");
        ImageLoader2.load(holder.postsImg, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494995197080&di=c5e1505cd2b395084065b848910a2eb6&imgtype=0&src=http%3A%2F%2Fpic106.nipic.com%2Ffile%2F20160806%2F20860925_172131870000_2.jpg");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up both ImageViews once when the holder is created, so binding does not search the
     * view tree again.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg, postsImg;

        CommentViewHolder(View itemView) {
            super(itemView);
            headImg = ViewFinder.findView(itemView, R.id.comment_item_user_head_img);
            postsImg = ViewFinder.findView(itemView, R.id.comment_item_posts_img);
        }
    }
}
