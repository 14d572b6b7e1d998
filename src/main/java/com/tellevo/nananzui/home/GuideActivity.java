/*
 * Shows four full-screen guide images in a ViewPager. Only the last image responds to taps: it
 * opens HomeActivity, records in SpUtils that the guide was seen, and closes this screen.
 * isGuideShown reads that same flag with a default of false, so the guide keeps appearing until
 * the last page has been tapped.
 */
package com.tellevo.nananzui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privonix.baselibrary.base.BaseActivity;
import com.privonix.baselibrary.util.SpUtils;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页Activity
 */

public class GuideActivity extends BaseActivity {

    public static final String GUIDE_KEY = "key_guide";

    public static boolean isGuideShown() {
        return SpUtils.get(GUIDE_KEY, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        swipeBackEnabled = false;
        // The order of these drawables is the page order, and the last one added becomes the page
        // that exits the guide.
        final List<Integer> images = new ArrayList<>();
        images.add(R.drawable.guide_1);
        images.add(R.drawable.guide_2);
        images.add(R.drawable.guide_3);
        images.add(R.drawable.guide_4);
        final ViewPager viewPager = ViewFinder.findView(this, R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Works by identity because instantiateItem returns the ImageView itself as the
                // page object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView stretched with FIT_XY to fill the pager. It is
                // added to the container and returned as the page key.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(images.get(position));
                container.addView(imageView);

                // 除开最后一张图片，都是单纯的引导页
                if (position == getCount() - 1) {
                    // Only reached for position getCount() - 1, which is 3 with four images, so
                    // the earlier pages get no listener.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 进入首页，记住已经引导过了
                            Intent intent = new Intent(GuideActivity.this,
                                    HomeActivity.class);
                            // The flag is written only in this handler, so leaving the guide by
                            // any other way, such as the back key, leaves it unset.
                            startActivity(intent);
                            // 已经显示过引导页了
                            SpUtils.put(GUIDE_KEY, true);
                            finish();
                        }
                    });
                }
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem, so the container holds only the pages
                // the pager currently keeps.
                container.removeView((View) object);
            }
        });
    }
}
