/*
 * Shows a circle's details, passed in as "extra_item": logo, name, post and member counts, and
 * description. It offers a share action and, only when the user follows the circle, an unfollow
 * action. Unfollow asks for confirmation, calls the API, and on success returns RESULT_OK and
 * finishes, which CircleActivity takes as the signal to close itself too. Activity results are
 * passed to ShareHelper so share flows can complete.
 */
package com.tellevo.nananzui.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.DialogUtils;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Circle;

import rx.Subscriber;

public class CircleInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Set only when the circle is followed; otherwise the unfollow view keeps its layout
     * visibility and gets no click listener.
     */
    private TextView unfollowTv;
    private Circle circle;

    @Override
    protected int getLayoutId() {
        return R.layout.circle_info_acitivity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        circle = getIntent().getParcelableExtra("extra_item");
        ImageLoader2.load(ViewFinder.findView(this, R.id.circle_info_img), circle.logo, R.drawable.app_img_head);
        ((TextView) ViewFinder.findView(this, R.id.circle_info_title_tv)).setText(circle.name);
        ((TextView) ViewFinder.findView(this, R.id.circle_info_detail_tv)).setText(String.format("帖子：%s　　成员：%s", circle.postCount, circle.followCount));
        ((TextView) ViewFinder.findView(this, R.id.circle_info_des_tv)).setText(circle.desc);
        ViewFinder.findView(this, R.id.circle_info_share_tv).setOnClickListener(this);
        if (circle.isFollow()) {
            unfollowTv = ViewFinder.findView(this, R.id.circle_info_unfollow_tv);
            unfollowTv.setVisibility(View.VISIBLE);
            unfollowTv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_info_share_tv:
                // Opens the share dialog without a listener, so no callback is run when sharing
                // finishes.
                DialogUtils.showShareDialog(this, (ShareHelper.ShareListener) null);
                break;
            case R.id.circle_info_unfollow_tv:
                // Unfollowing runs only after the user confirms with the positive button; the
                // negative button has no listener and just closes the dialog.
                DialogUtils.showDialog(this, null, "是否确定退出圈子",
                        getString(R.string.app_positive_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadingDialog(null);
                                ApiClient.getInstance().unfollowCircle(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dismissLoadingDialog();
                                        ErrorHandler.handle(CircleInfoActivity.this, e);
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        dismissLoadingDialog();
                                        ToastHelper.showShort(s);
                                        // The caller reads RESULT_OK as "left the circle";
                                        // failures keep this screen open and only report the
                                        // error.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, circle.id);
                            }
                        },
                        getString(R.string.app_negative_text), null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareHelper, since the share dialog can start activities whose
        // results come back here.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }
}
