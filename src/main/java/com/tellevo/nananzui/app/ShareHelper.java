/*
 * Wraps the Umeng share library for sharing text or web pages and for fetching a user's profile
 * from a social platform. The text variants chain down to shareWithCallback, filling null media
 * and listener, and every share falls back to ShareListener, which only shows toasts on errors.
 * Results from the platform apps reach these listeners only if the activity forwards its
 * onActivityResult through handleActivityResult.
 */
package com.tellevo.nananzui.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.privonix.baselibrary.util.ToastHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

public class ShareHelper {

    public static void shareText(Activity context, SHARE_MEDIA platform, String text) {
        shareTextWithMedia(context, platform, text, null);
    }

    public static void shareTextWithMedia(Activity context, SHARE_MEDIA platform, String text, UMImage media) {
        shareWithCallback(context, platform, text, media, null);
    }

    /**
     * A null listener is replaced with a default ShareListener, so share errors still produce a
     * toast.
     */
    public static void shareWithCallback(Activity context, SHARE_MEDIA platform, String text, UMImage media, ShareListener umShareListener) {
        ShareAction shareAction = new ShareAction(context);
        shareAction.setPlatform(platform);
        shareAction.withText(text)
                .withMedia(media)
                .setCallback(umShareListener != null ? umShareListener : new ShareListener())
                .share();
    }

    public static void shareWebPage(Activity context, SHARE_MEDIA platform, String url, String title, UMImage media,
                                    String description, ShareListener umShareListener) {
        ShareAction shareAction = new ShareAction(context);
        shareAction.setPlatform(platform);
        UMWeb webPage = new UMWeb(url);
        webPage.setTitle(title);
        if (media != null) {
            webPage.setThumb(media);
        }
        // A null or empty description is replaced with a single space, so the web card always
        // carries a non-empty description.
        if (!TextUtils.isEmpty(description)) {
            webPage.setDescription(description);
        } else {
            webPage.setDescription(" ");
        }
        shareAction.withMedia(webPage)
                .setCallback(umShareListener != null ? umShareListener : new ShareListener())
                .share();
    }

    /**
     * On success the platform's map is read by its keys uid, name, gender and iconurl; a missing
     * key yields null in that field. The callback is not called on error or cancel, and errors
     * only produce a toast.
     */
    public static void fetchPlatformUserInfo(Activity context, SHARE_MEDIA platform, final UserInfoCallback callback) {
        UMShareAPI.get(BaseApplication.getInstance()).getPlatformInfo(context, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String id = map.get("uid");
                String name = map.get("name");
                String gender = map.get("gender");
                String iconUrl = map.get("iconurl");
                callback.onUserInfo(id, name, gender, iconUrl);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (isAppNotInstalled(throwable)) {
                    ToastHelper.showShort("没有安装应用，无法授权登录");
                } else{
                    ToastHelper.showShort("授权登录失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Must be called from the activity's onActivityResult so the SDK can deliver results from the
     * platform app to the pending auth and share listeners.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static class ShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (isAppNotInstalled(throwable)) {
                ToastHelper.showShort("分享失败，请检查是否安装应用");
            } else{
                ToastHelper.showShort("分享失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }

    /**
     * Detects a missing target app by a substring of the error message; a null message counts as
     * some other failure.
     */
    public static boolean isAppNotInstalled(Throwable throwable) {
        String message = throwable.getMessage();
        return message != null && message.contains("没有安装应用");
    }

    public interface UserInfoCallback {
        void onUserInfo(String id, String name, String gender, String iconUrl);
    }

    public interface PlatformCallback {
        void onPlatformSelected(SHARE_MEDIA platform);
    }

}
