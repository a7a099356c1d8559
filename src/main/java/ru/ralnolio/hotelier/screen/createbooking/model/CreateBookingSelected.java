/*
 * Plain mutable holder for the current choice while creating a booking: the rates response and the
 * chosen rate plan and offer, all public and null until assigned.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import ru.ralnolio.hotelier.content.model.createbooking.response.GetPlacementRatesResponse;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementRatePlan;

public class CreateBookingSelected {
    public GetPlacementRatesResponse placementRatesResponse;
    public PlacementRatePlan placementRatePlan;
    public PlacementOffer placementOffer;
}
