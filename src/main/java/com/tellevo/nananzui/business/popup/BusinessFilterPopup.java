/*
 * Builds a drop-down panel with two grids of single-choice options, business circles and price
 * ranges, each driven by its own BusinessFilterAdapter. The circle grid has a leading catch-all
 * entry followed by the filter names in list order, so grid position n maps to filters index n-1.
 * Reset returns both grids to position 0. Commit turns the selections into a circle id, null for
 * the catch-all, and a price string, passes them to the listener, and closes the panel. toggle
 * shows the panel below an anchor view, or hides it if it is already showing.
 */
package com.tellevo.nananzui.business.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.business.adapter.BusinessFilterAdapter;
import com.tellevo.nananzui.http.entity.BusinessFilterTypeData;

import java.util.ArrayList;
import java.util.List;

public class BusinessFilterPopup extends PopupWindow implements View.OnClickListener{

    private View contentLayout;

    private List<String> circleNames;
    private BusinessFilterAdapter circleAdapter;

    private List<String> priceNames;
    private BusinessFilterAdapter priceAdapter;

    private FilterCommitListener commitListener;
    /**
     * Kept so that commit can map a circle grid position back to a filter id. It must stay in the
     * order used when circleNames was built.
     */
    private List<BusinessFilterTypeData.BusinessCircleFilter> filters;

    public BusinessFilterPopup(Context context, List<BusinessFilterTypeData.BusinessCircleFilter> filters, FilterCommitListener l) {
        this.filters = filters;
        this.commitListener = l;

        View view = LayoutInflater.from(context).inflate(R.layout.business_home_filter_layout, null);

        contentLayout = ViewFinder.findView(view, R.id.content_layout);
        ScrollView scrollView = ViewFinder.findView(view, R.id.content_scroll_view);
        // Sets the scroll area to half the screen height. requestLayout is needed because the
        // layout params are changed in place.
        scrollView.getLayoutParams().height = ViewFinder.getScreenHeight() / 2;
        scrollView.requestLayout();

        ViewFinder.findView(view, R.id.business_filter_reset).setOnClickListener(this);
        ViewFinder.findView(view, R.id.business_filter_commit).setOnClickListener(this);

        RecyclerView circleView = ViewFinder.findView(view, R.id.business_filter_circle_recycler_view);
        circleView.setLayoutManager(new GridLayoutManager(context, 4));
        circleView.setHasFixedSize(true);
        // Nested scrolling is turned off so the grid moves with the enclosing ScrollView instead
        // of scrolling on its own.
        circleView.setNestedScrollingEnabled(false);

        RecyclerView priceView = ViewFinder.findView(view, R.id.business_filter_price_recycler_view);
        priceView.setLayoutManager(new GridLayoutManager(context, 4));
        priceView.setHasFixedSize(true);
        priceView.setNestedScrollingEnabled(false);

        circleNames = new ArrayList<>();
        // Position 0 means no circle filter, which shifts each filter's name to its index plus
        // one.
        circleNames.add("全部");
        for (BusinessFilterTypeData.BusinessCircleFilter filter : filters) {
            circleNames.add(filter.name);
        }

        circleAdapter = new BusinessFilterAdapter(circleNames);
        circleView.setAdapter(circleAdapter);

        //price
        priceNames = new ArrayList<>();
        // Commit sends only this list's position as a string, so the first entry is "0" and the
        // last is "5".
        priceNames.add("不限");
        priceNames.add("100以下");
        priceNames.add("100-200");
        priceNames.add("200-300");
        priceNames.add("300-500");
        priceNames.add("500以上");

        priceAdapter = new BusinessFilterAdapter(priceNames);
        priceView.setAdapter(priceAdapter);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(android.R.style.Animation_Dialog);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch below the content layout, in the rest of the full-size window, closes
                // the popup. Returning false leaves the touch unconsumed.
                if (event.getY() > contentLayout.getHeight()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

    public void toggle(View v) {
        if (!isShowing()) {
            int[] location = ViewFinder.getLocationOnScreen(v);
            // The height is the space from the anchor's bottom edge to the bottom of the screen.
            // For example, on a 2000 px screen an anchor at y 300 with height 100 gives 1600.
            setHeight(ViewFinder.getScreenHeight() - (location[1] + v.getHeight()));
            update();
            showAsDropDown(v);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.business_filter_reset:
                circleAdapter.clearSelection();
                priceAdapter.clearSelection();
                break;
            case R.id.business_filter_commit:
                if (commitListener != null) {
                    String id = null;
                    // For example, circle position 3 yields filters.get(2).id, while position 0
                    // leaves id null.
                    if (circleAdapter.getSelectedPosition() > 0) {
                        id = filters.get(circleAdapter.getSelectedPosition() - 1).id;
                    }

                    String range = String.valueOf(priceAdapter.getSelectedPosition());
                    commitListener.onCommit(id, range);
                }
                // The panel closes on commit even when no listener is set.
                dismiss();
                break;
        }
    }

    public interface FilterCommitListener {
        void onCommit(String circleId, String priceRange);
    }
}
