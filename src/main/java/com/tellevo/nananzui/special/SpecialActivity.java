/*
 * Web page screen for one special item passed in the intent; the item supplies the title, the page
 * url and the share content. initViews reads the item and turns sharing on before the base setup
 * runs. loadPage points the base url at the item's url, and share sends the item's url, title,
 * thumb and share text.
 */
package com.tellevo.nananzui.special;

import android.os.Bundle;
import android.view.View;

import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.app.WebActivity;
import com.tellevo.nananzui.http.entity.HomeData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class SpecialActivity extends WebActivity implements View.OnClickListener {
    private HomeData.Special special;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        shareEnabled = true;
        special = getIntent().getParcelableExtra(IntentLauncher.EXTRA_ITEM);
        super.initViews(savedInstanceState);
        setTitleText(special.title);
    }

    @Override
    protected void loadPage() {
        url = special.url;
        super.loadPage();

    }

    @Override
    protected void share(SHARE_MEDIA platform) {
        UMImage thumb = new UMImage(this, special.thumb);
        ShareHelper.shareWebPage(this, platform, special.url, special.title, thumb, special.sharedesc, null);
    }
}
