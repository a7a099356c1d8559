/*
 * Declares the notification and daily-report HTTP endpoints as a Retrofit service, so a Retrofit
 * instance can build an implementation whose methods each return an unexecuted Call. When run,
 * each Call POSTs the method's single argument as the request body through the converter
 * registered on that Retrofit instance. The reply is then parsed into the declared response type.
 * The endpoints form parallel families (unsuffixed, suffix 2 and suffix 3), and every suffix-2 and
 * suffix-3 notification method shares one range request class.
 */
package ru.ralnolio.hotelier.core.network.service;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListDailyReportsDetailRequest;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListDailyReportsDetailRequest2;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNewNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListOldNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListDailyReportsDetailResponse;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNewNotificationsRangeResponse;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotificationsRangeResponse3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListOldNotificationsRangeResponse;

public interface ActivityListApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path part
     * of the base URL. The v3 and unsuffixed notification paths below have no leading slash, so
     * Retrofit appends them to the base URL's path instead.
     */
    @POST("/notification/v2/notifications/new")
    Call<ActivityListNewNotificationsRangeResponse> newNotificationsRange2(
            @Body @NonNull ActivityListNotificationsRangeRequest activityListNotificationsRangeRequest);

    /**
     * getNotification shares both its request class and its response class with
     * newNotificationsRange3 and oldNotificationsRange3, so one reply handler can read all three.
     */
    @POST("notification/v3/notifications/get-notification")
    Call<ActivityListNotificationsRangeResponse3> getNotification(
            @Body @NonNull ActivityListNotificationsRangeRequest activityListNotificationsRangeRequest);

    @POST("/notification/v2/notifications/old")
    Call<ActivityListOldNotificationsRangeResponse> oldNotificationsRange2(
            @Body @NonNull ActivityListNotificationsRangeRequest activityListNotificationsRangeRequest);


    /**
     * Parses into the same response class as newNotificationsRange2 but takes its own request
     * class, so moving between the two methods also means building a different request object.
     */
    @POST("notification/new-notifications-range")
    Call<ActivityListNewNotificationsRangeResponse> newNotificationsRange(
            @Body @NonNull ActivityListNewNotificationsRangeRequest activityListNewNotificationsRangeRequest);

    @POST("notification/v3/notifications/new")
    Call<ActivityListNotificationsRangeResponse3> newNotificationsRange3(
            @Body @NonNull ActivityListNotificationsRangeRequest activityListNotificationsRangeRequest);

    @POST("notification/old-notifications-range")
    Call<ActivityListOldNotificationsRangeResponse> oldNotificationsRange(
            @Body @NonNull ActivityListOldNotificationsRangeRequest activityListOldNotificationsRangeRequest);

    @POST("notification/v3/notifications/old")
    Call<ActivityListNotificationsRangeResponse3> oldNotificationsRange3(
            @Body @NonNull ActivityListNotificationsRangeRequest activityListNotificationsRangeRequest);

    /**
     * All four daily-report methods parse into one response class. The suffix-2 pair posts
     * ActivityListDailyReportsDetailRequest2 under /booking/report from the host root, while the
     * unsuffixed pair posts ActivityListDailyReportsDetailRequest to paths relative to the base
     * URL.
     */
    @POST("/booking/report/bookings")
    Call<ActivityListDailyReportsDetailResponse> bookingDailyReportsDetail2(@Body @NonNull
                                                                                    ActivityListDailyReportsDetailRequest2 activityListDailyReportsDetailRequest);

    @POST("notification/booking-daily-reports-detail")
    Call<ActivityListDailyReportsDetailResponse> bookingDailyReportsDetail(@Body @NonNull
                                                                                   ActivityListDailyReportsDetailRequest activityListDailyReportsDetailRequest);

    @POST("/booking/report/settlements")
    Call<ActivityListDailyReportsDetailResponse> settlementsDailyReportsDetail2(@Body @NonNull
                                                                                        ActivityListDailyReportsDetailRequest2 activityListDailyReportsDetailRequest);

    @POST("notification/settlements-daily-reports-detail")
    Call<ActivityListDailyReportsDetailResponse> settlementsDailyReportsDetail(@Body @NonNull
                                                                                       ActivityListDailyReportsDetailRequest activityListDailyReportsDetailRequest);
}
