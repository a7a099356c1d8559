/*
 * Pairs display text with an untyped value for one spinner option, so callers cast the value back
 * themselves.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

public class CreateBookingSpinnerData {
    public String text;
    public Object value;

    public CreateBookingSpinnerData(String text, Object value) {
        this.text = text;
        this.value = value;
    }
}
