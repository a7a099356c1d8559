/*
 * Holds a shorter form of a booking that Gson decodes from the JSON keys named in each
 * @SerializedName, with getters that return stored values and list references as they are. Its
 * annotated fields repeat a subset of BookingDetails under the same keys, so Gson can read the
 * same JSON object into either class. Absent keys leave references null and primitives at 0 or
 * false. The type field has no annotation and is the only one with a setter, so code can tag a
 * notification after parsing.
 */
package ru.ralnolio.hotelier.content.model.booking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingNotification {

    @SerializedName("bookingNumber")
    String bookingNumber;
    @SerializedName("creationDateTime")
    String creationDateTime;
    @SerializedName("startDate")
    String startDate;
    @SerializedName("endDate")
    String endDate;
    /**
     * As in BookingDetails, nights and the two dates are stored as sent and never checked against
     * each other.
     */
    @SerializedName("nights")
    int nights;
    @SerializedName("price")
    double price;
    @SerializedName("currency")
    String currency;
    @SerializedName("currencySymbol")
    String currencySymbol;
    @SerializedName("status")
    int status;
    /**
     * The getters return these list instances directly, so changes made by a caller show up here,
     * and each list is null when its key is missing.
     */
    @SerializedName("roomTypes")
    List<String> roomTypes;
    @SerializedName("guests")
    List<String> guests;
    @SerializedName("guestCount")
    String guestCount;
    @SerializedName("bookingSource")
    String bookingSource;
    @SerializedName("bookingSourceTitle")
    String bookingSourceTitle;
    @SerializedName("masterBookingId")
    String masterBookingId;
    @SerializedName("masterBookingNumber")
    String masterBookingNumber;
    @SerializedName("masterBookingNumbers")
    List<String> masterBookingNumbers;
    @SerializedName("isMasterBooking")
    boolean isMasterBooking;
    @SerializedName("isSlaveMasterBooking")
    boolean isSlaveMasterBooking;
    @SerializedName("isActive")
    boolean isActive;


    /**
     * Unannotated int that stays 0 until setType is called; this class gives its values no
     * meaning, so callers decide what each number marks.
     */
    int type;

    public boolean getIsActive() {
        return isActive;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getNights() {
        return nights;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getRoomTypes() {
        return roomTypes;
    }

    public List<String> getGuests() {
        return guests;
    }

    public String getGuestCount() {
        return guestCount;
    }

    public String getBookingSource() {
        return bookingSource;
    }

    public String getBookingSourceTitle() {
        return bookingSourceTitle;
    }

    public String getMasterBookingId() {
        return masterBookingId;
    }

    public List<String> getMasterBookingNumbers() {
        return masterBookingNumbers;
    }

    public String getMasterBookingNumber() {
        return masterBookingNumber;
    }

    public boolean isMasterBooking() {
        return isMasterBooking;
    }

    public boolean isSlaveMasterBooking() {
        return isSlaveMasterBooking;
    }

    public int getType() {
        return type;
    }

    /**
     * Overwrites any earlier value with no range check.
     */
    public void setType(int type) {
        this.type = type;
    }
}
