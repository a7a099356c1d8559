/*
 * Presenter for a screen that turns stop-sell on or off for one room category of a rate plan over
 * the selected dates. setUpContent lists and selects a category, and that selection rebuilds the
 * channels mapped to it. processContentReceive derives the current stop-sell state across the days
 * and keeps it as the default. setStopped records the user's choice, and requestSetContent sends
 * the switch state for every day of the range.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanRoomTypesCalendarDailyStopSell;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyStopSellRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanMappedChannel;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomsAvailabilityFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

public class RatePlanGroupRoomsAvailabilityPresenter extends BaseRatePlanGroupPresenter {

	private boolean isStoppedDifferentValues;
	private boolean isStopped;
	private boolean isStoppedDefault;

	public RatePlanGroupRoomsAvailabilityPresenter(@NonNull StringResourcesHandler handler, @NonNull RatePlanGroupRoomsAvailabilityFragment view) {
		init(handler, view);
	}

	@Override
	public void setUpContent() {
		super.setUpContent();
		setUpCategorySelection();
		setUpSwitcher(((RatePlanGroupRoomsAvailabilityFragment)mView).isSwitchedOn());
	}

	/**
	 * The switch means available for sale, so the status text is the available string when it is
	 * on and the forbidden one when it is off.
	 */
	public void setUpSwitcher(boolean isSwitchedOn) {
		String status;
		if (isSwitchedOn) {
			status = mHandler.getString(R.string.quota_room_type_item_switcher_status_available);
		} else {
			status = mHandler.getString(R.string.quota_room_type_item_switcher_status_forbidden);
		}
		((RatePlanGroupRoomsAvailabilityFragment)mView).setSwitchState(isSwitchedOn, status);
	}

	/**
	 * Stores the user's choice before the change status is dispatched; hasChangesToApplyThem
	 * compares it with isStoppedDefault.
	 */
	public void setStopped(boolean isStopped) {
		this.isStopped = isStopped;
		dispatchWaitingChangesStatus();
	}

	/**
	 * Reuses the category already selected in the view and falls back to the first item; with no
	 * categories nothing is selected and the channels are not set up.
	 */
	private void setUpCategorySelection() {
		RatePlanDetailsResponse response = mView.getDetailsResponse();
		((RatePlanGroupRoomsAvailabilityFragment)mView).setupCategories(response.getRoomTypes());

		RatePlanRoomType lastSelected = ((RatePlanGroupRoomsAvailabilityFragment)mView).getCategorySelection();
		if (lastSelected == null && ((RatePlanGroupRoomsAvailabilityFragment)mView).getCategoryItems().size() > 0) {
			lastSelected = ((RatePlanGroupRoomsAvailabilityFragment)mView).getCategoryItems().get(0);
		}
		if (lastSelected != null) {
			int selectionPosition = ((RatePlanGroupRoomsAvailabilityFragment)mView).getCategoryItems().indexOf(lastSelected);
			((RatePlanGroupRoomsAvailabilityFragment)mView).selectCategory(lastSelected, selectionPosition);
			dispatchCategorySelection(lastSelected, selectionPosition);
		}
	}

	@Override
	protected boolean hasChangesToApplyThem() {
		// Mixed values across the days always count as a change, because applying writes one value
		// to every day; days stopped, stopped, open return true whatever the user picked.
		return isStopped != isStoppedDefault || isStoppedDifferentValues;
	}

	@Override
	protected void requestSetContent() {
		ArrayList<String> dates = new ArrayList<>();
		long startCalendarTime = mView.getSelectedDates().getStartDate();
		long endCalendarTime = mView.getSelectedDates().getEndDate();
		// The loop adds the day it stops on, so the end day is included: a start on day 1 and an
		// end on day 3 at the same time of day give three strings. An end earlier than the start
		// gives only the start day.
		if (startCalendarTime != endCalendarTime) {
			Calendar calendar = DateTimeUtils.getCalendarInstance();
			calendar.setTimeInMillis(startCalendarTime);
			while (true) {
				dates.add(DateTimeUtils.getShortDateFormat(mView.getContext(), calendar.getTimeInMillis()));
				if (calendar.getTimeInMillis() < endCalendarTime) calendar.add(Calendar.DATE, 1); else break;
			}
		} else {
			dates.add(DateTimeUtils.getShortDateFormat(mView.getContext(), mView.getSelectedDates().getStartDate()));
		}

		// The switch shows availability, so the stop-sell flag sent is its negation; a category
		// must already be selected here.
		RatePlanRoomTypesCalendarDailyStopSell roomTypeRequest = new RatePlanRoomTypesCalendarDailyStopSell(!((RatePlanGroupRoomsAvailabilityFragment)mView).isSwitchedOn(), ((RatePlanGroupRoomsAvailabilityFragment)mView).getCategorySelection().getId());

		RatePlanSetCalendarDailyStopSellRequest request = new RatePlanSetCalendarDailyStopSellRequest(
				mView.getChannelSelection().getId(),
				mView.getChannelSelection().getCode(),
				mView.getRatePlanCalendarId(),
				0,
				dates,
				roomTypeRequest);
		mView.sendSetContentRequest(request);
	}

	public void dispatchCategorySelection(@NonNull RatePlanRoomType category, int position) {
		((RatePlanGroupRoomsAvailabilityFragment)mView).selectCategory(category, position);
		((RatePlanGroupRoomsAvailabilityFragment)mView).dismissCategorySelection();
		// The pending-changes notice is cleared because the channel list is rebuilt for the new
		// category.
		mView.dismissChangesNotification();
		setUpChannelSelection(getMappedChannels(category));
	}

	private void setUpChannelSelection(List<RatePlanMappedChannel> channels) {
		// Read before setupChannels so the earlier channel can be kept when it is still mapped to
		// this category.
		RatePlanMappedChannel lastSelected = mView.getChannelSelection();
		mView.setupChannels(channels);
		// With no earlier channel, or one not mapped to this category, the first mapped channel is
		// taken. With no earlier channel this needs at least one channel.
		if (lastSelected == null || (!mView.getMappedChannelItems().contains(lastSelected) && mView.getMappedChannelItems().size() > 0)) lastSelected = mView.getMappedChannelItems().get(0);
		int selectionPosition = mView.getMappedChannelItems().indexOf(lastSelected);
		mView.selectChannel(lastSelected, selectionPosition);
		dispatchChannelSelection(lastSelected, selectionPosition);
		if (channels.size() <= 1) mView.showChannelSelector(false); else mView.showChannelSelector(true);
	}

	@Override
	protected void processContentReceive(@NonNull RatePlanDailyPricesResponse content, boolean justSet) {
		// Only the first room type's days are read. The first day sets isStopped, and the first
		// day that differs marks the values as mixed, stops the scan and leaves isStopped false,
		// so the switch shows available. With no days, isStopped stays false.
		isStopped = false;
		isStoppedDifferentValues = false;
		for (int i = 0; i < content.getRoomTypePrices().get(0).getDailyRoomPrices().size(); i++) {
			RatePlanDailyRoomPrice dailyPrice = content.getRoomTypePrices().get(0).getDailyRoomPrices().get(i);
			if (i == 0) isStopped = dailyPrice.isStopedSell(); else
				if (isStopped != dailyPrice.isStopedSell()) {
					isStoppedDifferentValues = true;
					isStopped = false;
					break;
				}
		}
		isStoppedDefault = isStopped;
		setUpSwitcher(!isStopped);
		((RatePlanGroupRoomsAvailabilityFragment)mView).showSwitcher();
	}
}
