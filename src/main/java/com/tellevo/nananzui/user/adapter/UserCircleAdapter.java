/*
 * Binds each Circle in the list to a user_circle_item row. ImageLoader2 loads the logo into the
 * image view, the name goes to one text view, and followCount is formatted into a member label for
 * the other. BaseRecyclerViewAdapter calls the two hooks here: the layout lookup and the
 * per-position binding.
 */
package com.tellevo.nananzui.user.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.entity.Circle;
import com.tellevo.nananzui.view.recyclerview.BaseRecyclerViewAdapter;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

public class UserCircleAdapter extends BaseRecyclerViewAdapter<Circle> {

    public UserCircleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.user_circle_item;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int position) {
        Circle circle = getItem(position);
        ImageLoader2.load(holder.getView(R.id.circle_img), circle.logo);
        ((TextView) holder.getView(R.id.circle_name_tv)).setText(circle.name);
        ((TextView) holder.getView(R.id.circle_info_tv)).setText(String.format("%s成员", circle.followCount));
    }
}
