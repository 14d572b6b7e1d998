/*
 * Callback for a tapped row view and its position.
 */
package com.tellevo.nananzui.view.recyclerview;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
