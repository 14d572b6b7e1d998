/*
 * Loads the URL from the EXTRA_URL intent extra into the inherited WebView and mirrors page titles
 * into the title bar. Subclasses turn on the share and collect buttons through two flags. They can
 * override loadPage or share to change what is loaded or shared. Results from the file choosers
 * and from share flows both come back through onActivityResult.
 */
package com.tellevo.nananzui.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privonix.baselibrary.ui.activity.WebViewActivity;
import com.privonix.baselibrary.ui.widget.webview.WebViewChromeClient;
import com.tellevo.nananzui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 打开 extra_url 网页的页面，标题取网页标题；子类可显示分享与收藏按钮
 */
public class WebActivity extends WebViewActivity implements View.OnClickListener {

    protected String url;
    protected boolean shareEnabled;
    protected boolean showCollectButton;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        url = getIntent().getStringExtra(IntentLauncher.EXTRA_URL);
        // The flags are read here, after super.initViews, so a subclass must set them before this
        // point, for example in a field initializer.
        if (shareEnabled) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.drawable.app_nav_more);
            rightImage.setOnClickListener(this);
        }
        if (showCollectButton) {
            rightImage2.setVisibility(View.VISIBLE);
            rightImage2.setImageResource(R.drawable.circle_posts_detail_collect_n);
            rightImage2.setOnClickListener(this);
        }
        // url is read before loadPage, so the first load uses the intent's value.
        loadPage();
    }

    protected void loadPage() {
        webView.loadUrl(url);
    }

    /** The error view's retry loads the page again. */
    @Override
    public void loadData() {
        loadPage();
    }

    protected void share(SHARE_MEDIA platform) {
        ShareHelper.shareWebPage(this, platform, url, String.valueOf(titleText.getText()), null, null, null);
    }

    @Override
    public void onClick(View v) {
        // Only the share button's id, title_right_img, opens the share menu here.
        if (v.getId() == R.id.title_right_img) {
            DialogUtils.showShareDialog(this, new ShareHelper.PlatformCallback() {
                @Override
                public void onPlatformSelected(SHARE_MEDIA platform) {
                    share(platform);
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleText.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast assumes the WebView's chrome client is a WebViewChromeClient.
        WebViewChromeClient client = (WebViewChromeClient) webView.getWebChromeClient();
        // Each chooser request code goes to its matching handler; every result is then also passed
        // to ShareHelper, whatever its code.
        if (requestCode == WebViewChromeClient.REQUEST_CODE_FILE_CHOOSER) {
            client.handleResult(data, resultCode);
        } else if (requestCode == WebViewChromeClient.REQUEST_CODE_IMAGE_CHOOSER) {
            client.handleResultAboveL(data, resultCode);
        }
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }
}
