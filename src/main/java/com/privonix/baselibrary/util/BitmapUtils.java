/*
 * Reads an image file's dimensions without decoding pixels: with inJustDecodeBounds set,
 * decodeFile returns no bitmap and only fills the size fields of options.
 */
package com.privonix.baselibrary.util;

import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 只读取图片尺寸，结果在outWidth和outHeight中
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
