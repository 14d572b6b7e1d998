/*
 * Shows system messages in a RecyclerView with two row kinds, text and image, chosen by
 * getItemViewType. Three steps must agree on that kind: onCreateViewHolder inflates the matching
 * layout, SystemViewHolder looks up only that layout's views, and onBindViewHolder fills only
 * those views. The message list is held by reference. addMessages appends to it and notifies the
 * inserted range, while setMessages swaps it without any notification.
 */
package com.tellevo.nananzui.msg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.DateFormatter;
import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.MsgSystem;

import java.util.List;

/**
 * 系统消息
 */
public class MsgSystemAdapter extends RecyclerView.Adapter<MsgSystemAdapter.SystemViewHolder> {

    /**
     * These view-type codes are shared by getItemViewType, onCreateViewHolder, the holder
     * constructor and binding. Any other value leaves itemView null in onCreateViewHolder.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    private List<MsgSystem> messages;

    public MsgSystemAdapter(List<MsgSystem> messages) {
        this.messages = messages;
    }

    /**
     * Appends to the held list in place, so the list given to the constructor or setMessages must
     * be mutable. Example: with 10 messages held and 5 new ones, startIndex is 10 and positions 10
     * to 14 are reported inserted. startIndex must be read before addAll, or it would be 15.
     */
    public void addMessages(List<MsgSystem> newMessages) {
        // A null or empty batch returns early, so no zero-length insert is reported.
        if (newMessages == null || newMessages.size() == 0) {
            return;
        }

        int startIndex = getItemCount();
        messages.addAll(newMessages);
        notifyItemRangeInserted(startIndex, newMessages.size());
    }

    public List<MsgSystem> getMessages() {
        return messages;
    }

    /**
     * No notify call is made here, so the caller must notify the adapter before the list redraws
     * with the new data.
     */
    public void setMessages(List<MsgSystem> messages) {
        this.messages = messages;
    }

    /**
     * 返回每个Item的类型
     *
     * @param position item的位置
     */
    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_TEXT, so creation and binding take the text branch for all
        // rows.
        return TYPE_TEXT;
    }

    @Override
    public SystemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case TYPE_TEXT:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_system_item_text, parent, false);
                break;
            case TYPE_IMAGE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_system_item_img, parent, false);
                break;
        }

        return new SystemViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(SystemViewHolder holder, int position) {
        MsgSystem msg = messages.get(position);
        // Binding switches on the same type that creation used. That keeps titleTv, contentTv and
        // timeTv non-null in the text branch, and image non-null in the image branch.
        switch (getItemViewType(position)) {
            case TYPE_TEXT:
                holder.titleTv.setText(msg.title);
                holder.contentTv.setText(msg.content);
                holder.timeTv.setText(DateFormatter.formatDate(msg.dateline));
                break;
            case TYPE_IMAGE:
                ImageLoader2.load(holder.image, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494995197080&di=c5e1505cd2b395084065b848910a2eb6&imgtype=0&src=http%3A%2F%2Fpic106.nipic.com%2Ffile%2F20160806%2F20860925_172131870000_2.jpg");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so a null passed to the constructor or setMessages
        // gives an empty list rather than failing here.
        return messages == null ? 0 : messages.size();
    }

    class SystemViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView contentTv;
        TextView timeTv;

        ImageView image;

        /**
         * Only the fields for this viewType are looked up, and the other type's fields stay null.
         * Binding must therefore stay on the same type.
         */
        SystemViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_TEXT:
                    titleTv = ViewFinder.findView(itemView, R.id.msg_system_title_tv);
                    contentTv = ViewFinder.findView(itemView, R.id.msg_system_content_tv);
                    timeTv = ViewFinder.findView(itemView, R.id.msg_system_time_tv);
                    break;
                case TYPE_IMAGE:
                    image = ViewFinder.findView(itemView, R.id.system_item_img);
                    break;
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
