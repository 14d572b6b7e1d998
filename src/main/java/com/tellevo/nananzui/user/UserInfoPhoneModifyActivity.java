/*
 * Lets the user change the account's phone number by giving the account password, the new phone
 * and a verification code. initViews binds the views and registers this activity as text watcher
 * and click listener, so onChanged keeps the submit button enabled only while all three fields
 * hold text. onClick reads the phone once per click and dispatches by view id: it toggles password
 * visibility, requests a code for the new phone, or submits the change. Both requests go through
 * ApiClient with an rx Subscriber whose callbacks update the screen.
 */
package com.tellevo.nananzui.user;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckedTextView;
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

public class UserInfoPhoneModifyActivity extends BaseTitleActivity implements View.OnClickListener, CustomEditText.TextChangedCallback {

    private CustomEditText pwdEdit;
    /**
     * Checked means the password is shown as plain text; unchecked means it is masked.
     */
    private CheckedTextView pwdSwitch;
    private CustomEditText phoneEdit;
    private CustomEditText verifyEdit;
    private VerifyView verifyBtn;
    private TextView submitBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_phone_modify_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pwdEdit = ViewFinder.findView(this, R.id.modify_phone_pwd_edt);
        // Each watched field calls onChanged, so the submit button state follows every edit in any
        // of the three fields.
        pwdEdit.setCustomTextWatcher(this);
        pwdSwitch = ViewFinder.findView(this, R.id.modify_phone_pwd_switch_ctv);
        pwdSwitch.setOnClickListener(this);
        phoneEdit = ViewFinder.findView(this, R.id.modify_phone_edt);
        phoneEdit.setCustomTextWatcher(this);
        verifyEdit = ViewFinder.findView(this, R.id.modify_phone_verify_edt);
        verifyEdit.setCustomTextWatcher(this);
        verifyBtn = ViewFinder.findView(this, R.id.verify_btn);
        verifyBtn.setOnClickListener(this);
        submitBtn = ViewFinder.findView(this, R.id.modify_phone_btn);
        submitBtn.setOnClickListener(this);
    }


    @Override
    public void onChanged() {
        // Only emptiness is checked here; length checks are left to InputValidator at submit time.
        submitBtn.setEnabled(pwdEdit.hasText() && phoneEdit.hasText() && verifyEdit.hasText());
    }

    @Override
    public void onClick(View v) {
        // Read before the switch because both the code request and the submit branch validate this
        // same value.
        final String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.modify_phone_pwd_switch_ctv:
                // The checked state is flipped by hand on each click, and the transformation is
                // then chosen from the new state: checked shows the text, unchecked masks it.
                pwdSwitch.setChecked(!pwdSwitch.isChecked());
                pwdEdit.setTransformationMethod(pwdSwitch.isChecked() ?
                        HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
                // Keeps the cursor at the end of the text after the display mode changes.
                pwdEdit.setSelection(pwdEdit.length());
                break;
            case R.id.verify_btn:
                // InputValidator shows its own toast and returns false for phones shorter than 11
                // characters, so an invalid number ends the click with no request.
                if (InputValidator.isValidPhone(phone)) {
                    // State 1 is set before the request; the callbacks later move it to 2 when the
                    // server answers or to 3 on error.
                    verifyBtn.setState(1);
                    // The code is requested for the entered phone with the type "changemobile";
                    // onCompleted is empty, so only onNext and onError change the button.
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

                        void showCodeSent(String msg){
                            verifyBtn.setState(2);
                        }
                    }, phone, "changemobile");
                }
                break;
            case R.id.modify_phone_btn:
                final String password = pwdEdit.getText().toString();
                String verifyCode = verifyEdit.getText().toString();
                // Only the phone (at least 11 characters) and password (at least 6) are checked
                // here, each failure showing its own toast; the code is non-empty because submit
                // is enabled only when all fields have text.
                if (InputValidator.isValidPhone(phone) && InputValidator.isValidPassword(password)){
                    ApiClient.getInstance().modifyPhone(new Subscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            onModifySuccess(s);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures go to ErrorHandler and the screen stays open for another
                            // try.
                            ErrorHandler.handle(e);
                        }

                        // The server's message is shown as a toast and the screen closes without
                        // setting a result code.
                        void onModifySuccess(String msg) {
                            ToastHelper.showShort(msg);
                            finish();
                        }
                    }, phone, verifyCode, password);
                }
                break;
        }
    }

}
