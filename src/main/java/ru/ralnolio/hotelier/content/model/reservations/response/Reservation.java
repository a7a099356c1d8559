/*
 * Represents one reservation decoded by Gson and is Parcelable, so it can travel through an
 * Android Parcel. writeToParcel and the Parcel constructor work as a pair, writing and reading
 * each field in the same fixed order, and the static CREATOR rebuilds instances from that stream.
 * Reading in any other order would shift every later value and mix up the types.
 */
package ru.ralnolio.hotelier.content.model.reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Reservation implements Parcelable {
    @SerializedName("id")
    private long id;

    @SerializedName("bookingNumber")
    private String bookingNumber;

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("defaultStartDateTime")
    private String defaultStartDateTime;

    @SerializedName("defaultEndDateTime")
    private String defaultEndDateTime;

    @SerializedName("startDateTime")
    private String startDateTime;

    @SerializedName("endDateTime")
    private String endDateTime;

    @SerializedName("roomTypeName")
    private String roomTypeName;

    @SerializedName("roomName")
    private String roomName;

    @SerializedName("source")
    private String source;

    @SerializedName("guests")
    private int guests;

    @SerializedName("amount")
    private double amount;

    @SerializedName("currency")
    private String currency;

    @SerializedName("nights")
    private int nights;

    @SerializedName("status")
    private int status;

    /**
     * Reads the fifteen fields in exactly the order writeToParcel writes them: id as a long, then
     * the strings, then guests, amount, currency, nights and status. A new field has to go at the
     * same position in both methods.
     */
    protected Reservation(Parcel in) {
        id = in.readLong();
        bookingNumber = in.readString();
        customerName = in.readString();
        defaultStartDateTime = in.readString();
        defaultEndDateTime = in.readString();
        startDateTime = in.readString();
        endDateTime = in.readString();
        roomTypeName = in.readString();
        roomName = in.readString();
        source = in.readString();
        guests = in.readInt();
        amount = in.readDouble();
        currency = in.readString();
        nights = in.readInt();
        status = in.readInt();
    }

    /**
     * The Parcelable contract needs this public static CREATOR to unparcel instances.
     * createFromParcel delegates to the protected constructor, and newArray allocates a typed
     * array of the given size with null slots.
     */
    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel in) {
            return new Reservation(in);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDefaultEndDateTime() {
        return defaultEndDateTime;
    }

    public String getDefaultStartDateTime() {
        return defaultStartDateTime;
    }

    public int getGuests() {
        return guests;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSource() {
        return source;
    }

    public int getNights() {
        return nights;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The flags argument is not used. Null strings can be written with writeString, and readString
     * returns them as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(bookingNumber);
        dest.writeString(customerName);
        dest.writeString(defaultStartDateTime);
        dest.writeString(defaultEndDateTime);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
        dest.writeString(roomTypeName);
        dest.writeString(roomName);
        dest.writeString(source);
        dest.writeInt(guests);
        dest.writeDouble(amount);
        dest.writeString(currency);
        dest.writeInt(nights);
        dest.writeInt(status);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
