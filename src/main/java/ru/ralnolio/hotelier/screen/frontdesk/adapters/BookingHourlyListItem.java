/*
 * Base class for the adapter's row items. getType decides each row's view type. showShadow starts
 * true and, when set to false, hides the row's shadow view.
 */
package ru.ralnolio.hotelier.screen.frontdesk.adapters;

public abstract class BookingHourlyListItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DATA = 1;

    protected int type = TYPE_HEADER;

    private boolean showShadow = true;

    public void setShowShadow(boolean shadow) {
        this.showShadow = shadow;
    }

    public boolean getShowShadow() {
        return this.showShadow;
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract int getType();
}
