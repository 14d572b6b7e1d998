/*
 * Shows one business's web page in the shared web screen, with a favourite toggle and sharing
 * added. The business arrives as a parcelable intent extra in initViews and is read before the
 * base setup runs. loadPage and share both use it, and so does the collect handler in onClick. The
 * favourite flag is flipped locally after each successful server call, and the title icon is
 * swapped to match.
 */
package com.tellevo.nananzui.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.privonix.baselibrary.util.ToastHelper;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.app.WebActivity;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Business;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;

/**
 * 商家详情
 */

public class BusinessDetailActivity extends WebActivity {

    private Business business;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showCollectButton = true;
        shareEnabled = true;

        // Nothing is checked here, so the screen needs the "extra_item" extra to be present.
        business = getIntent().getParcelableExtra("extra_item");
        super.initViews(savedInstanceState);
        if (business.isCollect()) {
            rightImage2.setImageResource(R.drawable.circle_posts_detail_collect_s);
        }

        setTitleText("商家详情");
    }

    @Override
    protected void loadPage() {
        String lat = getIntent().getStringExtra("extra_lan");
        String lon = getIntent().getStringExtra("extra_lon");

        // The coordinates are appended with "&", so business.url must already carry a query
        // string. For example, "x?id=5" with lat 30.5 and lon 114.2 becomes
        // "x?id=5&latitude=30.5&longitude=114.2". A missing extra is written as the text "null".
        url = String.format("%s&latitude=%s&longitude=%s", business.url, lat, lon);
        super.loadPage();
    }

    @Override
    protected void share(SHARE_MEDIA platform) {
        // Sharing does nothing without a business URL, and it shares the plain URL without the
        // coordinates.
        if (business != null && !TextUtils.isEmpty(business.url)) {
            UMImage image = new UMImage(this, business.logo);

            ShareHelper.shareWebPage(this, platform, business.url, business
                    .business_name, image, business.desc, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.title_right_img2:
                // The request is sent only when requireLogin returns false.
                if (!IntentLauncher.requireLogin(this)) {
                    ApiClient.getInstance().collectBusiness(new Subscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            onCollectToggled(s);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.handle(e);
                        }

                        // The server's reply text is shown as a toast. The collect state is then
                        // inverted locally rather than read back from the reply, so each
                        // successful call toggles it once.
                        public void onCollectToggled(String content) {
                            ToastHelper.showShort(content);

                            business.toggleCollect();
                            rightImage2.setImageResource(business.isCollect() ?
                                    R.drawable.circle_posts_detail_collect_s :
                                    R.drawable.circle_posts_detail_collect_n);
                        }
                    }, business.id);
                }
                break;
        }
    }
}
