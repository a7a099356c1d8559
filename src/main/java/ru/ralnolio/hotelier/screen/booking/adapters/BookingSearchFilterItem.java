/*
 * Pairs a filter's name with a description, both as plain public strings.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public class BookingSearchFilterItem {

    public String name;
    public String description;

    public BookingSearchFilterItem(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
