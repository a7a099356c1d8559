/*
 * Feeds a paged notification list grouped by day: it builds range requests, sends them through the
 * fragment, and turns the responses into list items with date headers. Requests start in
 * requestOldNotifications, in requestNewNotifications through submitRefresh, in the next-page path
 * or in the retry path. Each request carries the fragment's first or last id as the pagination
 * point, a page size, the widened event settings and the provider filter. Results come back
 * through submitOldNotificationsResults or submitNewNotificationsResults, which run
 * processNotifications on success. The shared isRefreshing flag decides whether new items replace
 * the list or are appended, and whether the loading state is cleared after an error.
 */
package ru.ralnolio.hotelier.mvp.activitylist;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.activitylist.request.ActivityListNotificationsRangeRequest;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListBookingNotification3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotification3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListNotificationsRangeResponse3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListOpportunityCenterNotification3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListPmsAvailabilityNotification3;
import ru.ralnolio.hotelier.content.model.activitylist.response.ActivityListReportNotification3;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemBase;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemBooking;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemHeader;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemMessage;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemPms;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemReport;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFragment;

public class ActivityListPresenter {
    private StringResourcesHandler mHandler = null;
    private ActivityListFragment view = null;
    /**
     * True while a result should replace the list rather than extend it. requestOldNotifications
     * and requestNewNotifications set it, and every submitted result clears it. It starts true, so
     * the first load builds a new list.
     */
    private boolean isRefreshing = true;

    public ActivityListPresenter(@NonNull StringResourcesHandler handler, @NonNull ActivityListFragment view) {
        mHandler = handler;
        this.view = view;
    }

    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    /**
     * Appending path: it leaves isRefreshing untouched, so its results go through setupList and
     * land after the existing items.
     */
    public void loadNextPage() {
        requestOldNotificationsNextPage();
    }

    /**
     * With no items yet, the whole screen shows the loading state; otherwise only the inline
     * indicator appears, so existing rows stay visible.
     */
    private void setLoadingState() {
        if (view.getItemCount() == 0) {
            view.setStateLoading();
        } else {
            view.showLoading();
        }
    }

    /**
     * Marks the load as a refresh so that its result replaces the list, paging from the fragment's
     * last id.
     */
    public void requestOldNotifications() {
        isRefreshing = true;
        setLoadingState();
        view.sendOldNotificationsRequest3(createOldNotificationsRequest(view.getLastId(),
                view.getPageSize(),
                getNotificationAccountFilter(view.getPresenterContext())));
    }

    /**
     * Reloads from the start, with a null pagination point and a page size equal to the current
     * item count, so the same extent comes back. For example, 45 rows shown means a request for
     * 45. With 0 rows it falls back to the normal page size, and isRefreshing is left as it is.
     */
    public void requestOldNotificationsRetry() {
        setLoadingState();
        view.sendOldNotificationsRequest3(createOldNotificationsRequest(null,
                view.getItemCount() == 0 ? view.getPageSize() : view.getItemCount(),
                getNotificationAccountFilter(view.getPresenterContext())));
    }

    /**
     * Pages from the newest id the fragment holds; isRefreshing routes the result through
     * setupNewList.
     */
    private void requestNewNotifications() {
        setLoadingState();
        isRefreshing = true;
        view.sendNewNotificationsRequest3(createNewNotificationsRequest(view.getFirstId(),
                view.getPageSize(),
                getNotificationAccountFilter(view.getPresenterContext())));
    }

    /**
     * Shows only the inline indicator, whatever the item count, and keeps the current isRefreshing
     * value.
     */
    private void requestOldNotificationsNextPage() {
        view.showLoading();
        view.sendOldNotificationsRequest3(createOldNotificationsRequest(view.getLastId(),
                view.getPageSize(),
                getNotificationAccountFilter(view.getPresenterContext())));
    }

    // Adds the dependent event flags to the stored event settings.
    private int getEventSettings() {
        int eventSettings = DataStore.getInstance().getEventSettings(view.getPresenterContext());
        // Example: a stored value of 3 has both bits set, so it becomes 3 | 8 | 0x40 = 75. A
        // stored 2 becomes 10, and a stored 0 stays 0.
        if ((eventSettings & 2) == 2)
            eventSettings = eventSettings | 8;
        if ((eventSettings & 1) == 1) {
            eventSettings = eventSettings | 0x40;
        }
        return eventSettings;
    }

    @NonNull
    private ActivityListNotificationsRangeRequest createOldNotificationsRequest(String paginationParameter, int pageSize, List<Integer> filterProviders) {
        return new ActivityListNotificationsRangeRequest(paginationParameter, pageSize, getEventSettings(), filterProviders);
    }

    /**
     * Builds the same request as the old-notifications builder. The old and new cases differ only
     * in which pagination id and which fragment send method the caller uses.
     */
    @NonNull
    private ActivityListNotificationsRangeRequest createNewNotificationsRequest(String paginationParameter, int pageSize, List<Integer> filterProviders) {
        return new ActivityListNotificationsRangeRequest(paginationParameter, pageSize, getEventSettings(), filterProviders);
    }

    public void submitRefresh() {
        requestNewNotifications();
    }

    /**
     * With no notifications, the whole screen switches to the error state. With content, a dialog
     * shows the message for the code and the list stays. After a load that is not a refresh, such
     * as a next page, the loading state is cleared too.
     */
    private void onResponseFailed(int errorCode) {
        if (view.getNotifications().size() == 0) {
            view.setStateError();
        } else {
            String caption = mHandler.getString(R.string.dialog_title_error);
            String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
            view.showError(caption, message);
            if (!isRefreshing) view.clearLoadingState();
        }
    }

    public void submitOldNotificationsResults(@NonNull ResultContainer result) {
        view.hideLoading();
        // The default state is set before branching, so a failure can still switch to the error
        // state afterwards.
        view.setStateDefault();

        ActivityListNotificationsRangeResponse3 response = result.getActivityListNotificationsResponse();
        if (response == null || result.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(result.getErrorCode());
        } else {
            onResponseSuccess(response);
        }
        // Cleared only after processing, so processNotifications still sees whether this result
        // belongs to a refresh.
        isRefreshing = false;
    }

    public void submitNewNotificationsResults(@NonNull ResultContainer result) {
        view.hideLoading();
        view.setStateDefault();

        ActivityListNotificationsRangeResponse3 response = result.getActivityListNotificationsResponse();
        if (response == null || result.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(result.getErrorCode());
        } else {
            onResponseSuccess(response);
        }
        isRefreshing = false;
    }

    /**
     * Parses the server date into epoch millis and wraps it in a Calendar for the device's default
     * time zone.
     */
    public Calendar getFullDate(String date) {
        final Context context = view.getContext();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ActivityListHelper.parseDate(context, date));
        return calendar;
    }

    /**
     * Truncates to local midnight so that notifications can be grouped by day.
     */
    protected Calendar getDate(String date) {
        Calendar calendar = getFullDate(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Drops incoming notifications whose id already exists in the fragment's list, then walks the
     * rest in order. It inserts a header before each one that starts a new day, and one typed item
     * for each notification that has a matching detail entry. The items go to setupNewList when
     * refreshing and to setupList otherwise; nothing is passed when no item was built.
     */
    private void processNotifications(List<ActivityListNotification3> notifications,
                                      Map<String, ActivityListBookingNotification3> bookingMap,
                                      Map<String, ActivityListOpportunityCenterNotification3> opportunityMap,
                                      Map<String, ActivityListPmsAvailabilityNotification3> pmsMap,
                                      Map<String, ActivityListReportNotification3> reportMap) {
        ArrayList<ActivityListNotification3> itemNotificationsList = new ArrayList<>();
        boolean isExist;
        String firstDate = null;
        String lastNotification = null;

        for (ActivityListNotification3 n : notifications) {
            isExist = false;

            // Scans the existing list from its end. On the first pass, firstDate takes the date of
            // the last existing notification, so a batch that continues that day gets no repeated
            // header. firstDate stays null when the list is empty or nothing new arrived.
            for (int i = view.getNotifications().size() - 1; i >= 0; i--) {
                ActivityListNotification3 pn = view.getNotifications().get(i);
                if (firstDate == null) {
                    firstDate = pn.getNotificationDate();
                }
                // Ids match case-insensitively, so "ABC" and "abc" count as the same notification.
                // Each incoming notification costs a scan of the whole existing list.
                if (n.getId().compareToIgnoreCase(pn.getId()) == 0) {
                    isExist = true;
                    break;
                }
            }

            if (isExist) continue;
            else {
                itemNotificationsList.add(n);
                // Ends up as the id of the last kept notification, which the fragment gets as its
                // next pagination point.
                lastNotification = n.getId();
            }
        }

        Context context = view.getContext();
        Calendar dateCalendar = null;

        if (firstDate != null) {
            dateCalendar = getDate(firstDate);
        }

        ArrayList<ActivityListItemBase> items = new ArrayList<>();

        for (ActivityListNotification3 n : itemNotificationsList) {
            Calendar notificationDate = getDate(n.getNotificationDate());
            // A header starts when there is no previous date, or when the month or the day of
            // month differs. Example: after 12 Mar, a notification on 12 Mar adds no header, while
            // one on 11 Mar adds a header.
            if (dateCalendar == null || notificationDate.get(Calendar.MONTH) != dateCalendar.get(Calendar.MONTH) ||
                    notificationDate.get(Calendar.DAY_OF_MONTH) != dateCalendar.get(Calendar.DAY_OF_MONTH)) {
                ActivityListItemHeader header = new ActivityListItemHeader();
                header.setStringDate(ActivityListHelper.getHeaderDateLocal(context, notificationDate.getTimeInMillis()));
                items.add(header);
                dateCalendar = notificationDate;

                // The row just above a header loses its shadow. For the first header of a batch,
                // that is the header itself when refreshing or when the list is empty, and
                // otherwise the last row already in the fragment. Later headers clear the shadow
                // on the item at index size - 2.
                if (items.size() <= 1 && (isRefreshing || view.getItemCount() <= 0)) {
                    header.setShowShadow(false);
                } else {
                    if (items.size() > 1) {
                        items.get(items.size() - 2).setShowShadow(false);
                    } else {
                        ActivityListItemBase activityListItem = view.getItems().get(view.getItemCount() - 1);
                        activityListItem.setShowShadow(false);
                    }
                }
            }

            // Each kind reads its details from its own map, keyed by notification id. A missing
            // entry, or a type none of the four branches matches, adds no item, though a header
            // already added for it stays.
            int type = ActivityListHelper.getActivityListType(n.getNotificationKind());
            ActivityListItemBase item = null;
            if (type == ActivityListNotificationType.FeedTypeReport) {
                ActivityListReportNotification3 reportNotification = reportMap.get(n.getId());
                if (reportNotification != null) {
                    item = new ActivityListItemReport(n, reportNotification);
                }
            } else if (type == ActivityListNotificationType.FeedTypeBooking) {
                ActivityListBookingNotification3 bookingNotification = bookingMap.get(n.getId());
                if (bookingNotification != null) {
                    item = new ActivityListItemBooking(n, bookingNotification);
                }
            } else if (type == ActivityListNotificationType.FeedTypePms) {
                ActivityListPmsAvailabilityNotification3 pmsAvailabilityNotification = pmsMap.get(n.getId());
                if (pmsAvailabilityNotification != null) {
                    item = new ActivityListItemPms(n, pmsAvailabilityNotification);
                }
            } else if (type == ActivityListNotificationType.FeedTypeMessage) {
                ActivityListOpportunityCenterNotification3 opportunityCenterNotification = opportunityMap.get(n.getId());
                if (opportunityCenterNotification != null) {
                    item = new ActivityListItemMessage(n, opportunityCenterNotification);
                }
            }
            if (item != null) {
                items.add(item);
            }
        }

        // When no new notification was kept, the fragment's current last id stays the pagination
        // point.
        if (lastNotification == null) {
            lastNotification = view.getLastId();
        }

        if (items.size() > 0) {
            // We got new notifications.
            if (isRefreshing) {
                view.setupNewList(items, itemNotificationsList, lastNotification);
            } else {
                view.setupList(items, itemNotificationsList, lastNotification);
            }
        }
    }

    /**
     * Both submit methods call this only with a non-null response.
     */
    protected void onResponseSuccess(@Nullable ActivityListNotificationsRangeResponse3 response) {
        processNotifications(response.getNotifications(),
                response.getBookingNotificationsMap(),
                response.getOpportunityCenterNotificationsMap(),
                response.getPmsAvailabilityNotificationsMap(),
                response.getReportNotificationsMap());
    }

    /**
     * Reads the saved provider filter and checks every id against the signed-in account providers.
     * If one is missing, or the filter is empty, the filter is reset to the session's current
     * provider and saved back. With an empty filter the loop never runs and isExist stays false.
     * Example: filter [10, 20] with accounts [10] is reset, while filter [10] with accounts [10,
     * 20] is returned unchanged.
     */
    public static List<Integer> getNotificationAccountFilter(Context context) {
        List<Integer> providerIds = ActivityListHelper.getActivityListFilterAccounts(context);
        // Comparison of current providerIds with signed in ones.
        boolean isExist = false;
        List<AccountProvider> accountProviders = DataStore.getInstance().getAccountProviders(context);
        for (Integer providerId : providerIds) {
            isExist = false;
            for (AccountProvider ap : accountProviders) {
                if (ap.getProviderId() == providerId.intValue()) {
                    isExist = true;
                    break;
                }
            }
            // Stops at the first id without a signed-in account, leaving isExist false for the
            // reset below.
            if (!isExist) {
                break;
            }
        }
        // If current provider IDs has ones that are not signed in.
        if (!isExist) {
            // Resetting error: refresh selection with current contextProviderId.
            providerIds = new ArrayList<>();
            providerIds.add(SessionManager.getInstance().getProviderContext());
            DataStore.getInstance().setActivityListFilterAccounts(context, providerIds);
        }
        return providerIds;
    }

    /**
     * Clears the items first, so the retry request uses the normal page size instead of the old
     * item count.
     */
    public void dispatchActivityResult() {
        view.clearItems();
        requestOldNotificationsRetry();
    }

    public void updateContent() {
        requestOldNotifications();
    }
}
