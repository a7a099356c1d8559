/*
 * Drives a booking details screen. It builds a booking request from a booking id and a process
 * date, hands it to the fragment to send, and turns the returned result container into a screen
 * state or a list of detail rows. The last id and date are kept so a refresh can repeat the same
 * request. Cancelling has three steps: a confirmation dialog, a cancel request, and then a reload
 * of the details once the cancel succeeds.
 */
package ru.ralnolio.hotelier.mvp.booking;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;
import ru.ralnolio.hotelier.content.model.booking.response.BookingResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsDataItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsGuestsItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsHeaderItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsRoomsItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsServicesItem;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingDetailsFragment;

public class BookingDetailsPresenter {

	/**
	 * Supplies the localized texts for the cancel confirmation dialog.
	 */
	private StringResourcesHandler mHandler;
	private BookingDetailsFragment view;
	/**
	 * Stored by requestBookingDetails and reused by submitRefresh. Both stay null until the first
	 * request.
	 */
	private String bookingId;
	private String processDate;

	public BookingDetailsPresenter(@NonNull StringResourcesHandler handler,
	                               @NonNull BookingDetailsFragment view) {
		this.mHandler = handler;
		this.view = view;
	}

	/**
	 * With no rows yet, the whole screen switches to its loading state. Otherwise the existing
	 * rows stay visible and only a loading indicator is shown.
	 */
	private void setLoadingState() {
		if (view.getItemCount() == 0)
			view.setStateLoading();
		else
			view.showLoading();
	}

	/**
	 * The id and date are saved before anything else so that a later refresh reloads the same
	 * booking. The result comes back through submitBookingDetailsResults.
	 */
	public void requestBookingDetails(String bookingId, String processDate) {
		this.bookingId = bookingId;
		this.processDate = processDate;
		setLoadingState();
		BookingRequest bookingRequest = createBookingDetailsRequest(bookingId, processDate);
		view.sendBookingDetailsRequest(bookingRequest);
	}

	/**
	 * A provider id of -1 selects the constructor without a provider, so the request carries no
	 * provider at all.
	 */
	@NonNull
	protected BookingRequest createBookingDetailsRequest(String bookingId, String processDate) {
		BookingRequest bookingRequest;

		// -1 means no provider is selected
		if (view.getProviderId() == -1)
			bookingRequest = new BookingRequest(bookingId, processDate);
		else
			bookingRequest = new BookingRequest(bookingId, processDate, view.getProviderId());
		return bookingRequest;
	}

	public void submitRefresh() {
		requestBookingDetails(bookingId, processDate);
	}

	/**
	 * A null response shows the error state. A booking with an empty number shows the not-ready
	 * state instead of a list.
	 */
	private void processBookingDetailsReceive(@Nullable BookingResponse response, boolean isFromCache) {
		if (null == response) {
			processNoDataReceived();
			return;
		}
		view.hideLoading();
		if (TextUtils.isEmpty(response.getBooking().getNumber())) {
			processBookingNotReady();
		}
		else {
			setUpList(response);
		}
	}

	private void processBookingNotReady() {
		view.setStateNotReady();
	}

	/**
	 * The header and data rows are always added. Rooms, guests and services rows are added only
	 * when their list is non-null and non-empty. For example, 2 guests, empty room types and null
	 * options give 3 rows: header, data, guests.
	 */
	private void setUpList(@NonNull BookingResponse response) {
		view.setStateDefault();
		BookingDetails bookingDetails = response.getBooking();
		ArrayList<BookingDetailsItem> itemList = new ArrayList<>();
		itemList.add(new BookingDetailsHeaderItem(bookingDetails));
		itemList.add(new BookingDetailsDataItem(bookingDetails));
		if (null != bookingDetails.getRoomTypes() && bookingDetails.getRoomTypes().size() > 0) {
			itemList.add(new BookingDetailsRoomsItem(bookingDetails));
		}
		if (null != bookingDetails.getGuests() && bookingDetails.getGuests().size() > 0) {
			itemList.add(new BookingDetailsGuestsItem(bookingDetails));
		}
		if (null != bookingDetails.getOptions() && bookingDetails.getOptions().size() > 0) {
			itemList.add(new BookingDetailsServicesItem(bookingDetails));
		}
		view.setupList(itemList, bookingDetails);
	}

	private void processNoDataReceived() {
		view.setStateError();
	}

	private void onResponseFailed(int errorCode) {
		view.setStateError();
	}

	/**
	 * Loading is hidden before branching so that both outcomes clear the indicator. Success
	 * requires a non-null response and the TASK_FINISHED code, and every other combination shows
	 * the error state.
	 */
	public void submitBookingDetailsResults(@NonNull ResultContainer container) {
		view.hideLoading();

		BookingResponse bookingResponse = container.getBookingResponse();
		if (null != bookingResponse && container.getErrorCode() == ErrorCode.TASK_FINISHED)
			onResponseSuccess(bookingResponse);
		else
			onResponseFailed(container.getErrorCode());
	}

	protected void onResponseSuccess(@Nullable BookingResponse response) {
		processBookingDetailsReceive(response, false);
	}

	/**
	 * The booking number is formatted into the message. The user's answer returns through
	 * submitUserAgreedForCancelBooking.
	 */
	public void cancelBooking(final String bookingNumber) {
		String title = mHandler.getString(R.string.dialog_title_attention);
		String message = mHandler.getString(R.string.booking_cancel_message,
				bookingNumber);
		String buttonPositive = mHandler.getString(R.string.dialog_button_positive);
		String buttonNegative = mHandler.getString(R.string.dialog_button_negative);
		view.showUserAdequacyDialog(bookingNumber, title, message, buttonPositive, buttonNegative);
	}

	public void submitUserAgreedForCancelBooking(final String bookingNumber) {
		requestCancelBooking(bookingNumber);
	}

	/**
	 * Uses the same provider rule as the details request. The outcome arrives in
	 * submitCancelBookingResult.
	 */
	public void requestCancelBooking(final String bookingNumber) {
		view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
		BookingCancelRequest bookingCancelRequest;
		if (view.getProviderId() == -1)
			bookingCancelRequest = new BookingCancelRequest(bookingNumber);
		else
			bookingCancelRequest = new BookingCancelRequest(bookingNumber, view.getProviderId());
		view.sendCancelBookingRequest(bookingCancelRequest);
	}

	/**
	 * On success, the details are reloaded so the screen reflects the cancelled booking.
	 */
	public void submitCancelBookingResult(ResultContainer container) {
		view.hideProgressMessage();

		if (container.getErrorCode() != ErrorCode.TASK_FINISHED)
			onResponseFailed(container.getErrorCode());
		else
			onResponseSuccess();
	}

	/**
	 * This no-argument overload runs only after a successful cancel. It repeats the last details
	 * request using the stored id and date.
	 */
	protected void onResponseSuccess() {
		submitRefresh();
	}
}
