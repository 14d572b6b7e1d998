// Stand-in for LRecyclerView (com.github.jdsjlzx): told when the list is scrolled to its last item
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
