// Stand-in for LRecyclerView (com.github.jdsjlzx): LuRecyclerViewAdapter, the wrapping adapter of LuRecyclerView
// (header views, item taps, load-more footer; that list has no pull-refresh header)
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;

public class LuRecyclerViewAdapter extends LRecyclerViewAdapter {

    public LuRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
