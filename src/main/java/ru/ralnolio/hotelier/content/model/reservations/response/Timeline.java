/*
 * Names one timeline by a numeric id and a display text, as Gson decodes the timelines list of a
 * front-desk response.
 */
package ru.ralnolio.hotelier.content.model.reservations.response;

import com.google.gson.annotations.SerializedName;

public class Timeline {
    @SerializedName("id")
    private long id;
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public long getId() {
        return id;
    }
}
