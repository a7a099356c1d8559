/*
 * Holds one availability row built from a room-type quota block response: the raw response object,
 * display text for the quota count, name and description, and a forbidden flag. Each setter stores
 * its argument and returns the same instance, so a row is filled by chained calls after
 * construction. No call order is required, and unset fields read as null or false. Equality and
 * hashing cover all five fields.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.RoomTypeQuotaBlockAvailability;

public class QuotaBlockAvailabilityItem {

    /**
     * The wrapped response object; equals and hashCode delegate to its own equals and hashCode, so
     * row equality depends on how that type defines them.
     */
    private RoomTypeQuotaBlockAvailability mItemData;
    /**
     * Kept as text rather than a number, so equality is textual: a count of "5" and one of "05"
     * make two rows unequal.
     */
    private String mQuotaCount;
    private String mName;
    private String mDescription;
    private boolean mIsForbidden;

    public RoomTypeQuotaBlockAvailability getItemData() {
        return mItemData;
    }

    @NonNull
    public QuotaBlockAvailabilityItem setItemData(final RoomTypeQuotaBlockAvailability aItemData) {
        mItemData = aItemData;
        return this;
    }

    public String getQuotaCount() {
        return mQuotaCount;
    }

    @NonNull
    public QuotaBlockAvailabilityItem setQuotaCount(final String aQuotaCount) {
        mQuotaCount = aQuotaCount;
        return this;
    }

    public String getName() {
        return mName;
    }

    @NonNull
    public QuotaBlockAvailabilityItem setName(final String aName) {
        mName = aName;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }

    @NonNull
    public QuotaBlockAvailabilityItem setDescription(final String aDescription) {
        mDescription = aDescription;
        return this;
    }

    public boolean isForbidden() {
        return mIsForbidden;
    }

    @NonNull
    public QuotaBlockAvailabilityItem setForbidden(final boolean aIsForbidden) {
        mIsForbidden = aIsForbidden;
        return this;
    }

    @Override
    public boolean equals(final Object aO) {
        if (this == aO) {
            return true;
        }
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // instance, even with identical fields.
        if (aO == null || getClass() != aO.getClass()) {
            return false;
        }

        QuotaBlockAvailabilityItem item = (QuotaBlockAvailabilityItem) aO;

        if (mIsForbidden != item.mIsForbidden) {
            return false;
        }
        // Null-safe field check: two nulls count as equal, while a null against a non-null value
        // never does.
        if (mItemData != null ? !mItemData.equals(item.mItemData) : item.mItemData != null) {
            return false;
        }
        if (mQuotaCount != null ? !mQuotaCount.equals(item.mQuotaCount) : item.mQuotaCount != null) {
            return false;
        }
        if (mName != null ? !mName.equals(item.mName) : item.mName != null) {
            return false;
        }
        return mDescription != null ? mDescription.equals(item.mDescription) : item.mDescription == null;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, then adds 1 or 0 for the flag.
     * With every reference null and mIsForbidden true, the result is 31*0+1 = 1.
     */
    @Override
    public int hashCode() {
        int result = mItemData != null ? mItemData.hashCode() : 0;
        result = 31 * result + (mQuotaCount != null ? mQuotaCount.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mIsForbidden ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "QuotaBlockAvailabilityItem{" +
                "mItemData=" + mItemData +
                ", mQuotaCount='" + mQuotaCount + '\'' +
                ", mName='" + mName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mIsForbidden=" + mIsForbidden +
                '}';
    }
}
