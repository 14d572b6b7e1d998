/*
 * A centred text view that fills in a default no-data label when its layout gives it no text.
 */
package com.tellevo.nananzui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 列表没有数据时代替列表显示的提示（CustomRecyclerView.setEmptyView）
 */
public class RecyclerEmptyView extends AppCompatTextView {

    public RecyclerEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Checked after the super constructor has applied the layout attributes, so any text set
        // there is kept.
        if (TextUtils.isEmpty(getText())) {
            setText("暂无数据");
        }
    }
}
