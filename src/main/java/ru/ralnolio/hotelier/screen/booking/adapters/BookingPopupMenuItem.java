/*
 * Holds one popup menu entry: an identifier, a drawable resource id for its icon, its label and
 * whether it can be tapped.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public class BookingPopupMenuItem {

    public int id;
    public int image;
    public String value;
    public boolean enabled;

    public BookingPopupMenuItem(int id, int image, String value, boolean enabled) {
        this.id = id;
        this.image = image;
        this.value = value;
        this.enabled = enabled;
    }
}
