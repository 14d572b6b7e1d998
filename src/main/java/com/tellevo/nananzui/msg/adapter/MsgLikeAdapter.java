/*
 * Adapts a list of MsgLike entries to msg_like_item rows through the shared
 * BaseRecyclerViewAdapter, which holds the list and provides getItem and the holder. This class
 * only names the layout and fills each row with the author's avatar, the post thumbnail, the
 * author name, the note and the formatted time.
 */
package com.tellevo.nananzui.msg.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privonix.baselibrary.util.DateFormatter;
import com.privonix.baselibrary.util.ImageLoader2;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.MsgLike;
import com.tellevo.nananzui.view.recyclerview.BaseRecyclerViewAdapter;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

import java.util.List;

/**
 * 赞信息
 */
public class MsgLikeAdapter extends BaseRecyclerViewAdapter<MsgLike> {

    public MsgLikeAdapter(Context context, List<MsgLike> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.msg_like_item;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int position) {
        // getItem comes from the base adapter and returns the entry at this position. Views are
        // fetched through the holder on every bind.
        MsgLike like = getItem(position);

        ImageLoader2.loadAvatar(holder.getView(R.id.like_item_user_head_img), like.authoravatar);
        ImageLoader2.load(holder.getView(R.id.like_item_posts_img), like.thumb);

        TextView nameTv = holder.getView(R.id.like_item_user_name_tv);
        TextView noteTv = holder.getView(R.id.like_item_note_tv);
        TextView timeTv = holder.getView(R.id.msg_like_time_tv);

        nameTv.setText(like.author);
        noteTv.setText(like.note);
        // dateline is passed straight to DateFormatter.formatDate, so its unit and display format
        // are whatever that helper expects and produces.
        timeTv.setText(DateFormatter.formatDate(like.dateline));
    }
}
