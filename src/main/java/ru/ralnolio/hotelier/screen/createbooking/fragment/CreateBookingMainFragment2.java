/*
 * Drives the main page of a booking create or edit screen: dates and times, adult and child
 * counts, child ages, apartment, rate plan and placement, and the accommodation, paid, balance and
 * total amounts. A click becomes a call to CreateBookingMainPresenter2; the presenter calls the
 * public show and set methods here to open pickers and fill in views. Picks come back through the
 * listener callbacks (onBSItemSelected, onDateSelected, onPriceChanged, onPaidChanged), which
 * update labels and push values to the presenter. Requests go out through getResponse tagged with
 * a TaskId, and onTaskFinished sends each result to the presenter by that id. The time pickers,
 * time setters and price labels read getBooking() and getRoomStayDictionaries(), so the presenter
 * must set both first. The placement pick goes to another activity through the DataStore tag and
 * comes back in onActivityResult.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.devspark.robototextview.widget.RobotoTextView;
import com.rey.material.widget.ProgressView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.booking2.request.CreateBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.EditBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.ProcessBookingChangesRequest;
import ru.ralnolio.hotelier.content.model.booking2.request.SaveBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.Booking2;
import ru.ralnolio.hotelier.content.model.booking2.response.EditingRoomStayDictionaries2;
import ru.ralnolio.hotelier.content.model.booking2.response.Inventory2;
import ru.ralnolio.hotelier.content.model.booking2.response.PlacementOffer2;
import ru.ralnolio.hotelier.content.model.booking2.response.RatePlan2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingMainPresenter2;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingPlacementActivity2;
import ru.ralnolio.hotelier.screen.createbooking.dialog.CreateBookingChangePaidDialogFragment;
import ru.ralnolio.hotelier.screen.createbooking.dialog.CreateBookingChangePaidListener;
import ru.ralnolio.hotelier.screen.createbooking.dialog.CreateBookingChangePriceDialogFragment;
import ru.ralnolio.hotelier.screen.createbooking.dialog.CreateBookingChangePriceListener;
import ru.ralnolio.hotelier.screen.createbooking.model.BottomSheetTime;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingSelected2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingSpinnerData;
import ru.ralnolio.hotelier.screen.createbooking.widgets.BottomSheetDataFragment;
import ru.ralnolio.hotelier.screen.createbooking.widgets.BottomSheetTimeFragment;
import ru.ralnolio.hotelier.screen.createbooking.widgets.OnBSItemSelectListener;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment2;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.ResettableTimer;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;
import ru.ralnolio.hotelier.utils.widget.calendar.DateSelectionListener;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;

/**
 * The fragment is itself the listener for clicks, the relevance timer, the date range dialog, the
 * bottom sheets and both amount dialogs, so every callback lands in this one object and shares its
 * fields.
 */
public class CreateBookingMainFragment2 extends AbstractCreateBookingFragment
        implements View.OnClickListener,
        ResettableTimer.OnTimeIsUpListener, DateSelectionListener, OnBSItemSelectListener,
        CreateBookingChangePriceListener, CreateBookingChangePaidListener

{
    protected LinearLayout layoutTimeStart;
    protected LinearLayout layoutTimeEnd;
    /**
     * Used by updateTotalGuests, onUserSuccess and showWarning to reach the hosting
     * CreateBookingFragment2; a WeakReference does not keep that fragment alive.
     */
    public WeakReference<CreateBookingFragment2> parent;
    protected CreateBookingMainPresenter2 presenter;
    protected View layoutStartDate;
    protected View layoutEndDate;
    protected View layoutStartTime;
    protected View layoutEndTime;
    protected View layoutAdults;
    protected View layoutChilds;
    protected View layoutApartment;
    protected RobotoTextView startTimeHeader;
    protected RobotoTextView endTimeHeader;

    /**
     * startUserRelevanceTimer starts mTimer with this 1000 ms value, and when it runs out
     * OnTimeIsUp passes the timeout to the presenter.
     */
    protected static final int USER_RELEVANCE_TIMEOUT_MILLISECONDS = 1 * 1000;
    protected ResettableTimer mTimer;

    protected RobotoTextView tvStartDate;
    protected RobotoTextView tvStartTime;
    protected RobotoTextView tvEndDate;
    protected RobotoTextView tvEndTime;
    private TextView tvChild;
    protected TextView tvAdults;
    protected TextView tvChilds;
    protected TextView tvAccomodationCost;
    /**
     * A single touch listener instance is attached to both image buttons, ivAccomodationCost and
     * ivTotalPaid.
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
    protected TextView tvTotalPaid;
    protected TextView tvBalance;
    protected TextView tvTotalCost;
    protected ImageView ivAccomodationCost;
    protected ImageView ivTotalPaid;

    protected LinearLayout llChildDetails;

    /**
     * The stay being edited. The presenter sets it, and getChildsCount, showPaidChangeChooser and
     * onUserSuccess read it.
     */
    private RoomStay2 roomStay;
    /**
     * Holds a clone taken by setRoomStay each time a non-null stay is set. It is a snapshot of the
     * stay as it was set, not of the stay before that.
     */
    private RoomStay2 roomStayPrevious;
    /**
     * Changed only through setRoomStayOriginal; setRoomStay leaves it alone.
     */
    private RoomStay2 roomStayOriginal;
    private Booking2 booking;
    private Inventory2 inventory;

    private EditingRoomStayDictionaries2 roomStayDictionaries;
    /**
     * Tells onDateSelected which date the shared date dialog was opened for. showStartDateChooser
     * sets it to true and showEndDateChooser sets it to false just before opening the dialog.
     */
    private boolean startDateShow = false;
    /**
     * Both start as the current moment. onDateSelected replaces them with new Calendar objects, so
     * a Calendar returned by getStartDate or getEndDate earlier no longer follows later picks.
     */
    protected Calendar startDate = Calendar.getInstance();
    protected Calendar endDate = Calendar.getInstance();

    /**
     * Cached by setAccomodationCost so the price dialog opens with the amount currently shown.
     */
    private double accomodationCost;

    /**
     * Request ids for the bottom sheets. Each is passed to newInstance and comes back as the id in
     * onBSItemSelected, so the six values must stay distinct (0 to 5).
     */
    protected static final int ID_ADULTS = 0;
    protected static final int ID_CHILDS = ID_ADULTS + 1;
    protected static final int ID_CHILD_AGE = ID_CHILDS + 1;
    protected static final int ID_START_TIME = ID_CHILD_AGE + 1;
    protected static final int ID_END_TIME = ID_START_TIME + 1;
    protected static final int ID_APARTMENT = ID_END_TIME + 1;

    protected FrameLayout processLayout2;
    protected ProgressView progressView;
    protected TextView tvApartment;

    private RelativeLayout rlPlacement;
    protected TextView tvPlacement;
    protected TextView tvRatePlan;
    protected RobotoTextView tvOverStartTime;
    protected RobotoTextView tvOverEndTime;

    /**
     * Null means nothing is selected. clearSelected resets both, and navigatePlacement needs
     * ratePlanSelected to be non-null.
     */
    protected RatePlan2 ratePlanSelected;
    protected PlacementOffer2 placementSelected;

    @NonNull
    public static CreateBookingMainFragment2 newInstance() {
        return new CreateBookingMainFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The timer listener is attached in onResume, not here, so an expiry while paused reaches
        // no one.
        mTimer = ResettableTimer.getInstance();

        layoutStartDate = Views.findById(view, R.id.layoutStartDate);
        layoutEndDate = Views.findById(view, R.id.layoutEndDate);
        layoutStartTime = Views.findById(view, R.id.layoutStartTime);
        layoutEndTime = Views.findById(view, R.id.layoutEndTime);

        tvStartDate = Views.findById(view, R.id.tvStartDate);
        tvStartTime = Views.findById(view, R.id.tvStartTime);
        tvEndDate = Views.findById(view, R.id.tvEndDate);
        tvEndTime = Views.findById(view, R.id.tvEndTime);
        tvAdults = Views.findById(view, R.id.tvAdults);
        tvChilds = Views.findById(view, R.id.tvChilds);
        tvAccomodationCost = Views.findById(view, R.id.tvAccomodationCost);
        tvTotalPaid = Views.findById(view, R.id.tvTotalPaid);
        tvBalance = Views.findById(view, R.id.tvBalance);
        tvTotalCost = Views.findById(view, R.id.tvTotalCost);
        ivAccomodationCost = Views.findById(view, R.id.ivAccomodation);
        ivTotalPaid = Views.findById(view, R.id.ivTotalPaid);
        layoutChilds = Views.findById(view, R.id.layoutChilds);
        layoutAdults = Views.findById(view, R.id.layoutAdults);
        layoutApartment = Views.findById(view, R.id.layoutApartment);

        llChildDetails =  Views.findById(view, R.id.llChildDetails);

        layoutTimeStart = Views.findById(view, R.id.layout_time_start);
        layoutTimeEnd = Views.findById(view, R.id.layout_time_end);

        startTimeHeader = Views.findById(view, R.id.start_time_header);
        endTimeHeader = Views.findById(view, R.id.end_time_header);

        tvOverStartTime = Views.findById(view, R.id.tvOverStartTime);
        tvOverEndTime = Views.findById(view, R.id.tvOverEndTime);

        tvApartment = Views.findById(view, R.id.tvApartment);
        rlPlacement = Views.findById(view, R.id.rlPlacement);
        tvRatePlan = Views.findById(view, R.id.tvRatePlan);
        tvPlacement = Views.findById(view, R.id.tvPlacement);

        processLayout2 = Views.findById(view, R.id.process_layout2);
        progressView = Views.findById(view, R.id.progress2);

        // Pull-to-refresh stays off on this page. It is switched off here and again in
        // onDefaultState, onErrorState and onLoadingState.
        mSwipeRefresh.setEnabled(false);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as its string resolver and this fragment as its view. It is
        // null until onFirstInit runs, which is why activated checks for null.
        presenter = new CreateBookingMainPresenter2(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every listener attached here is removed in onPause, so clicks and timer expiry only
        // reach the fragment and presenter while the fragment is resumed.
        mTimer.setOnTimeIsUpListener(this);

        rlPlacement.setOnClickListener(this);
        layoutStartDate.setOnClickListener(this);
        layoutEndDate.setOnClickListener(this);
        layoutStartTime.setOnClickListener(this);
        layoutEndTime.setOnClickListener(this);
        layoutChilds.setOnClickListener(this);
        layoutAdults.setOnClickListener(this);
        layoutApartment.setOnClickListener(this);
        ivAccomodationCost.setOnTouchListener(ivTouchListener);
        ivAccomodationCost.setOnClickListener(this);
        tvAccomodationCost.setOnClickListener(this);
        ivTotalPaid.setOnTouchListener(ivTouchListener);
        ivTotalPaid.setOnClickListener(this);
        tvTotalPaid.setOnClickListener(this);
        // Sends an analytics screen event on every resume, not only on first show.
        AppDelegate.get().gaScreen(AppDelegate.CREATEBOOKING_MAIN_SCREEN_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTimer.setOnTimeIsUpListener(null);

        rlPlacement.setOnClickListener(null);
        layoutStartDate.setOnClickListener(null);
        layoutEndDate.setOnClickListener(null);
        layoutStartTime.setOnClickListener(null);
        layoutEndTime.setOnClickListener(null);
        layoutChilds.setOnClickListener(null);
        layoutAdults.setOnClickListener(null);
        layoutApartment.setOnClickListener(null);
        ivAccomodationCost.setOnTouchListener(null);
        ivAccomodationCost.setOnClickListener(null);
        tvAccomodationCost.setOnClickListener(null);
        ivTotalPaid.setOnTouchListener(null);
        ivTotalPaid.setOnClickListener(null);
        tvTotalPaid.setOnClickListener(null);
    }

    @NonNull
    @Override
    public String getPageTitle(Context context) {
        return context.getString(R.string.createbooking_main);
    }

    /**
     * Each on...Called hook only passes the click to the presenter; the matching show...Chooser
     * method below is what opens a picker. They are protected, so a subclass can change what a
     * click does.
     */
    protected void onAdultsCalled() {
        presenter.submitAdultsChooser();
    }

    protected void onChildsCalled() {
        presenter.submitChildsChooser();
    }

    protected void onChildAgeCalled(View viewRef) {
        presenter.submitChildAgeChooser(viewRef);
    }

    protected void onApartmentCalled() {
        presenter.submitApartmentChooser();
    }

    protected void onAccomodationCostChangeCalled() {
        presenter.submitAccomodationCostChangeChooser();
    }

    protected void onPaidChangeCalled() {
        presenter.submitPaidChangeChooser();
    }

    protected void onStartDateCalled() {
        presenter.submitStartDateChooser();
    }

    protected void onEndDateCalled() {
        presenter.submitEndDateChooser();
    }

    protected void onStartTimeCalled() {
        presenter.submitStartTimeChooser();
    }

    protected void onEndTimeCalled() {
        presenter.submitEndTimeChooser();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first. The switch then routes by view id, including
        // views inside the inflated child rows, which only reach here because addChildView
        // registers this fragment on them.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layoutAdults:
                onAdultsCalled();
                break;
            case R.id.layoutChilds:
                onChildsCalled();
                break;
            case R.id.layoutStartDate:
                onStartDateCalled();
                break;
            case R.id.layoutStartTime:
                onStartTimeCalled();
                break;
            case R.id.layoutEndDate:
                onEndDateCalled();
                break;
            case R.id.layoutEndTime:
                onEndTimeCalled();
                break;
            // Both child slots pass the clicked view itself, so showChildAgeChooser can find which
            // row and slot's age label to edit.
            case R.id.llChild1:
            case R.id.llChild2:
                onChildAgeCalled(view);
                break;
            case R.id.layoutApartment:
                onApartmentCalled();
                break;
            case R.id.ivAccomodation:
            case R.id.tvAccomodationCost:
                onAccomodationCostChangeCalled();
                break;
            case R.id.ivTotalPaid:
            case R.id.tvTotalPaid:
                onPaidChangeCalled();
                break;
            // The placement row does not go through the presenter; navigatePlacement decides
            // locally whether to open the placement screen.
            case R.id.rlPlacement:
                navigatePlacement();
                break;
        }
    }

    public void setAdultsCount(String adultsCount) {
        tvAdults.setText(adultsCount);
    }

    public void setChildsCount(String childsCount) {
        tvChilds.setText(childsCount);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_createbooking_main2;
    }

    /**
     * Never null after construction or onDateSelected; it is null only if setStartDate was given
     * null.
     */
    @Nullable
    public Calendar getStartDate() {
        return startDate;
    }

    @Nullable
    public Calendar getEndDate() {
        return endDate;
    }

    @NonNull
    public String getStartDateForRequest() {
        // Formats through the current activity, so it needs the fragment to be attached.
        return DateTimeUtils.getShortDateFormatNoDelimeters(getActivity(), startDate.getTimeInMillis());
    }

    @NonNull
    public String getEndDateForRequest() {
        return DateTimeUtils.getShortDateFormatNoDelimeters(getActivity(), endDate.getTimeInMillis());
    }

    /**
     * Stores the caller's Calendar as is. verifyAndUpdateStartDate and verifyAndUpdateEndDate
     * change startDate and endDate in place, so the caller's object can be shifted by a day.
     */
    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }
    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }
    /**
     * Looks up the formatted time among the arrival charge slots. When it is found, the surcharge
     * badge is refreshed with silent=true, so the presenter, which pushed this time, is not called
     * back. When it is not found, only the label changes and the badge keeps its previous state.
     */
    public void setStartTime(int hour, int minute) {
        String formatTime = FrontdeskHelper.formatTime(hour, minute);
        // Builds the same arrival charge array that showStartTimeChooser shows, so the index found
        // here is valid for updateStartTime's charge lookup. This needs the dictionaries and
        // booking to be set.
        BottomSheetTime[] items = FrontdeskHelper.getChargesArray(getRoomStayDictionaries().getArrivalExtraStayCharge(), getBooking().getCurrency());
        int index = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].time.equals(formatTime)) {
                index = i;
                break;
            }
        }
        if (index!=-1) {
            updateStartTime(index, formatTime, true);
        } else {
            tvStartTime.setText(formatTime);
        }
    }

    /**
     * Same as setStartTime but for the departure time: it searches the departure charge array and
     * refreshes the end badge silently when the time is found.
     */
    public void setEndTime(int hour, int minute) {
        String formatTime = FrontdeskHelper.formatTime(hour, minute);
        BottomSheetTime[] items = FrontdeskHelper.getChargesArray(getRoomStayDictionaries().getDepartureExtraStayCharge(), getBooking().getCurrency());
        int index = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].time.equals(formatTime)) {
                index = i;
                break;
            }
        }
        if (index!=-1) {
            updateEndTime(index, formatTime, true);
        } else {
            tvEndTime.setText(formatTime);
        }
    }

    /**
     * Each send method tags its request with its own TaskId, and onTaskFinished uses that id to
     * pick the presenter method that gets the result.
     */
    public void sendCreateBookingRequest(@NonNull CreateBookingRequest request) {
        getResponse(TaskId.BOOKING_CREATE, request);
    }

    public void sendEditBookingRequest(@NonNull EditBookingRequest request) {
        getResponse(TaskId.BOOKING_EDIT, request);
    }

    public void sendRoomStayUpdateRequest(@NonNull ProcessBookingChangesRequest request) {
        getResponse(TaskId.BOOKING_PROCESSCHANGES, request);
    }

    public void sendSaveReservationRequest(@NonNull SaveBookingRequest request) {
        getResponse(TaskId.BOOKING_SAVE, request);
    }

    public void showStartDateChooser() {
        // Set before the dialog opens, so the single onDateSelected callback knows this pick is
        // the arrival date.
        startDateShow = true;
        // The dialog starts at the current start date converted by convertToUtcDatePicker. The
        // pick comes back through onDateSelected on this fragment.
        DateRangeSelectionDialogFragment.show(getFragmentManager(), this,
                DateTimeUtils.convertToUtcDatePicker(startDate.getTimeInMillis()).getTimeInMillis(), 0);
    }

    public void showEndDateChooser() {
        startDateShow = false;
        DateRangeSelectionDialogFragment.show(getFragmentManager(), this,
                DateTimeUtils.convertToUtcDatePicker(endDate.getTimeInMillis()).getTimeInMillis(), 0);
    }


    public void showStartTimeChooser() {
        // The sheet gets the arrival charge array, the label's current text as the preselected
        // value, and ID_START_TIME. A pick returns its index as pos, which updateStartTime uses to
        // look up the charge.
        BottomSheetTimeFragment f = BottomSheetTimeFragment.newInstance(ID_START_TIME,
                FrontdeskHelper.getChargesArray(getRoomStayDictionaries().getArrivalExtraStayCharge(), getBooking().getCurrency()),
                tvStartTime.getText().toString(), getString(R.string.createbooking_start_time));
        f.setBSItemSelectListener(this);
        f.show(getActivity().getSupportFragmentManager(), f.getTag());
    }

    public void showEndTimeChooser() {
        BottomSheetTimeFragment f = BottomSheetTimeFragment.newInstance(ID_END_TIME,
                FrontdeskHelper.getChargesArray(getRoomStayDictionaries().getDepartureExtraStayCharge(), getBooking().getCurrency()),
                tvEndTime.getText().toString(), getString(R.string.createbooking_end_time));
        f.setBSItemSelectListener(this);
        f.show(getActivity().getSupportFragmentManager(), f.getTag());
    }

    public void showAdultsChooser() {
        // Adults can be 1 to 10. onBSItemSelected passes the chosen string to Integer.parseInt, so
        // every entry must be a plain integer.
        final String[] items = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        BottomSheetDataFragment f = BottomSheetDataFragment.newInstance(ID_ADULTS, items,
                tvAdults.getText().toString(), getString(R.string.createbooking_adults));
        f.setBSItemSelectListener(this);
        f.show(getActivity().getSupportFragmentManager(), f.getTag());
    }

    public void showChildsChooser() {
        // Children can be 0 to 10, unlike adults, so a booking can drop all children.
        final String[] items = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        BottomSheetDataFragment f = BottomSheetDataFragment.newInstance(ID_CHILDS, items,
                tvChilds.getText().toString(), getString(R.string.createbooking_childs));
        f.setBSItemSelectListener(this);
        f.show(getActivity().getSupportFragmentManager(), f.getTag());
    }

    public void showChildAgeChooser(View viewRef) {
        // viewRef is the clicked llChild1 or llChild2. Only one of tvChilds1 and tvChilds2 lives
        // inside it, so the first lookup that finds a view marks the slot. The result stays in
        // tvChild until the age pick arrives.
        tvChild = viewRef.findViewById(R.id.tvChilds1);
        if (tvChild == null) {
            tvChild = viewRef.findViewById(R.id.tvChilds2);
        }
        BottomSheetDataFragment f = BottomSheetDataFragment.newInstance(ID_CHILD_AGE,
                FrontdeskHelper.getChildAges(getInventory().getChildBands()),
                tvChild.getText().toString(), getString(R.string.createbooking_child_age));
        f.setBSItemSelectListener(this);
        f.show(getActivity().getSupportFragmentManager(), f.getTag());
    }

    public void showApartmentChooser() {
        // Going by the casts, result[0] holds the room names and result[1] holds matching long
        // ids. The chosen id comes back as the cookie in onBSItemSelected and is passed to
        // presenter.setApartment.
        Object[] result = FrontdeskHelper.getAvailableRooms(getPresenterContext(), getRoomStayDictionaries().getAvailableRooms());
        BottomSheetDataFragment f = BottomSheetDataFragment.newInstance(ID_APARTMENT,
                (String[])result[0], (long[])result[1], tvApartment.getText().toString(), getString(R.string.createbooking_apartment));
        f.setBSItemSelectListener(this);
        f.show(getActivity().getSupportFragmentManager(), f.getTag());
    }

    public void showAccomodationCostChangeChooser() {
        new CreateBookingChangePriceDialogFragment();
        // Opens the price dialog with the cached accomodationCost and the booking currency. The
        // new price returns through onPriceChanged.
        CreateBookingChangePriceDialogFragment.show(getFragmentManager(), this, 0,
                accomodationCost, getBooking().getCurrency());
    }

    /**
     * The paid amount can't be more than the stay's total that the page shows.
     */
    public void showPaidChangeChooser() {
        new CreateBookingChangePaidDialogFragment();
        // Starts from the stay's current paid amount with 0.0 as the lower bound. The new amount
        // returns through onPaidChanged.
        CreateBookingChangePaidDialogFragment.show(getFragmentManager(), this, 0,
                getRoomStay().getPaid(), getBooking().getCurrency(), 0.0, getRoomStay().getAmount());
    }

    /**
     * The three state setters pass codes 0 (default), 1 (loading) and 2 (error) to the base
     * setUpState.
     */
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
     * Only the message reaches the snackbar; errorTitle is not shown.
     */
    public void showError(@NonNull String errorTitle, @NonNull String errorMessage) {
        showSnackbarMessage(getView(), errorMessage);
    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        presenter.submitSaveChanges();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void finishScreen() {
        getActivity().supportFinishAfterTransition();
    }

    public void hideApplyChanges() {
        dismissProgressIfExist();
    }

    /**
     * waitingForApplyChanges is a base class field. The presenter reads it and sets it through
     * these methods, and dismissChangesNotification clears it.
     */
    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
        showApplyChangesNotification(getView(), title, message);
    }

    public void setWaitingForApplyChangesState(boolean waitingForApplyChangesState) {
        this.waitingForApplyChanges = waitingForApplyChangesState;
    }

    /**
     * Runs on deactivated, so moving away from this page hides the apply-changes snackbar and
     * clears the waiting flag.
     */
    public void dismissChangesNotification() {
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        waitingForApplyChanges = false;
    }

    /**
     * showApplyingChanges opens a progress dialog, and hideApplyChanges dismisses it if one is
     * showing.
     */
    public void showApplyingChanges(@NonNull String applyingTitle) {
        showProgressDialog(applyingTitle);
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer data) {
        // Create and edit results both go to submitCreateBookingResults. Task ids other than these
        // four are ignored.
        if (config.getTaskId() == TaskId.BOOKING_CREATE) {
            presenter.submitCreateBookingResults(data);
        } else if (config.getTaskId() == TaskId.BOOKING_EDIT) {
            presenter.submitCreateBookingResults(data);
        } else if (config.getTaskId() == TaskId.BOOKING_PROCESSCHANGES) {
            presenter.submitRoomStayUpdateResult(data);
        } else if (config.getTaskId() == TaskId.BOOKING_SAVE) {
            presenter.submitSaveReservationResults(data);
        }
    }

    @Override
    protected void onRetryClick() {
        // Before any booking has loaded, retry reloads the whole content. After that, it repeats
        // only the room stay update.
        if (getBooking() == null) {
            presenter.requestContent();
        } else {
            presenter.requestRoomStayUpdate();
        }
    }

    public void showLoading() {
        processLayout2.setVisibility(View.VISIBLE);
        progressView.start();
    }

    public void hideLoading() {
        // INVISIBLE rather than GONE, so the overlay keeps its layout space when hidden.
        processLayout2.setVisibility(View.INVISIBLE);
        progressView.stop();
    }

    @Override
    protected void initCacheIfExist() {
        presenter.requestContent();
    }

    @Override
    public void activated() {
        if (presenter != null) {
            presenter.dispatchWaitingChangesStatus();
        }
    }

    @Override
    public void deactivated() {
        dismissChangesNotification();
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    public void clearChildLayouts() {
        llChildDetails.removeAllViews();
    }

    public void setChildLayouts(int childs) {
        llChildDetails.removeAllViews();
        // Children are laid out two per row. For 5 children, full = 2 and pair = false, giving two
        // double rows and one single row; 4 children give two double rows; 0 gives none.
        int full = (int) Math.floor(childs/2.0);
        boolean pair = childs % 2 == 0;
        for (int i = 0; i< full; i++) {
            addChildView(true);
        }
        if (!pair) {
            addChildView(false);
        }
    }

    /**
     * hasSecondChild=true fills both slots. With false, the second slot is made INVISIBLE rather
     * than GONE, so the first slot keeps its half-row width, and the hidden slot gets no click
     * listener.
     */
    public void addChildView(boolean hasSecondChild) {
        LinearLayout layout = createChildLayout();
        LinearLayout llChild1 = Views.findById(layout, R.id.llChild1);
        LinearLayout llChild2 = Views.findById(layout, R.id.llChild2);
        // The first slot of every row is always clickable. The second slot gets a listener only
        // when it is used.
        llChild1.setOnClickListener(this);
        if (!hasSecondChild) {
            TextView tvChild2 = Views.findById(layout, R.id.tvChild2);
            llChild2.setVisibility(View.INVISIBLE);
            tvChild2.setVisibility(View.INVISIBLE);
        } else {
            llChild2.setOnClickListener(this);
        }
        llChildDetails.addView(layout);
    }

    /**
     * Same as addChildView(boolean), but pre-fills the ages. secondAge is only used when
     * hasSecondChild is true.
     */
    public void addChildView(boolean hasSecondChild, String firstAge, String secondAge) {
        LinearLayout layout = createChildLayout();
        LinearLayout llChild1 = Views.findById(layout, R.id.llChild1);
        LinearLayout llChild2 = Views.findById(layout, R.id.llChild2);
        TextView tvChilds1 = Views.findById(layout, R.id.tvChilds1);
        TextView tvChilds2 = Views.findById(layout, R.id.tvChilds2);
        llChild1.setOnClickListener(this);
        // Ages are written as given. getChildAges later reads them back from these labels, so they
        // must be in the form that getChildAges' caller expects.
        tvChilds1.setText(firstAge);
        if (!hasSecondChild) {
            TextView tvChild2 = Views.findById(layout, R.id.tvChild2);
            llChild2.setVisibility(View.INVISIBLE);
            tvChild2.setVisibility(View.INVISIBLE);
        } else {
            llChild2.setOnClickListener(this);
            // getChildAges counts a second slot whenever its text is non-empty, so a hidden slot
            // is skipped only while its label stays empty as inflated.
            tvChilds2.setText(secondAge);
        }
        llChildDetails.addView(layout);
    }
    private LinearLayout createChildLayout() {
        // Inflated with a null parent, so the root's layout_ attributes are not applied;
        // llChildDetails.addView then gives the row default layout params.
        return (LinearLayout) View.inflate(getContext(), R.layout.layout_createbooking_child2, null);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.submitRefresh();
    }

    public void startUserRelevanceTimer() {
        // Rate plan, placement and total cost are cleared before the timer starts, so they stay
        // blank until the presenter supplies new values.
        clearSelected();
        mTimer.start(USER_RELEVANCE_TIMEOUT_MILLISECONDS);
    }

    public void stopUserRelevanceTimer() {
        mTimer.stop();
    }

    @Override
    public void OnTimeIsUp() {
        // Only reached while resumed, because onPause detaches this listener.
        presenter.dispatchUserRelevanceTimeout();
    }

    public void clearSelected() {
        setRatePlanSelection(null);
        setPlacementSelection(null);
        // Both labels fall back to the text of the dialog negative-button string resource to show
        // that nothing is chosen.
        tvPlacement.setText(R.string.dialog_button_negative);
        tvRatePlan.setText(R.string.dialog_button_negative);
        tvTotalCost.setText("");
    }

    /**
     * Passing null clears the field but leaves the label text unchanged; clearSelected resets the
     * label itself.
     */
    public void setRatePlanSelection(RatePlan2 ratePlanSelected) {
        this.ratePlanSelected = ratePlanSelected;
        if (ratePlanSelected!=null) {
            tvRatePlan.setText(ratePlanSelected.getName());
        }
    }

    public void setPlacementSelection(PlacementOffer2 placementSelected) {
        this.placementSelected = placementSelected;
        if (placementSelected!=null) {
            // The label reads as the room type name followed by the description in parentheses.
            tvPlacement.setText(placementSelected.getRoomTypeName() + " (" + placementSelected.getDescription() +")");
        }
    }

    public RatePlan2 getRatePlanSelection() {
        return ratePlanSelected;
    }

    public PlacementOffer2 getPlacementSelection() {
        return placementSelected;
    }

    public CreateBookingMainPresenter2 getPresenter() {
        return presenter;
    }

    public void onBackPressed() {
        presenter.submitBackPress();
    }

    public void showUserMessageDialog(@NonNull String message, @NonNull String error) {
        // The message argument becomes the dialog title and the error argument becomes its body.
        // OK only closes the dialog.
        showMessageDialog(message, error, view -> onUserOk());
    }

    private void onUserOk() {
        MessageDialogFragment dialog = getMessageDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showSuccessfulMessageDialog(@NonNull String message, @NonNull String error) {
        showMessageDialog(message, error, view -> onUserSuccess());
    }

    private void onUserSuccess() {
        MessageDialogFragment dialog = getMessageDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        // When the screen was opened from the menu, success returns to the start screen; this
        // relies on the host activity being a MainActivity.
        if (parent.get().getLaunchFromMenu()) {
            ((MainActivity) getActivity()).openStartScreen();
        } else {
            // Otherwise the activity result is code 1 with the stay id under "ROOM_STAY_ID".
            Intent i = new Intent();
            i.putExtra("ROOM_STAY_ID", getRoomStay().getRoomStayId());
            getActivity().setResult(1, i);
            // In edit mode the activity is not finished here.
            if (!parent.get().getEdit()) {
                getActivity().finish();
            }
        }
    }

    private void showMessageDialog(@Nullable String title, @NonNull String message,
                                   @Nullable View.OnClickListener listener) {

        // Reuses the dialog from getMessageDialog if there is one. The tag is built from the class
        // name, the same tag showWarning uses.
        MessageDialogFragment dialog = getMessageDialog();
        if (dialog == null) {
            dialog = MessageDialogFragment.newInstance();
        }
        dialog.show(getActivity().getSupportFragmentManager(), title, message, getString(R.string.ok), listener,
                getClass().getName() + ".tag.dialog.message");
    }

    public void navigatePlacement() {
        // Opens the placement screen only when a rate plan is selected and the dictionaries hold
        // at least one rate plan; otherwise the click does nothing.
        if (ratePlanSelected!=null && getRoomStayDictionaries().getRatePlans()!=null && getRoomStayDictionaries().getRatePlans().size() > 0) {
            CreateBookingSelected2 selectedTag = new CreateBookingSelected2();
            selectedTag.placementRatePlan = ratePlanSelected;
            selectedTag.placementOffer = placementSelected;
            selectedTag.ratePlans = getRoomStayDictionaries().getRatePlans();

            // The current selection and rate plan list go to the placement screen through the
            // DataStore tag, not through intent extras.
            DataStore.getInstance().setTag(selectedTag);

            // The request code is 1. onActivityResult does not check the request or result code
            // when reading the outcome.
            CreateBookingPlacementActivity2.start(this, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after any activity result, first to refresh the waiting-changes status.
        presenter.dispatchWaitingChangesStatus();
        // Whatever CreateBookingSelected2 is in the DataStore tag is sent to the presenter. The
        // tag is not cleared here, only in onDestroyView or replaced by the next
        // navigatePlacement.
        CreateBookingSelected2 selectedTag = (CreateBookingSelected2) DataStore.getInstance().getTag();
        if (selectedTag!=null) {
            presenter.dispatchRatePlanPlacementSelection(selectedTag.placementRatePlan, selectedTag.placementOffer);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared tag so a later screen does not pick up this page's rate plan and
        // placement.
        DataStore.getInstance().setTag(null);
    }

    @Override
    protected void onDefaultState() {
        super.onDefaultState();
        // mSwipeRefresh is checked for null because these state callbacks can run when no swipe
        // view is present.
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(false);
        }
    }

    @Override
    protected void onErrorState() {
        super.onErrorState();
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(false);
        }
    }

    @Override
    protected void onLoadingState() {
        super.onLoadingState();
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setEnabled(false);
        }
    }

    private void verifyAndUpdateEndDate() {
        boolean updated = false;
        // Moves the end forward a day at a time while it is no more than 24 h (86,400,000 ms)
        // after the start and either not after the start or on the same day of the month. For a
        // start of the 10th 14:00 and an end of the 10th 16:00, the end becomes the 11th 16:00 (26
        // h later) and the loop stops.
        while (endDate.getTimeInMillis() <= startDate.getTimeInMillis() + 24 * 60 * 60 * 1000
                && (endDate.getTimeInMillis() <= startDate.getTimeInMillis()
                    || endDate.get(Calendar.DATE) == startDate.get(Calendar.DATE))) {
            // A second example: an end of the 10th 12:00 against a start of the 10th 14:00 becomes
            // the 11th 12:00. That is 22 h later but on a different day, so one step is enough.
            endDate.add(Calendar.DAY_OF_MONTH, 1);
            updated = true;
        }
        if (updated) {
            // The presenter hears of the adjusted end before onDateSelected reports the new start.
            // The true argument marks this call as coming from the automatic adjustment.
            presenter.setBookingEndDate(endDate.getTimeInMillis(),true);
        }
    }

    private void verifyAndUpdateStartDate() {
        boolean updated = false;
        // This mirrors the end-date check, moving the start back instead. For an end of the 11th
        // 12:00 and a start of the 11th 14:00, the start becomes the 10th 14:00: 22 h earlier and
        // on a different day, so the loop stops.
        while (startDate.getTimeInMillis() >= endDate.getTimeInMillis() - 24 * 60 * 60 * 1000
                && (endDate.getTimeInMillis() <= startDate.getTimeInMillis()
                || endDate.get(Calendar.DATE) == startDate.get(Calendar.DATE))) {
            startDate.add(Calendar.DAY_OF_MONTH, -1);
            updated = true;
        }
        if (updated) {
            presenter.setBookingStartDate(startDate.getTimeInMillis(), true);
        }
    }

    @Override
    public void onDateSelected(long selectedDate) {
        if (startDateShow) {
            // The picked millis are first read as a calendar date in the default time zone.
            startDate.setTimeInMillis(selectedDate);
            // A new Calendar set to midnight of that date replaces startDate, so any time of day
            // carried by selectedDate is dropped. The time is then taken from the label.
            Calendar cUtc = Calendar.getInstance();
            cUtc.set(Calendar.YEAR, startDate.get(Calendar.YEAR));
            cUtc.set(Calendar.MONTH, startDate.get(Calendar.MONTH));
            cUtc.set(Calendar.DAY_OF_MONTH, startDate.get(Calendar.DAY_OF_MONTH));
            cUtc.set(Calendar.HOUR_OF_DAY, 0);
            cUtc.set(Calendar.MINUTE, 0);
            cUtc.set(Calendar.SECOND, 0);
            cUtc.set(Calendar.MILLISECOND, 0);
            // startDate now points at a new object, which breaks any link to a Calendar given
            // earlier through setStartDate.
            startDate = cUtc;
            // The hour and minute come from tvStartTime's text, which FrontdeskHelper must be able
            // to parse.
            setTime(startDate, tvStartTime.getText().toString());
            // The end is corrected against the new start before the presenter is told about the
            // start.
            verifyAndUpdateEndDate();
            // Unlike the call inside the verify method, this one does not pass the adjustment
            // flag.
            presenter.setBookingStartDate(startDate.getTimeInMillis());
        }
        else {
            endDate.setTimeInMillis(selectedDate);
            Calendar cUtc = Calendar.getInstance();
            cUtc.set(Calendar.YEAR, endDate.get(Calendar.YEAR));
            cUtc.set(Calendar.MONTH, endDate.get(Calendar.MONTH));
            cUtc.set(Calendar.DAY_OF_MONTH, endDate.get(Calendar.DAY_OF_MONTH));
            cUtc.set(Calendar.HOUR_OF_DAY, 0);
            cUtc.set(Calendar.MINUTE, 0);
            cUtc.set(Calendar.SECOND, 0);
            cUtc.set(Calendar.MILLISECOND, 0);
            endDate = cUtc;
            setTime(endDate, tvEndTime.getText().toString());
            verifyAndUpdateStartDate();
            presenter.setBookingEndDate(endDate.getTimeInMillis());
        }
        // Both labels are refreshed because either date may have been moved by the verify step.
        updateDatesDescription();
    }

    private void setTime(Calendar calendar, String sTime) {
        calendar.set(Calendar.HOUR_OF_DAY, FrontdeskHelper.parseTimeGetHour(sTime));
        calendar.set(Calendar.MINUTE, FrontdeskHelper.parseTimeGetMinute(sTime));
    }

    public void updateDatesDescription() {
        tvStartDate.setText(FrontdeskHelper.getSingleDate(getPresenterContext(), startDate.getTimeInMillis()));
        tvEndDate.setText(FrontdeskHelper.getSingleDate(getPresenterContext(), endDate.getTimeInMillis()));
    }

    @Override
    public void onBSItemSelected(int id, int pos, String value, long cookie) {
        // pos is the index in the list the sheet showed, value is its text, and cookie is
        // meaningful only for ID_APARTMENT, where it carries the room id.
        switch (id) {
            case ID_ADULTS:
                tvAdults.setText(value);
                // Integer.parseInt is safe here only because the adults and children lists hold
                // plain integers.
                presenter.setAdults(Integer.parseInt(value));
                break;
            case ID_CHILDS:
                tvChilds.setText(value);
                presenter.setChilds(Integer.parseInt(value));
                break;
            case ID_CHILD_AGE:
                // Only a changed age is applied. presenter.setChildAges takes no arguments, and
                // getChildAges reads every slot from the views.
                if (!tvChild.getText().toString().equalsIgnoreCase(value)) {
                    tvChild.setText(value);
                    presenter.setChildAges();
                }
                break;
            case ID_START_TIME:
                updateStartTime(pos, value);
                break;
            case ID_END_TIME:
                updateEndTime(pos, value);
                break;
            case ID_APARTMENT:
                tvApartment.setText(value);
                // The presenter gets the room id from the cookie, not the displayed name.
                presenter.setApartment(cookie);
                break;
        }
    }

    private void updateStartTime(int pos, String value) {
        updateStartTime(pos, value, false);
    }
    /**
     * pos must be the index into the same arrival charge array the chooser showed, because
     * getExtraCharge reads the surcharge by that position. A non-empty charge switches on the
     * badge, the highlighted background and the header colour; an empty one restores the defaults.
     * silent=true skips notifying the presenter.
     */
    private void updateStartTime(int pos, String value, boolean silent) {
        tvStartTime.setText(value);
        String charge = FrontdeskHelper.getExtraCharge(getRoomStayDictionaries().getArrivalExtraStayCharge(), getBooking().getCurrency(), pos);
        if (!TextUtils.isEmpty(charge)) {
            tvOverStartTime.setText(charge);
            tvOverStartTime.setVisibility(View.VISIBLE);
            layoutTimeStart.setBackgroundResource(R.drawable.sh_createbooking_date_right_over);
            startTimeHeader.setTextColor(ContextCompat.getColor(getPresenterContext(), R.color.createbooking_out_time));
        } else {
            tvOverStartTime.setText("");
            tvOverStartTime.setVisibility(View.GONE);
            layoutTimeStart.setBackgroundResource(R.drawable.sh_createbooking_date_right);
            startTimeHeader.setTextColor(ContextCompat.getColor(getPresenterContext(), R.color.text_color_secondary_light));
        }
        // The hour and minute are parsed from the chosen text, such as the charge array's entries,
        // using the same parser setTime uses.
        int hour = FrontdeskHelper.parseTimeGetHour(value);
        int min = FrontdeskHelper.parseTimeGetMinute(value);
        if (!silent)
            presenter.setBookingStartTime(hour, min);
    }

    private void updateEndTime(int pos, String value) {
        updateEndTime(pos, value, false);
    }
    /**
     * Departure twin of updateStartTime. pos must index the departure charge array, which
     * showEndTimeChooser and setEndTime both use.
     */
    private void updateEndTime(int pos, String value, boolean silent) {
        tvEndTime.setText(value);
        String charge = FrontdeskHelper.getExtraCharge(getRoomStayDictionaries().getDepartureExtraStayCharge(), getBooking().getCurrency(), pos);
        if (!TextUtils.isEmpty(charge)) {
            tvOverEndTime.setText(charge);
            tvOverEndTime.setVisibility(View.VISIBLE);
            layoutTimeEnd.setBackgroundResource(R.drawable.sh_createbooking_date_right_over);
            endTimeHeader.setTextColor(ContextCompat.getColor(getPresenterContext(), R.color.createbooking_out_time));
        } else {
            tvOverEndTime.setText("");
            tvOverEndTime.setVisibility(View.GONE);
            layoutTimeEnd.setBackgroundResource(R.drawable.sh_createbooking_date_right);
            endTimeHeader.setTextColor(ContextCompat.getColor(getPresenterContext(), R.color.text_color_secondary_light));
        }
        int hourFlow = FrontdeskHelper.parseTimeGetHour(value);
        int minFlow = FrontdeskHelper.parseTimeGetMinute(value);
        if (!silent)
            presenter.setBookingEndTime(hourFlow, minFlow);
    }

    public void setInventory(Inventory2 inventory) {
        this.inventory = inventory;
    }

    public void setRoomStayDictionaries(EditingRoomStayDictionaries2 dictionaries) {
        this.roomStayDictionaries = dictionaries;
    }

    public void setRoomStay(RoomStay2 roomStay) {
        this.roomStay = roomStay;
        if (roomStay != null) {
            // A null stay keeps the earlier snapshot in roomStayPrevious. The clone is cast back
            // to RoomStay2 from clone's return type.
            roomStayPrevious = (RoomStay2)roomStay.clone();
        }
    }

    public void setBooking(Booking2 bookingParam) {
        booking = bookingParam;
    }

    public Booking2 getBooking() {
        return booking;
    }

    public RoomStay2 getRoomStay() {
        return roomStay;
    }

    public RoomStay2 getRoomStayPrevious() {
        return roomStayPrevious;
    }

    public Inventory2 getInventory() {
        return inventory;
    }

    public EditingRoomStayDictionaries2 getRoomStayDictionaries() {
        return roomStayDictionaries;
    }

    public void setApartment(String name) {
        tvApartment.setText(name);
    }

    public List<String> getChildAges() {
        List<String> l = new ArrayList<>();
        // Each row adds its first slot. The second slot is added only when its text is non-empty,
        // so rows [3, 5] and [7, empty] yield [3, 5, 7].
        for (int i = 0; i < llChildDetails.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) llChildDetails.getChildAt(i);
            TextView tvChilds1 = Views.findById(layout, R.id.tvChilds1);
            TextView tvChilds2 = Views.findById(layout, R.id.tvChilds2);
            l.add(tvChilds1.getText().toString());
            String s2 = tvChilds2.getText().toString();
            // The emptiness check is what keeps a row's unused second slot out of the list.
            if (!TextUtils.isEmpty(s2))
                l.add(s2);
        }
        return l;
    }

    @Override
    public void onPriceChanged(double newPrice) {
        // The presenter is told first, then the label is updated, which also caches the value for
        // the next time the dialog opens.
        presenter.setAccomodationCost(newPrice);
        setAccomodationCost(newPrice);
    }

    @Override
    public void onPaidChanged(double newPaid) {
        presenter.setPaid(newPaid);
        setTotalPaid(newPaid);
    }

    public void setTotalCost(double totalCost) {
        // Each amount setter formats with the booking's currency, so getBooking() must not be null
        // when the presenter fills in prices.
        String cost = BookingHelper.formatPrice(totalCost, getBooking().getCurrency(), null);
        tvTotalCost.setText(cost);
    }

    public void setAccomodationCost(double accomodationCost) {
        this.accomodationCost = accomodationCost;
        String cost = BookingHelper.formatPrice(accomodationCost, getBooking().getCurrency(), null);
        tvAccomodationCost.setText(cost);
    }

    public void setBalance(double balance) {
        String cost = BookingHelper.formatPrice(balance, getBooking().getCurrency(), null);
        tvBalance.setText(cost);
        // A negative balance is shown in the price text colour; zero or above uses the primary
        // text colour.
        if (balance < 0) {
            tvBalance.setTextColor(ContextCompat.getColor(getPresenterContext(), R.color.booking_details_price_text));
        } else {
            tvBalance.setTextColor(ContextCompat.getColor(getPresenterContext(), R.color.text_color_primary_light));
        }
    }

    public void setTotalPaid(double totalPaid) {
        String cost = BookingHelper.formatPrice(totalPaid, getBooking().getCurrency(), null);
        tvTotalPaid.setText(cost);
    }

    public void updateTotalGuests() {
        if (parent != null) {
            // The total adds the parsed adults label to the stay's child band id count. For
            // example, "2" adults and 3 child bands give 5.
            parent.get().setTotalGuests(getAdultsCount() + getChildsCount());
        }
    }

    public int getAdultsCount() {
        return Integer.parseInt(tvAdults.getText().toString());
    }
    public int getChildsCount() {
        // Children are counted from the stay's child band ids, not from the tvChilds label.
        return getRoomStay().getChildBandIds().size();
    }

    public ArrayList<CreateBookingSpinnerData> getListCitizenship() {
        return FrontdeskHelper.getListCitizenship(getPresenterContext(), getInventory().getCountryNames());
    }

    public ArrayList<CreateBookingSpinnerData> getListStatus(Context context) {
        return FrontdeskHelper.getListStatus(getPresenterContext());
    }

    public void showWarning(String error) {
        // A new dialog is built on every call under the same tag as showMessageDialog. OK closes
        // it and then leaves the screen.
        MessageDialogFragment dialog2 = MessageDialogFragment.newInstance();
        dialog2.show(getActivity().getSupportFragmentManager(), getPresenterContext().getString(R.string.createbooking_error_dlg_title),
                error, getString(R.string.ok), view -> {
                    dialog2.dismiss();
                    // Like onUserSuccess, this goes to the start screen when launched from the
                    // menu; otherwise it finishes the activity without setting a result.
                    if (parent.get().getLaunchFromMenu()) {
                        ((MainActivity) getActivity()).openStartScreen();
                    } else {
                        getActivity().finish();
                    }
                }, getClass().getName() + ".tag.dialog.message");
    }

    public RoomStay2 getRoomStayOriginal() {
        return roomStayOriginal;
    }

    /**
     * The presenter sets this directly; nothing else in this fragment writes it.
     */
    public void setRoomStayOriginal(RoomStay2 roomStayOriginal) {
        this.roomStayOriginal = roomStayOriginal;
    }

}
