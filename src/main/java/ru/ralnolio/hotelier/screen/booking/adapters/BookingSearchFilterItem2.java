/*
 * Pairs an integer filter value with a description; the int-valued counterpart of
 * BookingSearchFilterItem.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public class BookingSearchFilterItem2 {

    public int value;
    public String description;

    public BookingSearchFilterItem2(int value, String description) {
        this.value = value;
        this.description = description;
    }
}
