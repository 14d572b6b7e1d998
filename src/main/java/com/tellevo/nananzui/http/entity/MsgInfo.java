/*
 * Unread message counts by kind, taken from the JSON keys "recommend", "post" and "system". A
 * missing key leaves 0.
 */
package com.tellevo.nananzui.http.entity;

import com.google.gson.annotations.SerializedName;

public class MsgInfo {
    @SerializedName(value = "recommend")
    public int likeCount;

    @SerializedName(value = "post")
    public int commentCount;

    @SerializedName(value = "system")
    public int systemCount;

}
