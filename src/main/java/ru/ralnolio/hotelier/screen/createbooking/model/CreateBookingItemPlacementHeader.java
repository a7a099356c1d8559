/*
 * Header row for a group of placement rows, holding a rate plan string, a title and a count.
 * getType returns TYPE_HEADER, which is also the base class default.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

/**
 * Класс заголовка тарифного плана и размещения
 */

public class CreateBookingItemPlacementHeader extends CreateBookingItemPlacementBase {
    private String title;
    private int count;
    private String ratePlan;

    /**
     * The parameter order is ratePlan, title, count, which differs from the field order, and
     * swapping the first two strings still compiles.
     */
    public CreateBookingItemPlacementHeader(String ratePlan, String title, int count) {
        this.title = title;
        this.count = count;
        this.ratePlan = ratePlan;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getRatePlan() {
        return ratePlan;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
