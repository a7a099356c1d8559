/*
 * List row holding one PlacementOffer. getType returns TYPE_DATA, so an adapter can pick the data
 * layout rather than the header or shadow layout.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;

/**
 * Класс тарифного плана и размещения
 */

public class CreateBookingItemPlacementData extends CreateBookingItemPlacementBase {
    private PlacementOffer placementOffer;

    public CreateBookingItemPlacementData(PlacementOffer placementOffer) {
        this.placementOffer = placementOffer;
    }

    public PlacementOffer getPlacementOffer() {
        return placementOffer;
    }

    @Override
    public int getType() {
        return TYPE_DATA;
    }
}
