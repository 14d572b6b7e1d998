/*
 * Shows a static about-us screen: the base title activity inflates the layout returned here, and
 * no views need setup.
 */
package com.tellevo.nananzui.setting;

import android.os.Bundle;

import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;

public class AboutUsActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.setting_about_us_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
