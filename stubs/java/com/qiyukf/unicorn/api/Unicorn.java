// Stand-in for QiYu Unicorn: opens the plain customer-service screen with the given title.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

public class Unicorn {

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        context.startActivity(new Intent(context, ServiceActivity.class).putExtra(ServiceActivity.EXTRA_TITLE, title));
    }
}
