/*
 * Base row type; isHeader returns false unless a subclass overrides it.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype;

public class QuotaRoomTypeAvailabilityItemBase {
    public QuotaRoomTypeAvailabilityItemBase() {

    }

    public boolean isHeader() {
        return false;
    }
}
