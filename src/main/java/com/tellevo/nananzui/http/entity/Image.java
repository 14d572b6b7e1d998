/*
 * Image attachment with pixel size and a URL taken from the "attachment" key. toString prints all
 * three values for debugging.
 */
package com.tellevo.nananzui.http.entity;

import com.google.gson.annotations.SerializedName;

public class Image {
    public int width;

    public int height;

    @SerializedName(value = "attachment")
    public String url;

    @Override
    public String toString() {
        return "Image{" +
                "width=" + width +
                ", height=" + height +
                ", url='" + url + '\'' +
                '}';
    }
}
