/*
 * Registers a new account from a phone, name, password and verification code. The code request
 * needs a phone that passes InputValidator, and the register call also needs a valid password. A
 * successful registration logs the user straight in, the same way the login screen does: it saves
 * the User, refreshes ApiClient, posts a UserUpdateEvent and then returns RESULT_OK to the caller.
 * The password field can be switched between masked and plain text, and a link opens the protocol
 * screen.
 */
package com.tellevo.nananzui.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.UserEvents;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.User;
import com.tellevo.nananzui.user.util.InputValidator;
import com.tellevo.nananzui.view.CustomEditText;
import com.tellevo.nananzui.view.VerifyView;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class UserLoginRegisterActivity extends BaseTitleActivity implements View.OnClickListener,
        CustomEditText.TextChangedCallback {

    private CustomEditText phoneEdit;

    private CustomEditText nameEdit;

    private CustomEditText pwdEdit;

    private CustomEditText verifyEdit;

    private CheckedTextView pwdSwitch;

    private VerifyView verifyButton;

    private TextView registerButton;

    private TextView protocolView;

    @Override
    protected int getLayoutId() {
        return R.layout.user_login_register_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        phoneEdit = ViewFinder.findView(this, R.id.register_phone_edt);
        phoneEdit.setCustomTextWatcher(this);

        nameEdit = ViewFinder.findView(this, R.id.register_name_edt);
        nameEdit.setCustomTextWatcher(this);

        pwdEdit = ViewFinder.findView(this, R.id.register_pwd_edt);
        pwdEdit.setCustomTextWatcher(this);

        pwdSwitch = ViewFinder.findView(this, R.id.register_pwd_switch_ctv);
        pwdSwitch.setOnClickListener(this);

        verifyEdit = ViewFinder.findView(this, R.id.register_verify_edt);
        verifyEdit.setCustomTextWatcher(this);

        verifyButton = ViewFinder.findView(this, R.id.register_verify_btn);
        verifyButton.setOnClickListener(this);

        registerButton = ViewFinder.findView(this, R.id.register_btn);
        registerButton.setOnClickListener(this);

        ViewFinder.findView(this, R.id.register_protocol_tv).setOnClickListener(this);
    }

    @Override
    public void onChanged() {
        // Enabled only while all four fields hold text.
        registerButton.setEnabled(phoneEdit.hasText() && nameEdit.hasText() &&
                pwdEdit.hasText() && verifyEdit.hasText());
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the code request and registration use it.
        String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.register_pwd_switch_ctv:
                // The checked state is toggled before it is read, so checked shows the password as
                // plain text and unchecked masks it.
                pwdSwitch.setChecked(!pwdSwitch.isChecked());
                pwdEdit.setTransformationMethod(pwdSwitch.isChecked() ? HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                // Keeps the cursor at the end of the text after the transformation changes.
                pwdEdit.setSelection(pwdEdit.length());
                break;

            case R.id.register_verify_btn:

                // With an invalid phone the click does nothing. Otherwise state 1 is set, then 2
                // on a reply or 3 on error, and the request is tagged register.
                if (InputValidator.isValidPhone(phone)) {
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
                    }, phone, "register");
                }
                break;

            case R.id.register_btn:
                String name = nameEdit.getText().toString();
                String password = pwdEdit.getText().toString();
                String verify = verifyEdit.getText().toString();
                // Only the phone and password are validated, and a failure ends the click
                // silently. The name and code are sent as typed.
                if (InputValidator.isValidPhone(phone) && InputValidator.isValidPassword(password)) {
                    showLoadingDialog(null);
                    ApiClient.getInstance().register(new Subscriber<User>() {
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
                            // The user is saved before the event is posted, so listeners already
                            // find the new account in UserSession.
                            UserSession.saveUser(user, true);
                            ApiClient.getInstance().refresh();
                            EventBus.getDefault().post(new UserEvents.UserUpdateEvent());
                            // When the login screen opened this one with REQUEST_CODE_REGISTER,
                            // RESULT_OK makes it close as well.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, phone, name, password, verify);
                }
                break;

            case R.id.register_protocol_tv:
                startActivity(new Intent(this, UserLoginRegisterProtocolActivity.class));
                break;
        }
    }
}
