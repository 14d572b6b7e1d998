/*
 * Feeds a PagerAdapter with one card per Business, inflating a fresh view in each instantiateItem
 * call that shows a resized banner, the name, and a distance and area line. Tapping the navigation
 * button starts map navigation to the business's coordinates, and tapping anywhere else on the
 * card opens its detail screen. Pages are added to and removed from the container directly, and
 * every page reports POSITION_NONE, so notifyDataSetChanged rebuilds all of them.
 */
package com.tellevo.nananzui.business.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.http.entity.Business;

import java.util.List;

public class BusinessMapAdapter extends PagerAdapter{

    private List<Business> businesses;

    /**
     * The list is held by reference, so later changes to it appear after notifyDataSetChanged.
     */
    public BusinessMapAdapter(List<Business> businesses) {
        this.businesses = businesses;
    }

    private Business getBusiness(int pos) {
        return businesses.get(pos);
    }

    @Override
    public int getCount() {
        return businesses.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final Business business = getBusiness(position);

        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.business_map_item, container, false);
        ImageView itemImg = ViewFinder.findView(itemView, R.id.item_img);
        // The banner URL is resized to 74 by 68 dp, converted with ViewFinder.dp2px, before it is
        // loaded.
        ImageLoader2.load(itemImg, ImageLoader2.resizeUrl(business.banner,
                ViewFinder.dp2px(74f), ViewFinder.dp2px(68f)));

        TextView titleTv = ViewFinder.findView(itemView, R.id.item_title_tv);
        titleTv.setText(business.business_name);
        TextView info = ViewFinder.findView(itemView, R.id.item_info_tv);
        // Joins distance and area name with a bar that has two spaces on each side.
        info.setText(String.format("%s  |  %s", business.distance, business.areaName));

        View naviBtn = ViewFinder.findView(itemView, R.id.item_navigation_btn);
        naviBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.showMapNavigation(container.getContext(), business.latitude, business.longitude, business.business_name);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openBusinessDetail(container.getContext(), business);
            }
        });

        container.addView(itemView);
        // Returning the page view itself is what lets the identity check in isViewFromObject match
        // it.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged
        // instead of keeping old views.
        return POSITION_NONE;
    }
}
