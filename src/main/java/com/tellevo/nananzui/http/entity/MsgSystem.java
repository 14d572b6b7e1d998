/*
 * System message with "note" mapped to content and "subject" mapped to title. The timestamp is a
 * long.
 */
package com.tellevo.nananzui.http.entity;

import com.google.gson.annotations.SerializedName;

public class MsgSystem {
    public String id;

    @SerializedName(value = "note")
    public String content;

    public long dateline;

    @SerializedName(value = "subject")
    public String title;

}
