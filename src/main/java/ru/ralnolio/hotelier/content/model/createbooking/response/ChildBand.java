/*
 * Child age band parsed from a response, with an id, a minimum and a maximum age.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.R;

public class ChildBand {
    @SerializedName("id")
    private int id;
    @SerializedName("maxAge")
    private int maxAge;
    @SerializedName("minAge")
    private int minAge;

    public int getId() {
        return id;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getMinAge() {
        return minAge;
    }

    /**
     * Fills the createbooking_child_name resource with minAge then maxAge as format arguments in
     * the default locale; for minAge 2 and maxAge 12 the values go in as 2, 12.
     */
    public String getName(Context context) {
        return String.format(context.getString(R.string.createbooking_child_name), minAge, maxAge);
    }
}
