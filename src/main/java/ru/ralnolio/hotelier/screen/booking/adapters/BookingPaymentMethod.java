/*
 * Declares payment-method codes as int constants on an annotation kept only in source and
 * discarded at compile time.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BookingPaymentMethod {
    /**
     * Unknown is 0 and every other code is a distinct power of two from 1 to 2048, so each
     * occupies its own bit.
     */
    int PaymentMethodUnknown = 0;
    int PaymentMethodBankCard = 1;
    int PaymentMethodElectronic = 2;
    int PaymentMethodCashless = 4;
    int PaymentMethodAtArrival = 8;
    int PaymentMethodOffline = 16;
    int PaymentMethodIndividualCashless = 32;
    int PaymentMethodAtOffice = 64;
    int PaymentMethodTravelAgency = 128;
    int PaymentMethodDeposit = 256;
    int PaymentMethodExternalSystem = 512;
    int PaymentMethodBackOrder = 1024;
    int PaymentMethodBankCardGuarantee = 2048;
}
