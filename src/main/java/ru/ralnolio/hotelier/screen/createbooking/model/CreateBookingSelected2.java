/*
 * Holds the chosen RatePlan2 and PlacementOffer2 plus the full list of rate plans, all public and
 * null until assigned.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import java.util.List;

import ru.ralnolio.hotelier.content.model.booking2.response.PlacementOffer2;
import ru.ralnolio.hotelier.content.model.booking2.response.RatePlan2;

public class CreateBookingSelected2 {
    public RatePlan2 placementRatePlan;
    public PlacementOffer2 placementOffer;
    public List<RatePlan2> ratePlans;
}
