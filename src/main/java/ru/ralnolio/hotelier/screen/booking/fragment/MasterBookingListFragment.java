/*
 * Shows the bookings that belong to one master booking on one process date, passed in through the
 * fragment arguments, and lets the user open or cancel each of them. The fragment creates a
 * MasterBookingListPresenter and forwards user actions and task results to it. Its public methods
 * start network tasks and update the list, the screen states, the progress indicators and the
 * dialogs. Loading starts in initCacheIfExist and runs again on retry, on swipe refresh and on
 * return from a details screen. Cancelling goes from the row popup menu through a confirmation
 * dialog to a cancel task, and that task's result is routed back to the presenter as well.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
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
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForMasterBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.booking.MasterBookingListPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.booking.activity.MasterBookingListActivity;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListAdapter;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListItem;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;

public class MasterBookingListFragment extends ProcessFragment implements
        OnBookingListItemClickListener,
        OnBookingListItemMenuClickListener,
        PopupMenu.OnMenuItemClickListener {

    /**
     * Argument keys under which the three-argument factory stores the process date, the master
     * booking date and the master booking number; the matching getters read them back with the
     * same keys.
     */
    protected static final String KEY_REQUEST_PROCESS_DATE = "request-process-date";

    protected static final String KEY_REQUEST_MASTER_BOOKING_DATE = "request-master-booking-date";

    protected static final String KEY_REQUEST_MASTER_BOOKING_NUMBER = "request-master-booking-number";

    /**
     * Assigned only in onFirstInit and then used by every loading, refresh and cancel path below.
     */
    private MasterBookingListPresenter mPresenter;

    private TextView tvCaption;

    private TextView tvPrimaryCaption;

    private TextView tvEmpty;

    private RecyclerView rvList;

    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    /**
     * Creates the fragment without setting any arguments bundle.
     */
    @NonNull
    public static MasterBookingListFragment newInstance() {
        return new MasterBookingListFragment();
    }

    /**
     * Packs the three request values into the fragment arguments, so they survive recreation of
     * the fragment and stay readable by the getters; the two master booking values are not
     * annotated and may be null.
     */
    @NonNull
    public static MasterBookingListFragment newInstance(
            @NonNull String processDate,
            String masterBookingDate,
            String masterBookingNumber) {
        MasterBookingListFragment fragment = new MasterBookingListFragment();

        Bundle args = new Bundle();
        args.putString(KEY_REQUEST_PROCESS_DATE, processDate);
        args.putString(KEY_REQUEST_MASTER_BOOKING_DATE, masterBookingDate);
        args.putString(KEY_REQUEST_MASTER_BOOKING_NUMBER, masterBookingNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Turns on options menu callbacks, so that onCreateOptionsMenu and onOptionsItemSelected
        // below get called.
        this.setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUpContentElevation(view);

        // Кастомизация ActionBar-a
        // --------------------------------------------------------------------------------------------------
        MasterBookingListActivity mainActivity = (MasterBookingListActivity)getActivity();
        // Order matters in the calls below: setDisplayOptions with a single flag replaces every
        // display option, so it must come before the home-as-up calls, or it would clear them.
        ActionBar actionBar = mainActivity.getSupportActionBar();
        // Активируем кастомный вариант отображения тулбара
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Задаем кастомный вариант
        actionBar.setCustomView(R.layout.layout_master_booking_list_toolbar);
        // Отображаем кнопку "возврата"
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Скрываем возможность отображения стандартного титла
        actionBar.setDisplayShowTitleEnabled(false);
        // Получаем вьюшки для манипуляций
        tvCaption = actionBar.getCustomView().findViewById(R.id.tvCaption);
        tvPrimaryCaption = actionBar.getCustomView().findViewById(R.id.tvPrimaryCaption);
        tvPrimaryCaption.setText(R.string.booking_group_title);
        // --------------------------------------------------------------------------------------------------

        tvEmpty = Views.findById(view, R.id.tvEmpty);
        rvList = Views.findById(view, R.id.rvList);

        // Reads tvCaption from the custom toolbar view found above, so this call must stay after
        // that lookup.
        setUpContent();

        // Записываем в аналитику, что был открыт экран списка мастер-броней
        AppDelegate.get().gaScreen(AppDelegate.MASTER_BOOKING_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();

        // The presenter resolves string resources through this::getString and uses the fragment as
        // its view; since the field is assigned only here, every later call on mPresenter relies
        // on this having run first.
        mPresenter = new MasterBookingListPresenter(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Raises the fragment's parent by the action bar elevation, but only when that parent has the
     * id container; View.setElevation exists from API 21, hence the early return on older devices.
     */
    private void setUpContentElevation(@NonNull View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // NOP: Быстрый выход, если не Lollipop
            return;
        }

        final View parentView = (View) view.getParent();
        if (parentView.getId() == R.id.container) {
            final Resources res = getResources();
            final int elevation = res.getDimensionPixelSize(R.dimen.action_bar_elevation);
            parentView.setElevation(elevation);
        }
    }

    /**
     * The initial load and retry send the same request, built from the three argument values.
     */
    @Override
    protected void initCacheIfExist() {
        mPresenter.requestBookingShortReportForMasterBookingData(getProcessDate(), getMasterBookingDate(), getMasterBookingNumber());
    }

    @Override
    protected void onRetryClick() {
        mPresenter.requestBookingShortReportForMasterBookingData(getProcessDate(), getMasterBookingDate(), getMasterBookingNumber());
    }

    /**
     * Orders the grouped bookings through BookingHelper. When at least one item results, it
     * installs a new adapter that reports row taps and row menu taps to this fragment; an empty
     * result hides the list and shows the empty label instead. Each call that has items replaces
     * the previous adapter rather than updating it.
     */
    public void setupList(@Nullable HashMap<Integer, List<Booking>> masterBookingData) {
        List<BookingListItem> masterBookingListItems = BookingHelper.getOrderedBookingList(masterBookingData, true);
        if (masterBookingListItems.size() > 0) {
            BookingListAdapter adapter = new BookingListAdapter(getContext(), masterBookingListItems);
            adapter.setOnBookingListItemClickListener(this);
            adapter.setOnBookingListItemMenuClickListener(this);
            rvList.setAdapter(adapter);

            rvList.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the short report task; its result comes back through onTaskFinished under the same
     * task id.
     */
    public void sendShortReportForMasterBookingRequest(
            @NonNull BookingReportForMasterBookingRequest request) {
        getResponse(
                TaskId.BOOKING_SHORT_REPORT_FOR_MASTER_BOOKING,
                request);
    }

    /**
     * Only the message is shown, as a snackbar anchored on the list.
     */
    public void showError(@NonNull String errorCaption, @NonNull String errorMessage) {
        showSnackbarMessage(rvList, errorMessage);
    }

    /**
     * The base refresh handling runs first, then the presenter reloads the data.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    public void setStateDefault() {
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

    /**
     * Drives the swipe-to-refresh spinner that the base fragment holds in mSwipeRefresh.
     */
    public void showLoading() {
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Returns the host activity; getActivity gives null while the fragment is not attached.
     */
    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer result) {
        // Routes by task id: the short report goes to the report handler, and any other id goes to
        // the cancel handler, because the only other task this fragment starts is
        // BOOKING_CANCEL_REQUEST.
        if (config.getTaskId() == TaskId.BOOKING_SHORT_REPORT_FOR_MASTER_BOOKING) {
            mPresenter.submitReportForDateResults(result);
        } else {
            mPresenter.submitCancelBookingResult(result);
        }
    }

    /**
     * Reads the value stored by the three-argument factory; the key must match the one used there.
     */
    @NonNull
    public String getProcessDate() {
        return getArguments().getString(KEY_REQUEST_PROCESS_DATE);
    }

    @NonNull
    public String getMasterBookingDate() {
        return getArguments().getString(KEY_REQUEST_MASTER_BOOKING_DATE);
    }

    @NonNull
    public String getMasterBookingNumber() {
        return getArguments().getString(KEY_REQUEST_MASTER_BOOKING_NUMBER);
    }

    public void setUpContent() {
        // Formats the process date for the toolbar caption.
        final String getDateForTitle = BookingHelper.getDateForTitle(getContext(), getProcessDate());
        tvCaption.setText(getDateForTitle);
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

    /**
     * Opens the details screen that matches the data provider: BookingDetailsActivity2 takes only
     * the booking number, while BookingDetailsActivity also takes the process date. Both use
     * request code 1, and onActivityResult reloads the list on return.
     */
    @Override
    public void onBookingListItemClick(Booking item) {
        if (DataStore.getInstance().isWebPmsProvider(getPresenterContext())) {
            BookingDetailsActivity2.start(this, item.getNumber(), 1);
        } else {
            BookingDetailsActivity.start(this, item.getNumber(), getProcessDate(), 1);
        }
    }

    @Override
    public void onBookingListItemMenuClick(Booking item, View view) {
        // The tapped view anchors the popup, and this fragment receives its item clicks in
        // onMenuItemClick.
        BookingPopupMenu.showPopup(view, getActivity(), item.getNumber(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request code and any result code, so returning from a details screen
        // always refreshes the list.
        mPresenter.submitRefresh();
    }

    /**
     * Counts the rows of the current adapter, or returns 0 before any adapter has been set.
     */
    public int getItemCount() {
        if (rvList.getAdapter() != null) {
            return rvList.getAdapter().getItemCount();
        } else return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Reads the booking number from the item's Intent under the
        // BookingPopupMenu.BOOKING_NUMBER key, so every item of this menu needs an Intent
        // attached.
        String bookingNumber = item.getIntent().getStringExtra(BookingPopupMenu.BOOKING_NUMBER);
        if (item.getItemId() == R.id.menu_edit) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.menu_cancel) {
            mPresenter.cancelBooking(bookingNumber);
        } else if (item.getItemId() == R.id.menu_mark) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        }
        // Returns true for every item, so the click counts as handled.
        return true;
    }

    /**
     * Shows a two-button confirmation. The positive button dismisses the dialog and passes the
     * order number to the presenter, and the negative button only dismisses the dialog.
     */
    public void showUserAdequacyDialog(
            @NonNull String orderNumber,
            @NonNull String dialogTitle,
            @NonNull String dialogMessage,
            @NonNull String dialogPositiveButtonText,
            @NonNull String dialogNegativeButtonText) {
        showActionDialog(
                dialogTitle,
                dialogMessage,
                dialogPositiveButtonText,
                v -> onUserAgreedForCancelBooking(orderNumber),
                dialogNegativeButtonText,
                v -> onUserDisagreedForCancelBooking()
        );
    }

    private void onUserAgreedForCancelBooking(String orderNumber) {
        // The dialog may be absent, so it is dismissed only when found, and the presenter is told
        // after that.
        final ActionDialogFragment dialog = getActionDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

        mPresenter.submitUserAgreedForCancelBooking(orderNumber);
    }

    private void onUserDisagreedForCancelBooking() {
        final ActionDialogFragment dialog = getActionDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showProgressMessage(@NonNull String progressMessage) {
        showProgressDialog(progressMessage);
    }

    public void hideProgressMessage() {
        dismissProgressIfExist();
    }

    /**
     * Starts the cancel task; onTaskFinished passes its result to submitCancelBookingResult.
     */
    public void sendCancelBookingRequest(@NonNull BookingCancelRequest request) {
        getResponse(
                TaskId.BOOKING_CANCEL_REQUEST,
                request
        );
    }

    /**
     * Layout for this fragment; onViewCreated looks up tvEmpty and rvList in the view built from
     * it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fmt_booking_list;
    }
}
