/*
 * Holds one account row's title and checked flag; each setter returns the same instance so calls
 * can be chained.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceBase;

public class ActivityListAccountItem extends RatePlanRoomPriceBase {
    private String title;
    /**
     * Starts false; the accounts adapter writes it back whenever the row's checkbox is toggled.
     */
    private boolean checked;

    public String getTitle() {
        return title;
    }

    @NonNull
    public ActivityListAccountItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    @NonNull
    public ActivityListAccountItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
