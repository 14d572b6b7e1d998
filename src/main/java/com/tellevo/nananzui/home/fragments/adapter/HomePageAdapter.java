/*
 * Binds promotional-special rows: a title, an activity time range, a thumbnail sized to the screen
 * width less side margins, and a status badge chosen from the item's status.
 */
package com.tellevo.nananzui.home.fragments.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.HomeData;
import com.tellevo.nananzui.view.recyclerview.BaseRecyclerViewAdapter;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

public class HomePageAdapter extends BaseRecyclerViewAdapter<HomeData.Special> {
    public HomePageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.home_homepage_item;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int pos) {
        HomeData.Special item = getItem(pos);
        TextView titleText = holder.getView(R.id.homepage_item_title);
        titleText.setText(item.title);

        TextView desText = holder.getView(R.id.homepage_item_des);
        String start = item.getStartTime();
        String end = item.getEndTime();
        // Equal start and end collapse to one date; otherwise, for example, start "05.01" and end
        // "05.03" give "05.01 ─ 05.03". start must be non-null because equals is called on it.
        String time = start.equals(end) ? start : (start + " ─ " + end);
        desText.setText(String.format("活动时间%s", time));

        // The width is the screen width minus 12 dp on each side; at density 3 on a 1080 px screen
        // that is 1080 − 36×2 = 1008 px, with a height of 170 dp. window_color is passed as the
        // third argument to the load call.
        ImageLoader2.load(holder.getView(R.id.homepage_item_img),
                ImageLoader2.resizeUrl(item.thumb, ViewFinder.getScreenWidth() - ViewFinder.dp2px(12.0F) * 2, ViewFinder.dp2px(170.0F)), R.color.window_color);

        ImageView statusImage = holder.getView(R.id.homepage_item_tag);
        // Only STATE_TO_BEGIN and STATE_ONGOING set a badge; any other status leaves the image
        // view untouched.
        switch (item.status) {
            case HomeData.Special.STATE_TO_BEGIN:
                statusImage.setImageResource(R.drawable.home_homepage_item_tobegin);
                break;
            case HomeData.Special.STATE_ONGOING:
                statusImage.setImageResource(R.drawable.home_homepage_item_ongoing);
                break;
        }
    }
}
