/*
 * Hosts the business list fragment declared in the layout, filtered by the type id from the
 * "extra_id" extra. The fragment's scan button becomes a back arrow that closes this screen.
 */
package com.tellevo.nananzui.business;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.home.fragments.BusinessFragment;

public class BusinessSpecialActivity extends BaseActivity {

    private BusinessFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.special_business_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String typeId = getIntent().getStringExtra("extra_id");

        // The fragment comes from the layout, so it already exists here. Its type is set before
        // initData is called.
        fragment = (BusinessFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_business);
        fragment.setTypeId(typeId);
        fragment.initData();
        // The button is looked up inside the fragment's own view, and its icon and click action
        // are replaced.
        ImageView scanView = ViewFinder.findView(fragment.getView(), R.id.title_scan_btn);
        scanView.setVisibility(View.VISIBLE);
        scanView.setImageResource(R.drawable.app_nav_arrow);
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
