/*
 * A plain list row whose isHeader returns false, so the adapter renders it as a price row.
 */
package ru.ralnolio.hotelier.screen.rateplans.adapters;

public class RatePlanRoomPriceBase {

    public boolean isHeader(){
        return false;
    }
}
