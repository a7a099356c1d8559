/*
 * Holds the detail values of one room-type availability row: default quotas, current counts, a
 * name and count tagged Pms, and two UI flags for expansion and pending changes. Every value is a
 * string or boolean set through chaining setters that return the same instance, and nothing
 * converts or checks them. equals and hashCode cover all thirteen fields, the two flags included.
 * Expanding a row or marking it changed therefore makes it unequal to an otherwise identical copy.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.details;

import androidx.annotation.NonNull;

public class QuotaRoomTypeDetails {

    /**
     * Default quotas are kept apart from the current ralnolio, in-house and overbooking counts
     * further down.
     */
    private String mDefaultRalnolioQuota;
    /**
     * Default in-house quota text, compared as a string and never parsed here.
     */
    private String mDefaultInHouseQuota;
    private String mDefaultOverbookingQuota;
    /**
     * Both Pms fields are free text, and nothing here ties the count to the name.
     */
    private String mPmsName;
    private String mPmsCount;
    /**
     * The count fields from here down to mOverbookingCount have no numeric type, so "0", "00" and
     * null are three different values for equality.
     */
    private String mUnregisteredReservationCount;
    private String mCancelingCount;
    /**
     * QuotaRoomTypeAvailabilityItem has a field of the same name; the two are separate, and
     * nothing here keeps them in step.
     */
    private String mOccupiedCount;
    private String mRalnolioCount;
    private String mInHouseCount;
    private String mOverbookingCount;
    /**
     * UI state telling whether the details are shown; it takes part in equality and hashing.
     */
    private boolean mIsExpanded;
    /**
     * UI state telling whether edits are pending; it also takes part in equality, so setting it
     * changes the hash.
     */
    private boolean mHasChanges;

    public String getOccupiedCount() {
        return mOccupiedCount;
    }

    /**
     * Setters return this, so a details object is built in one chain; string fields left unset
     * stay null.
     */
    @NonNull
    public QuotaRoomTypeDetails setOccupiedCount(final String aOccupiedCount) {
        mOccupiedCount = aOccupiedCount;
        return this;
    }

    public String getDefaultRalnolioQuota() {
        return mDefaultRalnolioQuota;
    }

    @NonNull
    public QuotaRoomTypeDetails setDefaultRalnolioQuota(final String aDefaultRalnolioQuota) {
        mDefaultRalnolioQuota = aDefaultRalnolioQuota;
        return this;
    }

    public String getDefaultInHouseQuota() {
        return mDefaultInHouseQuota;
    }

    @NonNull
    public QuotaRoomTypeDetails setDefaultInHouseQuota(final String aDefaultInHouseQuota) {
        mDefaultInHouseQuota = aDefaultInHouseQuota;
        return this;
    }

    public String getDefaultOverbookingQuota() {
        return mDefaultOverbookingQuota;
    }

    @NonNull
    public QuotaRoomTypeDetails setDefaultOverbookingQuota(final String aDefaultOverbookingQuota) {
        mDefaultOverbookingQuota = aDefaultOverbookingQuota;
        return this;
    }

    public String getPmsName() {
        return mPmsName;
    }

    @NonNull
    public QuotaRoomTypeDetails setPmsName(final String aPmsName) {
        mPmsName = aPmsName;
        return this;
    }

    public String getPmsCount() {
        return mPmsCount;
    }

    @NonNull
    public QuotaRoomTypeDetails setPmsCount(final String aPmsCount) {
        mPmsCount = aPmsCount;
        return this;
    }

    public String getUnregisteredReservationCount() {
        return mUnregisteredReservationCount;
    }

    @NonNull
    public QuotaRoomTypeDetails setUnregisteredReservationCount(final String aUnregisteredReservationCount) {
        mUnregisteredReservationCount = aUnregisteredReservationCount;
        return this;
    }

    public String getCancelingCount() {
        return mCancelingCount;
    }

    @NonNull
    public QuotaRoomTypeDetails setCancelingCount(final String aCancelingCount) {
        mCancelingCount = aCancelingCount;
        return this;
    }

    public String getRalnolioCount() {
        return mRalnolioCount;
    }

    @NonNull
    public QuotaRoomTypeDetails setRalnolioCount(final String aRalnolioCount) {
        mRalnolioCount = aRalnolioCount;
        return this;
    }

    public String getInHouseCount() {
        return mInHouseCount;
    }

    @NonNull
    public QuotaRoomTypeDetails setInHouseCount(final String aInHouseCount) {
        mInHouseCount = aInHouseCount;
        return this;
    }

    public String getOverbookingCount() {
        return mOverbookingCount;
    }

    @NonNull
    public QuotaRoomTypeDetails setOverbookingCount(final String aOverbookingCount) {
        mOverbookingCount = aOverbookingCount;
        return this;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    @NonNull
    public QuotaRoomTypeDetails setExpanded(final boolean aIsExpanded) {
        mIsExpanded = aIsExpanded;
        return this;
    }

    public boolean hasChanges() {
        return mHasChanges;
    }

    @NonNull
    public QuotaRoomTypeDetails setHasChanges(final boolean aHasChanges) {
        mHasChanges = aHasChanges;
        return this;
    }

    /**
     * Checks the exact class first, then the two flags, then each string field in declaration
     * order.
     */
    @Override
    public boolean equals(final Object aO) {
        if (this == aO) {
            return true;
        }
        if (aO == null || getClass() != aO.getClass()) {
            return false;
        }

        QuotaRoomTypeDetails details = (QuotaRoomTypeDetails) aO;

        // A flag mismatch returns false before any string is compared.
        if (mIsExpanded != details.mIsExpanded) {
            return false;
        }
        if (mHasChanges != details.mHasChanges) {
            return false;
        }
        // Each string check treats two nulls as equal and a null against any text as unequal.
        if (mDefaultRalnolioQuota != null ? !mDefaultRalnolioQuota.equals(details.mDefaultRalnolioQuota) :
                details.mDefaultRalnolioQuota != null) {
            return false;
        }
        if (mDefaultInHouseQuota != null ? !mDefaultInHouseQuota.equals(details.mDefaultInHouseQuota) : details.mDefaultInHouseQuota != null) {
            return false;
        }
        if (mDefaultOverbookingQuota != null ? !mDefaultOverbookingQuota.equals(details.mDefaultOverbookingQuota) :
                details.mDefaultOverbookingQuota != null) {
            return false;
        }
        if (mPmsName != null ? !mPmsName.equals(details.mPmsName) : details.mPmsName != null) {
            return false;
        }
        if (mPmsCount != null ? !mPmsCount.equals(details.mPmsCount) : details.mPmsCount != null) {
            return false;
        }
        if (mUnregisteredReservationCount != null ? !mUnregisteredReservationCount.equals(details.mUnregisteredReservationCount) :
                details.mUnregisteredReservationCount != null) {
            return false;
        }
        if (mCancelingCount != null ? !mCancelingCount.equals(details.mCancelingCount) : details.mCancelingCount != null) {
            return false;
        }
        if (mOccupiedCount != null ? !mOccupiedCount.equals(details.mOccupiedCount) : details.mOccupiedCount != null) {
            return false;
        }
        if (mRalnolioCount != null ? !mRalnolioCount.equals(details.mRalnolioCount) : details.mRalnolioCount != null) {
            return false;
        }
        if (mInHouseCount != null ? !mInHouseCount.equals(details.mInHouseCount) : details.mInHouseCount != null) {
            return false;
        }
        return mOverbookingCount != null ? mOverbookingCount.equals(details.mOverbookingCount) : details.mOverbookingCount == null;
    }

    /**
     * A thirteen-step fold in declaration order: each step multiplies the running value by 31 and
     * adds the field hash (0 for null) or 1 or 0 for a flag. With every string null and only
     * mHasChanges true, the result is 1; with only mIsExpanded true, it is 31*1+0 = 31.
     */
    @Override
    public int hashCode() {
        int result = mDefaultRalnolioQuota != null ? mDefaultRalnolioQuota.hashCode() : 0;
        result = 31 * result + (mDefaultInHouseQuota != null ? mDefaultInHouseQuota.hashCode() : 0);
        result = 31 * result + (mDefaultOverbookingQuota != null ? mDefaultOverbookingQuota.hashCode() : 0);
        result = 31 * result + (mPmsName != null ? mPmsName.hashCode() : 0);
        result = 31 * result + (mPmsCount != null ? mPmsCount.hashCode() : 0);
        result = 31 * result + (mUnregisteredReservationCount != null ? mUnregisteredReservationCount.hashCode() : 0);
        result = 31 * result + (mCancelingCount != null ? mCancelingCount.hashCode() : 0);
        result = 31 * result + (mOccupiedCount != null ? mOccupiedCount.hashCode() : 0);
        result = 31 * result + (mRalnolioCount != null ? mRalnolioCount.hashCode() : 0);
        result = 31 * result + (mInHouseCount != null ? mInHouseCount.hashCode() : 0);
        result = 31 * result + (mOverbookingCount != null ? mOverbookingCount.hashCode() : 0);
        // Because the flags take part, calling setExpanded or setHasChanges on an instance stored
        // as a HashSet element or HashMap key makes later lookups miss it.
        result = 31 * result + (mIsExpanded ? 1 : 0);
        result = 31 * result + (mHasChanges ? 1 : 0);
        return result;
    }

    /**
     * Lists every field in declaration order, with string values wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "QuotaRoomTypeDetails{" +
                "mDefaultRalnolioQuota='" + mDefaultRalnolioQuota + '\'' +
                ", mDefaultInHouseQuota='" + mDefaultInHouseQuota + '\'' +
                ", mDefaultOverbookingQuota='" + mDefaultOverbookingQuota + '\'' +
                ", mPmsName='" + mPmsName + '\'' +
                ", mPmsCount='" + mPmsCount + '\'' +
                ", mUnregisteredReservationCount='" + mUnregisteredReservationCount + '\'' +
                ", mCancelingCount='" + mCancelingCount + '\'' +
                ", mOccupiedCount='" + mOccupiedCount + '\'' +
                ", mRalnolioCount='" + mRalnolioCount + '\'' +
                ", mInHouseCount='" + mInHouseCount + '\'' +
                ", mOverbookingCount='" + mOverbookingCount + '\'' +
                ", mIsExpanded=" + mIsExpanded +
                ", mHasChanges=" + mHasChanges +
                '}';
    }
}
