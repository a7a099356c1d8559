/*
 * Holds six daily booking counts as public text fields and has no logic of its own.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

public class BookingDailyCount {

    public String dailyCount;
    public String dailyCountArrive;
    public String dailyCountDeparture;
    public String dailyCountActive;
    public String dailyCountCancelled;
    public String dailyCountHot;
}
