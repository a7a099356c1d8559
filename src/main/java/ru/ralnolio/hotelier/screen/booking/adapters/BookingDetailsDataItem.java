/*
 * Holds the one BookingDetails passed to its constructor as a list item whose getType always
 * returns 1, the value the adapter comment gives for booking data.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;

public class BookingDetailsDataItem extends BookingDetailsItem {

  private BookingDetails bookingDetails;

  public BookingDetailsDataItem(BookingDetails bookingDetails) {
    this.bookingDetails = bookingDetails;
  }

  public BookingDetails getBookingDetails() {
    return bookingDetails;
  }

  @Override
  public int getType() {
    return 1;
  }

}
