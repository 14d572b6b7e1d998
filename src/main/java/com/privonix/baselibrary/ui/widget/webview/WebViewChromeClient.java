/*
 * Chrome client for WebViewActivity that handles full-screen video, page titles and file uploads.
 * A full-screen view is laid over the activity's decor view with landscape requested, and it is
 * removed again with portrait restored; customView marks whether one is showing. An upload request
 * stores the WebView's callback and starts an image chooser for a result. The activity's result
 * must then be passed to handleResult or handleResultAboveL, which hand the picked Uri back and
 * clear the stored callback.
 */
package com.privonix.baselibrary.ui.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privonix.baselibrary.R;
import com.privonix.baselibrary.contract.WebViewContract;
import com.privonix.baselibrary.ui.activity.WebViewActivity;

public class WebViewChromeClient extends WebChromeClient {
    /**
     * Request codes for the two chooser launches: a result with 1 belongs to handleResult, and one
     * with 2 belongs to handleResultAboveL.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1;
    public static final int REQUEST_CODE_IMAGE_CHOOSER = 2;

    private WebViewContract.Callback activityCallback;

    private View customView;
    private CustomViewCallback customViewCallback;
    private View loadingView;
    private WebViewActivity activity;

    public WebViewChromeClient(WebViewContract.Callback activityCallback) {
        this.activityCallback = activityCallback;
        // The callback must be a WebViewActivity or this cast throws ClassCastException; the
        // activity is used for orientation, the window, the title and starting choosers.
        activity = (WebViewActivity) this.activityCallback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Landscape is requested before the check below, so even a refused second view changes the
        // orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (customView != null) {
            // Only one full-screen view is shown at a time: a new one that arrives while another
            // shows is refused at once by telling its callback that it is hidden.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        customView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        // customView is cleared before the WebView's callback is told, so isCustomViewShowing
        // already returns false while onCustomViewHidden runs.
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getVideoLoadingProgressView() {
        // Inflated on the first request and returned again on every later one.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(activity).inflate(R.layout.view_loading, null);

        }
        return loadingView;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Each title the page reports replaces the activity title.
        activity.setTitle(title);
    }


    /**
     * Pending callbacks: uploadMessage serves the single-Uri form and uploadMessageAboveL serves
     * onShowFileChooser; each is set when a chooser opens and cleared once a result is delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * All three overloads ignore the accept type and capture hints and open the same image
     * chooser.
     */
    public void openChooserForUpload(ValueCallback<Uri> uploadMsg, String acceptType) {
        launchImageChooser(uploadMsg);
    }

    public void openChooserForUpload(ValueCallback<Uri> uploadMsg) {
        launchImageChooser(uploadMsg);
    }


    public void openChooserForUpload(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        launchImageChooser(uploadMsg);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        launchChooserAboveL(uploadMsg);
        // Returning true tells the WebView that this client will answer uploadMsg, and
        // handleResultAboveL gives that answer; FileChooserParams is ignored, so only images are
        // offered.
        return true;
    }

    private void launchImageChooser(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "文件选择"), REQUEST_CODE_FILE_CHOOSER);
    }

    private void launchChooserAboveL(ValueCallback<Uri[]> uploadMsg) {
        uploadMessageAboveL = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        activity.startActivityForResult(chooserIntent, REQUEST_CODE_IMAGE_CHOOSER);
    }


    public void handleResult(Intent intent, int resultCode) {
        if (uploadMessage != null) {
            Uri result = null;
            // A cancelled result or one without an intent hands the WebView a null Uri.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    public void handleResultAboveL(Intent intent, int resultCode) {
        if (uploadMessageAboveL != null) {
            // Only the single Uri from getData is read; a cancel or missing data gives an empty
            // array rather than null.
            Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
            if (result != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
            } else {
                uploadMessageAboveL.onReceiveValue(new Uri[]{});
            }
            // Cleared after delivery so that a later result cannot reach a callback that was
            // already answered.
            uploadMessageAboveL = null;
        }
    }

}
