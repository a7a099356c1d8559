/*
 * Presenter for turning stop-sell on or off for one room across the selected dates and channel. On
 * load, the per-day stop-sell flags are collapsed into one flag, plus a marker for when the days
 * disagree. That flag is saved as the baseline for change detection. The switch shows the inverse
 * of the flag, so on means available. Saving sends one stop-sell request listing every day in the
 * range, with the stop value taken from the switch.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanRoomTypesCalendarDailyStopSell;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyStopSellRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomPrice;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomAvailabilityFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

public class RatePlanGroupRoomAvailabilityPresenter extends BaseRatePlanGroupPresenter {

    /**
     * The current collapsed stop-sell value; setStopped updates it from the UI and rechecks
     * pending changes.
     */
    private boolean isStopped;
    private boolean isStoppedDefault;          // Initial value for state. It helps to recognize whether any value has been changed.
    private boolean isStoppedDifferentValues;  // Is true if isStopped values differs within averaging of all values

    public RatePlanGroupRoomAvailabilityPresenter(@NonNull StringResourcesHandler handler,
                                                  @NonNull RatePlanGroupRoomAvailabilityFragment view) {
        init(handler, view);
    }

    @Override
    public void setUpContent() {
        super.setUpContent();
        setUpChannelSelection();
        // The initial switch state is read back from the fragment rather than from loaded data.
        setUpSwitcher(((RatePlanGroupRoomAvailabilityFragment) mView).isSwitchedOn());
    }

    public void setUpSwitcher(boolean availability) {
        String availabilityInfo = mHandler.getString((availability) ? R.string.quota_room_type_item_switcher_status_available :
                R.string.quota_room_type_item_switcher_status_forbidden);
        ((RatePlanGroupRoomAvailabilityFragment) mView).setSwitchState(availability, availabilityInfo);
    }

    public void setStopped(boolean stopped) {
        isStopped = stopped;
        dispatchWaitingChangesStatus();
    }

    @Override
    protected boolean hasChangesToApplyThem() {
        // A range whose days disagreed always counts as changed, so saving it makes every day take
        // the same value.
        return isStopped != isStoppedDefault || isStoppedDifferentValues;
    }

    @Override
    protected void requestSetContent() {
        // Collects one formatted date per calendar day, with both ends included. For example, a
        // range from day 1 to day 3 gives three dates. The loop adds the current day and then
        // stops once that day has reached or passed the end.
        ArrayList<String> dates = new ArrayList<>();
        long dateFrom = mView.getSelectedDates().getStartDate();
        long dateTo = mView.getSelectedDates().getEndDate();
        if (dateFrom != dateTo) {
            Calendar cal = DateTimeUtils.getCalendarInstance();
            cal.setTimeInMillis(dateFrom);
            while (true) {
                dates.add(DateTimeUtils.getShortDateFormat(mView.getContext(), cal.getTimeInMillis()));
                if (cal.getTimeInMillis() >= dateTo) {
                    break;
                }
                cal.add(Calendar.DATE, 1);
            }
        } else {
            dates.add(DateTimeUtils.getShortDateFormat(mView.getContext(), mView.getSelectedDates().getStartDate()));
        }

        // The stop flag is the negation of the switch, because the switch on means the room is
        // available.
        RatePlanSetCalendarDailyStopSellRequest request = new RatePlanSetCalendarDailyStopSellRequest(mView.getChannelSelection().getId(),
                mView.getChannelSelection().getCode(),
                mView.getRatePlanCalendarId(),
                0,
                dates,
                new RatePlanRoomTypesCalendarDailyStopSell(!((RatePlanGroupRoomAvailabilityFragment) mView).isSwitchedOn(), mView.getRoomId()));
        mView.sendSetContentRequest(request);
    }

    @Override
    protected void processContentReceive(@NonNull RatePlanDailyPricesResponse response, boolean isFromDetailsRequest) {
        ((RatePlanGroupRoomAvailabilityFragment) mView).showSwitcher();

        // Only the first room type in the response is read.
        isStopped = false;
        isStoppedDifferentValues = false;
        // The first day seeds the flag. Any later day with a different value marks the range as
        // mixed and resets the flag to false. For example, stopped, stopped, open gives mixed
        // true, flag false and the switch on. An empty day list leaves both fields false.
        for (int k = 0; k < response.getRoomTypePrices().get(0).getDailyRoomPrices().size(); k++) {
            RatePlanDailyRoomPrice curDay = response.getRoomTypePrices().get(0).getDailyRoomPrices().get(k);
            if (k == 0) {
                isStopped = curDay.isStopedSell();
                continue;
            }

            if (isStopped != curDay.isStopedSell()) {
                isStoppedDifferentValues = true;
                isStopped = false;
                break;
            }
        }
        // The collapsed value becomes the baseline that hasChangesToApplyThem compares against.
        isStoppedDefault = isStopped;

        // The switch is given availability, which is the inverse of the stop flag.
        setUpSwitcher(!isStopped);
    }
}
