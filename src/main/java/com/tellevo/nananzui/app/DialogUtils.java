/*
 * Builds and shows dialogs: two-button alerts, item lists and share menus. Share menus use the
 * tapped index to pick from two parallel arrays, one of labels and one of SHARE_MEDIA values. The
 * chosen platform goes to ShareHelper or to a caller's callback. The post variant appends a report
 * item that sends a report request through ApiClient when IntentLauncher.requireLogin returns
 * false. It toasts the server's reply or passes the error to ErrorHandler.
 */
package com.tellevo.nananzui.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.privonix.baselibrary.util.ToastHelper;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.http.ApiClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import rx.Subscriber;

public class DialogUtils {

    /**
     * Index i of PLATFORM_NAMES labels PLATFORMS[i]; both hold five entries and must stay in the
     * same order, because the dialog index selects from both.
     */
    private static final String[] PLATFORM_NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    public static Dialog createDialog(Context context, int style) {
        return new Dialog(context, style);
    }

    public static AlertDialog showDialog(Context context, String title, String message, String positiveText,
                                         DialogInterface.OnClickListener positiveListener) {
        // The negative button gets the text R.string.app_negative_text and a null listener, so
        // tapping it only closes the dialog.
        return showDialog(context, title, message, positiveText, positiveListener,
                context.getString(R.string.app_negative_text), null);
    }

    public static AlertDialog showDialog(Context context, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener) {
        // show() both builds and displays the dialog, so the returned instance is already visible.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    public static AlertDialog showItemsDialog(Context context, String title, String[] items,
                                              DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    /**
     * 选择分享平台
     */
    public static AlertDialog showShareDialog(Activity activity, final ShareHelper.PlatformCallback callback) {
        return showItemsDialog(activity, "分享到", PLATFORM_NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPlatformSelected(PLATFORMS[which]);
            }
        });
    }

    /**
     * 分享当前页面的标题
     */
    public static AlertDialog showShareDialog(final Activity activity, final ShareHelper.ShareListener listener) {
        return showShareDialog(activity, new ShareHelper.PlatformCallback() {
            @Override
            public void onPlatformSelected(SHARE_MEDIA platform) {
                // A null activity title is shared as the text "null", because String.valueOf is
                // applied to it.
                ShareHelper.shareWithCallback(activity, platform, String.valueOf(activity.getTitle()), null, listener);
            }
        });
    }

    /**
     * 帖子的分享菜单，最后一项为举报
     */
    public static AlertDialog showShareDialog(final Activity activity, final String postId) {
        // The items are the five platform labels followed by the report label at index 5, six
        // entries in all.
        String[] items = new String[PLATFORM_NAMES.length + 1];
        System.arraycopy(PLATFORM_NAMES, 0, items, 0, PLATFORM_NAMES.length);
        items[PLATFORM_NAMES.length] = "举报";
        return showItemsDialog(activity, "分享到", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indices 0 to 4 share the title text; index 5 is the report entry.
                if (which < PLATFORMS.length) {
                    ShareHelper.shareText(activity, PLATFORMS[which], String.valueOf(activity.getTitle()));
                } else if (!IntentLauncher.requireLogin(activity)) {
                    // The arguments give the target kind "post", the post id and the report reason
                    // text.
                    ApiClient.getInstance().report(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.handle(e);
                        }

                        @Override
                        public void onNext(String s) {
                            ToastHelper.showShort(s);
                        }
                    }, "post", postId, "举报");
                }
            }
        });
    }
}
