/*
 * Makes the library's DividerDecoration from resource ids, resolving a colour and a pixel height;
 * the private constructor leaves the two factory methods as the only way to create one.
 */
package com.tellevo.nananzui.view.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.tellevo.nananzui.R;

/**
 * 列表条目之间的分隔线（跳过头部和底部）
 */
public class DividerDecoration2 extends DividerDecoration {

    private DividerDecoration2(int color, int height) {
        super(color, height);
    }

    public static DividerDecoration2 createDefault(Context context) {
        return create(context, R.dimen.divider, R.color.divider);
    }

    /**
     * Note the argument order: height resource, then colour, while the constructor takes colour,
     * then height.
     */
    public static DividerDecoration2 create(Context context, int heightRes, int colorRes) {
        return new DividerDecoration2(ContextCompat.getColor(context, colorRes),
                context.getResources().getDimensionPixelSize(heightRes));
    }
}
