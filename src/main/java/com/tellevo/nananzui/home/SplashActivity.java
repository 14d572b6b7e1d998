/*
 * Acts as the launch entry point. onCreate sets up the analytics and push SDKs, restores cached
 * home data, and opens the customer service screen when started with that notification extra.
 * onPostCreate then routes to the guide, an ad, or the home screen, and only afterwards fetches a
 * fresh ad from the server. Because of that order, a newly fetched ad can only show on a later
 * launch. The handler carries the delayed home jump and is emptied in onDestroy.
 */
package com.tellevo.nananzui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.igexin.sdk.PushManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.tellevo.nananzui.app.AppCache;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Adv;
import com.tellevo.nananzui.push.IntentService;
import com.tellevo.nananzui.push.PushService;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;

/**
 * Splash孵化页面
 */

public class SplashActivity extends Activity {

    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用handler延迟跳转页面
        handler = new Handler();
        initSdks();

        // When the launch intent carries this extra, the customer service screen opens. The intent
        // is then replaced by an empty one, so getIntent no longer holds the extra afterwards.
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            Unicorn.openServiceActivity(this, "客服", null);
            setIntent(new Intent());
        }
    }

    /**
     * 初始化SDK
     */
    private void initSdks() {
        // 友盟
        MobclickAgent.setDebugMode(true);

        // 个推推送
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        // 注册个推接口
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), IntentService.class);

        AppCache.restoreHomeData();
    }

    public void jumpToNextPage() {
        // Until GuideActivity records that its last page was tapped, every launch goes to the
        // guide.
        if (!GuideActivity.isGuideShown()) {
            // 第一次进入App，显示引导页
            startActivity(new Intent(this, GuideActivity.class));
            overridePendingTransition(-1, -1);
            finish();
        } else {
            Adv adv = AdvActivity.getCachedAdv();
            // 如果有广告页要展示，那么先进入首页Activity，再展示广告页
            long now = System.currentTimeMillis() / 1000;
            // Times are compared in whole seconds with strict bounds. With starttime 100 and
            // endtime 200, the ad shows for now values 101 to 199 but not at 100 or 200.
            if (adv != null && now > adv.starttime && now < adv.endtime) {
                // HomeActivity is started before AdvActivity, so the ad opens on top of it.
                startActivity(new Intent(this, HomeActivity.class));
                overridePendingTransition(-1, -1);

                startActivity(new Intent(this, AdvActivity.class));
                overridePendingTransition(-1, -1);
                finish();
            } else {
                // 展示Logo1秒钟后再进入首页
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second after posting unless onDestroy has cleared the handler
                        // first.
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 是否可以进入home，和广告页的获取网络无关
        jumpToNextPage();
        // 获取广告页面数据
        ApiClient.getInstance()
                .getAdv(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 如果获取广告页数据失败，那么不做任何处理
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber delivers Object, so each item is cast to Adv before
                        // caching. Errors are ignored and the previous cache stays.
                        cacheAdv((Adv) o);
                    }


                    public void cacheAdv(Adv adv) {
                        AdvActivity.cacheAdv(adv);
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟页面统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending home jump if the splash is destroyed within its one-second delay, so
        // HomeActivity is not started afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
