/*
 * Base for every activity list row: each subclass reports its row type, and each row carries a
 * shadow flag that starts true.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

public abstract class ActivityListItemBase {

    private boolean showShadow = true;

    public void setShowShadow(boolean show) {
        showShadow = show;
    }

    public boolean getShowShadow() {
        return showShadow;
    }

    public abstract int getItemType();
}
