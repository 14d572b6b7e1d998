/*
 * Home-screen payload that Gson builds from one response: banners, recommended groups parsed as
 * Circle, topics, and a message count. Special is the only Parcelable part. It carries a status
 * code that matches its three STATE constants. It also turns its start and end times (stored as
 * seconds) into yyyy-MM-dd strings through a formatter held by each instance.
 */
package com.tellevo.nananzui.http.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeData {

    @SerializedName(value = "banner")
    public List<Banner> banners;

    @SerializedName(value = "group_recommend")
    public List<Circle> circles;

    @SerializedName(value = "topic")
    public List<Special> special;

    /**
     * Filled from the JSON key "number". It stays 0 when the key is absent.
     */
    @SerializedName(value = "number")
    public int msgNumber;

    public static class Banner {
        public String name;

        @SerializedName(value = "cover")
        public String thumb;

        public String url;

        /**
         * The "advid" key is parsed as a number here, while Adv keeps the same key as a string.
         */
        @SerializedName(value = "advid")
        public long id;

        public int enabled;

        public int displayorder;
    }

    public static class Special implements Parcelable {

        /**
         * Values for the status field: 0 means not yet started, 1 means ongoing and 2 means ended.
         * Nothing in this class derives status from starttime or endtime.
         */
        public static final int STATE_TO_BEGIN = 0;

        public final static int STATE_ONGOING = 1;

        public final static int STATE_ENDED = 2;


        public int status;

        @SerializedName(value = "topicid")
        public String id;

        public String cateid;

        public String title;

        public String enabled;

        public String tag;

        public String content;

        public String createtime;

        public String displayorder;

        public String sharedesc;

        public String storeids;

        @SerializedName(value = "cover")
        public String thumb;

        public long starttime;

        public long endtime;

        public String url;

        /**
         * Marked transient so that Gson skips it. The field initializer runs in both the no-arg
         * constructor and the Parcel constructor, so every instance gets its own formatter even
         * though it is never parcelled.
         */
        @SuppressLint("SimpleDateFormat")
        private transient SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        public String getStartTime() {
            // Treats starttime as seconds and multiplies by 1000 to get milliseconds. For example,
            // 86400 becomes 86,400,000 ms, one day after the epoch, formatted in the device's
            // default time zone.
            return simpleDateFormat.format(new Date(starttime * 1000L));
        }

        public String getEndTime() {
            // Same seconds-to-milliseconds conversion and yyyy-MM-dd format as getStartTime,
            // applied to endtime.
            return simpleDateFormat.format(new Date(endtime * 1000L));
        }


        public Special() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int status goes first and the two longs come after thumb. The Parcel constructor
            // reads the same types in the same order.
            dest.writeInt(status);
            dest.writeString(this.id);
            dest.writeString(this.cateid);
            dest.writeString(this.title);
            dest.writeString(this.enabled);
            dest.writeString(this.tag);
            dest.writeString(this.content);
            dest.writeString(this.createtime);
            dest.writeString(this.displayorder);
            dest.writeString(this.sharedesc);
            dest.writeString(this.storeids);
            dest.writeString(this.thumb);
            dest.writeLong(this.starttime);
            dest.writeLong(this.endtime);
            dest.writeString(this.url);
        }

        protected Special(Parcel in) {
            status = in.readInt();
            this.id = in.readString();
            this.cateid = in.readString();
            this.title = in.readString();
            this.enabled = in.readString();
            this.tag = in.readString();
            this.content = in.readString();
            this.createtime = in.readString();
            this.displayorder = in.readString();
            this.sharedesc = in.readString();
            this.storeids = in.readString();
            this.thumb = in.readString();
            this.starttime = in.readLong();
            this.endtime = in.readLong();
            this.url = in.readString();
        }

        /**
         * Android uses this factory to rebuild topics from a Parcel through the protected
         * constructor, which also re-creates the date formatter.
         */
        public static final Creator<Special> CREATOR = new Creator<Special>() {
            @Override
            public Special createFromParcel(Parcel source) {
                return new Special(source);
            }

            @Override
            public Special[] newArray(int size) {
                return new Special[size];
            }
        };
    }
}
