// Stand-in for LRecyclerView (com.github.jdsjlzx): told when the list is pulled down far enough to refresh
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
