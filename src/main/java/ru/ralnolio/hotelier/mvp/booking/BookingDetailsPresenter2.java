/*
 * Drives a booking details screen built from a booking and its room stays. It loads the booking by
 * booking number or by room stay id, checks it, and lays out a header row, a data row and, when
 * there are several stays, one row per stay. The booking response stored through
 * setBookingResponse feeds the popup menus, menu clicks and the share text. Cancel, check-in and
 * check-out go through a confirmation dialog, then a request, then a result handler; on success
 * the handler reloads the booking and marks the host activity's result OK. A successful deferred
 * payment stores a payment URL that the view and the share text read back.
 */
package ru.ralnolio.hotelier.mvp.booking;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.booking2.request.CancelRoomStayRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.GetBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.RoomStayDateTimeRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.SetDeferredPaymentRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.CancelRoomStayResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.Error2;
import ru.ralnolio.hotelier.content.model.booking2.response.GetBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomActions2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetCheckinDateTimeResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetCheckoutDateTimeResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.SetDeferredPaymentResponse2;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsDataItem2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsHeaderItem2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsItem2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsRoomItem2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingPopupMenuItem;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingDetailsFragment2;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.ShareUtils;

public class BookingDetailsPresenter2 {

	/**
	 * Supplies the dialog texts, menu labels, share texts and error messages.
	 */
	private StringResourcesHandler mHandler;
	private BookingDetailsFragment2 view;
	/**
	 * Set only through setBookingResponse. It is read by the popup menus, by menu clicks and by
	 * share, and submitShowPopupMain does nothing while it is null.
	 */
	private GetBookingResponse2 response;
	/**
	 * Holds the URL from the last successful deferred payment response. Sharing embeds it in the
	 * message body.
	 */
	private String paymentUrl;

	public BookingDetailsPresenter2(@NonNull StringResourcesHandler handler,
	                                @NonNull BookingDetailsFragment2 view) {
		this.mHandler = handler;
		this.view = view;
	}

	private void setLoadingState() {
		if (view.getItemCount() == 0)
			view.setStateLoading();
		else
			view.showLoading();
	}

	/**
	 * A non-empty booking number from the view takes priority. Otherwise the room stay id is used
	 * as the lookup key.
	 */
	public void requestBookingDetails() {
		setLoadingState();
		GetBookingRequest bookingRequest;
		if (!TextUtils.isEmpty(view.getBookingNumber()))
			bookingRequest = createBookingDetailsRequest2(view.getBookingNumber());
		else
			bookingRequest = createBookingDetailsRequest2(view.getRoomStayId());
		view.sendBookingDetailsRequest2(bookingRequest);
	}

	/**
	 * The two overloads differ only in the lookup key. Both follow the rule that a provider id of
	 * -1 means the request is sent without a provider.
	 */
	@NonNull
	protected GetBookingRequest createBookingDetailsRequest2(long roomStayId) {
		GetBookingRequest bookingRequest;

		// -1 means no provider is selected
		if (view.getProviderId() == -1)
			bookingRequest = new GetBookingRequest(roomStayId);
		else
			bookingRequest = new GetBookingRequest(roomStayId, view.getProviderId());
		return bookingRequest;
	}

	@NonNull
	protected GetBookingRequest createBookingDetailsRequest2(String bookingNumber) {
		GetBookingRequest bookingRequest;

		if (view.getProviderId() == -1)
			bookingRequest = new GetBookingRequest(bookingNumber);
		else
			bookingRequest = new GetBookingRequest(bookingNumber, view.getProviderId());
		return bookingRequest;
	}

	public void submitRefresh() {
		requestBookingDetails();
	}

	/**
	 * The booking counts as not ready when it is null, has an empty number, or has no room stays.
	 * In those cases no list is built.
	 */
	private void processBookingDetailsReceive(@Nullable GetBookingResponse2 response, boolean isFromCache) {
		if (null == response) {
			processNoDataReceived();
			return;
		}
		view.hideLoading();
		if (response.getBooking() == null
				|| TextUtils.isEmpty(response.getBooking().getBookingNumber())
				|| response.getBooking().getRoomStays().size() == 0) {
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
	 * Per-stay rows appear only when there is more than one stay, since the data row already
	 * covers the single-stay case. For example, 3 stays give 5 rows and 1 stay gives 2. Each
	 * stay's actions are looked up by its room stay id.
	 */
	private void setUpList(@NonNull GetBookingResponse2 response) {
		view.setStateDefault();
		List<BookingDetailsItem2> itemList = new ArrayList<>();
		itemList.add(new BookingDetailsHeaderItem2(response.getBooking()));
		itemList.add(new BookingDetailsDataItem2(response.getBooking(), response.getBooking().getRoomStays(), response.getBookingActions()));

		int count = response.getBooking().getRoomStays().size();
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				RoomStay2 roomStay = response.getBooking().getRoomStays().get(i);
				RoomActions2 roomActions = response.getActionsByRoomStayId().get(roomStay.getRoomStayId());
				itemList.add(new BookingDetailsRoomItem2(roomStay, roomActions, response.getBooking()));
			}
		}

		view.setupList(itemList, response);
	}

	private void processNoDataReceived() {
		view.setStateError();
	}

	private void onResponseFailed(int errorCode) {
		view.setStateError();
	}

	/**
	 * The title is left empty. The first server error's description takes priority over the
	 * message derived from the error code.
	 */
	private void onDeferredPaymentResponseFailed(List<Error2> errors, String defaultErrorMessage) {
		if (!ArrayUtils.isEmpty(errors))
			view.showError("", errors.get(0).getDescription());
		else
			view.showError("", defaultErrorMessage);
	}

	/**
	 * Loading is hidden first so both branches clear the indicator. Success needs a non-null
	 * response and the TASK_FINISHED code.
	 */
	public void submitBookingDetailsResults(@NonNull ResultContainer container) {
		view.hideLoading();

		GetBookingResponse2 bookingResponse = container.getGetBookingResponse();
		if (null != bookingResponse && container.getErrorCode() == ErrorCode.TASK_FINISHED)
			onResponseSuccess(bookingResponse);
		else
			onResponseFailed(container.getErrorCode());
	}

	protected void onResponseSuccess(@Nullable GetBookingResponse2 response) {
		processBookingDetailsReceive(response, false);
	}

	/**
	 * The room stay id is passed into the dialog so that the confirmation can hand it back to
	 * submitUserAgreedForCancelBooking.
	 */
	public void cancelBooking(final String bookingNumber, final long roomStayId) {
		String title = mHandler.getString(R.string.dialog_title_attention);
		String message = mHandler.getString(R.string.booking_cancel_message,
				bookingNumber);
		String buttonPositive = mHandler.getString(R.string.dialog_button_positive);
		String buttonNegative = mHandler.getString(R.string.dialog_button_negative);
		view.showUserBookingCancelDialog(roomStayId, title, message, buttonPositive, buttonNegative);
	}

	/**
	 * Differs from cancelBooking only in the message resource and the dialog method. The
	 * confirmation returns through submitUserAgreedForCancelRoomStay.
	 */
	public void cancelRoomStay(final String bookingNumber, final long roomStayId) {
		String title = mHandler.getString(R.string.dialog_title_attention);
		String message = mHandler.getString(R.string.roomstay_cancel_message,
				bookingNumber);
		String buttonPositive = mHandler.getString(R.string.dialog_button_positive);
		String buttonNegative = mHandler.getString(R.string.dialog_button_negative);
		view.showUserRoomStayCancelDialog(roomStayId, title, message, buttonPositive, buttonNegative);
	}

	/**
	 * The room name, not the booking number, is formatted into the check-in message.
	 */
	public void checkinRoomStay(final long roomStayId, String roomName) {
		String title = mHandler.getString(R.string.dialog_title_attention);
		String message = mHandler.getString(R.string.roomstay_checkin_message, roomName);
		String buttonPositive = mHandler.getString(R.string.dialog_button_positive);
		String buttonNegative = mHandler.getString(R.string.dialog_button_negative);
		view.showUserRoomStayCheckInDialog(roomStayId, title, message, buttonPositive, buttonNegative);
	}

	public void checkoutRoomStay(final long roomStayId, String roomName) {
		String title = mHandler.getString(R.string.dialog_title_attention);
		String message = mHandler.getString(R.string.roomstay_checkout_message, roomName);
		String buttonPositive = mHandler.getString(R.string.dialog_button_positive);
		String buttonNegative = mHandler.getString(R.string.dialog_button_negative);
		view.showUserRoomStayCheckOutDialog(roomStayId, title, message, buttonPositive, buttonNegative);
	}

	/**
	 * Sends the deferred payment request straight away, with no confirmation dialog. It follows
	 * the same path as submitUserAgreedForSubmitPayment.
	 */
	public void submitPayment(final String bookingNumber) {
		requestSubmitPayment(bookingNumber);
	}

	public void submitUserAgreedForCancelBooking(final long roomStayId) {
		requestCancelBooking(roomStayId);
	}

	public void submitUserAgreedForCancelRoomStay(final long roomStayId) {
		requestCancelRoomStay(roomStayId);
	}

	public void submitUserAgreedForRoomStayCheckin(final long roomStayId) {
		requestRoomStayCheckin(roomStayId);
	}

	public void submitUserAgreedForRoomStayCheckout(final long roomStayId) {
		requestRoomStayCheckout(roomStayId);
	}

	public void submitUserAgreedForSubmitPayment(String bookingNumber) {
		requestSubmitPayment(bookingNumber);
	}

	/**
	 * Builds the same request type as requestCancelRoomStay, stamped with the view's current time.
	 * Only the send method differs, which routes the result to submitBookingCancelResult.
	 */
	public void requestCancelBooking(final long roomStayId) {
		view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
		CancelRoomStayRequest cancelRoomStayRequest;
		if (view.getProviderId() == -1)
			cancelRoomStayRequest = new CancelRoomStayRequest(roomStayId, view.getCurrentTimeStamp());
		else
			cancelRoomStayRequest = new CancelRoomStayRequest(roomStayId, view.getCurrentTimeStamp(), view.getProviderId());
		view.sendBookingCancelRequest(cancelRoomStayRequest);
	}

	/**
	 * The request is keyed by booking number and its outcome arrives in
	 * submitDeferredPaymentResult.
	 */
	public void requestSubmitPayment(String bookingNumber) {
		view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
		SetDeferredPaymentRequest deferredPaymentRequest;
		if (view.getProviderId() == -1)
			deferredPaymentRequest = new SetDeferredPaymentRequest(bookingNumber);
		else
			deferredPaymentRequest = new SetDeferredPaymentRequest(bookingNumber, view.getProviderId());
		view.sendBookingDeferredPaymentRequest(deferredPaymentRequest);
	}

	/**
	 * Success requires all three conditions: the TASK_FINISHED code, an empty error list and a
	 * non-empty payment URL. For example, TASK_FINISHED with no errors but an empty URL still
	 * fails; with no server errors to show, the message for the TASK_FINISHED code is displayed.
	 */
	public void submitDeferredPaymentResult(ResultContainer container) {
		view.hideProgressMessage();

		SetDeferredPaymentResponse2 deferredPaymentResponse = container.getDeferredPaymentResponse();
		if (container.getErrorCode() == ErrorCode.TASK_FINISHED && ArrayUtils.isEmpty(deferredPaymentResponse.getErrors()) && !TextUtils.isEmpty(deferredPaymentResponse.getPaymentUrl()))
			onDeferredPaymentResponseSuccess(deferredPaymentResponse);
		else
			onDeferredPaymentResponseFailed(deferredPaymentResponse == null ? null : deferredPaymentResponse.getErrors(), getErrorMessage(container.getErrorCode()));
	}

	@NonNull
	private String getErrorMessage(int errorCode) {
		String errorMessage = ResponseHelper.getErrorMessage(mHandler, errorCode);
		return errorMessage;
	}

	/**
	 * The request fails either on a non-finished code or on a finished code that carries server
	 * errors. Both cases show the full error state.
	 */
	public void submitBookingCancelResult(ResultContainer container) {
		view.hideProgressMessage();

		CancelRoomStayResponse2 cancelRoomStayResponse = container.getCancelRoomStayResponse();
		if (container.getErrorCode() != ErrorCode.TASK_FINISHED || !ArrayUtils.isEmpty(cancelRoomStayResponse.getErrors())) {
			onResponseFailed(container.getErrorCode());
		}
		else
			onResponseSuccess();
	}

	/**
	 * Same rule as the cancel result, applied to the check-in response.
	 */
	public void submitRoomStayCheckInResult(ResultContainer container) {
		view.hideProgressMessage();

		SetCheckinDateTimeResponse2 checkinBookingResponse = container.getCheckinBookingResponse();
		if (container.getErrorCode() != ErrorCode.TASK_FINISHED || !ArrayUtils.isEmpty(checkinBookingResponse.getErrors())) {
			onResponseFailed(container.getErrorCode());
		}
		else
			onResponseSuccess();
	}

	/**
	 * Same rule as the cancel result, applied to the check-out response.
	 */
	public void submitRoomStayCheckOutResult(ResultContainer container) {
		view.hideProgressMessage();

		SetCheckoutDateTimeResponse2 checkoutBookingResponse = container.getCheckoutBookingResponse();
		if (container.getErrorCode() != ErrorCode.TASK_FINISHED || !ArrayUtils.isEmpty(checkoutBookingResponse.getErrors())) {
			onResponseFailed(container.getErrorCode());
		}
		else
			onResponseSuccess();
	}

	/**
	 * The URL is stored before the view is notified, so the view can read it through
	 * getPaymentUrl.
	 */
	protected void onDeferredPaymentResponseSuccess(SetDeferredPaymentResponse2 response) {
		paymentUrl = response.getPaymentUrl();
		view.processDeferredPaymentUrl();
	}

	/**
	 * Reloads the booking and sets RESULT_OK on the host activity, so the screen that started it
	 * receives an OK result.
	 */
	protected void onResponseSuccess() {
		submitRefresh();
		view.getActivity().setResult(Activity.RESULT_OK);
	}

	/**
	 * Builds the same request as requestCancelBooking, but sends it through the room stay cancel
	 * path. Its result is handled separately.
	 */
	public void requestCancelRoomStay(long roomStayId) {
		view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
		CancelRoomStayRequest cancelRoomStayRequest;
		if (view.getProviderId() == -1)
			cancelRoomStayRequest = new CancelRoomStayRequest(roomStayId, view.getCurrentTimeStamp());
		else
			cancelRoomStayRequest = new CancelRoomStayRequest(roomStayId, view.getCurrentTimeStamp(), view.getProviderId());
		view.sendRoomStayCancelRequest(cancelRoomStayRequest);
	}

	/**
	 * Check-in and check-out both send a RoomStayDateTimeRequest stamped with the current time.
	 * Only the view's send method tells them apart.
	 */
	public void requestRoomStayCheckin(long roomStayId) {
		view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
		RoomStayDateTimeRequest checkinRoomStayRequest;
		if (view.getProviderId() == -1)
			checkinRoomStayRequest = new RoomStayDateTimeRequest(roomStayId, view.getCurrentTimeStamp());
		else
			checkinRoomStayRequest = new RoomStayDateTimeRequest(roomStayId, view.getCurrentTimeStamp(), view.getProviderId());
		view.sendRoomStayCheckInRequest(checkinRoomStayRequest);
	}

	public void requestRoomStayCheckout(long roomStayId) {
		view.showProgressMessage(view.getPresenterContext().getString(R.string.please_wait));
		RoomStayDateTimeRequest checkoutRoomStayRequest;
		if (view.getProviderId() == -1)
			checkoutRoomStayRequest = new RoomStayDateTimeRequest(roomStayId, view.getCurrentTimeStamp());
		else
			checkoutRoomStayRequest = new RoomStayDateTimeRequest(roomStayId, view.getCurrentTimeStamp(), view.getProviderId());
		view.sendRoomStayCheckOutRequest(checkoutRoomStayRequest);
	}

	/**
	 * Looks up the tapped stay's actions in the stored response, so a response must have been set
	 * before the per-stay menu opens.
	 */
	public void submitShowPopupList(@NonNull View v, RoomStay2 roomStay) {
		RoomActions2 actions = response.getActionsByRoomStayId().get(roomStay.getRoomStayId());
		List<BookingPopupMenuItem> items = preparePopupList(actions);
		view.showListPopupMenu(items, v, roomStay);
	}

	/**
	 * Edit and show-on-frontdesk are always enabled. Check-in and check-out follow the stay's
	 * flags, and cancel follows its delete flag.
	 */
	private List<BookingPopupMenuItem> preparePopupList(RoomActions2 actions) {
		List<BookingPopupMenuItem> menuItems = new ArrayList<>();
		menuItems.add(new BookingPopupMenuItem(R.id.menu_edit, R.drawable.ic_booking_details_menu_edit, mHandler.getString(R.string.booking_menu_edit), true));
		menuItems.add(new BookingPopupMenuItem(R.id.menu_checkin, R.drawable.ic_booking_details_menu_checkin, mHandler.getString(R.string.booking_menu_checkin), actions.isCanCheckIn()));
		menuItems.add(new BookingPopupMenuItem(R.id.menu_checkout, R.drawable.ic_booking_details_menu_checkout, mHandler.getString(R.string.booking_menu_checkout), actions.isCanCheckOut()));
		menuItems.add(new BookingPopupMenuItem(R.id.menu_cancel, R.drawable.ic_booking_details_menu_cancel, mHandler.getString(R.string.booking_menu_cancel), actions.isCanDelete()));
		menuItems.add(new BookingPopupMenuItem(R.id.menu_show_on_frontdesk, R.drawable.ic_booking_details_menu_show_on_frontdesk, mHandler.getString(R.string.booking_menu_show_on_frontdesk), true));
		return menuItems;
	}

	public void submitShowPopupMain() {
		if (response == null || response.getBooking() == null)
			return;
		List<BookingPopupMenuItem> items = preparePopupMain();
		view.showMainPopupMenu(items);
	}

	/**
	 * With one stay, the full menu is built: edit and cancel use the booking's flags, while
	 * check-in and check-out use that stay's flags. With several stays, only cancel-all is
	 * offered, and with none, neither set is added. Pay is always appended; for example, 3 stays
	 * give exactly cancel-all and pay.
	 */
	private List<BookingPopupMenuItem> preparePopupMain() {
		List<BookingPopupMenuItem> menuItems = new ArrayList<>();
		if (response.getBooking().getRoomStays().size() == 1) {
			RoomActions2 roomActions = response.getActionsByRoomStayId().get(response.getBooking().getRoomStays().get(0).getRoomStayId());
			menuItems.add(new BookingPopupMenuItem(R.id.menu_edit, R.drawable.ic_booking_details_menu_edit, mHandler.getString(R.string.booking_menu_edit), response.getBookingActions().isCanEdit()));
			menuItems.add(new BookingPopupMenuItem(R.id.menu_checkin, R.drawable.ic_booking_details_menu_checkin, mHandler.getString(R.string.booking_menu_checkin), roomActions.isCanCheckIn()));
			menuItems.add(new BookingPopupMenuItem(R.id.menu_checkout, R.drawable.ic_booking_details_menu_checkout, mHandler.getString(R.string.booking_menu_checkout), roomActions.isCanCheckOut()));
			menuItems.add(new BookingPopupMenuItem(R.id.menu_cancel, R.drawable.ic_booking_details_menu_cancel, mHandler.getString(R.string.booking_menu_cancel), response.getBookingActions().isCanCancel()));
			menuItems.add(new BookingPopupMenuItem(R.id.menu_show_on_frontdesk, R.drawable.ic_booking_details_menu_show_on_frontdesk, mHandler.getString(R.string.booking_menu_show_on_frontdesk), true));
		}
		else if (response.getBooking().getRoomStays().size() > 1) {
			menuItems.add(new BookingPopupMenuItem(R.id.menu_cancel_all, R.drawable.ic_booking_details_menu_cancel, mHandler.getString(R.string.booking_menu_cancel_all), response.getBookingActions().isCanCancel()));
		}
		menuItems.add(new BookingPopupMenuItem(R.id.menu_pay, R.drawable.ic_booking_details_menu_pay, mHandler.getString(R.string.booking_menu_pay), response.getBookingActions().isCanSetDeferredPayment()));
		return menuItems;
	}

	public GetBookingResponse2 getBookingResponse() {
		return response;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}

	public void setBookingResponse(GetBookingResponse2 response) {
		this.response = response;
	}

	/**
	 * For the booking-level menu, the first stay's id and name replace the arguments. The method
	 * returns false only when there is no stay to act on. Any other case returns true, even for an
	 * item id that matches no branch. For menu_cancel, forRoomStay chooses between the room stay
	 * dialog and the whole-booking dialog.
	 */
	public boolean submitMenuItemClick(long itemId, long roomStayId, String roomName, boolean forRoomStay) {
		// Booking-level menu acts on the first room stay
		if (!forRoomStay) {
			if (response == null
					|| response.getBooking() == null
					|| response.getBooking().getRoomStays() == null
					|| response.getBooking().getRoomStays().size() <= 0)
				return false;
			roomStayId = response.getBooking().getRoomStays().get(0).getRoomStayId();
			roomName = response.getBooking().getRoomStays().get(0).getRoomName();
		}

		if (itemId == R.id.menu_edit)
			view.navigateCreateBooking(roomStayId);
		else if (itemId == R.id.menu_cancel) {
			if (forRoomStay)
				cancelRoomStay(response.getBooking().getBookingNumber(), roomStayId);
			else
				cancelBooking(response.getBooking().getBookingNumber(), roomStayId);
		}
		else if (itemId == R.id.menu_checkin)
			checkinRoomStay(roomStayId, roomName);
		else if (itemId == R.id.menu_checkout)
			checkoutRoomStay(roomStayId, roomName);
		else if (itemId == R.id.menu_pay)
			submitPayment(response.getBooking().getBookingNumber());
		else if (itemId == R.id.menu_cancel_all)
			cancelBooking(response.getBooking().getBookingNumber(), roomStayId);
		else if (itemId == R.id.menu_show_on_frontdesk)
			view.navigateFrontdesk(roomStayId);
		return true;
	}

	/**
	 * Joins placement names and "room roomType" pairs with ", " across all stays. The date range
	 * comes from the earliest and latest dates over those stays. For example, placements A and B
	 * build "A, B, ", which is trimmed to "A, B".
	 */
	public void share(int action) {
		String phone = getBookingResponse().getBooking().getCustomer().getPhone();
		String email = getBookingResponse().getBooking().getCustomer().getEmail();
		String placementNames = "";
		String roomNames = "";
		List<RoomStay2> roomStays = getBookingResponse().getBooking().getRoomStays();
		for (RoomStay2 roomStay : roomStays) {
			placementNames += roomStay.getPlacementName() + ", ";
			roomNames += roomStay.getRoomName() + " " + roomStay.getRoomTypeName() + ", ";
		}
		// Drop the trailing ", "
		if (!TextUtils.isEmpty(placementNames))
			placementNames = placementNames.substring(0, placementNames.length() - 2);
		if (!TextUtils.isEmpty(roomNames))
			roomNames = roomNames.substring(0, roomNames.length() - 2);

		String paymentUrl = getPaymentUrl();
		long minDate = BookingHelper.getMinDate(view.getPresenterContext(), roomStays);
		long maxDate = BookingHelper.getMaxDate(view.getPresenterContext(), roomStays);
		String dateRange = FrontdeskHelper.getDateRange(view.getPresenterContext(), minDate, maxDate);
		String bodyText = mHandler.getString(R.string.share_text,
				getBookingResponse().getBooking().getBookingNumber(), placementNames, roomNames, dateRange, paymentUrl);
		String subject = mHandler.getString(R.string.share_subject, getBookingResponse().getBooking().getBookingNumber());

		// For any non-zero action, the phone number is copied to the clipboard before the view
		// shares.
		if (action != 0 && !TextUtils.isEmpty(phone))
			ShareUtils.copyToClipboard(view.getPresenterContext(), "", phone);

		view.doShare(action, phone, email, subject, bodyText);
	}
}
