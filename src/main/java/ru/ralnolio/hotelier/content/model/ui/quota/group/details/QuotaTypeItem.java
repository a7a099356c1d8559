package ru.ralnolio.hotelier.content.model.ui.quota.group.details;

import androidx.annotation.NonNull;

/**
 * Quota type choice of the group operations form: 1 - in-house quota, 2 - RalnoLio quota,
 * 3 - overbooking, with the text the spinner shows.
 */
public class QuotaTypeItem {

    private final int mQuotaType;
    private final String mDescription;

    public QuotaTypeItem(int quotaType, String description) {
        mQuotaType = quotaType;
        mDescription = description;
    }

    public int getQuotaType() {
        return mQuotaType;
    }

    public String getDescription() {
        return mDescription;
    }

    @NonNull
    @Override
    public String toString() {
        return "QuotaTypeItem{" +
                "mQuotaType=" + mQuotaType +
                ", mDescription='" + mDescription + '\'' +
                '}';
    }
}
