/*
 * Activity base that adds a title bar around subclass content. setContentView hands the
 * activity_base_title view to AppCompatActivity's View overload, so the shared content ids must
 * live in that layout. addChildLayout then binds the title views, copies the activity title, and
 * makes the left image finish the activity. The centerTitle and showTitleDivider flags are applied
 * in onPostCreate, so subclasses may still set them in initViews.
 */
package com.privonix.baselibrary.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.R;
import com.privonix.baselibrary.util.ViewFinder;

/**
 * 页面内容界面都带有Title的Activity
 */
public abstract class BaseTitleActivity extends BaseActivity {

    public ImageView leftImage;
    public ImageView rightImage;
    public ImageView rightImage2;
    public TextView rightText;
    public TextView titleText;
    protected boolean centerTitle = true;
    protected boolean showTitleDivider = true;


    /**
     * 子类不需要重写这个方法，会将带标题的布局放到基类容器中
     */
    @SuppressLint("InflateParams")
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        View view = getLayoutInflater().inflate(R.layout.activity_base_title, null);
        // A View argument picks the View overload, which BaseActivity does not override. Its
        // activity_base wrapper and its API 19 fitsSystemWindows step are therefore skipped here.
        super.setContentView(view);
        addChildLayout(layoutResID);
    }

    @Override
    protected void addChildLayout(int layoutResID) {
        // The super call must come first, because it fills stateView and the child container
        // before the title views are looked up.
        super.addChildLayout(layoutResID);
        leftImage = ViewFinder.findView(this, R.id.title_left_img);
        rightImage = ViewFinder.findView(this, R.id.title_right_img);
        rightImage2 = ViewFinder.findView(this, R.id.title_right_img2);
        rightText = ViewFinder.findView(this, R.id.title_right_tv);
        titleText = ViewFinder.findView(this, R.id.title_tv);
        // An empty or null title leaves the text the layout already holds.
        if (!TextUtils.isEmpty(getTitle())) {
            titleText.setText(getTitle());
        }

        // 设置返回按钮点击事件
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With centerTitle set to false the title is aligned START | CENTER_VERTICAL; with true it
        // is CENTER.
        titleText.setGravity(centerTitle ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        ViewFinder.setVisible(ViewFinder.findView(this, R.id.title_divider), showTitleDivider);
    }

    /**
     * 设置标题文字
     */
    protected void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * 设置右边文字
     */
    protected void setRightText(String text) {
        setRightTextWithListener(text, null);
    }

    /**
     * 设置右边文字
     */
    protected void setRightTextWithListener(String text, View.OnClickListener listener) {
        // Null or empty text changes nothing, so a hidden rightText stays hidden. A null listener
        // keeps any earlier listener.
        if (!TextUtils.isEmpty(text)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
            if (listener != null) {
                rightText.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置右边图片
     */
    protected void setRightImageWithListener(int resId, View.OnClickListener listener) {
        // Always made visible. A null listener replaces any earlier one.
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(resId);
        rightImage.setOnClickListener(listener);
    }

}
