/*
 * Date header row holding a numeric date and its display text; both setters return this so they
 * can be chained, and equality covers just those two fields.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import androidx.annotation.NonNull;

public class ActivityListItemHeader extends ActivityListItemBase {

    private long mDate;

    private String mStringDate;

    @NonNull
    public ActivityListItemHeader setDate(long date) {
        mDate = date;
        return this;
    }

    public long getDate() {
        return mDate;
    }

    public String getStringDate() {
        return mStringDate;
    }

    @NonNull
    public ActivityListItemHeader setStringDate(String stringDate) {
        mStringDate = stringDate;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityListItemHeader that = (ActivityListItemHeader) o;

        // The shadow flag is not compared, so two headers differing only in it are equal; two null
        // texts count as equal.
        if (mDate != that.mDate) return false;
        return !(mStringDate != null ? !mStringDate.equals(that.mStringDate) : that.mStringDate != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit date into an int by XOR of its halves; for example 1L << 32 gives 1 ^ 0
        // = 1, and the text hash is then mixed in with the usual factor 31.
        int result = (int) (mDate ^ (mDate >>> 32));
        result = 31 * result + (mStringDate != null ? mStringDate.hashCode() : 0);
        return result;
    }

    @Override
    public int getItemType() {
        return ActivityListItemType.ActivityListItemHeader;
    }

}
