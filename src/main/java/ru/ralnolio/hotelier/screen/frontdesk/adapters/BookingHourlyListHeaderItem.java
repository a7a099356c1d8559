package ru.ralnolio.hotelier.screen.frontdesk.adapters;

/**
 * Header row of the hourly list; it shows the number of reservations below it.
 */
public class BookingHourlyListHeaderItem extends BookingHourlyListItem {

    private int status;
    private int count;

    public BookingHourlyListHeaderItem(int status, int count) {
        this.status = status;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * TYPE_HEADER unless setType changed it.
     */
    @Override
    public int getType() {
        return type;
    }
}
