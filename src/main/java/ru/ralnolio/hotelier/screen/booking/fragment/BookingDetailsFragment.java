/*
 * Shows one booking as a list of detail rows and lets the user cancel it from the overflow menu.
 * The fragment is the view of BookingDetailsPresenter. It passes the presenter the booking id and
 * process date from its arguments, and each task result arrives through onTaskFinished. It offers
 * the presenter public methods to send requests, fill the list, switch states, show progress and
 * open the cancel confirmation. The booking stored by setupList decides the caption and whether
 * the cancel item exists. Taps on phone, mail and comment rows come back from the adapter through
 * the listener interfaces this class implements.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.booking.BookingDetailsPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsAdapter;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingDetailsItem;
import ru.ralnolio.hotelier.utils.ShareUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;

/**
 * Details of one booking of a hotel without web PMS (task 18), with a cancel action (task 31).
 * The phone row places a call; the CALL_PHONE permission is asked through the host activity,
 * which calls doCallPhone once it is granted.
 */
public class BookingDetailsFragment extends ProcessFragment implements OnPhoneClickListener,
        OnMailClickListener, OnCommentClickListener {

    /**
     * Keys of the arguments bundle that newInstance fills and the getters at the end read; the
     * booking id, process date and provider are read from the arguments on each call rather than
     * kept in fields.
     */
    protected static final String KEY_BOOKING_ID = "booking-id";
    protected static final String KEY_PROCESS_DATE = "process-date";
    protected static final String KEY_PROVIDER_ID = "provider-id";

    /**
     * Request code of the CALL_PHONE permission; the host activities handle only this code.
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 1;

    /**
     * Options menu item that starts the cancel flow.
     */
    private static final int MENU_CANCEL_ID = 1;

    /**
     * Created once in onFirstInit; initCacheIfExist, onRetryClick, onRefresh, the cancel menu item
     * and the confirm dialog all call it, so none of them may run before it exists.
     */
    private BookingDetailsPresenter mPresenter;

    private RecyclerView rvList;
    private TextView tvEmpty;
    private TextView tvPrimaryCaption;
    private TextView tvSecondaryCaption;

    /**
     * The booking shown last; null until the first list is set up.
     */
    private BookingDetails bookingDetails;

    /**
     * The number tapped last; kept while the permission dialog is up.
     */
    private String phoneToCall;

    /**
     * providerId -1 means no provider is selected, so the requests carry the session's providers.
     */
    @NonNull
    public static BookingDetailsFragment newInstance(String bookingId, String processDate, int providerId) {
        // The values go into the arguments Bundle because the framework keeps a fragment's
        // arguments when it recreates the fragment, while plain fields would be lost.
        BookingDetailsFragment fragment = new BookingDetailsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BOOKING_ID, bookingId);
        args.putString(KEY_PROCESS_DATE, processDate);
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
        // Without this the framework never calls onCreateOptionsMenu, so the cancel item could
        // never appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Кастомизация ActionBar-a: caption and booking number
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM shows layout_booking_details_toolbar in place of the title, and both
        // captions are looked up in that custom view, not in the fragment's layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.layout_booking_details_toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        tvPrimaryCaption = actionBar.getCustomView().findViewById(R.id.tvPrimaryCaption);
        tvSecondaryCaption = actionBar.getCustomView().findViewById(R.id.tvSecondaryCaption);
        tvPrimaryCaption.setText(R.string.booking_details_title);
        // If the view is built again after a load, bookingDetails still holds the booking and its
        // number is shown; before the first load the booking id argument is shown instead.
        setSecondaryCaption(bookingDetails != null ? bookingDetails.getNumber() : getBookingId());

        rvList = Views.findById(view, R.id.rvList);
        tvEmpty = Views.findById(view, R.id.tvEmpty);

        // Reports the screen view each time the view is created, so a rebuilt view is counted
        // again.
        AppDelegate.get().gaScreen(AppDelegate.BOOKING_DETAILS_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as its source of texts and this fragment as the view it
        // drives.
        mPresenter = new BookingDetailsPresenter(this::getString, this);
    }

    @Override
    protected void initCacheIfExist() {
        // The first load and a retry both ask for the booking id and process date taken from the
        // arguments.
        mPresenter.requestBookingDetails(getBookingId(), getProcessDate());
    }

    @Override
    protected void onRetryClick() {
        mPresenter.requestBookingDetails(getBookingId(), getProcessDate());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The base refresh runs first, then the presenter loads the booking again.
        mPresenter.submitRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Cancel is offered once an active booking is shown.
        if (bookingDetails != null && bookingDetails.getIsActive()) {
            // Order 0 and SHOW_AS_ACTION_NEVER put the item in the overflow; it is added only
            // after setupList has stored an active booking and invalidated the menu.
            MenuItem item = menu.add(0, MENU_CANCEL_ID, 0, R.string.booking_details_cancel);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CANCEL_ID) {
            // The tap is consumed even before a booking is loaded; the presenter gets the number
            // only when there is one.
            if (bookingDetails != null) {
                mPresenter.cancelBooking(bookingDetails.getNumber());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendBookingDetailsRequest(@NonNull BookingRequest request) {
        // The task id chosen here decides which branch of onTaskFinished gets the result.
        getResponse(TaskId.BOOKING_DETAILS, request);
    }

    public void sendCancelBookingRequest(@NonNull BookingCancelRequest request) {
        getResponse(TaskId.BOOKING_CANCEL_REQUEST, request);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer container) {
        // Results of any other task id are not handled here.
        if (config.getTaskId() == TaskId.BOOKING_DETAILS) {
            mPresenter.submitBookingDetailsResults(container);
        } else if (config.getTaskId() == TaskId.BOOKING_CANCEL_REQUEST) {
            // A done cancel tells the calling list to reload.
            if (container.getErrorCode() == ErrorCode.TASK_FINISHED) {
                getActivity().setResult(Activity.RESULT_OK);
            }
            // The presenter gets every cancel result, failed ones included, after the activity
            // result has been set.
            mPresenter.submitCancelBookingResult(container);
        }
    }

    /**
     * The list is rebuilt from the items on every load, so rows never pile up.
     */
    public void setupList(@NonNull List<BookingDetailsItem> itemList, @NonNull BookingDetails bookingDetails) {
        // Stored before invalidateOptionsMenu below, so the rebuilt menu reads the new isActive
        // flag.
        this.bookingDetails = bookingDetails;
        // A new adapter is made for every load; this fragment is its listener for phone, mail and
        // comment taps.
        BookingDetailsAdapter adapter = new BookingDetailsAdapter(itemList, getActivity());
        adapter.setOnPhoneClickListener(this);
        adapter.setOnMailClickListener(this);
        adapter.setOnCommentClickListener(this);
        rvList.setAdapter(adapter);

        // Undoes the visibility set by setStateNotReady in case an earlier load hid the list.
        rvList.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        setSecondaryCaption(bookingDetails.getNumber());
        // Makes onCreateOptionsMenu run again, which adds or leaves out the cancel item for the
        // booking just shown.
        getActivity().invalidateOptionsMenu();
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
        // Besides the base state, the list is shown again and the not-ready text hidden, since
        // setStateNotReady may have swapped them.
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
     * The booking has no number yet: the list is hidden and the not-ready text is shown.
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

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    /**
     * The positive button dismisses the dialog and asks the presenter to cancel the booking; the
     * negative one only dismisses it.
     */
    public void showUserAdequacyDialog(
            @NonNull String bookingNumber,
            @NonNull String dialogTitle,
            @NonNull String dialogMessage,
            @NonNull String dialogPositiveButtonText,
            @NonNull String dialogNegativeButtonText) {
        // The booking number is captured by the lambda, so the positive button confirms exactly
        // the booking the dialog was built for.
        showActionDialog(
                dialogTitle,
                dialogMessage,
                dialogPositiveButtonText,
                v -> onUserAgreedForCancelBooking(bookingNumber),
                dialogNegativeButtonText,
                v -> dismissActionDialog()
        );
    }

    private void onUserAgreedForCancelBooking(String bookingNumber) {
        // The dialog is closed first, so it is no longer on screen when the presenter goes on with
        // the cancel.
        dismissActionDialog();
        mPresenter.submitUserAgreedForCancelBooking(bookingNumber);
    }

    private void dismissActionDialog() {
        final ActionDialogFragment dialog = getActionDialog();
        // Does nothing when no action dialog is showing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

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

    public String getBookingId() {
        // Read from the arguments on each call; null if the key was never put.
        return getArguments().getString(KEY_BOOKING_ID);
    }

    public String getProcessDate() {
        return getArguments().getString(KEY_PROCESS_DATE);
    }

    /**
     * -1 when no provider was passed.
     */
    public int getProviderId() {
        // newInstance always puts the key, so -1 here means the caller passed -1.
        return getArguments().getInt(KEY_PROVIDER_ID, -1);
    }
}
