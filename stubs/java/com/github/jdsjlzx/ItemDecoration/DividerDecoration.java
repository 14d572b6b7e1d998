// Stand-in for LRecyclerView (com.github.jdsjlzx): DividerDecoration, a line of a colour and height below each item
// of the inner adapter but the last; none for the pull-refresh header, the header views or the footer
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * Lines span the list's padded width with no inset, and the Builder has no setPadding, unlike the
 * library's DividerDecoration.Builder.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();

    protected DividerDecoration(int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        if (adapter instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter wrapAdapter = (LRecyclerViewAdapter) adapter;
            int inner = wrapAdapter.getInnerPosition(position);
            return inner >= 0 && inner < wrapAdapter.getInnerAdapter().getItemCount() - 1;
        }
        return position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }

    public static class Builder {
        private final Resources resources;
        private int color;
        private int height;

        public Builder(Context context) {
            resources = context.getResources();
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setHeight(int dimenRes) {
            height = resources.getDimensionPixelSize(dimenRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(color, height);
        }
    }
}
