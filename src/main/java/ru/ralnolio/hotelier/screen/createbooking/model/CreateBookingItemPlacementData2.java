/*
 * Same row shape as the first placement data class but for PlacementOffer2. getType also returns
 * TYPE_DATA, so both report the same type constant.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import ru.ralnolio.hotelier.content.model.booking2.response.PlacementOffer2;

/**
 * Класс тарифного плана и размещения
 */

public class CreateBookingItemPlacementData2 extends CreateBookingItemPlacementBase {
    private PlacementOffer2 placementOffer;

    public CreateBookingItemPlacementData2(PlacementOffer2 placementOffer) {
        this.placementOffer = placementOffer;
    }

    public PlacementOffer2 getPlacementOffer() {
        return placementOffer;
    }

    @Override
    public int getType() {
        return TYPE_DATA;
    }
}
