/*
 * Lays out a post editor. Position 0 is a supplied header view, then one row per selected image
 * path, then an add button while fewer than MAX_COUNT images are chosen. The add button opens the
 * photo picker, whose result returns to the host activity under REQUEST_PICK_PHOTOS; setData
 * replaces the list.
 */
package com.tellevo.nananzui.circle.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * 发帖：头部（正文输入）、已选图片，不满 MAX_COUNT 张时最后是添加按钮
 */
public class CirclePostEditAdapter extends RecyclerView.Adapter<SuperViewHolder> {
    public static final int REQUEST_PICK_PHOTOS = 233;
    private static final int MAX_COUNT = 9;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_ADD = 2;

    public List<String> dataList;
    private View headerView;

    public CirclePostEditAdapter(List<String> list, View headerView) {
        this.headerView = headerView;
        // A null list is replaced with an empty one, so the counts below never see null.
        dataList = list != null ? list : new ArrayList<String>();
    }

    public void setData(List<String> list) {
        dataList = list != null ? list : new ArrayList<String>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Three images give 5 items: the header, images at 1 to 3, and the add button at 4; nine
        // images give 10 items and no add button.
        return 1 + dataList.size() + (dataList.size() < MAX_COUNT ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Positions 1 through dataList.size() are images, and the one after them is the add
        // button.
        return position <= dataList.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The same header view instance backs the header holder.
            return new SuperViewHolder(headerView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_post_edit_item, parent, false);
        if (viewType == TYPE_ADD) {
            ImageView imageView = (ImageView) itemView;
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(android.R.drawable.ic_input_add);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's context is cast to Activity, so the list must live inside an
                    // Activity.
                    PhotoPicker.builder()
                            .setPhotoCount(MAX_COUNT)
                            .start((Activity) v.getContext(), REQUEST_PICK_PHOTOS);
                }
            });
        }
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_IMAGE) {
            // Subtracting one skips the header, so position 1 loads dataList[0].
            ImageLoader2.load(holder.getView(R.id.post_edit_item_img), dataList.get(position - 1),
                    R.drawable.app_img_default);
        }
    }
}
