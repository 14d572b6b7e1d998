// Stand-in for LRecyclerView (com.github.jdsjlzx): LuDividerDecoration, the divider for LuRecyclerView lists (a line
// below each inner item but the last, none for the header views or the footer), colour given as a resource
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

public class LuDividerDecoration extends DividerDecoration {

    private LuDividerDecoration(int color, int height) {
        super(color, height);
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int height;

        // the wrapping adapter is read from the list when drawing
        public Builder(Context context, LuRecyclerViewAdapter adapter) {
            this.context = context;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setHeight(int dimenRes) {
            height = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public LuDividerDecoration build() {
            return new LuDividerDecoration(color, height);
        }
    }
}
