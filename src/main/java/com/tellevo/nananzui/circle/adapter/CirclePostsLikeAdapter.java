/*
 * Shows a list of strings, one per row, each row's root view being used as a TextView. The list is
 * held by reference and this adapter offers no way to replace it, so whoever changes it must call
 * the notify methods.
 */
package com.tellevo.nananzui.circle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevo.nananzui.R;

import java.util.List;

/**
 * 点赞列表
 */
public class CirclePostsLikeAdapter extends RecyclerView.Adapter<CirclePostsLikeAdapter.LikeViewHolder> {

    private List<String> items;

    public CirclePostsLikeAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_posts_like_item, parent, false);
        return new LikeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds nothing to the base holder; the text is reached through itemView.
     */
    class LikeViewHolder extends RecyclerView.ViewHolder {
        LikeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
