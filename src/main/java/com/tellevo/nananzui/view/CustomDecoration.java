/*
 * Item decoration that adds a gap of space pixels after each item and paints it in one color.
 * orientation chooses a gap on the right, on the bottom, or both; any value other than 0 or 1 acts
 * as BOTH. getItemOffsets reserves the gaps and onDraw fills them.
 */
package com.tellevo.nananzui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间距：HORIZONTAL 在右侧，VERTICAL 在下方，BOTH 两侧都留 space，并以 color 填充
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {
    /**
     * These constants are private, so callers pass the raw values 0, 1 or 2.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int BOTH = 2;

    private final int orientation;
    private final int space;
    private final Paint paint = new Paint();

    public CustomDecoration(Context context, int orientation, int space, int color) {
        this.orientation = orientation;
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with space 8: BOTH gives a right and bottom offset of 8, (0,0,8,8); HORIZONTAL
        // gives (0,0,8,0); VERTICAL gives (0,0,0,8).
        outRect.set(0, 0, orientation != VERTICAL ? space : 0, orientation != HORIZONTAL ? space : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A fully transparent color skips drawing; the offsets still apply.
        if (paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation != VERTICAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            }
            if (orientation != HORIZONTAL) {
                // For BOTH the bottom bar runs space pixels past the item's right edge, filling
                // the corner where the two gaps meet.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + (orientation == BOTH ? space : 0),
                        child.getBottom() + space, paint);
            }
        }
    }
}
