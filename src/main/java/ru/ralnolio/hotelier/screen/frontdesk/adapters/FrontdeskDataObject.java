/*
 * Mutable holder for room, timeline, booking and touch values. Numeric fields start at zero and
 * bookingId starts as an empty string.
 */
package ru.ralnolio.hotelier.screen.frontdesk.adapters;

public class FrontdeskDataObject {
    public long roomId;
    public int roomTypeId;
    public float touchY = 0;
    public float touchX = 0;
    public long timelineId;
    public String bookingId = "";
    public long startTime = 0;
    public long eventId = 0;
    public long roomStayId = 0;
}
