/*
 * Pairs a numeric id with an int color, as Gson decodes the entries of the event-kind and
 * value-kind color lists.
 */
package ru.ralnolio.hotelier.content.model.reservations.response;

import com.google.gson.annotations.SerializedName;

public class EventKind {
    @SerializedName("color")
    private int color;
    @SerializedName("id")
    private int id;

    public int getColor() {
        return color;
    }

    public int getId() {
        return id;
    }
}
