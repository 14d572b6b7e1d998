/*
 * A ViewHolder that caches findViewById results by id, so each child view is looked up once per
 * holder.
 */
package com.tellevo.nananzui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 缓存查找过的子 View 的 ViewHolder
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: a T that does not match the view's class throws at the caller's
        // assignment, and a missing id caches null and is searched again next time.
        return (T) view;
    }
}
