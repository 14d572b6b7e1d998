/*
 * Shows the registration protocol screen. Its content comes entirely from the
 * user_login_register_protocol_activity layout, so initViews has nothing to wire.
 */
package com.tellevo.nananzui.user.login;

import android.os.Bundle;

import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;

public class UserLoginRegisterProtocolActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.user_login_register_protocol_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
