/*
 * Pairs an integer task id with an arbitrary request object, filled through chained setters that
 * each return the same instance. Two items are equal when they have the same id and request
 * objects that are equal by their own equals, or both null.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype;

import androidx.annotation.NonNull;

public class QuotaRequestSequenceItem {
    private int mTaskId;
    /**
     * Typed as Object, so any request kind fits; reading it back as a specific type needs a cast.
     */
    private Object mRequestObject;

    public int getTaskId() {
        return mTaskId;
    }

    @NonNull
    public QuotaRequestSequenceItem setTaskId(final int aTaskId) {
        mTaskId = aTaskId;
        return this;
    }

    public Object getRequestObject() {
        return mRequestObject;
    }

    @NonNull
    public QuotaRequestSequenceItem setRequestObject(final Object aRequestObject) {
        mRequestObject = aRequestObject;
        return this;
    }

    @Override
    public boolean equals(final Object aO) {
        if (this == aO) {
            return true;
        }
        if (aO == null || getClass() != aO.getClass()) {
            return false;
        }

        QuotaRequestSequenceItem item = (QuotaRequestSequenceItem) aO;

        if (mTaskId != item.mTaskId) {
            return false;
        }
        return mRequestObject != null ? mRequestObject.equals(item.mRequestObject)
                : item.mRequestObject == null;
    }

    @Override
    public int hashCode() {
        // Starts from the task id and adds the request hash; for id 2 and a null request this
        // gives 31*2+0 = 62.
        int result = mTaskId;
        result = 31 * result + (mRequestObject != null ? mRequestObject.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "QuotaRequestSequenceItem{" +
                "mTaskId=" + mTaskId +
                ", mRequestObject=" + mRequestObject +
                '}';
    }
}
