/*
 * Receives the new paid amount when the dialog's Save is pressed.
 */
package ru.ralnolio.hotelier.screen.createbooking.dialog;

public interface CreateBookingChangePaidListener {
    void onPaidChanged(double price);
}
