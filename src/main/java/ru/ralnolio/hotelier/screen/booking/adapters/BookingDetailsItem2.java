/*
 * Base for list entries that report one of three view-type codes, 0 to 2, from getType.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public abstract class BookingDetailsItem2 {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DATA = 1;
    public static final int TYPE_ROOMS = 2;

    public abstract int getType();

}
