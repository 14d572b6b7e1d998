/*
 * Gson-mapped advertisement record: the image address comes from the JSON key "cover", and start
 * and end times are held as longs.
 */
package com.tellevo.nananzui.http.entity;

import com.google.gson.annotations.SerializedName;

public class Adv { //数据对象

    public String advid;

    @SerializedName(value = "cover")
    public String img;

    public String url;
    public long starttime;
    public long endtime;
}
