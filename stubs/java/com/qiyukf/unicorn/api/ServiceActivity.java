// Stand-in for QiYu's customer-service screen: shows the given title.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ServiceActivity extends Activity {
    static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        // Shows just the title; QiYu opens a chat session here.
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        setContentView(titleView);
    }
}
