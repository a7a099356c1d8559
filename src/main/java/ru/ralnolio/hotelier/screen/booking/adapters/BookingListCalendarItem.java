/*
 * Data-less list entry that reports TYPE_CALENDAR as its view type.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public class BookingListCalendarItem extends BookingListItem {

    public BookingListCalendarItem() {
    }

    @Override
    public int getType() {
        return TYPE_CALENDAR;
    }

}
