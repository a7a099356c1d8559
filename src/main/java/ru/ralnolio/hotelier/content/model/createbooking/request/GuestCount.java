/*
 * Adult and child headcounts for one room type entry, serialized as two ints.
 */
package ru.ralnolio.hotelier.content.model.createbooking.request;

import com.google.gson.annotations.SerializedName;

public class GuestCount {
    @SerializedName("adults")
    private int adults;
    @SerializedName("children")
    private int children;

    public GuestCount(int adults, int children) {
        this.adults = adults;
        this.children = children;
    }
}
