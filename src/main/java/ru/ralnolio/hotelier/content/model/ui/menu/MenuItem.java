/*
 * Menu entry whose MenuId is fixed by the constructor, while its full, short and sub names are set
 * through chained setters; equals and hashCode use the id and all three names.
 */
package ru.ralnolio.hotelier.content.model.ui.menu;

import androidx.annotation.NonNull;

public class MenuItem {

    /**
     * No setter exists, so the id never changes after construction.
     */
    @MenuId
    private int mId;
    private String mName;
    private String mShortName;
    private String mSubName;

    /**
     * The annotation limits callers to MenuId constants only at lint time; any int is accepted at
     * runtime.
     */
    public MenuItem(@MenuId int id) {
        mId = id;
    }

    @MenuId
    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @NonNull
    public MenuItem setName(String name) {
        mName = name;
        return this;
    }

    public String getShortName() {
        return mShortName;
    }

    @NonNull
    public MenuItem setShortName(String shortName) {
        mShortName = shortName;
        return this;
    }

    public String getSubName() {
        return mSubName;
    }

    @NonNull
    public MenuItem setSubName(String subName) {
        mSubName = subName;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuItem menuItem = (MenuItem) o;

        // Items with the same id but different names are unequal.
        if (mId != menuItem.mId) return false;
        if (mName != null ? !mName.equals(menuItem.mName) : menuItem.mName != null) return false;
        if (mShortName != null ? !mShortName.equals(menuItem.mShortName) : menuItem.mShortName != null)
            return false;
        return mSubName != null ? mSubName.equals(menuItem.mSubName) : menuItem.mSubName == null;
    }

    @Override
    public int hashCode() {
        // Starts from the id, so DASHBOARD (1) with all names null hashes to ((1*31)*31)*31 =
        // 29791.
        int result = mId;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mShortName != null ? mShortName.hashCode() : 0);
        result = 31 * result + (mSubName != null ? mSubName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MenuItem{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mShortName='" + mShortName + '\'' +
                ", mSubName='" + mSubName + '\'' +
                '}';
    }
}
