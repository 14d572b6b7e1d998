/*
 * Logged-in user profile parsed by Gson. It combines account fields with card data under the same
 * keys that Card uses ("cardsn", "endtime", "cardurl"). Two helper methods turn raw fields into
 * booleans: having a phone means a non-empty "mobile" value, and scanning is shown only when
 * "isclerk" equals "1". toString prints every mapped field except isclerk.
 */
package com.tellevo.nananzui.http.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class User {

    public String uid;

    public String token;

    @SerializedName(value = "username")
    public String nickname;

    @SerializedName(value = "avatar")
    public String headpic;

    @SerializedName(value = "mobile")
    public String phone;

    @SerializedName(value = "cardsn")
    public String cardNumber;

    /**
     * Same "endtime" key and long type as Card.expiry.
     */
    @SerializedName(value = "endtime")
    public long cardExpiry;


    @SerializedName(value = "cardurl")
    public String cardUrl;

    public String isclerk;

    public boolean isHavePhone() {
        // Both null and "" count as having no phone.
        return !TextUtils.isEmpty(phone);
    }

    public boolean isShowScan() {
        // Literal-first equals, so a null isclerk hides the scan option instead of throwing.
        return "1".equals(isclerk);
    }

    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headpic='" + headpic + '\'' +
                ", phone='" + phone + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardExpiry=" + cardExpiry +
                ", cardUrl='" + cardUrl + '\'' +
                '}';
    }
}
