/*
 * Post reply mapped from JSON: "pid" becomes id and "message" becomes content. The timestamp is a
 * long.
 */
package com.tellevo.nananzui.http.entity;

import com.google.gson.annotations.SerializedName;

public class PostsComment {
    public String tid;

    @SerializedName(value = "pid")
    public String id;

    public String authorid;

    public String like;

    public String author;

    @SerializedName(value = "message")
    public String content;

    public String avatar;

    public long dateline;
}
