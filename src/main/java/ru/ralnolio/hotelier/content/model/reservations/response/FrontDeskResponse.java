/*
 * Gson-decoded reply to a front-desk query, holding the event-kind and value-kind color tables,
 * the events, the timelines and any errors. Each getter returns null when its JSON key is missing.
 */
package ru.ralnolio.hotelier.content.model.reservations.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FrontDeskResponse {
    @SerializedName("eventKinds")
    private List<EventKind> eventKinds;
    @SerializedName("valueKindColors")
    private List<EventKind> valueKindColors;
    @SerializedName("events")
    private List<Event> events;
    @SerializedName("timelines")
    private List<Timeline> timelines;
    /**
     * Here errors is a single string, while FindReservationsResponse holds a list.
     */
    @SerializedName("errors")
    private String errors;

    public List<EventKind> getEventKinds() {
        return eventKinds;
    }

    public List<EventKind> getValueKindColors() {
        return valueKindColors;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Timeline> getTimelines() {
        return timelines;
    }

    public String getErrors() {
        return errors;
    }
}
