/*
 * Collections screen with two tabs, collected businesses and collected posts, each shown as a
 * fragment in a pager. The right title text toggles an edit mode shared by the activity and the
 * current fragment. The activity hides the tabs, locks paging and slides in a delete button, and
 * the fragment visible at that moment is told through CollectEditable. Delete leaves edit mode and
 * asks that same fragment to remove its selection. Because paging is locked while editing, the
 * fragment that entered edit mode is the one later told to exit or delete.
 */
package com.tellevo.nananzui.user;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.user.adapter.UserCollectFragmentAdapter;
import com.tellevo.nananzui.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserCollectActivity extends BaseTitleActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private UserCollectFragmentAdapter pagerAdapter;
    private List<Fragment> fragments;
    private UserCollectBusinessFragment businessFragment;
    private UserCollectPostsFragment postsFragment;
    protected TextView deleteButton;
    /**
     * True between enterEditMode and exitEditMode; it decides which way the right title text
     * toggles.
     */
    protected boolean editing;

    @Override
    protected int getLayoutId() {
        return R.layout.user_collect_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showTitleDivider = false;
        setRightTextWithListener(getString(R.string.app_edit), this);
        // The edit toggle starts disabled, so edit mode cannot be entered until it is enabled.
        rightText.setEnabled(false);
        deleteButton = ViewFinder.findView(this, R.id.delete_btn);
        deleteButton.setOnClickListener(this);

        tabLayout = ViewFinder.findView(this, R.id.tab_layout);
        viewPager = ViewFinder.findView(this, R.id.view_pager);
        viewPager.setNoScroll(false);
        // Order must match titles, with index 0 for businesses and index 1 for posts, because
        // onClick uses the pager's current item to index this list.
        fragments = new ArrayList<>();
        businessFragment = UserCollectBusinessFragment.newInstance();
        postsFragment = UserCollectPostsFragment.newInstance();
        fragments.add(businessFragment);
        fragments.add(postsFragment);
        List<String> titles = new ArrayList<>();
        titles.add("收藏商家");
        titles.add("收藏帖子");
        pagerAdapter = new UserCollectFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // The fragment at the current pager index must implement CollectEditable, or the
                // cast fails. The activity's own state changes before the fragment is notified.
                if (editing) {
                    exitEditMode();
                    ((CollectEditable) fragments.get(viewPager.getCurrentItem())).onExitEdit();
                } else {
                    enterEditMode();
                    ((CollectEditable) fragments.get(viewPager.getCurrentItem())).onEnterEdit();
                }
                break;
            case R.id.delete_btn:
                // Edit mode is left first, and then the current fragment deletes its selection.
                exitEditMode();
                ((CollectEditable) fragments.get(viewPager.getCurrentItem())).deleteSelected();
                break;
        }
    }

    private void enterEditMode() {
        editing = true;
        tabLayout.setVisibility(View.GONE);
        viewPager.setNoScroll(true);
        setRightText(getString(R.string.app_complete));
        ViewFinder.setVisible(deleteButton, true);

        // Slides the button from one button height below its place up to its place over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(deleteButton, View.TRANSLATION_Y,
                deleteButton.getHeight(), 0);
        objectAnimator.setDuration(200).start();
    }

    private void exitEditMode() {
        editing = false;
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setNoScroll(false);
        setRightText(getString(R.string.app_edit));
        // Reverse slide. The button is hidden only when the animation ends, so it stays visible
        // while it moves out.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(deleteButton, View.TRANSLATION_Y,
                0, deleteButton.getHeight());
        objectAnimator.addListener(new Animator.AnimatorListener() {
                                       @Override
                                       public void onAnimationStart(Animator animation) {

                                       }

                                       @Override
                                       public void onAnimationEnd(Animator animation) {
                                           ViewFinder.setVisible(deleteButton, false);
                                       }

                                       @Override
                                       public void onAnimationCancel(Animator animation) {

                                       }

                                       @Override
                                       public void onAnimationRepeat(Animator animation) {

                                       }
                                   }
        );
        objectAnimator.setDuration(200).start();

    }

    /**
     * Fragments in the pager must implement this, so the activity can drive edit mode without
     * knowing their concrete types.
     */
    interface CollectEditable {
        void onEnterEdit();

        void onExitEdit();

        void deleteSelected();
    }

    /**
     * Pairs an id with a position.
     */
    public static class CollectTab {
        public String id;
        public int position;

        public CollectTab(String id, int position) {
            this.id = id;
            this.position = position;
        }

        /**
         * Collects ids in list order; an empty list gives an empty list.
         */
        public static List<String> getIds(List<CollectTab> list) {
            List<String> ids = new ArrayList<>();
            for (CollectTab collectTab : list) {
                ids.add(collectTab.id);
            }
            return ids;
        }
    }
}
