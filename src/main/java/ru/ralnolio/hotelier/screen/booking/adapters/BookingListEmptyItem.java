/*
 * Data-less entry reporting TYPE_EMPTY, which the adapter shows with the empty layout and a holder
 * that binds nothing.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public class BookingListEmptyItem extends BookingListItem {

    public BookingListEmptyItem() {
    }

    @Override
    public int getType() {
        return TYPE_EMPTY;
    }


}
