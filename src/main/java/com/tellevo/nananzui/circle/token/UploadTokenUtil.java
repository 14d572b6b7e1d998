/*
 * Builds an upload token from a policy and turns stored keys into full image URLs; Segment carries
 * one uploaded image's URL and size. The token is the policy JSON, holding the bucket scope and an
 * expiry, encoded as URL-safe Base64 without line breaks.
 */
package com.tellevo.nananzui.circle.token;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛上传凭证与图片地址；图片域名可由系统属性 nananzui.qiniu.domain 指定
 */
public class UploadTokenUtil {

    private static final String BUCKET = "nananzui";
    private static final String DOMAIN = "http://img.example/";

    public static String createUploadToken() {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", BUCKET);
            // The deadline is in Unix seconds, one hour ahead: current millis / 1000 + 3600.
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            return Base64.encodeToString(policy.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String buildUrl(String key) {
        // When the system property is set, it replaces the default domain. The key is appended as
        // is, so the domain needs its trailing slash.
        return System.getProperty("nananzui.qiniu.domain", DOMAIN) + key;
    }

    /**
     * 上传后的一张图片：地址与宽高
     */
    public static class Segment {
        public String url;
        public int height;
        public int width;

        /**
         * Takes height before width, the reverse of the usual order; mind the argument order at
         * call sites.
         */
        public Segment(String url, int height, int width) {
            this.url = url;
            this.height = height;
            this.width = width;
        }
    }
}
