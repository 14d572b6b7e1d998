/*
 * Store record that Gson fills from JSON and that Android passes between components as a
 * Parcelable. Most fields are kept as raw strings, coordinates and prices included. The "isfav"
 * flag ("1" or otherwise) is read through isCollect() and flipped locally by toggleCollect().
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because a Parcel carries values by position and not by name.
 */
package com.tellevo.nananzui.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Business implements Parcelable {
    @SerializedName(value = "storeid")
    public String id;
    @SerializedName(value = "catid")
    public String cid;
    @SerializedName(value = "areaid")
    public String aid;
    public String business_name;

    public String branch_name;
    @SerializedName(value = "areaname")
    public String areaName;
    /**
     * Gson fills this from either the "address" key or the "area" key, so both response shapes map
     * to one field.
     */
    @SerializedName(value = "address", alternate = "area")
    public String address;

    public String telephone;

    public String latitude;

    public String longitude;

    public String status;

    public String type;

    public String realname;

    public String mobile;

    public String fetchtime;

    public String logo;

    public String banner;

    public String open_time;

    @SerializedName(value = "introduction")
    public String desc;

    public String displayorder;
    public String order_printer;
    public String order_template;
    public String ordertype;
    public String avg_price;
    public String distance;


    @SerializedName(value = "likes")
    public String like;

    public String url;
    public String discount;

    /**
     * Raw favourite flag as sent by the server. Only the exact string "1" counts as collected.
     */
    @SerializedName(value = "isfav")
    public String isCollect;

    /**
     * Uses a literal-first equals so that a null or missing flag gives false instead of throwing.
     * For example, "1" gives true, while "0", "" and null all give false.
     */
    public boolean isCollect() {
        return "1".equals(isCollect);
    }

    /**
     * Flips the state only in memory and always writes "0" or "1". A null flag is read as not
     * collected, so the first toggle sets "1".
     */
    public void toggleCollect() {
        if (isCollect()) {
            isCollect = "0";
        } else {
            isCollect = "1";
        }
    }

    /**
     * Selection state with no serialized-name mapping. Parcelling stores it as one byte, 1 for
     * true and 0 for false.
     */
    public boolean isSelect;

    public String favid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cid);
        dest.writeString(this.aid);
        dest.writeString(this.business_name);
        dest.writeString(this.branch_name);
        dest.writeString(this.areaName);
        dest.writeString(this.address);
        dest.writeString(this.telephone);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeString(this.realname);
        dest.writeString(this.mobile);
        dest.writeString(this.fetchtime);
        dest.writeString(this.logo);
        dest.writeString(this.banner);
        dest.writeString(this.open_time);
        dest.writeString(this.desc);
        dest.writeString(this.displayorder);
        dest.writeString(this.order_printer);
        dest.writeString(this.order_template);
        dest.writeString(this.ordertype);
        dest.writeString(this.avg_price);
        dest.writeString(this.like);
        dest.writeString(this.distance);
        dest.writeString(this.url);
        dest.writeString(this.discount);
        dest.writeString(this.isCollect);
        // Parcel has no boolean write here, so the flag is encoded as byte 1 or 0 and decoded as
        // "nonzero is true".
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.favid);
    }

    public Business() {
    }

    /**
     * Reads values back in the same positional order as writeToParcel, including like before
     * distance and isSelect as a byte.
     */
    protected Business(Parcel in) {
        this.id = in.readString();
        this.cid = in.readString();
        this.aid = in.readString();
        this.business_name = in.readString();
        this.branch_name = in.readString();
        this.areaName = in.readString();
        this.address = in.readString();
        this.telephone = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.status = in.readString();
        this.type = in.readString();
        this.realname = in.readString();
        this.mobile = in.readString();
        this.fetchtime = in.readString();
        this.logo = in.readString();
        this.banner = in.readString();
        this.open_time = in.readString();
        this.desc = in.readString();
        this.displayorder = in.readString();
        this.order_printer = in.readString();
        this.order_template = in.readString();
        this.ordertype = in.readString();
        this.avg_price = in.readString();
        this.like = in.readString();
        this.distance = in.readString();
        this.url = in.readString();
        this.discount = in.readString();
        this.isCollect = in.readString();
        this.isSelect = in.readByte() != 0;
        this.favid = in.readString();
    }

    /**
     * Android uses this factory to rebuild Business objects and arrays from a Parcel. It delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<Business> CREATOR = new Creator<Business>() {
        @Override
        public Business createFromParcel(Parcel source) {
            return new Business(source);
        }

        @Override
        public Business[] newArray(int size) {
            return new Business[size];
        }
    };
}
