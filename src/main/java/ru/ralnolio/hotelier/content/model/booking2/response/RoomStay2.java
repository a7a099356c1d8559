/*
 * Models one room stay inside a booking response. Gson fills the fields from JSON using the keys
 * in @SerializedName, and the class also travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor together define one binary layout, so they must write
 * and read the same fields in the same order and with the same types. clone reuses that layout: it
 * writes the stay to a pooled Parcel and reads it back as a separate copy. equals compares every
 * field, while hashCode hashes only a subset of them.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RoomStay2 implements Parcelable, Cloneable {
    @SerializedName("roomStayId")
    Long roomStayId;

    @SerializedName("startDateTime")
    String startDateTime;

    @SerializedName("endDateTime")
    String endDateTime;

    @SerializedName("ratePlanId")
    Long ratePlanId;

    @SerializedName("ratePlanName")
    String ratePlanName;

    @SerializedName("roomTypeId")
    Long roomTypeId;

    @SerializedName("roomTypeName")
    String roomTypeName;

    @SerializedName("placementKey")
    String placementKey;

    /**
     * Boxed so that a stay with no room assigned can hold null here.
     */
    @SerializedName("roomId")
    Long roomId;

    @SerializedName("adult")
    int adult;

    @SerializedName("childBandIds")
    List<Long> childBandIds;

    /**
     * amount is a float while the other money fields are doubles, so the Parcel carries it with
     * writeFloat and readFloat.
     */
    @SerializedName("amount")
    float amount;

    @SerializedName("guests")
    List<Guest2> guests;

    @SerializedName("nights")
    int nights;

    @SerializedName("roomName")
    String roomName;

    @SerializedName("paid")
    double paid;

    @SerializedName("placementName")
    String placementName;

    /**
     * Takes one of the RoomStayStatus constants, but only lint checks the annotation, so Gson and
     * the Parcel can still store any int here.
     */
    @SerializedName("status")
    @RoomStayStatus
    int status;

    @SerializedName("optionNames")
    List<String> optionNames;

    @SerializedName("placementAmount")
    double placementAmount;

    @SerializedName("earlyArrivalCharge")
    double earlyArrivalCharge;

    @SerializedName("lateDepartureCharge")
    double lateDepartureCharge;

    @SerializedName("arrivalDepartureCustomPriceKind")
    int arrivalDepartureCustomPriceKind;

    @SerializedName("tax")
    double tax;

    @SerializedName("taxIsOverriden")
    boolean taxIsOverriden;

    @SerializedName("balance")
    double balance;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side makes every later read land on the wrong bytes.
     */
    protected RoomStay2(Parcel in) {
        this.roomStayId = in.readLong();
        this.startDateTime = in.readString();
        this.endDateTime = in.readString();
        this.ratePlanId = in.readLong();
        this.ratePlanName = in.readString();
        this.roomTypeId = in.readLong();
        this.roomTypeName = in.readString();
        this.placementKey = in.readString();
        this.roomId = in.readLong();
        // 0 is written in place of a missing room id
        if (this.roomId == 0) this.roomId = null;
        this.adult = in.readInt();
        // readList, readTypedList and readStringList append into a list the caller supplies, so
        // each list field gets a fresh ArrayList first.
        this.childBandIds = new ArrayList<>();
        in.readList(childBandIds, Long.class.getClassLoader());
        this.amount = in.readFloat();
        this.guests = new ArrayList<>();
        // Guest2.CREATOR rebuilds each guest, mirroring writeTypedList in writeToParcel.
        in.readTypedList(guests, Guest2.CREATOR);
        this.nights = in.readInt();
        this.roomName = in.readString();
        this.paid = in.readDouble();
        this.placementName = in.readString();
        this.status = in.readInt();
        this.optionNames = new ArrayList<>();
        in.readStringList(this.optionNames);
        this.placementAmount = in.readDouble();
        this.earlyArrivalCharge = in.readDouble();
        this.lateDepartureCharge = in.readDouble();
        this.arrivalDepartureCustomPriceKind = in.readInt();
        this.tax = in.readDouble();
        // The flag travels as one byte: 1 reads back as true and any other value as false.
        this.taxIsOverriden = in.readByte() == 1;
        this.balance = in.readDouble();
    }

    /**
     * Lets the Android framework rebuild a RoomStay2 from a Parcel; clone also goes through it.
     */
    public static final Creator<RoomStay2> CREATOR = new Creator<RoomStay2>() {
        @Override
        public RoomStay2 createFromParcel(Parcel in) {
            return new RoomStay2(in);
        }

        @Override
        public RoomStay2[] newArray(int size) {
            return new RoomStay2[size];
        }
    };

    public Long getRoomStayId() {
        return roomStayId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public Long getRatePlanId() {
        return ratePlanId;
    }

    public String getRatePlanName() {
        return ratePlanName;
    }

    public Long getRoomTypeId() {
        return roomTypeId;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public String getPlacementKey() {
        return placementKey;
    }

    public Long getRoomId() {
        return roomId;
    }

    public int getAdult() {
        return adult;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this stay and the
     * result of equals.
     */
    public List<Long> getChildBandIds() {
        return childBandIds;
    }

    public float getAmount() {
        return amount;
    }

    public List<Guest2> getGuests() {
        return guests;
    }

    public int getNights() {
        return nights;
    }

    public String getRoomName() {
        return roomName;
    }

    public double getPaid() {
        return paid;
    }

    public String getPlacementName() {
        return placementName;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getOptionNames() {
        return optionNames;
    }

    public void setRoomStayId(Long roomStayId) {
        this.roomStayId = roomStayId;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setRatePlanId(Long ratePlanId) {
        this.ratePlanId = ratePlanId;
    }

    public void setRatePlanName(String ratePlanName) {
        this.ratePlanName = ratePlanName;
    }

    public void setRoomTypeId(Long roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public void setPlacementKey(String placementKey) {
        this.placementKey = placementKey;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public void setChildBandIds(List<Long> childBandIds) {
        this.childBandIds = childBandIds;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setGuests(List<Guest2> guests) {
        this.guests = guests;
    }

    public void setNights(int nights) {
        this.nights = nights;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOptionNames(List<String> optionNames) {
        this.optionNames = optionNames;
    }

    public double getPlacementAmount() {
        return placementAmount;
    }

    public void setPlacementAmount(double placementAmount) {
        this.placementAmount = placementAmount;
    }

    public double getEarlyArrivalCharge() {
        return earlyArrivalCharge;
    }

    public void setEarlyArrivalCharge(double earlyArrivalCharge) {
        this.earlyArrivalCharge = earlyArrivalCharge;
    }

    public double getLateDepartureCharge() {
        return lateDepartureCharge;
    }

    public void setLateDepartureCharge(double lateDepartureCharge) {
        this.lateDepartureCharge = lateDepartureCharge;
    }

    public int getArrivalDepartureCustomPriceKind() {
        return arrivalDepartureCustomPriceKind;
    }

    public void setArrivalDepartureCustomPriceKind(int arrivalDepartureCustomPriceKind) {
        this.arrivalDepartureCustomPriceKind = arrivalDepartureCustomPriceKind;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Returns false at the first field that differs. Long fields use Objects.equals, so two nulls
     * match. List fields are compared element by element, in order. Numbers use ==, so 0.0 and
     * -0.0 match while NaN never matches itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomStay2 roomStay = (RoomStay2) o;

        if (!Objects.equals(roomStayId, roomStay.roomStayId)) return false;
        if (!startDateTime.equals(roomStay.startDateTime)) return false;
        if (!endDateTime.equals(roomStay.endDateTime)) return false;
        if (!Objects.equals(ratePlanId, roomStay.ratePlanId)) return false;
        // Together with the next check, this makes two null rate plan names equal and a null name
        // unequal to any non-null one.
        if (ratePlanName == null && roomStay.ratePlanName != null)
            return false;
        if ((ratePlanName != null) && !ratePlanName.equals(roomStay.ratePlanName)) return false;
        if (!Objects.equals(roomTypeId, roomStay.roomTypeId)) return false;
        if (!roomTypeName.equals(roomStay.roomTypeName)) return false;
        if (!placementKey.equals(roomStay.placementKey)) return false;
        if (!Objects.equals(roomId, roomStay.roomId)) return false;
        if (adult != roomStay.adult) return false;
        // Copying to arrays and calling deepEquals compares position by position, so band ids [1,
        // 2] and [2, 1] make the stays unequal.
        if (!Arrays.deepEquals(childBandIds.toArray(new Long[0]), roomStay.childBandIds.toArray(new Long[0])))
            return false;
        if (!(amount == roomStay.amount)) return false;
        // Guests are compared with Guest2.equals, one pair at a time at matching positions.
        if (!Arrays.deepEquals(guests.toArray(new Guest2[0]), roomStay.guests.toArray(new Guest2[0]))) {
            return false;
        }
        if (nights != roomStay.nights) return false;
        if (!roomName.equals(roomStay.roomName)) return false;
        if (!(paid == roomStay.paid)) return false;
        if (!placementName.equals(roomStay.placementName)) return false;
        if (!(status == roomStay.status)) return false;
        if (!Arrays.deepEquals(optionNames.toArray(new String[0]), roomStay.optionNames.toArray(new String[0])))
            return false;
        if (!(placementAmount == roomStay.placementAmount)) return false;
        if (!(earlyArrivalCharge == roomStay.earlyArrivalCharge)) return false;
        if (!(lateDepartureCharge == roomStay.lateDepartureCharge)) return false;
        if (!(arrivalDepartureCustomPriceKind == roomStay.arrivalDepartureCustomPriceKind))
            return false;
        if (!(tax == roomStay.tax)) return false;
        if (!(taxIsOverriden == roomStay.taxIsOverriden)) return false;

        return balance == roomStay.balance;

    }

    /**
     * Uses only fields that equals compares by value, leaving out guests and the floating-point
     * fields, so equal stays always give the same hash.
     */
    @Override
    public int hashCode() {
        // Objects.hash folds the values in turn, and each list contributes List.hashCode, which
        // depends on element order, in line with the ordered comparison in equals.
        return Objects.hash(roomStayId, startDateTime, endDateTime, ratePlanId, ratePlanName,
                roomTypeId, roomTypeName, placementKey, roomId, adult, childBandIds, nights,
                roomName, placementName, status, optionNames, arrivalDepartureCustomPriceKind,
                taxIsOverriden);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.roomStayId);
        dest.writeString(this.startDateTime);
        dest.writeString(this.endDateTime);
        dest.writeLong(this.ratePlanId);
        dest.writeString(this.ratePlanName);
        dest.writeLong(this.roomTypeId);
        dest.writeString(this.roomTypeName);
        dest.writeString(this.placementKey);
        // A null roomId is written as 0, since writeLong needs a primitive value.
        if (this.roomId != null) {
            dest.writeLong(this.roomId);
        } else {
            dest.writeLong(0);
        }
        dest.writeInt(this.adult);
        // writeList tags each element with its type, which readList in the constructor decodes
        // using the Long class loader.
        dest.writeList(this.childBandIds);
        dest.writeFloat(this.amount);
        dest.writeTypedList(this.guests);
        dest.writeInt(this.nights);
        dest.writeString(this.roomName);
        dest.writeDouble(this.paid);
        dest.writeString(this.placementName);
        dest.writeInt(this.status);
        dest.writeStringList(this.optionNames);
        dest.writeDouble(this.placementAmount);
        dest.writeDouble(this.earlyArrivalCharge);
        dest.writeDouble(this.lateDepartureCharge);
        dest.writeInt(this.arrivalDepartureCustomPriceKind);
        dest.writeDouble(this.tax);
        dest.writeByte(this.taxIsOverriden ? (byte) 1 : 0);
        dest.writeDouble(this.balance);
    }

    /**
     * Produces a separate copy: the Parcel round trip builds new lists and rebuilds the guests
     * through Guest2.CREATOR, so editing the clone's lists leaves this stay untouched. It does not
     * call super.clone.
     */
    @Override
    public Object clone() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written instead of starting
        // at the end of the data.
        parcel.setDataPosition(0);
        RoomStay2 room = CREATOR.createFromParcel(parcel);
        // The parcel returns to the pool only after reading, because once the copy exists nothing
        // still needs its data.
        parcel.recycle();
        return room;
    }
}
