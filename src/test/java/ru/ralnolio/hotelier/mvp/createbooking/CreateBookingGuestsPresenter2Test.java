/*
 * Checks the guests page's static phone and e-mail validators against sample inputs that must pass
 * and inputs that must fail.
 */
package ru.ralnolio.hotelier.mvp.createbooking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.ralnolio.hotelier.mvp.createbooking.CreateBookingGuestsPresenter2.isValidEmail;
import static ru.ralnolio.hotelier.mvp.createbooking.CreateBookingGuestsPresenter2.isValidPhone;

/**
 * The guest checks the guests page applies to the phone and e-mail fields and before saving.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateBookingGuestsPresenter2Test {

    @Test
    public void phoneIsAnOptionalPlusAndFiveToTwentyDigits() {
        assertTrue(isValidPhone("79123456789"));
        assertTrue(isValidPhone("+12345"));
        assertTrue(isValidPhone("12345678901234567890"));
        // Four digits is one short of the five-digit minimum, and the next sample has twenty-one
        // digits, one over the maximum.
        assertFalse(isValidPhone("1234"));
        assertFalse(isValidPhone("123456789012345678901"));
        // Spaces and hyphens are refused, so a phone number must be typed as bare digits with at
        // most a leading plus.
        assertFalse(isValidPhone("+7 912 345-67-89"));
        assertFalse(isValidPhone("7912345678a"));
    }

    @Test
    public void emailNeedsNameAtDottedDomain() {
        assertTrue(isValidEmail("pavel.orlov@example.com"));
        assertTrue(isValidEmail("o+hotel@mail.example.ru"));
        // A domain with no dot is refused even when the name and the at sign are present.
        assertFalse(isValidEmail("olga@example"));
        assertFalse(isValidEmail("pavel.orlov.example.com"));
        assertFalse(isValidEmail("@example.com"));
        // A space anywhere in the address makes it invalid.
        assertFalse(isValidEmail("pavel orlov@example.com"));
    }
}
