/*
 * Reuses BusinessAdapter's row binding for the list of collected businesses and adds a check box
 * to each row. The box mirrors the item's isSelect flag and is visible only in edit mode. The host
 * reads the checked rows back through getSelectedItems, which pairs each item's favid with its
 * list position.
 */
package com.tellevo.nananzui.user.adapter;

import android.content.Context;
import android.widget.CheckedTextView;

import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.home.fragments.adapter.BusinessAdapter;
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.user.UserCollectActivity;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCollectBusinessAdapter extends BusinessAdapter {

    /**
     * Read only during binding, so rows take a new value only when they are next bound;
     * setEditMode itself asks for no rebind.
     */
    private boolean editMode;

    public UserCollectBusinessAdapter(Context context) {
        super(context);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.user_collect_business_item;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int position) {
        // The parent fills in the business content first, and the check box is layered on after.
        super.bindItem(holder, position);
        Business business = getItem(position);
        CheckedTextView view = holder.getView(R.id.select_ctv);
        view.setChecked(business.isSelect);
        ViewFinder.setVisible(view, editMode);
    }

    /**
     * Scans dataList from index 0, so entries come out in position order. For example, if items 0
     * and 2 are selected the result holds (favid of 0, 0) and (favid of 2, 2). When nothing is
     * selected the list is empty.
     */
    public List<UserCollectActivity.CollectTab> getSelectedItems() {
        List<UserCollectActivity.CollectTab> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect) {
                list.add(new UserCollectActivity.CollectTab(dataList.get(i).favid, i));
            }
        }
        return list;
    }
}
