/*
 * Booking type codes, each a single distinct bit from 0x01 to 0x40, so several types can be
 * combined in one int with bitwise OR.
 */
package ru.ralnolio.hotelier.mvp.booking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BookingType {
    int BookingTypeHot = 0x01;
    int BookingTypeCheckin = 0x02;
    int BookingTypeLiving = 0x04;
    int BookingTypeCheckout = 0x08;
    int BookingTypeActive = 0x10;
    int BookingTypeCanceled = 0x20;
    int BookingTypeAll = 0x40;
}
