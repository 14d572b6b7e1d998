package com.tellevo.nananzui.special;

import android.os.Bundle;
import android.view.View;

import com.tellevo.nananzui.app.ShareHelper;
import com.tellevo.nananzui.app.WebActivity;
import com.tellevo.nananzui.http.entity.HomeData;
import com.umeng.socialize.b.c_2;
import com.umeng.socialize.media.h;

public class SpecialActivity extends WebActivity implements View.OnClickListener {
    private HomeData.Special special;

    @Override
    protected void initView(Bundle savedInstanceState) {
        shareEnabled = true;
        special = getIntent().getParcelableExtra("extra_item");
        super.initView(savedInstanceState);
        setTitleText(special.title);
    }

    @Override
    protected void loadPage() {
        url = special.url;
        super.loadPage();

    }

    @Override
    protected void onShare(c_2 platform) {
        h thumb = new h(this, special.thumb);
        ShareHelper.shareWebPage(this, platform, special.url, special.title, thumb, special.sharedesc, null);
    }
}
