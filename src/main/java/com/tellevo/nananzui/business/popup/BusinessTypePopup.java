/*
 * Builds a two-column drop-down for choosing a business type. The left list has a catch-all entry
 * followed by the parent types. The right list shows the children of the chosen parent, each list
 * led by a catch-all child that carries the parent's id. The children lists are built once in the
 * constructor and stored in a map keyed by parent. Choosing the left catch-all or any right-hand
 * entry reports that type to the listener and closes the popup, while choosing any other parent
 * only swaps the right list. A typeId that equals a parent's id preselects that parent and shows
 * its children.
 */
package com.tellevo.nananzui.business.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.business.adapter.BusinessParentTypeAdapter;
import com.tellevo.nananzui.business.adapter.BusinessChildTypeAdapter;
import com.tellevo.nananzui.http.entity.BusinessFilterTypeData;
import com.tellevo.nananzui.view.recyclerview.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessTypePopup extends PopupWindow {
    private BusinessFilterTypeData.BusinessTypeData typeData;
    private TypeSelectListener typeSelectListener;

    private View contentLayout;
    private BusinessParentTypeAdapter parentAdapter;
    private BusinessChildTypeAdapter childAdapter;
    /**
     * Keys are the instances from typeData.parent, and those same objects are placed in the parent
     * list, so a selected parent can be looked up directly.
     */
    private Map<BusinessFilterTypeData.BusinessType, List<BusinessFilterTypeData.BusinessType>> childTypesMap;

    public BusinessTypePopup(Context context, BusinessFilterTypeData.BusinessTypeData typeData, TypeSelectListener typeSelectListener, String typeId) {
        this.typeData = typeData;
        this.typeSelectListener = typeSelectListener;

        View view = LayoutInflater.from(context).inflate(R.layout.business_home_type_layout, null);
        contentLayout = ViewFinder.findView(view, R.id.content_layout);

        RecyclerView parentView = ViewFinder.findView(view, R.id.business_type_recycler_view_1);
        parentView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView childView = ViewFinder.findView(view, R.id.business_type_recycler_view_2);
        childView.setLayoutManager(new LinearLayoutManager(context));

        // Both columns get three fifths of the screen height using integer math, so a 1920 px
        // screen gives 1152 px.
        int parentHeight = ViewFinder.getScreenHeight() * 3 / 5;
        parentView.getLayoutParams().height = parentHeight;
        parentView.requestLayout();

        childView.getLayoutParams().height = parentHeight;
        childView.requestLayout();

        childTypesMap = new HashMap<>();
        List<BusinessFilterTypeData.BusinessType> parentList = new ArrayList<>();
        // This catch-all parent has only a name and no id. It is the type the listener receives
        // when position 0 is picked.
        final BusinessFilterTypeData.BusinessType allType = new BusinessFilterTypeData.BusinessType();
        allType.name = "全部";
        parentList.add(allType);

        // The index is offset by one for the catch-all. For example, a typeId equal to the id of
        // the third parent (i = 2) gives 3, and no match leaves 0.
        int selectIndex = 0;
        for (int i = 0; i < this.typeData.parent.size(); i++) {
            final BusinessFilterTypeData.BusinessType p = this.typeData.parent.get(i);
            parentList.add(p);
            // A parent with no entry in the children map gets null here, and withAllOption turns
            // that into an empty list.
            List<BusinessFilterTypeData.BusinessType> children = this.typeData.children.get(p.id);
            // A non-null list from typeData.children is changed in place, so the catch-all child
            // is also added to that data.
            children = withAllOption(p.id, children);
            childTypesMap.put(p, children);

            if (typeId != null && typeId.equals(p.id)) {
                selectIndex = i + 1;
            }
        }
        parentAdapter = new BusinessParentTypeAdapter(parentList, selectIndex, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Position 0 reports the synthetic catch-all, empties the right list and closes
                // the popup without showing any children.
                if (pos == 0) {
                    typeSelectListener.onTypeSelected(allType);
                    childAdapter.clearTypes();
                    dismiss();
                } else {
                    BusinessFilterTypeData.BusinessType type = parentAdapter.getSelectedType();
                    // The children are looked up with the type the parent adapter reports as
                    // selected, not by indexing parentList with pos.
                    childAdapter.setTypes(childTypesMap.get(type));
                }
            }
        });
        parentView.setAdapter(parentAdapter);

        // With a preselected parent, the right list starts with that parent's children. Otherwise
        // it starts empty.
        List<BusinessFilterTypeData.BusinessType> childrenAll = selectIndex > 0
                ? childTypesMap.get(parentList.get(selectIndex)) : new ArrayList<BusinessFilterTypeData.BusinessType>();
        childAdapter = new BusinessChildTypeAdapter(childrenAll, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Any child is reported as is, including the leading catch-all whose id equals its
                // parent's id.
                typeSelectListener.onTypeSelected(childAdapter.getSelectedType());
                dismiss();
            }
        });
        childView.setAdapter(childAdapter);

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
                // A touch below the content layout closes the popup. Returning false leaves the
                // touch unconsumed.
                if (event.getY() > contentLayout.getHeight()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Puts a child at index 0 whose id and parentid both equal the parent id and whose name is the
     * same catch-all label used in the parent list. A null list becomes a list with just that
     * entry.
     */
    private List<BusinessFilterTypeData.BusinessType> withAllOption(String parentId, List<BusinessFilterTypeData.BusinessType> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        BusinessFilterTypeData.BusinessType all = new BusinessFilterTypeData.BusinessType();
        all.id = parentId;
        all.name = "全部";
        all.parentid = parentId;
        data.add(0, all);
        return data;
    }

    public void toggle(View v) {
        if (!isShowing()) {
            int[] location = ViewFinder.getLocationOnScreen(v);
            // The height fills the space from the anchor's bottom edge to the bottom of the
            // screen, and update applies it before showAsDropDown.
            setHeight(ViewFinder.getScreenHeight() - (location[1] + v.getHeight()));
            update();
            showAsDropDown(v);
        } else {
            dismiss();
        }
    }

    public interface TypeSelectListener {
        void onTypeSelected(BusinessFilterTypeData.BusinessType type);
    }
}
