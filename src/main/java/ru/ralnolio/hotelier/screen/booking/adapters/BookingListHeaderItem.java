package ru.ralnolio.hotelier.screen.booking.adapters;

/**
 * Group header row. status is the group flag (1, 2, 4, 8, 16 or 32) for the day lists, and a
 * string resource id for the search results, which show it as text; count is the number of rows
 * under the header.
 */
public class BookingListHeaderItem extends BookingListItem {

    private int status;
    private int count;

    public BookingListHeaderItem(int status, int count) {
        this.status = status;
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    /**
     * TYPE_HEADER unless setType changed it, e.g. to TYPE_HEADER_DECREASED for the first row.
     */
    @Override
    public int getType() {
        return type;
    }

}
