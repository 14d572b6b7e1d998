/*
 * Member-card data from JSON: the card number, a card URL and an expiry value, where "endtime" is
 * mapped to a long.
 */
package com.tellevo.nananzui.http.entity;

import com.google.gson.annotations.SerializedName;

public class Card {
    @SerializedName(value = "cardsn")
    public String number;

    @SerializedName(value = "cardurl")
    public String url;

    @SerializedName(value = "endtime")
    public long expiry;
}
