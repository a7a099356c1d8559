/*
 * Callback through which the price dialog hands the edited price to its target fragment.
 */
package ru.ralnolio.hotelier.screen.createbooking.dialog;

public interface CreateBookingChangePriceListener {
    void onPriceChanged(double price);
}
