/*
 * Presenter for a screen that edits per-bed prices of one room category of a rate plan over the
 * selected dates. setUpContent lists and selects a category, and that selection rebuilds the
 * mapped channel list. processContentReceive turns the first day's bed restrictions into rows,
 * keeps the received objects as defaults and holds copies in priceRestrictions, which
 * getPriceRestrictions hands out. hasChangesToApplyThem and requestSetContent compare the two
 * lists index by index, and only rows whose price moved are sent for every day of the range.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBed;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBedPriceRestriction;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyPricesResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDailyRoomPrice;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanMappedChannel;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.screen.rateplans.fragment.RatePlanGroupRoomsPriceFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;

public class RatePlanGroupRoomsPricePresenter extends BaseRatePlanGroupPresenter {

	/**
	 * Built in processContentReceive in the same order as priceRestrictionsDefault, so index i in
	 * both lists means the same bed row; null until content first arrives.
	 */
	private List<RatePlanBedPriceRestriction> priceRestrictions;
	private List<RatePlanBedPriceRestriction> priceRestrictionsDefault;

	public RatePlanGroupRoomsPricePresenter(@NonNull StringResourcesHandler handler, @NonNull RatePlanGroupRoomsPriceFragment view) {
		init(handler, view);
	}

	@Override
	public void setUpContent() {
		super.setUpContent();
		setUpCategorySelection();
	}

	public List<RatePlanBedPriceRestriction> getPriceRestrictions() {
		return priceRestrictions;
	}

	private void setUpChannelSelection(List<RatePlanMappedChannel> channels) {
		RatePlanMappedChannel lastSelected = mView.getChannelSelection();
		mView.setupChannels(channels);
		// At least one mapped channel is needed whenever there is no earlier channel or it is not
		// mapped to this category.
		if (lastSelected == null || !mView.getMappedChannelItems().contains(lastSelected)) lastSelected = mView.getMappedChannelItems().get(0);
		int selectionPosition = mView.getMappedChannelItems().indexOf(lastSelected);
		mView.selectChannel(lastSelected, selectionPosition);
		dispatchChannelSelection(lastSelected, selectionPosition);
		if (channels.size() <= 1) mView.showChannelSelector(false); else mView.showChannelSelector(true);
	}

	private void setUpCategorySelection() {
		RatePlanDetailsResponse response = mView.getDetailsResponse();
		((RatePlanGroupRoomsPriceFragment)mView).setupCategories(response.getRoomTypes());

		RatePlanRoomType lastSelected = ((RatePlanGroupRoomsPriceFragment)mView).getCategorySelection();
		if (lastSelected == null && ((RatePlanGroupRoomsPriceFragment)mView).getCategoryItems().size() > 0) {
			lastSelected = ((RatePlanGroupRoomsPriceFragment)mView).getCategoryItems().get(0);
		}
		if (lastSelected != null) {
			int selectionPosition = ((RatePlanGroupRoomsPriceFragment)mView).getCategoryItems().indexOf(lastSelected);
			((RatePlanGroupRoomsPriceFragment)mView).selectCategory(lastSelected, selectionPosition);
			dispatchCategorySelection(lastSelected, selectionPosition);
		}
	}

	@Override
	protected boolean hasChangesToApplyThem() {
		// Before any content arrives there is nothing to compare. Prices are compared exactly, so
		// any difference counts, such as 100.0 against 100.5.
		if (priceRestrictions == null) return false;
		for (int i = 0; i < priceRestrictions.size(); i++) {
			RatePlanBedPriceRestriction restriction = priceRestrictions.get(i);
			RatePlanBedPriceRestriction restrictionDefault = priceRestrictionsDefault.get(i);
			if (restriction.getPrice() != restrictionDefault.getPrice()) return true;
		}
		return false;
	}

	/**
	 * With defaults 100.0 and 80.0 and copies 100.0 and 90.0, only the second copy is returned.
	 */
	private List<RatePlanBedPriceRestriction> getChangedPrices() {
		List<RatePlanBedPriceRestriction> changedPrices = new ArrayList<>();
		for (int i = 0; i < priceRestrictions.size(); i++) {
			RatePlanBedPriceRestriction restriction = priceRestrictions.get(i);
			RatePlanBedPriceRestriction restrictionDefault = priceRestrictionsDefault.get(i);
			if (restriction.getPrice() != restrictionDefault.getPrice()) {
				changedPrices.add(restriction);
			}
		}
		return changedPrices;
	}

	@Override
	protected void requestSetContent() {
		List<RatePlanBedPriceRestriction> priceRestrictions = getChangedPrices();
		// When no price changed, no request is sent at all.
		if (priceRestrictions.size() > 0) {
			List<String> dates = new ArrayList<>();
			long startCalendarTime = mView.getSelectedDates().getStartDate();
			long endCalendarTime = mView.getSelectedDates().getEndDate();
			// Same walk as for stop-sell: one string per day from the start through the day the
			// loop stops on, so the end day is included.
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

			RatePlanSetCalendarDailyPricesRequest request = new RatePlanSetCalendarDailyPricesRequest(
					mView.getChannelSelection().getId(),
					mView.getChannelSelection().getCode(),
					mView.getRatePlanCalendarId(),
					0,
					dates,
					priceRestrictions);
			mView.sendSetContentRequest(request);
		}
	}

	public void dispatchCategorySelection(@NonNull RatePlanRoomType category, int position) {
		((RatePlanGroupRoomsPriceFragment)mView).selectCategory(category, position);
		((RatePlanGroupRoomsPriceFragment)mView).dismissCategorySelection();
		mView.dismissChangesNotification();
		setUpChannelSelection(getMappedChannels(category));
	}

	@Override
	protected void processContentReceive(@NonNull RatePlanDailyPricesResponse content, boolean justSet) {
		// Only the first room type defines the rows, and only its first day's restrictions; later
		// days are checked just for matching prices.
		List<RatePlanBed> beds = content.getRoomTypePrices().get(0).getRoomTypeBeds();

		boolean isSharedAccommodation = RatePlanHelper.isSharedAccommodationRatePlan(mView.getRatePlanKind());

		List<RatePlanBedPriceRestriction> priceRestrictions = new ArrayList<>();

		RatePlanDailyRoomPrice dailyPrice = content.getRoomTypePrices().get(0).getDailyRoomPrices().get(0);
		for (int i = 0; i < dailyPrice.getBedsPriceRestrictions().size(); i++) {
			RatePlanBedPriceRestriction restriction = dailyPrice.getBedsPriceRestrictions().get(i);
			// A restriction is kept only if a bed with the same id and the same kind, ignoring
			// case, exists. That bed's ages and person quantity, and the day's stop-sell flag, are
			// copied onto the restriction.
			boolean found = false;
			for (RatePlanBed bed : beds) {
				if (bed.getBedId() == restriction.getBedId() && bed.getKind().compareToIgnoreCase(restriction.getBedKind()) == 0) {
					restriction.setMaxAge(bed.getMaxAge());
					restriction.setMinAge(bed.getMinAge());
					restriction.setPersonQuantity(bed.getPersonQuantity());
					restriction.setPlanSellingStopped(dailyPrice.isStopedSell());
					found = true;
					break;
				}
			}
			if (found) {
				int bedType = RatePlanHelper.getRatePlanBedType(restriction.getBedKind());
				// bed type 2 is kept only for the person quantity that fits the rate plan kind
				if (bedType == RatePlanBedType.RatePlanBedKindChildBandBed) {
					if (isSharedAccommodation) {
						if (restriction.getPersonQuantity() > 1) priceRestrictions.add(restriction);
					} else if (restriction.getPersonQuantity() == 1) priceRestrictions.add(restriction);
				} else priceRestrictions.add(restriction);


				// Each later day's restriction at the same index i is compared, so every day must
				// list its restrictions in the same order. Any price that differs from the first
				// day's marks the row as having no single price and sets it to 0.0. This check
				// also runs for rows the bed-type filter dropped.
				for (int i2 = 1; i2 < content.getRoomTypePrices().get(0).getDailyRoomPrices().size(); i2++) {
					RatePlanBedPriceRestriction restriction2 = content.getRoomTypePrices().get(0).getDailyRoomPrices().get(i2).getBedsPriceRestrictions().get(i);
					if (restriction.getPrice() != restriction2.getPrice()) {
						restriction.setNoPrice(true);
						restriction.setPrice(0.0);
					}
				}
			}
		}

		// The new objects are built from each kept row's fields, while the defaults and the list
		// passed to the view are the received objects themselves.
		this.priceRestrictions = new ArrayList<>();
		for (RatePlanBedPriceRestriction restriction : priceRestrictions) {
			this.priceRestrictions.add(new RatePlanBedPriceRestriction(
					restriction.getBedKind(),
					restriction.isStopedSell(),
					restriction.getPriceText(),
					restriction.isChannelsValueOverrided(),
					restriction.getBedId(),
					restriction.getMaxAge(),
					restriction.getMinAge(),
					restriction.getPersonQuantity(),
					restriction.isNoPrice(),
					restriction.isPlanSellingStopped()));
		}
		priceRestrictionsDefault = priceRestrictions;
		((RatePlanGroupRoomsPriceFragment)mView).setupPrices(priceRestrictions);
	}
}
