package ru.ralnolio.hotelier.screen.activitylist.adapters;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a report notification source. All dates and times are kept as unparsed strings, so
 * any time zone handling is up to the caller.
 */
public class ActivityListNotificationSourceReport {

    //Number of bookings in report
    @SerializedName("CountBookings")
    private int CountBookings;

    //Last date of report in local time zone of Provider
    @SerializedName("EndDateProviderLocal")
    private String EndDateProviderLocal;

    //Provider name
    @SerializedName("ProviderName")
    private String ProviderName;

    //Provider notification settings on report sending
    @SerializedName("ProviderNotificationLanguage")
    private String ProviderNotificationLanguage;

    //Report type
    @SerializedName("ReportKind")
    private String ReportKind;

    //Time of sending report in local time zone of Provider
    @SerializedName("SentTimeProviderLocal")
    private String SentTimeProviderLocal;

    //Time of sending report in UTC format
    @SerializedName("SentTimeUtc")
    private String SentTimeUtc;

    //First date of report in local time zone of Provider
    @SerializedName("StartDateProviderLocal")
    private String StartDateProviderLocal;

    public int getCountBookings() {
        return CountBookings;
    }

    public String getEndDateProviderLocal() {
        return EndDateProviderLocal;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public String getProviderNotificationLanguage() {
        return ProviderNotificationLanguage;
    }

    public String getReportKind() {
        return ReportKind;
    }

    public String getSentTimeProviderLocal() {
        return SentTimeProviderLocal;
    }

    public String getSentTimeUtc() {
        return SentTimeUtc;
    }

    public String getStartDateProviderLocal() {
        return StartDateProviderLocal;
    }

}
