// Stand-in for Umeng UMShareAPI: sign-in answers with the account in system property nananzui.auth.account
// ("unionid,nickname,gender,avatarUrl"), or an error when it is not set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String account = System.getProperty("nananzui.auth.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account == null) {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no account to sign in with"));
                    return;
                }
                String[] parts = account.split(",", 4);
                Map<String, String> data = new HashMap<>();
                data.put("uid", parts[0]);
                data.put("name", parts[1]);
                data.put("gender", parts[2]);
                data.put("iconurl", parts[3]);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * Does nothing here; with Umeng it must be called from the activity to pass back the
     * platform's sign-in result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
