/*
 * Shows one web-PMS booking as a list of detail rows and lets the user act on it through popup
 * menus. The fragment is the view of BookingDetailsPresenter2. The presenter keeps the last
 * booking response, which setupList stores and which the caption, the menus and the share sheet
 * read. Each public send method starts a task, and onTaskFinished passes that task's result back
 * to the matching presenter method. The popup menus, the confirm dialogs and the share sheet hand
 * taps back to the presenter, which may then call the navigate and doShare methods. Results coming
 * back from the editor and the front desk screens are handled in onActivityResult.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking2.request.CancelRoomStayRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.GetBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.RoomStayDateTimeRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.SetDeferredPaymentRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.GetBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.booking.BookingDetailsPresenter2;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsAdapter2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsItem2;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingPopupMenuAdapter;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingPopupMenuItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BottomSheetShareItem;
import ru.ralnolio.hotelier.screen.booking.widget.BottomSheetShareFragment;
import ru.ralnolio.hotelier.screen.booking.widget.OnBottomSheetShareSelectionListener;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingActivity2;
import ru.ralnolio.hotelier.screen.createbooking.model.BottomSheetShareItemType;
import ru.ralnolio.hotelier.screen.frontdesk.activity.FrontdeskActivity;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.ShareUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;

/**
 * Details of one booking of a web-PMS hotel (task 54), found by its number or by one of its room
 * stays. The booking menu (toolbar) and the room stay menus (rows) are built by the presenter from
 * the server's action flags and lead to check-in (58), check-out (59), cancel of the booking (60)
 * or of a stay (61), deferred payment (62) and its share sheet, editing and the front desk.
 */
public class BookingDetailsFragment2 extends ProcessFragment implements OnPhoneClickListener,
        OnMailClickListener, OnCommentClickListener, OnBookingListItemMenuClickListener2,
        OnBottomSheetShareSelectionListener {

    /**
     * One newInstance stores KEY_BOOKING_NUMBER and the other KEY_ROOM_STAY_ID, never both, so one
     * of getBookingNumber and getRoomStayId returns its default.
     */
    protected static final String KEY_BOOKING_NUMBER = "booking-number";
    protected static final String KEY_ROOM_STAY_ID = "room-stay-id";
    protected static final String KEY_FROM_FRONTDESK = "from-frontdesk";
    protected static final String KEY_FROM_SEARCH = "from-search";
    protected static final String KEY_PROVIDER_ID = "provider-id";

    /**
     * Request code of the CALL_PHONE permission; the host activity handles only this code.
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 1;

    /**
     * Request codes of the editor and the front desk screens; onActivityResult tells the two
     * returns apart by them.
     */
    private static final int EDIT_BOOKING_ACTIVITY_CODE = 2;
    private static final int FRONTDESK_ACTIVITY_CODE = 3;

    /**
     * Result code and extra that make the front desk grid scroll to a room stay.
     */
    private static final int RESULT_SHOW_ON_FRONTDESK = 1;
    /**
     * Key of the extra that carries the room stay id in the result of navigateFrontdesk.
     */
    private static final String EXTRA_ROOM_STAY_ID = "ROOM_STAY_ID";

    /**
     * Options menu item that opens the booking menu.
     */
    private static final int MENU_ACTIONS_ID = 1;

    /**
     * Id of the share sheet, as BottomSheetShareFragment keeps it.
     */
    private static final int SHARE_PAYMENT_ID = 1;

    /**
     * Created in onFirstInit; it also holds the last loaded response that the caption, the menus
     * and the share sheet read.
     */
    private BookingDetailsPresenter2 mPresenter;

    private RecyclerView rvList;
    private TextView tvEmpty;
    private TextView tvPrimaryCaption;
    private TextView tvSecondaryCaption;

    /**
     * The popup on screen, or null; showPopup and dismissPopup keep at most one open.
     */
    private ListPopupWindow popupWindow;

    /**
     * The number tapped last; kept while the permission dialog is up.
     */
    private String phoneToCall;

    @NonNull
    public static BookingDetailsFragment2 newInstance(String bookingNumber, boolean fromFrontdesk,
                                                      boolean fromSearch, int providerId) {
        // Opens the screen by booking number; getRoomStayId then returns 0.
        BookingDetailsFragment2 fragment = new BookingDetailsFragment2();
        Bundle args = new Bundle();
        args.putString(KEY_BOOKING_NUMBER, bookingNumber);
        args.putBoolean(KEY_FROM_FRONTDESK, fromFrontdesk);
        args.putBoolean(KEY_FROM_SEARCH, fromSearch);
        args.putInt(KEY_PROVIDER_ID, providerId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public static BookingDetailsFragment2 newInstance(long roomStayId, boolean fromFrontdesk,
                                                      boolean fromSearch, int providerId) {
        // Opens the screen by room stay; getBookingNumber then returns null.
        BookingDetailsFragment2 fragment = new BookingDetailsFragment2();
        Bundle args = new Bundle();
        args.putLong(KEY_ROOM_STAY_ID, roomStayId);
        args.putBoolean(KEY_FROM_FRONTDESK, fromFrontdesk);
        args.putBoolean(KEY_FROM_SEARCH, fromSearch);
        args.putInt(KEY_PROVIDER_ID, providerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_booking_details;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, so the actions icon would
        // not appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Кастомизация ActionBar-a: caption and booking number
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM shows layout_booking_details_toolbar in place of the title; both
        // captions live in that custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.layout_booking_details_toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        tvPrimaryCaption = actionBar.getCustomView().findViewById(R.id.tvPrimaryCaption);
        tvSecondaryCaption = actionBar.getCustomView().findViewById(R.id.tvSecondaryCaption);
        tvPrimaryCaption.setText(R.string.booking_details_title);
        // mPresenter is null-checked because the view can be built before onFirstInit has run;
        // when a booking is already loaded its number is shown instead of the argument.
        GetBookingResponse2 response = mPresenter != null ? mPresenter.getBookingResponse() : null;
        setSecondaryCaption(response != null && response.getBooking() != null
                ? response.getBooking().getBookingNumber() : getBookingNumber());

        rvList = Views.findById(view, R.id.rvList);
        tvEmpty = Views.findById(view, R.id.tvEmpty);

        // Reports the screen view each time the view is created.
        AppDelegate.get().gaScreen(AppDelegate.BOOKING_DETAILS_NEW_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as its source of texts and this fragment as its view.
        mPresenter = new BookingDetailsPresenter2(this::getString, this);
    }

    @Override
    protected void initCacheIfExist() {
        // Called with no arguments, on the first load and on retry alike.
        mPresenter.requestBookingDetails();
    }

    @Override
    protected void onRetryClick() {
        mPresenter.requestBookingDetails();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The base refresh runs first, then the presenter reloads the booking.
        mPresenter.submitRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the popup on pause keeps the modal window from outliving the screen, and clears
        // the field so the next showPopup starts fresh.
        dismissPopup();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Added on every menu build, whatever the booking, and always shown as an icon in the
        // toolbar.
        MenuItem item = menu.add(0, MENU_ACTIONS_ID, 0, R.string.booking_details_actions);
        item.setIcon(R.drawable.ic_booking_details_menu);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ACTIONS_ID) {
            // Nothing opens until a booking has been loaded.
            mPresenter.submitShowPopupMain();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---- requests ----

    public void sendBookingDetailsRequest2(@NonNull GetBookingRequest request) {
        // The task id chosen here decides which case of onTaskFinished receives the result.
        getResponse(TaskId.BOOKING_GET, request);
    }

    public void sendRoomStayCheckInRequest(@NonNull RoomStayDateTimeRequest request) {
        getResponse(TaskId.ROOMSTAY_CHECKIN, request);
    }

    public void sendRoomStayCheckOutRequest(@NonNull RoomStayDateTimeRequest request) {
        getResponse(TaskId.ROOMSTAY_CHECKOUT, request);
    }

    public void sendBookingCancelRequest(@NonNull CancelRoomStayRequest request) {
        getResponse(TaskId.BOOKING_CANCEL, request);
    }

    public void sendRoomStayCancelRequest(@NonNull CancelRoomStayRequest request) {
        getResponse(TaskId.ROOMSTAY_CANCEL, request);
    }

    public void sendBookingDeferredPaymentRequest(@NonNull SetDeferredPaymentRequest request) {
        getResponse(TaskId.BOOKING_SET_DEFERRED_PAYMENT, request);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer container) {
        // Each task id used by the send methods above has its own case.
        switch (config.getTaskId()) {
            case TaskId.BOOKING_GET:
                mPresenter.submitBookingDetailsResults(container);
                break;
            case TaskId.ROOMSTAY_CHECKIN:
                mPresenter.submitRoomStayCheckInResult(container);
                break;
            case TaskId.ROOMSTAY_CHECKOUT:
                mPresenter.submitRoomStayCheckOutResult(container);
                break;
            case TaskId.BOOKING_CANCEL:
            // Cancelling the whole booking and cancelling one stay share a single presenter
            // handler.
            case TaskId.ROOMSTAY_CANCEL:
                mPresenter.submitBookingCancelResult(container);
                break;
            case TaskId.BOOKING_SET_DEFERRED_PAYMENT:
                mPresenter.submitDeferredPaymentResult(container);
                break;
            default:
                // Results of any other task id are ignored.
                break;
        }
    }

    // ---- list and states ----

    /**
     * The presenter's menus read the response stored here. The list is rebuilt from the items on
     * every load.
     */
    public void setupList(@NonNull List<BookingDetailsItem2> itemList, @NonNull GetBookingResponse2 response) {
        // Stored in the presenter before anything else, so the menus, the share sheet and the
        // caption logic reading getBookingResponse see this load.
        mPresenter.setBookingResponse(response);

        // A new adapter is made for every load; this fragment also receives the row menu taps.
        BookingDetailsAdapter2 adapter = new BookingDetailsAdapter2(itemList, getActivity());
        adapter.setOnPhoneClickListener(this);
        adapter.setOnMailClickListener(this);
        adapter.setOnCommentClickListener(this);
        adapter.setOnBookingListItemMenuClickListener(this);
        rvList.setAdapter(adapter);

        rvList.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        // The caption follows the loaded booking, so a screen opened by room stay id, whose number
        // argument is null, still shows a number after the load.
        setSecondaryCaption(response.getBooking().getBookingNumber());
    }

    private void setSecondaryCaption(@Nullable String bookingNumber) {
        // Example: null or "" hides the caption; "A-17" shows it, with booking_details_number
        // formatted around "A-17".
        if (TextUtils.isEmpty(bookingNumber)) {
            tvSecondaryCaption.setVisibility(View.GONE);
        } else {
            tvSecondaryCaption.setVisibility(View.VISIBLE);
            tvSecondaryCaption.setText(getString(R.string.booking_details_number, bookingNumber));
        }
    }

    public int getItemCount() {
        // Returns 0 before setupList has set the first adapter.
        if (rvList.getAdapter() != null) {
            return rvList.getAdapter().getItemCount();
        } else return 0;
    }

    public void setStateDefault() {
        // Besides the base state, the list is shown again and the not-ready text hidden, undoing
        // setStateNotReady.
        setUpState(0);
        rvList.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    /**
     * No booking, no number or no room stays: the list is hidden and the not-ready text is shown.
     */
    public void setStateNotReady() {
        setUpState(0);
        rvList.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        // The flag and the swipe spinner change together, so the inherited refresh state matches
        // what is on screen.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    public void showProgressMessage(@NonNull String progressMessage) {
        // A progress dialog, as opposed to the swipe spinner of showLoading.
        showProgressDialog(progressMessage);
    }

    public void hideProgressMessage() {
        dismissProgressIfExist();
    }

    /**
     * The title is not shown; the message goes to a snackbar over the list.
     */
    public void showError(@NonNull String errorCaption, @NonNull String errorMessage) {
        showSnackbarMessage(rvList, errorMessage);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    // ---- confirm dialogs ----

    public void showUserBookingCancelDialog(final long roomStayId, @NonNull String title,
                                            @NonNull String message, @NonNull String positive,
                                            @NonNull String negative) {
        // The room stay id is captured by the lambda; the dialog is closed before the presenter is
        // told, so it is gone when the cancel starts.
        showActionDialog(title, message, positive, v -> {
            dismissActionDialog();
            mPresenter.submitUserAgreedForCancelBooking(roomStayId);
        }, negative, v -> dismissActionDialog());
    }

    public void showUserRoomStayCancelDialog(final long roomStayId, @NonNull String title,
                                             @NonNull String message, @NonNull String positive,
                                             @NonNull String negative) {
        // Same pattern as the booking cancel dialog, but the presenter is told to cancel only this
        // room stay.
        showActionDialog(title, message, positive, v -> {
            dismissActionDialog();
            mPresenter.submitUserAgreedForCancelRoomStay(roomStayId);
        }, negative, v -> dismissActionDialog());
    }

    public void showUserRoomStayCheckInDialog(final long roomStayId, @NonNull String title,
                                              @NonNull String message, @NonNull String positive,
                                              @NonNull String negative) {
        // The check-in is confirmed for the captured room stay after the dialog closes.
        showActionDialog(title, message, positive, v -> {
            dismissActionDialog();
            mPresenter.submitUserAgreedForRoomStayCheckin(roomStayId);
        }, negative, v -> dismissActionDialog());
    }

    public void showUserRoomStayCheckOutDialog(final long roomStayId, @NonNull String title,
                                               @NonNull String message, @NonNull String positive,
                                               @NonNull String negative) {
        // The check-out is confirmed for the captured room stay after the dialog closes.
        showActionDialog(title, message, positive, v -> {
            dismissActionDialog();
            mPresenter.submitUserAgreedForRoomStayCheckout(roomStayId);
        }, negative, v -> dismissActionDialog());
    }

    private void dismissActionDialog() {
        // Does nothing when no action dialog is showing.
        final ActionDialogFragment dialog = getActionDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // ---- popup menus ----

    /**
     * The booking menu drops from the toolbar's end; its actions apply to the first room stay.
     */
    public void showMainPopupMenu(@NonNull List<BookingPopupMenuItem> items) {
        // Looks up R.id.toolbar in the activity's layout; if that layout has none, the list stands
        // in as the anchor.
        View anchor = getActivity().findViewById(R.id.toolbar);
        if (anchor == null) {
            anchor = rvList;
        }
        // Room stay 0, no name and false mark the tap as coming from the booking menu rather than
        // from a row.
        showPopup(items, anchor, item ->
                mPresenter.submitMenuItemClick(item.id, 0, null, false));
    }

    /**
     * The room stay menu drops from the row's menu icon.
     */
    public void showListPopupMenu(@NonNull List<BookingPopupMenuItem> items, @NonNull View v,
                                  @NonNull final RoomStay2 roomStay) {
        // A row passes its own room stay id and room name, with true marking the tap as coming
        // from a row.
        showPopup(items, v, item ->
                mPresenter.submitMenuItemClick(item.id, roomStay.getRoomStayId(), roomStay.getRoomName(), true));
    }

    /**
     * The callback each menu gives showPopup for the item that was tapped.
     */
    private interface OnPopupItemClick {
        void onClick(@NonNull BookingPopupMenuItem item);
    }

    private void showPopup(@NonNull List<BookingPopupMenuItem> items, @NonNull View anchor,
                           @NonNull final OnPopupItemClick click) {
        // Any open popup is closed first, so repeated taps never stack popups.
        dismissPopup();
        BookingPopupMenuAdapter adapter = new BookingPopupMenuAdapter(getActivity());
        adapter.addAll(items);
        // Only enabled rows report a tap; the popup closes before the action starts.
        adapter.setOnBookingPopupMenuSelectionListener((item, position) -> {
            dismissPopup();
            click.onClick(item);
        });

        // A modal ListPopupWindow takes the input focus, and a touch outside closes it.
        popupWindow = new ListPopupWindow(getActivity());
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(anchor);
        // The popup lines up with the anchor's end edge, and its width comes from a dimension, not
        // from its content.
        popupWindow.setDropDownGravity(Gravity.END);
        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.booking_details_popup_width));
        popupWindow.setModal(true);
        popupWindow.show();
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Cleared so that the next dismissPopup does nothing.
            popupWindow = null;
        }
    }

    @Override
    public void onBookingListItemMenuClick(@NonNull RoomStay2 item, View view) {
        // The presenter gets the row's view and room stay; showListPopupMenu takes the same two
        // values to anchor and tag a row menu.
        mPresenter.submitShowPopupList(view, item);
    }

    // ---- deferred payment and share ----

    /**
     * The payment URL is ready: the share sheet offers the channels, SMS and messengers only when
     * the customer has a phone.
     */
    public void processDeferredPaymentUrl() {
        GetBookingResponse2 response = mPresenter.getBookingResponse();
        // Example: a customer whose phone is "", or no customer at all, gives false, and the sheet
        // is built without phone channels.
        boolean phoneAvailable = response != null && response.getBooking() != null
                && response.getBooking().getCustomer() != null
                && !TextUtils.isEmpty(response.getBooking().getCustomer().getPhone());
        BottomSheetShareFragment sheet = BottomSheetShareFragment.newInstance(SHARE_PAYMENT_ID, phoneAvailable);
        sheet.setOnBottomSheetShareSelectionListener(this);
        // Shown on the activity's fragment manager, tagged with the sheet's class name.
        sheet.show(getActivity().getSupportFragmentManager(), BottomSheetShareFragment.class.getName());
    }

    @Override
    public void onItemSelected(@NonNull BottomSheetShareItem item, int position) {
        // Only the item id reaches the presenter.
        mPresenter.share(item.id);
    }

    /**
     * Sends the payment text through the channel picked in the share sheet.
     */
    public void doShare(int action, String phone, String email, String subject, String bodyText) {
        Context context = getActivity();
        // Null once the fragment is detached; nothing is sent then.
        if (context == null) {
            return;
        }
        switch (action) {
            case BottomSheetShareItemType.EMail:
                ShareUtils.sendEMail(context, email, subject, bodyText);
                break;
            case BottomSheetShareItemType.SMS:
                ShareUtils.sendSms(context, phone, bodyText);
                break;
            case BottomSheetShareItemType.Copy:
                ShareUtils.copyToClipboard(context, subject, bodyText);
                // Only the copy action gives feedback here, since the text stays inside the app.
                Toast.makeText(context, R.string.booking_details_copied, Toast.LENGTH_SHORT).show();
                break;
            case BottomSheetShareItemType.Viber:
                ShareUtils.shareToViber(context, phone, bodyText);
                break;
            case BottomSheetShareItemType.WhatsApp:
                ShareUtils.shareToWhatsApp(context, phone, bodyText);
                break;
            case BottomSheetShareItemType.Telegram:
                ShareUtils.shareToTelegram(context, phone, bodyText);
                break;
            case BottomSheetShareItemType.WhatsAppBusiness:
                ShareUtils.shareToWhatsAppBusiness(context, phone, bodyText);
                break;
            // An action not listed here sends nothing.
            default:
                break;
        }
    }

    // ---- navigation ----

    /**
     * Opens the booking editor on the room stay.
     */
    public void navigateCreateBooking(long roomStayId) {
        // The request code lets onActivityResult reload the booking after the editor saves.
        CreateBookingActivity2.start(this, roomStayId, true, getProviderId(), EDIT_BOOKING_ACTIVITY_CODE);
    }

    /**
     * Opened from the grid, the grid gets the stay back and scrolls to it; otherwise the front
     * desk opens on the stay.
     */
    public void navigateFrontdesk(long roomStayId) {
        // The screen under this one is the grid itself, so the stay is handed back rather than
        // opening a second grid.
        if (isFromFrontdesk()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ROOM_STAY_ID, roomStayId);
            // The result is set before finish, so it travels back with the closing activity.
            getActivity().setResult(RESULT_SHOW_ON_FRONTDESK, intent);
            getActivity().finish();
        } else {
            // fromSearch is passed on so the grid can ask this screen to close when it returns.
            FrontdeskActivity.start(this, roomStayId, isFromSearch(), getProviderId(), FRONTDESK_ACTIVITY_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid opened from search asks to go back to the search results.
        if (requestCode == FRONTDESK_ACTIVITY_CODE && resultCode == 1 && isFromSearch()) {
            getActivity().finish();
        }
        // The editor saved the booking: it is loaded again, as a refresh does.
        if (requestCode == EDIT_BOOKING_ACTIVITY_CODE && resultCode == 1) {
            mPresenter.submitRefresh();
        }
    }

    // ---- phone, mail, comment ----

    @Override
    public void onPhoneClick(@NonNull String phone) {
        // Saved first because, without the permission, the answer arrives later through the
        // activity and doCallPhone reads this field then.
        phoneToCall = phone;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            doCallPhone();
        } else {
            // The activity receives the answer and calls doCallPhone when it is granted.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_PERMISSION);
        }
    }

    /**
     * Calls the number tapped last. Does nothing without a number, without the permission or
     * without an app that places calls.
     */
    public void doCallPhone() {
        // getActivity() is null once the fragment is detached, so this guard comes before any use
        // of it.
        if (TextUtils.isEmpty(phoneToCall) || getActivity() == null) {
            return;
        }
        // Checked again because the method is public and can be reached without onPhoneClick's
        // check; ACTION_CALL without this permission throws a SecurityException.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneToCall));
        // With no app to handle the intent, startActivity would throw ActivityNotFoundException,
        // so the call is skipped.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onMailClick(@NonNull String address) {
        // Opens a mail to the tapped address with an empty subject and body.
        ShareUtils.sendEMail(getActivity(), address, "", "");
    }

    @Override
    public void onCommentClick(@NonNull String comment) {
        // The whole comment is shown in a message dialog titled booking_details_comment.
        showMessageDialog(getString(R.string.booking_details_comment), comment);
    }

    // ---- arguments ----

    /**
     * Null when the screen was opened by room stay id.
     */
    @Nullable
    public String getBookingNumber() {
        return getArguments().getString(KEY_BOOKING_NUMBER);
    }

    /**
     * 0 when the screen was opened by booking number.
     */
    public long getRoomStayId() {
        return getArguments().getLong(KEY_ROOM_STAY_ID, 0L);
    }

    /**
     * -1 when no provider was passed.
     */
    public int getProviderId() {
        // Both newInstance methods put the key, so -1 here means the caller passed -1.
        return getArguments().getInt(KEY_PROVIDER_ID, -1);
    }

    public boolean isFromFrontdesk() {
        // False when the key is absent; both newInstance methods set it.
        return getArguments().getBoolean(KEY_FROM_FRONTDESK, false);
    }

    public boolean isFromSearch() {
        return getArguments().getBoolean(KEY_FROM_SEARCH, false);
    }

    /**
     * Now on the hotel's clock, in the API's date-time pattern; sent as the check-in/out time
     * and as the cancel timestamp.
     */
    @NonNull
    public String getCurrentTimeStamp() {
        // The calendar is read on the hotel's clock, not the device's.
        Calendar now = DateTimeUtils.getProviderCalendarInstance();
        // The pattern comes from the date_format_frontdesk resource, and the locale is the app's
        // current one.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.date_format_frontdesk),
                LocaleUtils.getCurrentLocale(getActivity()));
        // Without this the formatter would use the device's zone; for a hotel three hours ahead of
        // the device, the text would show the device's time, three hours early.
        format.setTimeZone(now.getTimeZone());
        return format.format(now.getTime());
    }
}
