/*
 * Shows a cached advertisement image for three seconds, then closes itself and opens HomeActivity.
 * Tapping the image opens HomeActivity plus a WebActivity with the ad's url, and tapping the
 * countdown text skips straight to HomeActivity. The static pair cacheAdv and getCachedAdv keep
 * the ad as JSON in SpUtils under ADV_KEY, so the activity only displays what an earlier call
 * stored. One runnable on the inherited handler drives the countdown, and every exit path clears
 * that handler before leaving so the countdown cannot cause a second jump.
 */
package com.tellevo.nananzui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.privonix.baselibrary.AppContext;
import com.privonix.baselibrary.base.BaseActivity;
import com.privonix.baselibrary.util.JsonUtils;
import com.privonix.baselibrary.util.SpUtils;
import com.privonix.baselibrary.util.ViewFinder;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.WebActivity;
import com.tellevo.nananzui.http.entity.Adv;

/**
 * 广告页Activity
 */

public class AdvActivity extends BaseActivity implements View.OnClickListener {
    public static final String ADV_KEY = "key_adv";  // 保存广告页数据的key
    public static final int ADV_REQUEST_CODE = 100;

    private ImageView advImage;
    private TextView jumpTextView;

    private Adv adv;
    /**
     * Seconds shown on the skip text. The runnable decrements it once per tick and leaves when it
     * drops below zero.
     */
    private int countdown = 3;  // 跳过倒计时3秒

    /**
     * 缓存新的广告页数据
     */
    public static void cacheAdv(final Adv adv) {
        // 如果本地缓存的Adv，其img字段和最新拿到的数据的img字段一致，就认为Adv没有更新
        Adv cachedAdv = getCachedAdv();
        // A cached entry with a null img never matches, so the new ad then goes through the
        // download branch.
        if (cachedAdv != null && cachedAdv.img != null && cachedAdv.img.equals(adv.img)) {
            // 仅仅更新本地Adv
            SpUtils.put(ADV_KEY, JsonUtils.toJson(adv));
        } else {
            // 预先将网络Image图片下载到本地，保证下次展示的是新的广告
            Glide.with(AppContext.getContext())
                    .load(adv.img)
                    .asBitmap()
                    .toBytes()
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> transition) {
                            // The JSON is written only after the image bytes have been fetched, so
                            // if the download never completes the older cached ad stays in place.
                            SpUtils.put(ADV_KEY, JsonUtils.toJson(adv));
                        }
                    });
        }
    }

    /**
     * 获取本地缓存的广告页数据
     */
    public static Adv getCachedAdv() {
        // Returns null when nothing is stored or the stored string is empty, and callers treat
        // that as no ad to show.
        if (!TextUtils.isEmpty(SpUtils.get(ADV_KEY, null))) {
            return JsonUtils.fromJson(SpUtils.get(ADV_KEY, null), Adv.class);
        } else {
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adv_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        swipeBackEnabled = false;
        advImage = ViewFinder.findView(this, R.id.adv_img);
        advImage.setOnClickListener(this);
        jumpTextView = ViewFinder.findView(this, R.id.adv_jump_tv);
        jumpTextView.setOnClickListener(this);

        // 倒计时
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs once at once and then every 1000 ms, so the text reads 3, 2, 1, 0 at 0, 1,
                // 2 and 3 seconds. On that fourth tick countdown becomes -1, so the activity
                // leaves for HomeActivity about three seconds after start.
                updateCountdownText();
                countdown--;

                if (countdown < 0) {
                    handler.removeCallbacks(this);
                    skipToHome();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        });

        // 显示图片
        adv = getCachedAdv();
        // With no cached ad the image view stays empty, but the countdown still runs and leads
        // home.
        if (adv != null) {
            Glide.with(this)
                    .load(adv.img)
                    .centerCrop()
                    .into(advImage);
        }
    }

    /**
     * 更新倒计时文字
     */
    private void updateCountdownText() {
        jumpTextView.setText(String.format("跳过 %s", countdown));
    }

    /**
     * 跳过到首页
     */
    private void skipToHome() {
        finish();
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adv_img:
                // Taps on the image do nothing when no ad was loaded, and the countdown is left to
                // run out.
                if (adv != null) {
                    // Pending ticks are dropped first, otherwise the countdown could still go
                    // below zero and call skipToHome again.
                    handler.removeCallbacksAndMessages(null);
                    // 点击广告，直接跳转到首页，然后打开广告链接
                    skipToHome();
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra(IntentLauncher.EXTRA_URL, adv.url);
                    startActivityNoResult(intent);
                }
                break;

            case R.id.adv_jump_tv:
                handler.removeCallbacksAndMessages(null);
                skipToHome();
                break;
        }
    }
}
