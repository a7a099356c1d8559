/*
 * Base for booking list entries, defining five view-type codes and the abstract getType. It also
 * holds a shadow flag that starts true, which the adapter's header and data holders read to show
 * or hide their shadow view.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public abstract class BookingListItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DATA = 1;
    public static final int TYPE_CALENDAR = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_HEADER_DECREASED = 4;
    protected int type = TYPE_HEADER;
    /**
     * Starts true, so a row shows its shadow until setShowShadow(false) is called.
     */
    private boolean showShadow = true;

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public boolean getShowShadow() {
        return showShadow;
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract int getType();

}
