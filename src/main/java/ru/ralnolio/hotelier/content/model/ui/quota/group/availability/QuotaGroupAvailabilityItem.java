package ru.ralnolio.hotelier.content.model.ui.quota.group.availability;

import androidx.annotation.NonNull;

/**
 * One room type row of the group availability list. The checked flag is changed in place by the
 * list adapter; id and name never change.
 */
public class QuotaGroupAvailabilityItem {

    private final int mId;
    private final String mName;
    private boolean mIsChecked;

    public QuotaGroupAvailabilityItem(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    @NonNull
    @Override
    public String toString() {
        return "QuotaGroupAvailabilityItem{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mIsChecked=" + mIsChecked +
                '}';
    }
}
