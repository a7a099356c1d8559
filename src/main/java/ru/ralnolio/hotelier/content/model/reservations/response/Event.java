/*
 * Holds one event that Gson decodes from a front-desk response: start and end as strings, numeric
 * event and value kinds, a value, text and a tag, a timeline id and the reservations attached to
 * it. The class has only getters, so its fields are filled only by deserialization. Keys missing
 * from the JSON leave object fields null and number fields zero.
 */
package ru.ralnolio.hotelier.content.model.reservations.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Event {
    @SerializedName("endDateTime")
    private String endDateTime;
    @SerializedName("eventKind")
    private int eventKind;
    @SerializedName("hasTag")
    private String hasTag;
    @SerializedName("id")
    private long id;
    /**
     * Null when the JSON leaves this key out, so callers that iterate it must check first.
     */
    @SerializedName("reservations")
    private List<Reservation> reservations;
    @SerializedName("startDateTime")
    private String startDateTime;
    @SerializedName("text")
    private String text;
    @SerializedName("timelineId")
    private long timelineId;
    @SerializedName("value")
    private String value;
    @SerializedName("valueKind")
    private int valueKind;

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getEventKind() {
        return eventKind;
    }

    public int getValueKind() {
        return valueKind;
    }

    public List<Reservation> getReservations() {
        return reservations;
    }

    public String getHasTag() {
        return hasTag;
    }

    public long getTimelineId() {
        return timelineId;
    }

    public String getValue() {
        return value;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }
}
