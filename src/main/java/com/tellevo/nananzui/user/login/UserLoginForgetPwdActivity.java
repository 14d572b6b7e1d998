/*
 * Resets a forgotten password in two steps. The user first asks for a verification code sent to
 * the typed phone, then submits the phone, the new password and the code to resetPassword.
 * VerifyView.setState moves the send-code button along as its request starts, succeeds or fails.
 * On success the server's response text is shown as a toast and the screen closes, while errors go
 * to ErrorHandler.
 */
package com.tellevo.nananzui.user.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.user.util.InputValidator;
import com.tellevo.nananzui.view.CustomEditText;
import com.tellevo.nananzui.view.VerifyView;

import rx.Subscriber;

public class UserLoginForgetPwdActivity extends BaseTitleActivity implements View.OnClickListener,
        CustomEditText.TextChangedCallback {

    private CustomEditText phoneEdit;

    private CustomEditText newPwdEdit;

    private CustomEditText verifyEdit;

    private VerifyView verifyButton;

    private TextView submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.user_login_forget_pwd_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        phoneEdit = ViewFinder.findView(this, R.id.forget_pwd_phone_edt);
        phoneEdit.setCustomTextWatcher(this);

        newPwdEdit = ViewFinder.findView(this, R.id.forget_pwd_new_pwd_edt);
        newPwdEdit.setCustomTextWatcher(this);

        verifyEdit = ViewFinder.findView(this, R.id.forget_pwd_verify_edt);
        verifyEdit.setCustomTextWatcher(this);

        verifyButton = ViewFinder.findView(this, R.id.forget_pwd_verify_btn);
        verifyButton.setOnClickListener(this);

        submitButton = ViewFinder.findView(this, R.id.forget_pwd_submit_btn);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onChanged() {
        // Enabled only while all three fields hold text.
        submitButton.setEnabled(phoneEdit.hasText() &&
                newPwdEdit.hasText() && verifyEdit.hasText());
    }

    @Override
    public void onClick(View v) {
        // Read on every click, because both the code request and the reset need it.
        String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.forget_pwd_verify_btn:
                // With an invalid phone nothing is sent and the button state is left untouched.
                if (InputValidator.isValidPhone(phone)) {
                    // State 1 is set before the call, then 2 after a reply or 3 on error. The
                    // getpasswd argument tags the code request for this flow.
                    verifyButton.setState(1);
                    ApiClient.getInstance().sendVerifyCode(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            verifyButton.setState(3);
                        }

                        @Override
                        public void onNext(String response) {
                            verifyButton.setState(2);
                        }
                    }, phone, "getpasswd");
                }
                break;

            case R.id.forget_pwd_submit_btn:
                String newPwd = newPwdEdit.getText().toString();
                String verify = verifyEdit.getText().toString();
                // Both the phone and the new password must pass InputValidator. If either fails,
                // the click has no effect and no dialog appears, and the code itself is sent
                // unchecked.
                if (InputValidator.isValidPhone(phone) && InputValidator.isValidPassword(newPwd)) {
                    showLoadingDialog(null);
                    ApiClient.getInstance().resetPassword(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            ErrorHandler.handle(e);
                        }

                        @Override
                        public void onNext(String response) {
                            dismissLoadingDialog();
                            // The response string is shown directly to the user as the
                            // confirmation message.
                            ToastHelper.showShort(response);
                            finish();
                        }
                    }, phone, newPwd, verify);
                }
                break;
        }
    }
}
