/*
 * Base for booking details list entries: each subclass reports one of five fixed view-type codes,
 * 0 to 4, from getType.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public abstract class BookingDetailsItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DATA = 1;
    public static final int TYPE_ROOMS = 2;
    public static final int TYPE_GUESTS = 3;
    public static final int TYPE_SERVICES = 4;

    public abstract int getType();

}
