/*
 * Gson reads this from a notifications-range response: a list of base notifications plus four
 * lists of detail records, each tagged with a notificationId. Each detail list has a companion
 * map, built on the first call to its map getter, that indexes the list by notificationId. Later
 * calls return the same cached map.
 */
package ru.ralnolio.hotelier.content.model.activitylist.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityListNotificationsRangeResponse3 {

    @SerializedName("notifications")
    private List<ActivityListNotification3> notifications;

    @SerializedName("reportNotifications")
    private List<ActivityListReportNotification3> reportNotifications;
    /**
     * Null until getReportNotificationsMap first runs; after that it holds reportNotifications
     * indexed by notificationId.
     */
    private Map<String, ActivityListReportNotification3> reportNotificationsMap;

    @SerializedName("bookingNotifications")
    private List<ActivityListBookingNotification3> bookingNotifications;
    private Map<String, ActivityListBookingNotification3> bookingNotificationsMap;

    @SerializedName("opportunityCenterNotifications")
    private List<ActivityListOpportunityCenterNotification3> opportunityCenterNotifications;
    private Map<String, ActivityListOpportunityCenterNotification3> opportunityCenterNotificationsMap;

    @SerializedName("pmsAvailabilityNotifications")
    private List<ActivityListPmsAvailabilityNotification3> pmsAvailabilityNotifications;
    private Map<String, ActivityListPmsAvailabilityNotification3> pmsAvailabilityNotificationsMap;

    public List<ActivityListNotification3> getNotifications() {
        return this.notifications;
    }

    public List<ActivityListBookingNotification3> getBookingNotifications() {
        return this.bookingNotifications;
    }

    public List<ActivityListOpportunityCenterNotification3> getOpportunityCenterNotifications() {
        return this.opportunityCenterNotifications;
    }

    public List<ActivityListPmsAvailabilityNotification3> getPmsAvailabilityNotifications() {
        return this.pmsAvailabilityNotifications;
    }

    public List<ActivityListReportNotification3> getReportNotifications() {
        return this.reportNotifications;
    }

    /**
     * Builds the map only on the first call and returns the cached map afterward. Entries that
     * share an id collapse to the last one: two entries with id "a" leave a single key "a" holding
     * the second entry.
     */
    public Map<String, ActivityListReportNotification3> getReportNotificationsMap() {
        if (reportNotificationsMap == null) {
            reportNotificationsMap = new HashMap<>();
            // If the "reportNotifications" key was absent, the list is null and this loop throws
            // NullPointerException.
            for (ActivityListReportNotification3 reportNotification: reportNotifications) {
                reportNotificationsMap.put(reportNotification.getNotificationId(), reportNotification);
            }
        }
        return reportNotificationsMap;
    }

    /**
     * Builds and caches the booking index the same way; duplicate notificationIds keep the later
     * entry, and a null list throws.
     */
    public Map<String, ActivityListBookingNotification3> getBookingNotificationsMap() {
        if (bookingNotificationsMap == null) {
            bookingNotificationsMap = new HashMap<>();
            for (ActivityListBookingNotification3 bookingNotification: bookingNotifications) {
                bookingNotificationsMap.put(bookingNotification.getNotificationId(), bookingNotification);
            }
        }
        return bookingNotificationsMap;
    }

    /**
     * Builds and caches the opportunity-center index by notificationId; a HashMap accepts one null
     * key, so an entry without an id is stored under null.
     */
    public Map<String, ActivityListOpportunityCenterNotification3> getOpportunityCenterNotificationsMap() {
        if (opportunityCenterNotificationsMap == null) {
            opportunityCenterNotificationsMap = new HashMap<>();
            for (ActivityListOpportunityCenterNotification3 opportunityCenterNotification: opportunityCenterNotifications) {
                opportunityCenterNotificationsMap.put(opportunityCenterNotification.getNotificationId(), opportunityCenterNotification);
            }
        }
        return opportunityCenterNotificationsMap;
    }

    /**
     * Builds and caches the availability index by notificationId; a null
     * pmsAvailabilityNotifications list makes the loop throw.
     */
    public Map<String, ActivityListPmsAvailabilityNotification3> getPmsAvailabilityNotificationsMap() {
        if (pmsAvailabilityNotificationsMap == null) {
            pmsAvailabilityNotificationsMap = new HashMap<>();
            for (ActivityListPmsAvailabilityNotification3 pmsAvailabilityNotification: pmsAvailabilityNotifications) {
                pmsAvailabilityNotificationsMap.put(pmsAvailabilityNotification.getNotificationId(), pmsAvailabilityNotification);
            }
        }
        return pmsAvailabilityNotificationsMap;
    }
}
