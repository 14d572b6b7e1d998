/*
 * Shows a fixed list of five strings, three of them identical, in a vertical RecyclerView through
 * CirclePostsLikeAdapter; nothing is fetched.
 */
package com.tellevo.nananzui.circle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.circle.adapter.CirclePostsLikeAdapter;

import java.util.ArrayList;
import java.util.List;

public class CirclePostsLikeActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private CirclePostsLikeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.circle_posts_like_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = ViewFinder.findView(this, R.id.posts_like_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Items are built in code on each initViews call, in this order, duplicates included.
        List<String> dataList = new ArrayList<>();
        dataList.add("油焖大虾");
        dataList.add("亲子活动");
        dataList.add("超市专场");
        dataList.add("超市专场");
        dataList.add("超市专场");
        adapter = new CirclePostsLikeAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }
}
