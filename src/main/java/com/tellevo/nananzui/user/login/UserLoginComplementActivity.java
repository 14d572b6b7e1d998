/*
 * Lets the session user attach a phone number. A verification code is requested for the typed
 * phone, and then the phone and code are sent to bindMobile. On success the stored session user
 * gets the new phone and the screen closes, while errors go to ErrorHandler. VerifyView.setState
 * moves the send-code button through its states as the code request runs, and the submit button is
 * enabled only while both fields hold text.
 */
package com.tellevo.nananzui.user.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.User;
import com.tellevo.nananzui.user.util.InputValidator;
import com.tellevo.nananzui.view.CustomEditText;
import com.tellevo.nananzui.view.VerifyView;

import rx.Subscriber;

public class UserLoginComplementActivity extends BaseTitleActivity implements View.OnClickListener,
        CustomEditText.TextChangedCallback {

    private CustomEditText phoneEdit;

    private CustomEditText verifyEdit;

    private VerifyView verifyButton;

    private TextView submitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Swipe-back is switched on for this screen, and the flag is set before super.onCreate
        // runs the base activity's setup.
        swipeBackEnabled = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_login_complement_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        phoneEdit = ViewFinder.findView(this, R.id.complement_phone_edt);
        phoneEdit.setCustomTextWatcher(this);

        verifyEdit = ViewFinder.findView(this, R.id.complement_verify_edt);
        verifyEdit.setCustomTextWatcher(this);

        verifyButton = ViewFinder.findView(this, R.id.complement_verify_btn);
        verifyButton.setOnClickListener(this);

        submitButton = ViewFinder.findView(this, R.id.complement_btn);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onChanged() {
        // Enabled only while both the phone and the code fields hold text.
        submitButton.setEnabled(phoneEdit.hasText() && verifyEdit.hasText());
    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons. It is final because the bindMobile callback below copies it
        // into the session user.
        final String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.complement_verify_btn:
                // With an invalid phone the click does nothing: no request is sent and the button
                // state is left as it is.
                if (InputValidator.isValidPhone(phone)) {
                    // State 1 is set before the request, and the callbacks then move it to 2 on a
                    // reply or to 3 on error. The string argument tags the request as bindmobile,
                    // where the other screens use getpasswd and register.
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
                    }, phone, "bindmobile");
                }
                break;

            case R.id.complement_btn:
                String verify = verifyEdit.getText().toString();
                // Only the phone is validated here. The code is sent as typed, relying on the
                // submit button being enabled only when the field has text.
                if (InputValidator.isValidPhone(phone)) {
                    showLoadingDialog(null);
                    ApiClient.getInstance().bindMobile(new Subscriber<String>() {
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
                            // The bound number is copied into the current session user, which is
                            // stored back with setUser; no new User comes from the server in this
                            // flow.
                            User user = UserSession.getInstance().getUser();
                            user.phone = phone;
                            UserSession.setUser(user);
                            finish();
                        }
                    }, phone, verify);
                }
                break;
        }
    }
}
