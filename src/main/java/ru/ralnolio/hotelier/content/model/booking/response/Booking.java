/*
 * Holds one booking as parsed from JSON by Gson, with dates, price, status, guest and room lists
 * and master-booking links. Parsed fields are read through getters; only type, startDate and
 * endDate can be changed afterwards, so client code can tag a booking or adjust its date range
 * after it arrives.
 */
package ru.ralnolio.hotelier.content.model.booking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Booking {
    @SerializedName("id")
    String id;
    @SerializedName("number")
    String number;
    /**
     * Primitive fields such as this one, nights, price and status fall back to false or zero when
     * the key is missing from the JSON, so a missing value cannot be told apart from a real zero.
     */
    @SerializedName("isActive")
    boolean isActive;
    @SerializedName("creationDateTime")
    String creationDateTime;
    @SerializedName("startDate")
    String startDate;
    @SerializedName("endDate")
    String endDate;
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
     * List fields stay null when their key is absent or null in the JSON; the getters return them
     * as they are, with no empty-list fallback, and callers get the same list object, not a copy.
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
    @SerializedName("isMasterBooking")
    boolean isMasterBooking;
    @SerializedName("isSlaveMasterBooking")
    boolean isSlaveMasterBooking;
    @SerializedName("masterBookingNumbers")
    List<String> masterBookingNumbers;

    int type;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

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

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Overwrites the parsed value, so later getStartDate calls return the new string.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
