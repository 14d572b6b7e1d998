/*
 * Forum post as Gson parses it. Images, like and favourite counts, and the author avatar are read
 * from alternative key names. Like and favourite states arrive as strings and are read through
 * isLike() and isCollect(), each of which is true only for "1". isSelect has no serialized-name
 * mapping.
 */
package com.tellevo.nananzui.http.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Posts {
    public String fid;
    public int views;
    public String highlight;

    @SerializedName(value = "message")
    public String content;

    /**
     * Accepts either "imgattach" or "attachments". The initializer keeps the list empty rather
     * than null when neither key is present.
     */
    @SerializedName(value = "imgattach", alternate = "attachments")
    public List<Image> imageList = new ArrayList<>();

    @SerializedName(value = "recommends")
    public int likes;

    @SerializedName(value = "favtimes")
    public int collects;

    /**
     * Kept as a string, unlike the integer like and favourite counts.
     */
    @SerializedName(value = "replies")
    public String replies;

    @SerializedName(value = "isrecommend")
    public String isLike;

    @SerializedName(value = "isfav")
    public String isCollect;

    /**
     * Literal-first comparison, so a null or missing flag gives false instead of throwing.
     */
    public boolean isLike() {
        return "1".equals(isLike);
    }

    public boolean isCollect() {
        return "1".equals(isCollect);
    }

    @SerializedName(value = "tid")
    public String id;

    public String author;

    /**
     * Filled from "avatar" or "authoravatar", whichever the response uses.
     */
    @SerializedName(value = "avatar", alternate = "authoravatar")
    public String avatar;

    public long dateline;

    public boolean isSelect;
}
