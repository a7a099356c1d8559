/*
 * Represents one guest that can be parsed from JSON by Gson, built directly through the public
 * constructor, or passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, or values land in the wrong fields. equals
 * and hashCode both use all ten fields, so guests can serve as keys in maps and sets.
 */
package ru.ralnolio.hotelier.content.model.booking2.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Guest2 implements Parcelable {
    @SerializedName("id")
    Long id;
    @SerializedName("lastName")
    String lastName;
    @SerializedName("firstName")
    String firstName;
    @SerializedName("middleName")
    String middleName;
    @SerializedName("email")
    String email;
    @SerializedName("phone")
    String phone;
    @SerializedName("citizenship")
    String citizenship;
    @SerializedName("status")
    int status;
    @SerializedName("gender")
    int gender;
    @SerializedName("sendNotification")
    boolean sendNotification;

    /**
     * Parameters follow a different order than the fields: citizenship comes first and id last.
     * Callers must match this positional order exactly, because several adjacent parameters share
     * the type String.
     */
    public Guest2(String citizenship, String firstName, String lastName, String middleName, String phone, String email, int gender, int status, boolean sendNotification, Long id) {
        this.citizenship = citizenship;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.phone = phone;
        this.email = email;
        this.gender = gender;
        this.status = status;
        this.sendNotification = sendNotification;
        this.id = id;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, lastName, firstName,
     * middleName, email, phone, citizenship, status, gender, sendNotification. Adding a field
     * means changing both methods at the same position.
     */
    protected Guest2(Parcel in) {
        // readValue returns null when a null id was written, so a null id survives the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        lastName = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        email = in.readString();
        phone = in.readString();
        citizenship = in.readString();
        status = in.readInt();
        gender = in.readInt();
        // Only the byte 1 reads back as true; writeToParcel writes 1 or 0.
        sendNotification = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written as a nullable value, so a guest with a null id can be written to a parcel.
        dest.writeValue(id);
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(citizenship);
        dest.writeInt(status);
        dest.writeInt(gender);
        dest.writeByte((byte) (this.sendNotification ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so 0 is returned.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Guest2 objects and arrays from a
     * Parcel.
     */
    public static final Creator<Guest2> CREATOR = new Creator<Guest2>() {
        @Override
        public Guest2 createFromParcel(Parcel in) {
            return new Guest2(in);
        }

        @Override
        public Guest2[] newArray(int size) {
            return new Guest2[size];
        }
    };

    public Long getId() {
        return id;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Two guests are equal only when their classes match exactly and all ten fields match.
     * TextUtils.equals treats two null strings as equal, and Objects.equals does the same for a
     * null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Guest2 that = (Guest2) o;
        if (!Objects.equals(this.id, that.id)) {
            return false;
        }
        if (!TextUtils.equals(this.lastName, that.lastName)) {
            return false;
        }
        if (!TextUtils.equals(this.firstName, that.firstName)) {
            return false;
        }
        if (!TextUtils.equals(this.middleName, that.middleName)) {
            return false;
        }
        if (!TextUtils.equals(this.email, that.email)) {
            return false;
        }
        if (!TextUtils.equals(this.phone, that.phone)) {
            return false;
        }
        if (!TextUtils.equals(this.citizenship, that.citizenship)) {
            return false;
        }
        if (this.status != that.status) {
            return false;
        }
        if (this.gender != that.gender) {
            return false;
        }
        return this.sendNotification == that.sendNotification;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal guests always get equal hash
        // codes.
        return Objects.hash(id, lastName, firstName, middleName, email, phone, citizenship, status,
                gender, sendNotification);
    }
}
