/*
 * Binds Business list rows. Each bindItem call reads the item at the position and fills the
 * discount tag, resized banner, title, description, area, like count, branch, average price and
 * distance. The keyword set through setKeyword is adapter-wide state applied to every row's title.
 */
package com.tellevo.nananzui.home.fragments.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.view.KeywordsTextView;
import com.tellevo.nananzui.view.recyclerview.BaseRecyclerViewAdapter;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

public class BusinessAdapter extends BaseRecyclerViewAdapter<Business> {
    /**
     * Shared by all rows; while null or empty, bindItem passes no keyword to the title view.
     */
    private String keyword;

    public BusinessAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.home_business_item;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int pos) {
        final Business item = getItem(pos);
        TextView tagText = holder.getView(R.id.business_tag_tv);
        // Visibility is set in both branches because holders are reused across positions;
        // otherwise a tag hidden for an empty discount would stay hidden for a later row that has
        // one.
        if (TextUtils.isEmpty(item.discount)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(item.discount);
        }

        ImageView photoImage = holder.getView(R.id.business_item_img);
        // The banner URL is resized to 122×104 dp converted to pixels for the current density.
        ImageLoader2.load(photoImage, ImageLoader2.resizeUrl(item.banner, ViewFinder.dp2px(122.0F), ViewFinder.dp2px(104.0F)));

        KeywordsTextView titleText = holder.getView(R.id.business_title_tv);
        // The keyword is given to the title view before its text is set.
        if (!TextUtils.isEmpty(keyword)) {
            titleText.setKeyword(keyword);
        }
        titleText.setText(item.business_name);

        TextView desText = holder.getView(R.id.business_des_tv);
        desText.setText(item.desc);

        TextView locationText = holder.getView(R.id.business_location_tv);
        locationText.setText(item.areaName);

        TextView likesCountText = holder.getView(R.id.business_like_tv);
        likesCountText.setText(String.format("%s人点赞", item.like));

        TextView typeText = holder.getView(R.id.business_type_tv);
        typeText.setText(item.branch_name);

        TextView priceText = holder.getView(R.id.business_price_tv);
        // For example, avg_price 58 renders as "58元/人"; %s accepts any value type.
        priceText.setText(String.format("%s元/人", item.avg_price));

        TextView distanceText = holder.getView(R.id.business_distance_tv);
        distanceText.setText(item.distance);

        // divider2 is shown only when a distance string is present, so it hides together with an
        // empty distance.
        ViewFinder.setVisible(holder.getView(R.id.divider2), !TextUtils.isEmpty(item.distance));
    }
}
