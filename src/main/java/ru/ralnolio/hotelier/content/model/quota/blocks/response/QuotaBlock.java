/*
 * Holds one quota block, an id and a name read from JSON by Gson, with value equality on both
 * fields.
 */
package ru.ralnolio.hotelier.content.model.quota.blocks.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class QuotaBlock {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final QuotaBlock that = (QuotaBlock) o;
        if (mId != that.mId) return false;
        return mName != null ? mName.equals(that.mName) : that.mName == null;
    }

    @Override
    public int hashCode() {
        int result = mId;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "QuotaBlock{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                '}';
    }

    @NonNull
    public static Type getListParseType() {
        return new TypeToken<List<QuotaBlock>>() {
        }.getType();
    }
}
