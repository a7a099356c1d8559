/*
 * Holds an error the server returns, whose numeric code and message Gson fills from the JSON keys
 * "code" and "message". Equality and hashing compare both fields.
 */
package ru.ralnolio.hotelier.core.network;

import com.google.gson.annotations.SerializedName;

/**
 * Класс ошибки ответа сервера
 */

public class ApiError {

    @SerializedName("code")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApiError apiError = (ApiError) o;

        if (mCode != apiError.mCode) return false;
        // A null message equals only another null message, so two errors with code 8 and null
        // messages are equal.
        return mMessage != null ? mMessage.equals(apiError.mMessage) : apiError.mMessage == null;

    }

    @Override
    public int hashCode() {
        int result = mCode;
        // For example, code 2 with a null message hashes to 31 × 2 + 0 = 62.
        result = 31 * result + (mMessage != null ? mMessage.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ApiError{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
