/*
 * Shows the signed-in user's profile tab. initData sizes a zoomable header to the screen, wires
 * each row plus the avatar and name to onClick, fills the name and avatar, and then registers with
 * EventBus so each UserEvents.UserUpdateEvent repaints them. onDestroy unregisters, pairing with
 * that register call. Most rows start a user activity only when IntentLauncher.requireLogin
 * returns false, while settings and customer service open without that check.
 */
package com.tellevo.nananzui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseFragment;
import com.qiyukf.unicorn.api.Unicorn;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.UserEvents;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.entity.User;
import com.tellevo.nananzui.setting.SettingActivity;
import com.tellevo.nananzui.user.UserCircleActivity;
import com.tellevo.nananzui.user.UserCollectActivity;
import com.tellevo.nananzui.user.UserInfoActivity;
import com.tellevo.nananzui.user.UserPostsActivity;
import com.tellevo.nananzui.view.pulltozoomview.PullToZoomScrollViewEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    private ImageView headImage;
    private TextView nameText;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_user_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState, View view) {
        PullToZoomScrollViewEx scrollView = ViewFinder.findView(view, R.id.user_scroll_view);

        int screenWidth = ViewFinder.getScreenWidth();
        // Keeps the header at a 609:1127 height-to-width proportion; for a 1080 px wide screen,
        // 1080/1127 ≈ 0.958, times 609 ≈ 583.6, truncated by the cast to 583 px.
        int headerHeight = (int) (609.0F * (screenWidth / 1127.0F));

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth, headerHeight);
        scrollView.setHeaderLayoutParams(headerParams);

        nameText = ViewFinder.findView(view, R.id.user_name_tv);
        nameText.setOnClickListener(this);

        headImage = ViewFinder.findView(view, R.id.user_head_img);
        headImage.setOnClickListener(this);

        ViewFinder.findView(view, R.id.posts_layout).setOnClickListener(this);
        ViewFinder.findView(view, R.id.circles_layout).setOnClickListener(this);
        ViewFinder.findView(view, R.id.likes_layout).setOnClickListener(this);
        ViewFinder.findView(view, R.id.comments_layout).setOnClickListener(this);
        ViewFinder.findView(view, R.id.posts_favor_layout).setOnClickListener(this);

        ViewFinder.findView(view, R.id.setting_layout).setOnClickListener(this);
        ViewFinder.findView(view, R.id.service_layout).setOnClickListener(this);

        // Called directly with null to fill the views before any event arrives, since the method
        // never reads its argument; registering afterwards means an event can only arrive once
        // both view fields are assigned.
        updateUserInfo(null);
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread because it touches views; the event only triggers a fresh read
     * from UserSession.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserEvents.UserUpdateEvent event) {
        // The user is read before the login check but only dereferenced in the logged-in branch,
        // so a null user while logged out is not touched.
        User user = UserSession.getInstance().getUser();
        if (UserSession.getInstance().isLoggedIn()) {
            nameText.setText(user.nickname);
            ImageLoader2.loadAvatar(headImage, user.headpic);
        } else {
            // The logged-out state shows a fixed "not logged in" label and the default head
            // drawable, replacing any avatar loaded earlier.
            nameText.setText("未登录");
            headImage.setImageResource(R.drawable.app_img_head);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // In each gated case the activity starts only when requireLogin returns false; when it
        // returns true nothing is started here.
        switch (view.getId()) {
            case R.id.posts_layout:
                if (!IntentLauncher.requireLogin(getContext())) {
                    intent = new Intent(getContext(), UserPostsActivity.class);
                    // Posts, likes and comments all open UserPostsActivity, and the EXTRA_TITLE
                    // string is the only difference between the three intents.
                    intent.putExtra(IntentLauncher.EXTRA_TITLE, "我的帖子");
                    startActivity(intent);
                }
                break;

            case R.id.circles_layout:
                if (!IntentLauncher.requireLogin(getContext())) {
                    intent = new Intent(getContext(), UserCircleActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.likes_layout:
                if (!IntentLauncher.requireLogin(getContext())) {
                    intent = new Intent(getContext(), UserPostsActivity.class);
                    intent.putExtra(IntentLauncher.EXTRA_TITLE, "我点赞的");
                    startActivity(intent);
                }
                break;

            case R.id.comments_layout:
                if (!IntentLauncher.requireLogin(getContext())) {
                    intent = new Intent(getContext(), UserPostsActivity.class);
                    intent.putExtra(IntentLauncher.EXTRA_TITLE, "我评论的");
                    startActivity(intent);
                }
                break;

            case R.id.posts_favor_layout:
                if (!IntentLauncher.requireLogin(getContext())) {
                    intent = new Intent(getContext(), UserCollectActivity.class);
                    startActivity(intent);
                }

                break;

            // Settings and customer service are not gated by requireLogin.
            case R.id.setting_layout:
                intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.service_layout:
                //启动七鱼客服
                Unicorn.openServiceActivity(getActivity(), "客服", null);
                break;

            // Tapping either the avatar or the name opens the same profile screen.
            case R.id.user_head_img:
            case R.id.user_name_tv:
                if (!IntentLauncher.requireLogin(getContext())) {
                    intent = new Intent(getContext(), UserInfoActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register call in initData; without it the bus would keep a reference to the
        // destroyed fragment and keep delivering updates to its views.
        EventBus.getDefault().unregister(this);
    }
}
