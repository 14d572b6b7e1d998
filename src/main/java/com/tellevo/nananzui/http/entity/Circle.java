/*
 * Group record parsed by Gson and sent between components as a Parcelable. Whether the user has
 * joined is stored in the private status string: any non-empty value means joined. isFollow()
 * reads that string and toggleFollow() rewrites it. Parcelling writes status last, after the two
 * integer counters.
 */
package com.tellevo.nananzui.http.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Circle implements Parcelable {

    @SerializedName(value = "fid")
    public String id;

    public String name;

    @SerializedName(value = "icon")
    public String logo;

    /**
     * Kept private so callers go through isFollow() and toggleFollow(). Its only meaning in this
     * class is empty or null versus non-empty.
     */
    private String status;

    public String banner;

    @SerializedName(value = "description")
    public String desc;

    @SerializedName(value = "post")
    public int postCount;

    @SerializedName(value = "membernum")
    public int followCount;

    public boolean isFollow() {
        // TextUtils.isEmpty treats both null and "" as not followed, so any other server value
        // counts as followed.
        return !TextUtils.isEmpty(status);
    }

    public void toggleFollow() {
        // Unfollowing sets status to null rather than "", and following stores "isgroupuser". Both
        // round-trip through isFollow(). The member counter is not changed here.
        if (isFollow()) {
            status = null;
        } else {
            status = "isgroupuser";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in this exact sequence, with two ints between the strings and status at
        // the end. The Parcel constructor must read them in the same sequence.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.banner);
        dest.writeString(this.desc);
        dest.writeInt(this.postCount);
        dest.writeInt(this.followCount);
        dest.writeString(this.status);
    }

    public Circle() {
    }

    protected Circle(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.banner = in.readString();
        this.desc = in.readString();
        this.postCount = in.readInt();
        this.followCount = in.readInt();
        this.status = in.readString();
    }

    public static final Creator<Circle> CREATOR = new Creator<Circle>() {
        @Override
        public Circle createFromParcel(Parcel source) {
            return new Circle(source);
        }

        @Override
        public Circle[] newArray(int size) {
            return new Circle[size];
        }
    };
}
