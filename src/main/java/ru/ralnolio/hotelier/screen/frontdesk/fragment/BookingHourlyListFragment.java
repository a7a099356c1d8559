/*
 * Shows the hourly reservations for one process date, both handed in through the fragment
 * arguments, as a header item followed by one item per reservation tagged by how it falls on that
 * date. The fragment creates a BookingHourlyListPresenter with itself as the view, passes it the
 * argument reservations in initCacheIfExist, and exposes public methods such as setupList,
 * showError, the state and loading setters and showUserAdequacyDialog. Cancelling runs from the
 * row popup menu through the presenter and a confirmation dialog. The cancel request goes out as a
 * ProcessFragment task, and onTaskFinished routes results back to the presenter by task id.
 */
package ru.ralnolio.hotelier.screen.frontdesk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.frontdesk.BookingHourlyListPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingPopupMenu;
import ru.ralnolio.hotelier.screen.frontdesk.activity.BookingHourlyListActivity;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.BookingHourlyListAdapter;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.BookingHourlyListDataItem;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.BookingHourlyListHeaderItem;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.BookingHourlyListItem;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.OnBookingHourlyListItemClickListener;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.OnBookingHourlyListItemMenuClickListener;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;

public class BookingHourlyListFragment extends ProcessFragment implements OnBookingHourlyListItemClickListener, OnBookingHourlyListItemMenuClickListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Request code for the booking details screen, matched in onActivityResult.
     */
    private static final int BOOKING_DETAILS_ACTIVITY_CODE = 256;

    private ImageView ivCreate;
    private RecyclerView rvList;
    private TextView tvEmpty;
    private TextView tvSecondaryCaption;
    private TextView tvPrimaryCaption;
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    private BookingHourlyListAdapter adapter;

    /**
     * Argument keys written by newInstance and read back by getReservations and getProcessDate.
     */
    protected static final String KEY_RESERVATIONS = "reservations";
    protected static final String KEY_REQUEST_PROCESS_DATE = "request-process-date";

    /**
     * Holds the array most recently given to setupList.
     */
    private Reservation[] reservations;

    /**
     * Created once in onFirstInit rather than per view, so it is not rebuilt each time
     * onViewCreated runs.
     */
    private BookingHourlyListPresenter mPresenter;

    @NonNull
    public static BookingHourlyListFragment newInstance() {
        // Sets no arguments, so getReservations and getProcessDate, which read getArguments(),
        // need arguments supplied some other way.
        return new BookingHourlyListFragment();
    }

    @NonNull
    public static BookingHourlyListFragment newInstance(@NonNull Reservation[] reservations, @Nullable Long processDate) {
        BookingHourlyListFragment fragment = new BookingHourlyListFragment();
        Bundle args = new Bundle();
        args.putParcelableArray(KEY_RESERVATIONS, reservations);
        if (processDate != null) args.putLong(KEY_REQUEST_PROCESS_DATE, processDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Host must be a BookingHourlyListActivity, otherwise this cast throws ClassCastException.
        ActionBar actionBar = ((BookingHourlyListActivity) getActivity()).getSupportActionBar();
        // setDisplayOptions replaces every display flag with the custom-view flag alone, so
        // home-as-up is switched back on by the following calls.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.layout_booking_details_toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // The caption views exist only inside the custom view set above, so these lookups must
        // come after setCustomView.
        tvSecondaryCaption = actionBar.getCustomView().findViewById(R.id.tvSecondaryCaption);
        tvPrimaryCaption = actionBar.getCustomView().findViewById(R.id.tvPrimaryCaption);

        tvSecondaryCaption.setVisibility(View.VISIBLE);
        tvSecondaryCaption.setText(BookingHelper.getDateForTitleLocal(getPresenterContext(), getProcessDate()));

        tvPrimaryCaption.setText(getString(R.string.hourly_reservations_title));

        rvList = Views.findById(view, R.id.rvList);
        ivCreate = Views.findById(view, R.id.ivCreate);
        // The create button in the shared fmt_booking_list layout is hidden on this screen.
        ivCreate.setVisibility(View.GONE);
        tvEmpty = Views.findById(view, R.id.tvEmpty);

        adapter = new BookingHourlyListAdapter(getActivity());

        rvList.setAdapter(adapter);

        setUpContent();

        AppDelegate.get().gaScreen(AppDelegate.BOOKING_HOURLY_LIST_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as a method reference for resolving string resources, plus
        // this fragment as its view.
        mPresenter = new BookingHourlyListPresenter(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached only while resumed and cleared in onPause, so row clicks and menu
        // clicks are ignored while the fragment is paused.
        adapter.setOnBookingListItemClickListener(this);
        adapter.setOnBookingListItemMenuClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setOnBookingListItemClickListener(null);
        adapter.setOnBookingListItemMenuClickListener(null);
    }

    @Override
    protected void initCacheIfExist() {
        // Rows come from the arguments, not from a network load.
        mPresenter.showReservations(getReservations());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_booking_list;
    }

    @Override
    protected void onRetryClick() {

    }

    public void setUpContent() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public Reservation[] getReservations() {
        // The helper turns the Parcelable[] stored in the arguments back into a Reservation[].
        return FrontdeskHelper.getReservationsFromParcelableArray(getArguments().getParcelableArray(KEY_RESERVATIONS));
    }

    /**
     * Clears the adapter and rebuilds everything. For example, 3 reservations give 4 items: a
     * header built with (0, 3) and then three data items.
     */
    public void setupList(@Nullable Reservation[] reservationResponses) {
        adapter.clear();
        this.reservations = reservationResponses;
        BookingHourlyListHeaderItem headerItem = new BookingHourlyListHeaderItem(0, reservationResponses.length);
        List<BookingHourlyListItem> items = new ArrayList<>();
        items.add(headerItem);
        for (Reservation reservation : reservationResponses) {
            Calendar processDate = Calendar.getInstance();
            // A fresh Calendar is set to the same process-date millis on every pass.
            processDate.setTimeInMillis(getProcessDate());

            Calendar startDateTime = FrontdeskHelper.parseDateTime(getPresenterContext(), LocaleUtils.getCurrentLocale(getPresenterContext()), reservation.getStartDateTime());
            Calendar endDateTime = FrontdeskHelper.parseDateTime(getPresenterContext(), LocaleUtils.getCurrentLocale(getPresenterContext()), reservation.getEndDateTime());

            // 2: starts on the process date, 8: ends on it, 4: spans it, 0: otherwise
            int startDrawable = 0;
            // Year and day-of-year are compared together because day-of-year alone repeats each
            // year. Checks run in order, so a reservation that both starts and ends on the date
            // gets 2. For a process date of 10 March, a stay from 9 March 22:00 to 10 March 02:00
            // fails the start check and matches the end check, giving 8. For case 4, the
            // comparison is against the process-date instant itself, not its day.
            if (startDateTime.get(Calendar.YEAR) == processDate.get(Calendar.YEAR) && startDateTime.get(Calendar.DAY_OF_YEAR) == processDate.get(Calendar.DAY_OF_YEAR)) {
                startDrawable = 2;
            } else if (endDateTime.get(Calendar.YEAR) == processDate.get(Calendar.YEAR) && endDateTime.get(Calendar.DAY_OF_YEAR) == processDate.get(Calendar.DAY_OF_YEAR)) {
                startDrawable = 8;
            } else if (startDateTime.getTimeInMillis() < processDate.getTimeInMillis() && endDateTime.getTimeInMillis() > processDate.getTimeInMillis()) {
                startDrawable = 4;
            }

            items.add(new BookingHourlyListDataItem(reservation, startDrawable));
        }
        // The list is shown and the empty text hidden even when there are no reservations, leaving
        // just the header row.
        adapter.addAll(items);
        rvList.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
    }

    public void sendCancelBookingRequest(@NonNull BookingCancelRequest request) {
        // The result comes back through onTaskFinished.
        getResponse(TaskId.BOOKING_CANCEL_REQUEST, request);
    }

    public void showError(@NonNull String message, @NonNull String code) {
        // The snackbar is anchored to the list and shows the code argument.
        showSnackbarMessage(rvList, code);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    public void setStateDefault() {
        // Default, loading and error map onto setUpState values 0, 1 and 2.
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    public void showLoading() {
        // mIsRefreshing is kept in step with the swipe indicator.
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    @NonNull
    public Context getPresenterContext() {
        // Returns the host activity, which is only non-null while the fragment is attached.
        return getActivity();
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer result) {
        // Every task id other than BOOKING_REPORT_FOR_DATE, including BOOKING_CANCEL_REQUEST, is
        // handled as a cancel result.
        if (config.getTaskId() == TaskId.BOOKING_REPORT_FOR_DATE) {
            mPresenter.submitReportForDateResults(result);
        } else {
            mPresenter.submitCancelBookingResult(result);
        }
    }

    @NonNull
    public Long getProcessDate() {
        // Returns 0 when the key is absent, so the title and the row tags then use epoch 0.
        return getArguments().getLong(KEY_REQUEST_PROCESS_DATE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBookingListItemClick(Reservation reservation) {
        // Opens the details screen for a result; true and -1 are passed through as given.
        BookingDetailsActivity2.start(this, reservation.getId(), true, -1, BOOKING_DETAILS_ACTIVITY_CODE);
    }

    @Override
    public void onBookingListItemMenuClick(Reservation reservation, View view) {
        // The popup carries the booking number, and its item clicks come back to onMenuItemClick
        // through this listener.
        BookingPopupMenu.showPopup(view, getActivity(), reservation.getBookingNumber(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 with a non-zero ROOM_STAY_ID is relayed to the host activity with the
        // same code and extra, and the host is then finished. A ROOM_STAY_ID of 0 is treated as
        // absent.
        if (requestCode == BOOKING_DETAILS_ACTIVITY_CODE) {
            if (resultCode == 1 && data != null) {
                long roomStayId = data.getLongExtra("ROOM_STAY_ID", 0);
                if (roomStayId != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("ROOM_STAY_ID", roomStayId);
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                }
            }
        }
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // BookingPopupMenu put the booking number into the menu item's intent.
        String bookingNumber = item.getIntent().getStringExtra(BookingPopupMenu.BOOKING_NUMBER);
        // Edit and mark only show a toast. Cancel goes to the presenter. Returning true marks
        // every item as handled.
        if (item.getItemId() == R.id.menu_edit) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        } else {
            if (item.getItemId() == R.id.menu_cancel) {
                mPresenter.cancelBooking(bookingNumber);

            } else {
                if (item.getItemId() == R.id.menu_mark) {
                    Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return true;
    }

    public void showUserAdequacyDialog(@NonNull String bookingNum, @NonNull String topic, @NonNull String question,
                                       @NonNull String actionTitle, @NonNull String cancelActionTitle) {
        // The confirm button leads to onUserAgreedForCancelBooking and the other button only
        // dismisses the dialog.
        showActionDialog(topic,
                question,
                actionTitle, v -> {
                    onUserAgreedForCancelBooking(bookingNum);
                },
                cancelActionTitle, v -> {
                    onUserDisagreedForCancelBooking();
                }
        );
    }

    private void onUserAgreedForCancelBooking(String bookingNum) {
        // The dialog is dismissed before the presenter is told. The null check covers a dialog
        // that has already gone.
        ActionDialogFragment dialog = getActionDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        mPresenter.submitUserAgreedForCancelBooking(bookingNum);
    }

    private void onUserDisagreedForCancelBooking() {
        ActionDialogFragment dialog = getActionDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showProgressMessage(@NonNull String message) {
        // These two methods wrap the ProcessFragment progress dialog helpers for the presenter's
        // use.
        showProgressDialog(message);
    }

    public void hideProgressMessage() {
        dismissProgressIfExist();
    }
}
