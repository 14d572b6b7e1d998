/*
 * Lets the user set a new password by proving ownership of the phone with a verification code.
 * Views are bound in initViews, and onChanged enables submit only while the phone, new password
 * and code fields all hold text. onClick either requests a code for the entered phone or submits
 * the change through ApiClient. On success the session is ended and RESULT_OK is returned to the
 * caller.
 */
package com.tellevo.nananzui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.user.util.InputValidator;
import com.tellevo.nananzui.view.CustomEditText;
import com.tellevo.nananzui.view.VerifyView;

import rx.Subscriber;

public class UserInfoPwdModifyActivity extends BaseTitleActivity implements View.OnClickListener, CustomEditText.TextChangedCallback {

    private CustomEditText phoneEdit;
    private CustomEditText newPwdEdit;
    private CustomEditText verifyEdit;
    private VerifyView verifyBtn;
    private TextView submitBtn;


    @Override
    protected int getLayoutId() {
        return R.layout.user_info_pwd_modify_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        phoneEdit = ViewFinder.findView(this, R.id.modify_pwd_phone_edt);
        // Each of the three fields reports edits to onChanged, keeping the submit button in step
        // with them.
        phoneEdit.setCustomTextWatcher(this);
        newPwdEdit = ViewFinder.findView(this, R.id.modify_pwd_new_pwd_edt);
        newPwdEdit.setCustomTextWatcher(this);
        verifyEdit = ViewFinder.findView(this, R.id.modify_pwd_verify_edt);
        verifyEdit.setCustomTextWatcher(this);
        verifyBtn = ViewFinder.findView(this, R.id.verify_btn);
        verifyBtn.setOnClickListener(this);
        submitBtn = ViewFinder.findView(this, R.id.modify_pwd_btn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onChanged() {
        submitBtn.setEnabled(phoneEdit.hasText() && newPwdEdit.hasText() && verifyEdit.hasText());
    }


    @Override
    public void onClick(View v) {
        // Read once per click because both branches validate the same phone value.
        final String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.verify_btn:
                // Phones shorter than 11 characters are rejected with a toast from InputValidator
                // and no request is sent.
                if (InputValidator.isValidPhone(phone)) {
                    // The button goes to state 1 while waiting, then to 2 when the server answers
                    // or to 3 on error.
                    verifyBtn.setState(1);
                    // Requests a code of type "changepassword"; onCompleted is empty, so the
                    // button state depends only on onNext or onError.
                    ApiClient.getInstance().sendVerifyCode(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            verifyBtn.setState(3);
                        }

                        @Override
                        public void onNext(String msg) {
                            showCodeSent(msg);
                        }

                        void showCodeSent(String msg) {
                            verifyBtn.setState(2);
                        }
                    }, phone, "changepassword");
                }
                break;
            case R.id.modify_pwd_btn:
                String password = newPwdEdit.getText().toString();
                String verifyCode = verifyEdit.getText().toString();
                // The new password must be at least 6 characters; the code is already known to be
                // non-empty because submit is enabled only when every field has text.
                if (InputValidator.isValidPhone(phone) && InputValidator.isValidPassword(password)) {
                    ApiClient.getInstance().modifyPassword(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            // Errors go to ErrorHandler and the screen stays open for a retry.
                            ErrorHandler.handle(e);
                        }

                        @Override
                        public void onNext(String msg) {
                            onPasswordModified(msg);
                        }

                        void onPasswordModified(String msg) {
                            // The session is cleared before the result is set, so a caller
                            // receiving RESULT_OK finds the user already logged out.
                            UserSession.logout();
                            ToastHelper.showShort(msg);
                            setResult(Activity.RESULT_OK);
                            // Closing the screen delivers RESULT_OK to a caller that started it
                            // for a result.
                            finish();
                        }
                    }, phone, verifyCode, password);
                }
                break;
        }
    }
}
