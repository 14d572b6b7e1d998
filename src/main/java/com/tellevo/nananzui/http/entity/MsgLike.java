/*
 * Like-notification record whose field names match the JSON keys one to one. All of them are
 * strings except dateline, which is a long.
 */
package com.tellevo.nananzui.http.entity;

public class MsgLike {
    public String uid;

    public String id;

    public String from_num;

    public String from_id;

    public String from_idtype;

    public String category;

    public String authorid;

    public String author;

    public String authoravatar;

    public String note;

    public String thumb;

    public long dateline;
}
