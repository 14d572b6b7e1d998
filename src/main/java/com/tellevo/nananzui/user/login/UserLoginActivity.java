/*
 * Drives the login screen, which offers phone-and-password login and third-party login through
 * ShareHelper for three platforms. Both paths end the same way: the returned User is saved in
 * UserSession, ApiClient refresh is called, a UserUpdateEvent is posted on the default EventBus,
 * and the screen closes. Third-party login takes two steps: fetchPlatformUserInfo calls back into
 * onUserInfo, which sends the platform account fields to thirdPartyLogin. The register screen is
 * opened for a result so that a successful sign-up closes this screen too, and every activity
 * result is also forwarded to ShareHelper.
 */
package com.tellevo.nananzui.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.app.UserEvents;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.User;
import com.tellevo.nananzui.view.CustomEditText;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class UserLoginActivity extends BaseTitleActivity implements View.OnClickListener,
        ShareHelper.UserInfoCallback, CustomEditText.TextChangedCallback {

    /**
     * Request code for the register screen. onActivityResult checks it together with RESULT_OK to
     * close this screen after a successful sign-up.
     */
    public static final int REQUEST_CODE_REGISTER = 100;

    private CustomEditText phoneEdit;

    private CustomEditText pwdEdit;

    private CheckedTextView pwdSwitch;

    private TextView loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.user_login_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        phoneEdit = ViewFinder.findView(this, R.id.login_phone_edt);
        phoneEdit.setCustomTextWatcher(this);

        pwdEdit = ViewFinder.findView(this, R.id.login_pwd_edt);
        pwdEdit.setCustomTextWatcher(this);

        pwdSwitch = ViewFinder.findView(this, R.id.login_pwd_switch_ctv);
        pwdSwitch.setOnClickListener(this);

        loginButton = ViewFinder.findView(this, R.id.login_btn);
        loginButton.setOnClickListener(this);

        ViewFinder.findView(this, R.id.register_tv).setOnClickListener(this);
        ViewFinder.findView(this, R.id.forget_pwd_tv).setOnClickListener(this);
        ViewFinder.findView(this, R.id.third_login_wx_btn).setOnClickListener(this);
        ViewFinder.findView(this, R.id.third_login_qq_btn).setOnClickListener(this);
        ViewFinder.findView(this, R.id.third_login_wb_btn).setOnClickListener(this);
    }

    @Override
    public void onChanged() {
        // Runs on each text change in either field. The login button is enabled only while both
        // fields hold text.
        loginButton.setEnabled(phoneEdit.hasText() && pwdEdit.hasText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_pwd_switch_ctv:
                // The checked state is flipped first so the line below reads the new value:
                // checked shows the password as plain text, and unchecked masks it.
                pwdSwitch.setChecked(!pwdSwitch.isChecked());
                pwdEdit.setTransformationMethod(pwdSwitch.isChecked() ? HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation changes.
                pwdEdit.setSelection(pwdEdit.length());
                break;

            case R.id.login_btn:
                String phone = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // Both onError and onNext dismiss the dialog, so it closes whichever way the
                // request ends.
                showLoadingDialog(null);
                ApiClient.getInstance().login(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ErrorHandler.handle(e);
                    }

                    @Override
                    public void onNext(User user) {
                        dismissLoadingDialog();
                        // The user is saved before the update event is posted, so listeners of the
                        // event already find the new user in UserSession.
                        UserSession.saveUser(user, true);
                        ApiClient.getInstance().refresh();
                        EventBus.getDefault().post(new UserEvents.UserUpdateEvent());
                        finish();
                    }
                }, phone, pwd);
                break;

            case R.id.register_tv:
                startActivityForResult(new Intent(this, UserLoginRegisterActivity.class), REQUEST_CODE_REGISTER);
                break;

            case R.id.forget_pwd_tv:
                startActivity(new Intent(this, UserLoginForgetPwdActivity.class));
                break;

            case R.id.third_login_wx_btn:
                // 微信登录
                loginWithPlatform(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.third_login_qq_btn:
                // QQ登录
                loginWithPlatform(SHARE_MEDIA.QQ);
                break;

            case R.id.third_login_wb_btn:
                // 微博登录
                loginWithPlatform(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * The dialog opened here is closed by a 1000 ms timer, not by the platform's answer.
     * onUserInfo opens its own dialog when the account details arrive.
     */
    private void loginWithPlatform(SHARE_MEDIA platform) {
        showLoadingDialog(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 1000);
        ShareHelper.fetchPlatformUserInfo(this, platform, this);
    }

    @Override
    public void onUserInfo(String uid, String name, String gender, String iconUrl) {
        // The platform callback can arrive after the screen has begun closing. In that case the
        // details are dropped and no login request is sent.
        if (!isFinishing()) {
            Logger.d("uid:" + uid + ", name:" + name + ", gender:" + gender + ", iconurl:" + iconUrl);
            showLoadingDialog(null);
            ApiClient.getInstance().thirdPartyLogin(new Subscriber<User>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ErrorHandler.handle(e);
                    dismissLoadingDialog();
                }

                @Override
                public void onNext(User user) {
                    dismissLoadingDialog();
                    UserSession.saveUser(user, true);
                    ApiClient.getInstance().refresh();
                    EventBus.getDefault().post(new UserEvents.UserUpdateEvent());
                    finish();
                }
            }, uid, name, gender, iconUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration has already saved and announced the user, so this screen
        // closes as well.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            finish();
        }
        // Runs for every result, the register one included, so platform sign-in that returns
        // through onActivityResult can complete.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }
}
