/*
 * Lists the POIs of a reverse-geocoded address as a pick list, with an extra no-location row
 * first, and returns the tapped entry. The address arrives under "extra_items" and the current
 * choice under "extra_item"; the result goes back under "extra_item" with RESULT_OK.
 */
package com.tellevo.nananzui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.circle.adapter.CirclePostEditLocationAdapter;
import com.tellevo.nananzui.view.CustomRecyclerView;

import java.util.List;

public class CirclePostLocationActivity extends BaseTitleActivity implements OnItemClickListener {

    private CustomRecyclerView recyclerView;
    private CirclePostEditLocationAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private List<PoiItem> poiItems;
    private PoiItem selectedPoi;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_recycler_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Expects the caller to have sent an address; its POI list becomes the list's data.
        poiItems = ((RegeocodeAddress)getIntent().getParcelableExtra("extra_items")).getPois();
        selectedPoi = getIntent().getParcelableExtra("extra_item");

        recyclerView = ViewFinder.findView(this, R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setColor(getResources().getColor(R.color.divider))
                .setHeight(R.dimen.divider)
                .build());

        // Entry with id "-1" and the no-location string as title; inserting it at index 0 shifts
        // each real POI down by one.
        PoiItem poiItem = new PoiItem("-1", null, getString(R.string.circle_post_edit_no_choose_location), null);
        poiItems.add(0, poiItem);

        // The current choice is passed so the adapter can mark it.
        adapter = new CirclePostEditLocationAdapter(this, poiItems, selectedPoi);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerViewAdapter.setOnItemClickListener(this);
        // The list is fixed, so pull-to-refresh and load-more are turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent();
        // Whatever row is tapped, the no-location entry included, is returned and the screen
        // closes.
        intent.putExtra("extra_item", adapter.getItem(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
