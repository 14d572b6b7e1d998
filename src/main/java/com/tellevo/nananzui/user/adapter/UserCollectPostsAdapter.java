/*
 * Extends the circle posts row binding for the collected-posts list with a check box on each row.
 * The box mirrors the post's isSelect flag and is visible only in edit mode. getSelectedItems
 * turns the checked posts into CollectTab entries of post id and list position.
 */
package com.tellevo.nananzui.user.adapter;

import android.content.Context;
import android.widget.CheckedTextView;

import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.circle.adapter.CirclePostsAdapter;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.user.UserCollectActivity;
import com.tellevo.nananzui.view.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserCollectPostsAdapter extends CirclePostsAdapter {

    private boolean editMode;

    public UserCollectPostsAdapter(Context context) {
        super(context);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row, so the check boxes appear or hide at once when the mode flips.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.user_collect_posts_item;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int position) {
        // The parent binds the post content first, and the check box is layered on after.
        super.bindItem(holder, position);
        Posts posts = getItem(position);
        CheckedTextView view = holder.getView(R.id.select_ctv);
        view.setChecked(posts.isSelect);
        ViewFinder.setVisible(view, editMode);
    }

    /**
     * Walks dataList from index 0, so entries come out in position order. For example, selected
     * posts at 1 and 4 give (id of 1, 1) and then (id of 4, 4). No selection gives an empty list.
     */
    public List<UserCollectActivity.CollectTab> getSelectedItems() {
        List<UserCollectActivity.CollectTab> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect) {
                list.add(new UserCollectActivity.CollectTab(dataList.get(i).id, i));
            }
        }
        return list;
    }
}
