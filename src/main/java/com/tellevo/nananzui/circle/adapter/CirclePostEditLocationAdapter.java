/*
 * Binds POI search results for choosing a post's location. Each row shows the title, shows the
 * address only when one is present, and shows a check mark on the one row whose id matches the
 * selected POI. When no POI was passed in, the check goes to the row carrying the no-location id.
 */
package com.tellevo.nananzui.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.view.recyclerview.BaseRecyclerViewAdapter;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

import java.util.List;

/**
 * 发帖选择位置：名称、地址，勾选已选位置（未选时勾选首项“所在位置”）
 */
public class CirclePostEditLocationAdapter extends BaseRecyclerViewAdapter<PoiItem> {
    /**
     * Selection id used when selectedPoi is null, so a list entry carrying this id is the one
     * checked by default.
     */
    private static final String NO_LOCATION_ID = "-1";

    private PoiItem selectedPoi;

    public CirclePostEditLocationAdapter(Context context, List<PoiItem> list, PoiItem selectedPoi) {
        super(context, list);
        this.selectedPoi = selectedPoi;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.circle_post_location_item;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int position) {
        PoiItem poi = getItem(position);
        ((TextView) holder.getView(R.id.location_item_title_tv)).setText(poi.getTitle());
        TextView addressTv = holder.getView(R.id.location_item_address_tv);
        addressTv.setText(poi.getSnippet());
        // Hides the address line for a null or empty snippet, so title-only rows show no blank
        // second line.
        ViewFinder.setVisible(addressTv, !TextUtils.isEmpty(poi.getSnippet()));

        // TextUtils.equals accepts null on either side, so a POI without an id can't throw here.
        // With selectedPoi null, only entries whose id is "-1" get the check.
        String selectedId = selectedPoi != null ? selectedPoi.getPoiId() : NO_LOCATION_ID;
        ViewFinder.setVisible(holder.getView(R.id.location_item_check_tv), TextUtils.equals(selectedId, poi.getPoiId()));
    }
}
