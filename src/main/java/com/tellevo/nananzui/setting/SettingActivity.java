/*
 * Settings hub that opens the feedback and about screens, shares a link to the app and logs the
 * user out. Click handling is centralised in onClick by view id. The logout row is wired only for
 * a logged-in session. Logout first calls the server, and it clears the local session and closes
 * the screen only when that call emits a value.
 */
package com.tellevo.nananzui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.DialogUtils;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.ApiClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;

public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView logoutButton;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ViewFinder.findView(this, R.id.feedback_layout).setOnClickListener(this);
        ViewFinder.findView(this, R.id.about_us_layout).setOnClickListener(this);
        ViewFinder.findView(this, R.id.share_app_layout).setOnClickListener(this);

        logoutButton = ViewFinder.findView(this, R.id.logout_btn);
        // When no user is logged in, the button is hidden and gets no listener, so its case in
        // onClick is reachable only for a logged-in session.
        if (!UserSession.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_layout:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.about_us_layout:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.share_app_layout:
                // The share dialog reports the chosen platform. The page is shared with the app
                // name as title and the launcher icon as thumbnail, and the last two arguments are
                // null.
                DialogUtils.showShareDialog(this, new ShareHelper.PlatformCallback() {
                    @Override
                    public void onPlatformSelected(SHARE_MEDIA platform) {
                        ShareHelper.shareWebPage(SettingActivity.this,
                                platform, "http://android.myapp.com/myapp/detail.htm?apkName=com.tellevo.nananzui",
                                getString(R.string.app_name),
                                new UMImage(SettingActivity.this, R.mipmap.ic_launcher),
                                null, null);
                    }
                });
                break;
            case R.id.logout_btn:
                // Confirmation dialog; only the positive button has a listener, so cancelling just
                // closes it.
                DialogUtils.showDialog(SettingActivity.this, null, "是否确定退出登录", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiClient.getInstance().logout(new Subscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                // Local logout happens only after the server call succeeds with a
                                // value.
                                logout();
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the error goes to ErrorHandler, and the session and
                                // screen stay as they are.
                                ErrorHandler.handle(e);
                            }

                            public void logout() {
                                UserSession.logout();
                                finish();
                            }
                        });
                    }
                }, "取消", null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so ShareHelper can process results that return to this activity after sharing.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);

    }
}
