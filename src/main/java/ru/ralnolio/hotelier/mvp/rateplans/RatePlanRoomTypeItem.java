package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.NonNull;

/**
 * Room row of a rate plan: the room type id and name, and whether it is on sale (not stop-sold) on
 * the chosen day.
 */
public class RatePlanRoomTypeItem {

    private final int id;
    private final String name;
    private final boolean enabled;

    public RatePlanRoomTypeItem(int id, String name, boolean enabled) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    @Override
    public String toString() {
        return "RatePlanRoomTypeItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", enabled=" + enabled +
                '}';
    }
}
