/*
 * Divider row between placement groups. getType returns TYPE_SHADOW, and the large flag, fixed at
 * construction, selects between two divider variants.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

/**
 * Класс тени(разделителя) тарифного плана и размещения
 */

public class CreateBookingItemPlacementShadow extends CreateBookingItemPlacementBase {
    private boolean large;

    public CreateBookingItemPlacementShadow(boolean large) {
        this.large = large;
    }

    public boolean isLarge() {
        return large;
    }

    @Override
    public int getType() {
        return TYPE_SHADOW;
    }
}
