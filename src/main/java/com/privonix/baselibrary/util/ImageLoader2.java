/*
 * Thin wrappers around Glide that load a URL into an ImageView, optionally with a placeholder or a
 * CircleCrop transform. Each request is bound to the ImageView's own context. A separate helper
 * appends image resize parameters to a URL.
 */
package com.privonix.baselibrary.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privonix.baselibrary.R;
import com.privonix.baselibrary.ui.widget.CircleCrop;

/**
 * 用Glide加载图片
 */
public class ImageLoader2 {

    public static void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void load(ImageView imageView, String url, int placeholderRes) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes).into(imageView);
    }

    public static void loadCircle(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url)
                .bitmapTransform(new CircleCrop(imageView.getContext())).into(imageView);
    }

    public static void loadCircle(ImageView imageView, String url, int placeholderRes) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes)
                .bitmapTransform(new CircleCrop(imageView.getContext())).into(imageView);
    }

    /**
     * 圆形头像，默认头像占位
     */
    public static void loadAvatar(ImageView imageView, String url) {
        loadCircle(imageView, url, R.drawable.app_img_head);
    }

    /**
     * 七牛图片地址加上缩放裁剪参数，宽高以像素计
     */
    public static String resizeUrl(String url, int width, int height) {
        // A null or empty URL is returned unchanged, without parameters; otherwise "a.jpg" with
        // 200 by 100 becomes "a.jpg?imageView2/1/w/200/h/100".
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + "?imageView2/1/w/" + width + "/h/" + height;
    }
}
