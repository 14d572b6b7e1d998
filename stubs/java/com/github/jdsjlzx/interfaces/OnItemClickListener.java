// Stand-in for LRecyclerView (com.github.jdsjlzx): told of a tap on an item, with its position in the inner adapter
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
