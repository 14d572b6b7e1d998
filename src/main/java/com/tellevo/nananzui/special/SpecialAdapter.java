/*
 * RecyclerView adapter for a special page laid out as one supplied header view, a block of rows
 * derived from titles, one business header, then one row per business. getItemViewType maps each
 * position onto those blocks. createHolder inflates the matching layout, and the holder looks up
 * only the image view that its type needs. Binding loads images into image rows and business rows
 * only; text rows and headers get no data here.
 */
package com.tellevo.nananzui.special;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.Business;

import java.util.List;

public class SpecialAdapter extends RecyclerView.Adapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_BUSINESS_HEADER = 3;
    public static final int TYPE_BUSINESS_ITEM = 4;

    private List<String> titles;
    private List<Business> businesses;
    private View headerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadHolderImage((SpecialViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SpecialAdapter(List<String> titles, List<Business> businesses, View header) {
        this.titles = titles;
        this.businesses = businesses;
        this.headerView = header;
    }

    // Header first, then alternating text/image rows, then the business header and the business items.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        // Positions 1 to titles.size alternate, odd for text and even for image. With 4 titles,
        // positions 1 and 3 are text, 2 and 4 are image, 5 is the business header and 6 onward are
        // business items.
        if (position <= titles.size()) {
            return position % 2 == 0 ? TYPE_IMAGE : TYPE_TEXT;
        } else if (position == titles.size() + 1) {
            return TYPE_BUSINESS_HEADER;
        } else {
            return TYPE_BUSINESS_ITEM;
        }

    }

    public SpecialViewHolder createHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER reuses the single header view passed in instead of inflating a new one.
        View view = null;
        switch (viewType) {
            case TYPE_HEADER:
                view = headerView;
                break;
            case TYPE_BUSINESS_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_business_header, parent, false);
                break;
            case TYPE_BUSINESS_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item, parent, false);
                break;
            case TYPE_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_posts_detail_item_img, parent, false);
                break;
            case TYPE_TEXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_item_tv, parent, false);
        }
        return new SpecialViewHolder(view, viewType);
    }

    /**
     * Only business rows and image rows get an image. The holder sets the fields used here only
     * for those two types, so other types load nothing.
     */
    public void loadHolderImage(SpecialViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_BUSINESS_ITEM:
                ImageLoader2.load(holder.businessImage, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494998690001&di=b30c63781bbfdfca64813b191e5f195d&imgtype=0&src=http%3A%2F%2Fpic47.nipic.com%2F20140830%2F1716099_142913299000_2.jpg");
                break;
            case TYPE_IMAGE:
                ImageLoader2.load(holder.postImage, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494998690001&di=b30c63781bbfdfca64813b191e5f195d&imgtype=0&src=http%3A%2F%2Fpic47.nipic.com%2F20140830%2F1716099_142913299000_2.jpg");
        }
    }

    @Override
    public int getItemCount() {
        // Titles, plus the header and the business header, plus businesses; for example, 4 titles
        // and 3 businesses give 9 rows.
        return titles.size() + 1 + 1 + businesses.size();
    }

    /**
     * Holds only the image view for its type; the other field stays null.
     */
    class SpecialViewHolder extends RecyclerView.ViewHolder {
        ImageView businessImage;
        ImageView postImage;

        SpecialViewHolder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case TYPE_IMAGE:
                    postImage = ViewFinder.findView(itemView, R.id.posts_detail_item_img);
                    break;
                case TYPE_BUSINESS_ITEM:
                    businessImage = ViewFinder.findView(itemView, R.id.business_item_img);
            }
        }
    }
}
