/*
 * Runs the booking calendar screen: a swipeable month calendar inside a collapsing app bar, a
 * one-week strip shown once the bar is collapsed, and a list of bookings for the selected day that
 * a toolbar spinner filters by type. A BookingPresenter drives the work. It calls back here to
 * send requests through getResponse, and the results come back in onTaskFinished, which hands them
 * to the presenter. The presenter then pushes data in through setupCalendar and setupList. The
 * fields mCurrentYear, mCurrentMonth and mCurrentDay hold the selected date, and weekVisible
 * decides which calendar's taps are acted on. monthCalendar is built in onCreate and attached in
 * onCreateView; listeners are attached in onResume and removed in onPause.
 */
package ru.ralnolio.hotelier.screen.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rey.material.widget.ProgressView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingDailyCountRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForDateRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.booking.BookingPresenter;
import ru.ralnolio.hotelier.mvp.booking.BookingType;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.booking.activity.BookingListActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchActivity;
import ru.ralnolio.hotelier.screen.booking.activity.MasterBookingListActivity;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListAdapter;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListEmptyItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListTypeAdapter;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListTypeItem;
import ru.ralnolio.hotelier.screen.booking.calendar.monthly.CalendarFragment;
import ru.ralnolio.hotelier.screen.booking.calendar.monthly.CalendarListener;
import ru.ralnolio.hotelier.screen.booking.calendar.monthly.ControllableAppBarLayout;
import ru.ralnolio.hotelier.screen.booking.calendar.weekcalendar.BookingWeekView;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingPopupMenu;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemClickListener;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemMenuClickListener;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.ResettableTimer;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;
import ru.ralnolio.hotelier.utils.widget.weekcalendar.OnWeekChangeListener;

public class BookingFragment extends ProcessFragment
        implements OnProviderAccountChangeListener, OnBookingListItemClickListener,
        BookingListTypeAdapter.OnBookingListTypeSelectionListener,
        OnBookingListItemMenuClickListener, OnWeekChangeListener,
        PopupMenu.OnMenuItemClickListener, ResettableTimer.OnTimeIsUpListener {

    /**
     * Delay passed to the shared timer in startUserRelevanceTimer; when it runs out, OnTimeIsUp
     * forwards the timeout to the presenter.
     */
    private static final int USER_RELEVANCE_TIMEOUT_MILLISECONDS = 1000;
    private BookingListAdapter adapter;
    private ControllableAppBarLayout appBarLayout;
    private BookingListTypeAdapter bookingListTypeAdapter;
    /**
     * Currently selected booking filter. It starts at 16, the value of the second item built by
     * createFilterItems. A positive activity result code overwrites it, and it is passed on to
     * BookingListActivity.
     */
    protected int filterType = 16;
    private TextView tvCaption;
    private TextView tvMonth;
    private RecyclerView rvList;
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
    private ImageView ivNext;
    private ImageView ivPrev;
    private ImageView ivCreate;
    /**
     * Selected date. The month is 0-based as in Calendar.MONTH, while CalendarFragment takes and
     * reports 1-based months, hence the +1 and -1 conversions elsewhere.
     */
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;
    /**
     * Raised while this code moves the month calendar itself, so changeMonth only updates the
     * caption and counts and does not select a date again.
     */
    private boolean ignoreMonthChange = false;
    /**
     * When true, the next selectDateMonth call skips its report request and lowers the flag again.
     */
    private boolean ignoreMonthSelection = false;
    private CalendarFragment monthCalendar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Set by the app bar offset listener when the week strip is shown. Month calendar taps count
     * only while it is false, and week strip taps only while it is true.
     */
    private boolean weekVisible = false;
    private CloseableSpinner csCaption;
    private LinearLayout llSpinner;
    private BookingWeekView weekCalendarView;
    private ProgressView pvMonthCalendar;
    private ResettableTimer mTimer;
    /**
     * Last booking map given to setupList, kept so a filter change in onItemSelected can rebuild
     * the list without loading again.
     */
    private HashMap<Integer, List<Booking>> hashBookings;

    @NonNull
    public static BookingFragment newInstance() {
        return new BookingFragment();
    }

    private BookingPresenter mPresenter;
    /**
     * True until the first month change, so that the calendar keeps the current day
     * instead of moving to the first day of the month
     */
    private boolean firstInit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        // A new CalendarFragment is created on every onCreate. It is either restored from the same
        // key that onSaveInstanceState writes, or set up for the current month.
        monthCalendar = new CalendarFragment();
        if (savedInstanceState != null) {
            monthCalendar.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = DateTimeUtils.getCalendarInstance();
            // CalendarFragment expects a 1-based month, so Calendar.MONTH 0 (January) is passed as
            // 1.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", false);
            // The week start comes from the default locale's Calendar, the same value
            // setupWeekDays uses to order the header labels.
            args.putInt("startDayOfWeek", Calendar.getInstance().getFirstDayOfWeek());
            monthCalendar.setArguments(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, null);
        setHasOptionsMenu(true);
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        mCurrentYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH);
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
        FragmentTransaction transaction;
        // On first creation the calendar is added to the container. On recreation, replace swaps
        // out whatever fragment the fragment manager restored into that container for this new
        // instance.
        if (savedInstanceState == null) {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.calendar, monthCalendar);
            transaction.commit();
        } else {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.calendar, monthCalendar);
            transaction.commit();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceStateRaw) {
        super.onViewCreated(view, null);
        mTimer = ResettableTimer.getInstance();

        // The host must be a MainActivity with a support action bar. The toolbar is replaced by a
        // custom layout that holds the caption and the filter spinner.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.layout_booking_toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_booking_menu);
        getActivity().setProgressBarIndeterminateVisibility(true);
        tvCaption = actionBar.getCustomView().findViewById(R.id.tvCaption);
        tvMonth = Views.findById(view, R.id.tvMonth);
        rvList = Views.findById(view, R.id.rvList);
        // Views of list view type 2 are never kept in the recycled pool, so each one is inflated
        // fresh.
        rvList.getRecycledViewPool().setMaxRecycledViews(2,
                0);
        ivPrev = Views.findById(view, R.id.ivPrev);
        ivNext = Views.findById(view, R.id.ivNext);
        ivCreate = Views.findById(view, R.id.ivCreate);
        pvMonthCalendar = Views.findById(view, R.id.pvMonthCalendar);
        weekCalendarView = Views.findById(view, R.id.week_calendar_view);

        csCaption = Views.findById(actionBar.getCustomView(), R.id.csCaption);
        llSpinner = Views.findById(actionBar.getCustomView(), R.id.llSpinner);

        setupWeekDays(view);

        adapter = new BookingListAdapter(getActivity());
        rvList.setAdapter(adapter);

        appBarLayout = Views.findById(view, R.id.app_bar);
        collapsingToolbarLayout = Views.findById(view, R.id.collapsing_toolbar);
        appBarLayout.addOnOffsetChangedListener(mListener);
        updateCaption();

        // Runs once, after the week strip has been laid out and has a real height. It sets the
        // collapsing toolbar's minimum height to that height, so the bar collapses down to exactly
        // the week row. It also gives the month calendar a left padding of half the screen width's
        // remainder after dividing by 7. For example, a width of 1080 gives 1080 % 7 = 2, so the
        // padding is 1 px.
        weekCalendarView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        collapsingToolbarLayout.setMinimumHeight(weekCalendarView.getHeight());
                        Utils.compatRemoveGlobalLayoutListener(weekCalendarView, this);

                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width = size.x;
                        if (monthCalendar != null && monthCalendar.getView() != null) {
                            monthCalendar.getView().setPadding(width % 7 / 2,
                                    monthCalendar.getView().getPaddingTop(),
                                    monthCalendar.getView().getPaddingRight(),
                                    monthCalendar.getView().getPaddingBottom());
                        }
                    }
                });

        setUpContent();

        // The create button appears only when both the provider check and the create-booking
        // permission pass.
        boolean showCreateBooking = DataStore.getInstance().isWebPmsProvider(getActivity()) &&
                UserPermissions.isCreateBooking(getActivity());

        ivCreate.setVisibility(showCreateBooking ? View.VISIBLE : View.GONE);

        // onCreateView has already reset the date to today, so on recreation the saved date
        // overrides it. The calendar is then moved back to that date, the selection is redrawn and
        // the report for that day is requested again.
        if (savedInstanceStateRaw != null) {
            monthCalendar.restoreStatesFromKey(savedInstanceStateRaw, "CALDROID_SAVED_STATE");
            mCurrentYear = savedInstanceStateRaw.getInt("current_year");
            mCurrentMonth = savedInstanceStateRaw.getInt("current_month");
            mCurrentDay = savedInstanceStateRaw.getInt("current_day");
            monthCalendar.setMonth(mCurrentMonth + 1);
            monthCalendar.setYear(mCurrentYear);
            updateCaption();
            tvMonth.setText(savedInstanceStateRaw.getString("month"));
            Calendar calendar = DateTimeUtils.getCalendarInstance();
            // mCurrentMonth is already 0-based, so it goes straight into Calendar.set; time and
            // milliseconds are zeroed so the date matches the calendar's day cells.
            calendar.set(mCurrentYear, mCurrentMonth, mCurrentDay, 0, 0,0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date selectedDate = calendar.getTime();
            monthCalendar.clearSelectedDates();
            monthCalendar.setSelectedDate(selectedDate);
            monthCalendar.refreshView();
            ignoreMonthChange = false;
            updateMonthHeight();
            requestBookingReport();
        }
        AppDelegate.get().gaScreen(AppDelegate.BOOKING_CALENDAR_SCREEN_NAME);
    }

    /**
     * Orders the short weekday names to start at the locale's first day. getShortWeekdays is
     * indexed by the Calendar constants 1 (Sunday) to 7 (Saturday), with index 0 unused. If
     * startDay is 2, the first loop copies indexes 2 to 7 into days[1..6] and the second copies
     * index 1 into days[7], which gives Monday through Sunday.
     */
    private void setupWeekDays(View view) {
        DateFormatSymbols symbols = new DateFormatSymbols(LocaleUtils.getCurrentLocale(getActivity()));
        String[] weekDays = symbols.getShortWeekdays();
        int startDay = DateTimeUtils.getCalendarInstance().getFirstDayOfWeek();

        String[] days = new String[weekDays.length];

        int pos = 1;
        for (int i = startDay; i < 8; i++) {
            days[pos++] = weekDays[i];
        }

        for (int i = 1; i < startDay; i++) {
            days[pos++] = weekDays[i];
        }

        ((TextView) Views.findById(view, R.id.day1)).setText(days[1]);
        ((TextView) Views.findById(view, R.id.day2)).setText(days[2]);
        ((TextView) Views.findById(view, R.id.day3)).setText(days[3]);
        ((TextView) Views.findById(view, R.id.day4)).setText(days[4]);
        ((TextView) Views.findById(view, R.id.day5)).setText(days[5]);
        ((TextView) Views.findById(view, R.id.day6)).setText(days[6]);
        ((TextView) Views.findById(view, R.id.day7)).setText(days[7]);
    }

    /**
     * Rebuilds the toolbar caption from the three date fields, so it must be called after any of
     * them change.
     */
    public void updateCaption() {
        Calendar cal1 = DateTimeUtils.getCalendarInstance();
        cal1.set(mCurrentYear, mCurrentMonth, mCurrentDay);
        tvCaption.setText(BookingHelper.getDateForTitle(getContext(), cal1));
        tvCaption.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString for text lookups and this fragment as its view. It exists
        // only after onFirstInit, and every presenter call below depends on that.
        mPresenter = new BookingPresenter(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each listener attached here is cleared in onPause, so callbacks arrive only while the
        // fragment is resumed. Clicks on llSpinner and ivCreate are routed to onClick.
        mTimer.setOnTimeIsUpListener(this);
        adapter.setOnBookingListItemClickListener(this);
        adapter.setOnBookingListItemMenuClickListener(this);
        weekCalendarView.setOnWeekChangeListener(this);
        llSpinner.setOnClickListener(this);
        ivNext.setOnTouchListener(ivTouchListener);
        ivPrev.setOnTouchListener(ivTouchListener);
        ivCreate.setOnTouchListener(ivTouchListener);
        ivCreate.setOnClickListener(this);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthCalendar.nextMonth();
            }
        });

        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthCalendar.prevMonth();
            }
        });
        monthCalendar.setCalendarListener(listenerMonth);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTimer.setOnTimeIsUpListener(null);
        adapter.setOnBookingListItemClickListener(null);
        adapter.setOnBookingListItemMenuClickListener(null);
        weekCalendarView.setOnWeekChangeListener(null);
        llSpinner.setOnClickListener(null);
        ivNext.setOnTouchListener(null);
        ivPrev.setOnTouchListener(null);
        ivCreate.setOnTouchListener(null);
        ivCreate.setOnClickListener(null);
        monthCalendar.setCalendarListener(null);
    }

    /**
     * A cached start loads only the daily counts, while a retry also reloads the report for the
     * selected day.
     */
    @Override
    protected void initCacheIfExist() {
        mPresenter.loadDailyData();
    }

    @Override
    protected void onRetryClick() {
        mPresenter.loadDailyData();
        mPresenter.loadReportForDate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_booking;
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    /**
     * verticalOffset is 0 when the bar is fully expanded and falls to minus the total scroll range
     * when it is collapsed. On first reaching collapse, the whole bar is hidden. The week strip is
     * shown once the offset passes the week height minus the month height plus 1. For example,
     * with a week height of 100 and a month height of 600, the threshold is -499, so an offset of
     * -500 shows the week strip. Scrolling back above the threshold hides the strip and makes the
     * bar visible again.
     */
    AppBarLayout.OnOffsetChangedListener mListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Until the month calendar has its view, the heights needed below are not available.
            if (monthCalendar.getView() == null) {
                return;
            }
            if (verticalOffset == 0) {
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    appBarLayout.setVisibility(View.INVISIBLE);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                mCurrentState = State.IDLE;
            }

            if (verticalOffset <= weekCalendarView.getHeight() - monthCalendar.getView().getHeight() + 1 && !weekVisible) {
                weekVisible = true;
                weekCalendarView.setVisibility(View.VISIBLE);
            } else if (verticalOffset > weekCalendarView.getHeight() - monthCalendar.getView().getHeight() + 1 &&
                    weekVisible) {
                appBarLayout.setVisibility(View.VISIBLE);
                weekVisible = false;
                weekCalendarView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * The week data may be null and is passed through as is; both calendars are redrawn after
     * their data is replaced.
     */
    public void setupCalendar(@Nullable HashMap<Date, String> weekDataReport,
                               HashMap<Date, String> monthDataReport) {
        weekCalendarView.getAdapter().setDaysData(weekDataReport);
        monthCalendar.setDaysData(monthDataReport);
        monthCalendar.refreshView();
        weekCalendarView.refresh();
    }

    /**
     * A null map leaves the current list untouched. Otherwise the map is cached, each filter
     * item's count is recomputed, and the list is rebuilt for filterType.
     */
    public void setupList(@Nullable HashMap<Integer, List<Booking>> bookings) {
        if (bookings == null) return;
        adapter.clear();
        this.hashBookings = bookings;
        List<BookingListTypeItem> bookingListTypeItems = bookingListTypeAdapter.getItems();
        for (BookingListTypeItem bookingListTypeItem : bookingListTypeItems) {
            bookingListTypeItem.count = BookingHelper.getOrderedBookingList(bookings, bookingListTypeItem.type,
                    false, false).size();
        }

        // Collects each booking only once across all keys, using equals. For example, key A
        // holding b1 and b2 and key B holding b2 and b3 gives a total of 3.
        ArrayList<Booking> total = new ArrayList<>();
        Set<Integer> keys = bookings.keySet();
        Iterator<Integer> it = keys.iterator();
        while (it.hasNext()) {
            Integer key = it.next();
            List<Booking> bookingList = bookings.get(key);
            for (Booking b : bookingList) {
                if (!total.contains(b)) {
                    total.add(b);
                }
            }
        }
        // Position 0 holds the first item from createFilterItems, and its count is the distinct
        // total rather than a per-type count.
        bookingListTypeItems.get(0).count = total.size();
        bookingListTypeAdapter.notifyDataSetChanged();

        selectFilter();
        List<BookingListItem> items = BookingHelper.getOrderedBookingList(bookings, filterType, false, true);

        // The first list item gets type 4. An empty result shows a single empty-state item, which
        // requires the list returned by BookingHelper to accept add.
        if (items.size() > 0) {
            items.get(0).setType(4);
            adapter.addAll(items);
        } else {
            items.add(new BookingListEmptyItem());
            adapter.addAll(items);
        }
    }

    /**
     * If a loader with id 16 is still registered, it is destroyed first so only the newest count
     * request runs.
     */
    public void sendDailyCountRequest(@NonNull BookingDailyCountRequest request) {
        if (isContentLoadingNow(16)) {
            stopLoadingProcess(16);
        }
        getResponse(TaskId.BOOKING_DAILY_COUNT, request);
    }

    /**
     * Same as the count request, but for loader id 17 and the report for the selected day.
     */
    public void sendReportForDateRequest(@NonNull BookingReportForDateRequest request) {
        if (isContentLoadingNow(17)) {
            stopLoadingProcess(17);
        }
        getResponse(TaskId.BOOKING_REPORT_FOR_DATE, request);
    }

    /**
     * The tag is not used; every error is shown as a snackbar anchored to the list.
     */
    public void showError(@NonNull String tag, @NonNull String error) {
        showSnackbarMessage(rvList, error);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.submitRefresh();
    }

    public int getCurrentYear() {
        return mCurrentYear;
    }

    public int getCurrentMonth() {
        return mCurrentMonth;
    }

    public int getCurrentDay() {
        return mCurrentDay;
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

    public void clearItems() {
        adapter.clear();
    }

    public void showLoadingCalendar() {
        pvMonthCalendar.start();
    }

    public void hideLoadingCalendar() {
        pvMonthCalendar.stop();
    }

    /**
     * With items already listed, only the swipe-refresh spinner shows. An empty list switches the
     * screen to its loading state instead.
     */
    public void showLoadingList() {
        if (getItemCount() > 0) {
            mSwipeRefresh.setRefreshing(true);
        } else {
            setStateLoading();
        }
    }

    public void hideLoadingList() {
        mSwipeRefresh.setRefreshing(false);
        setStateDefault();
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onDataUpdateRequested() {
        mPresenter.updateContent();
    }

    /**
     * A master booking with more than one number opens the master list. Any other booking opens a
     * details screen chosen by provider type. All of them use request code 1, and the result comes
     * back through onActivityResult.
     */
    @Override
    public void onBookingListItemClick(Booking booking) {
        if (booking.isMasterBooking() && booking.getMasterBookingNumbers().size() > 1) {
            MasterBookingListActivity.start(this, getProcessDate(),
                    booking.getStartDate(), booking.getMasterBookingNumber(),
                    1);
        } else {
            if (DataStore.getInstance().isWebPmsProvider(getPresenterContext())) {
                BookingDetailsActivity2.start(this, booking.getNumber(),
                        1);
            } else {
                BookingDetailsActivity.start(this, booking.getNumber(),
                        getProcessDate(), 1);
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // A positive result code is the filter type the list screen ended on. RESULT_CANCELED (0)
        // and RESULT_OK (-1, from details) keep the current filter. The data is refreshed always.
        if (resCode > 0) {
            filterType = resCode;
            selectFilter();
        }
        mPresenter.submitRefresh();
    }

    /**
     * Any task other than the daily count or the date report is treated as a cancel result.
     */
    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer data) {
        if (config.getTaskId() == TaskId.BOOKING_DAILY_COUNT) {
            mPresenter.submitBookingDailyCountResults(data);
        } else if (config.getTaskId() == TaskId.BOOKING_REPORT_FOR_DATE) {
            mPresenter.submitReportForDateResults(data);
        } else {
            mPresenter.submitCancelBookingResult(data);
        }
    }

    /**
     * Item ids 1, 2 and 3 are matched in onOptionsItemSelected: 1 opens the filter spinner, 2 the
     * booking list and 3 the search.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.add(Menu.NONE, 1, 0, "");
        menuItem.setIcon(R.drawable.ic_booking_filter);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem bookingsList = menu.add(Menu.NONE, 2, 0, "");
        bookingsList.setIcon(R.drawable.ic_booking_list);
        bookingsList.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem searchAction = menu.add(Menu.NONE, 3, 0, "");
        searchAction.setIcon(R.drawable.ic_booking_search);
        searchAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 3:
                navigateSearch();
                return true;
            case 1:
                csCaption.performClick();
                return true;
            case 2:
                mPresenter.submitOptionListClick(getProcessDate());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Formats the selected date for requests through BookingHelper.
     */
    private String getProcessDate() {
        return BookingHelper.getBookingProcessDateForRequest(getPresenterContext(),
                mCurrentYear, mCurrentMonth, mCurrentDay);
    }

    /**
     * The timer is stopped before leaving, so its timeout cannot fire while the list screen is
     * open. The list screen receives filterType, and the filter it ends on comes back as the
     * result code.
     */
    public void navigateBookingList(@NonNull String date) {
        stopUserRelevanceTimer();
        BookingListActivity.start(this, date, filterType, 1);
    }

    @Override
    public void onBookingListItemMenuClick(Booking item, View view) {
        BookingPopupMenu.showPopup(view, getActivity(), item.getNumber(), this);
    }

    /**
     * Process ids double as loader ids.
     */
    public void stopLoadingProcess(int processId) {
        getLoaderManager().destroyLoader(processId);
    }

    public boolean isContentLoadingNow(int processId) {
        return getLoaderManager().getLoader(processId) != null;
    }

    /**
     * Restarts the timer at the 1000 ms timeout; the presenter decides when to call this and when
     * to stop it.
     */
    public void startUserRelevanceTimer() {
        mTimer.start(USER_RELEVANCE_TIMEOUT_MILLISECONDS);
    }

    public void stopUserRelevanceTimer() {
        mTimer.stop();
    }

    @Override
    public void OnTimeIsUp() {
        mPresenter.dispatchUserRelevanceTimeout();
    }

    public void onBackPressed() {
        stopUserRelevanceTimer();
    }

    /**
     * The month calendar follows the start of currentWeekStartMillis; changeWeek ignores the call
     * unless the week strip is shown.
     */
    @Override
    public void onWeekChanged(long currentWeekStartMillis, long newWeekStartMillis) {
        changeWeek(new Date(currentWeekStartMillis));
    }

    /**
     * Week strip taps count only while the strip is shown; the month listener below applies the
     * opposite rule.
     */
    @Override
    public void onDateSelected(long selectedTimeMillis) {
        if (weekVisible) {
            selectDateWeek(new Date(selectedTimeMillis));
        }
    }

    private CalendarListener listenerMonth = new CalendarListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            if (!weekVisible) {
                selectDateMonth(date);
            }
        }

        @Override
        public void onChangeMonth(int month, int year) {
            // The calendar reports a 1-based month, which changeMonth converts.
            changeMonth(year, month);
        }

        @Override
        public void onCaldroidViewCreated() {

        }
    };

    /**
     * Copies the date's year, 0-based month and day into the fields and refreshes the caption.
     */
    public void updateSelectedDate(Date date) {
        Calendar calendar = DateTimeUtils.getCalendarInstance();
        calendar.setTime(date);
        mCurrentYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH);
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateCaption();
    }

    /**
     * While the week strip is shown, a change of month can change the month calendar's height.
     * After the next layout, a 1000 px upward pre-scroll is fed to the app bar behavior so the bar
     * is pushed back to its collapsed position. The listener removes itself so it runs once.
     */
    private void updateMonthHeight() {
        if (weekVisible && monthCalendar.getView() != null) {
            monthCalendar.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Utils.compatRemoveGlobalLayoutListener(monthCalendar.getView(), this);
                    CoordinatorLayout cl = (CoordinatorLayout) getView();
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)
                            appBarLayout.getLayoutParams();
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) lp.getBehavior();
                    appBarLayoutBehavior.onNestedPreScroll(cl, appBarLayout, null, 0, 1000/*dy*/, new int[2], 0);
                }
            });
        }
    }

    /**
     * Selects the date in both calendars and in the fields. The report is requested here only
     * while the week strip is hidden, which keeps it from being requested twice together with
     * selectDateWeek.
     */
    public void selectDateMonth(Date date) {
        monthCalendar.clearSelectedDates();
        monthCalendar.setSelectedDate(date);
        monthCalendar.refreshView();
        updateMonthHeight();
        weekCalendarView.setSelectedDate(date.getTime());
        updateSelectedDate(date);
        if (!ignoreMonthSelection) {
            if (!weekVisible) {
                requestBookingReport();
            }
        } else {
            ignoreMonthSelection = false;
        }
    }

    /**
     * ignoreMonthChange is raised around moveToDate, so a month-change callback raised by that
     * move does not reset the selection to the first day. The report is requested here only while
     * the week strip is shown.
     */
    public void selectDateWeek(Date date) {
        ignoreMonthChange = true;
        monthCalendar.moveToDate(date);
        monthCalendar.clearSelectedDates();
        monthCalendar.setSelectedDate(date);
        monthCalendar.refreshView();
        updateSelectedDate(date);
        ignoreMonthChange = false;
        updateMonthHeight();
        if (weekVisible) {
            requestBookingReport();
        }
    }

    /**
     * month arrives 1-based, so month 3 becomes Calendar.MONTH 2. The first call keeps the current
     * day, and later calls select day 1. Both select calls run, but only one of them requests a
     * report, depending on weekVisible. The month fields are stored after the selection, and the
     * daily counts are then loaded for the new month.
     */
    public void changeMonth(int year, int month) {
        Calendar cal = DateTimeUtils.getCalendarInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        if (!firstInit) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            cal.set(Calendar.DAY_OF_MONTH, mCurrentDay);
            firstInit = false;
        }
        tvMonth.setText(LocaleUtils.getMonthName(getResources(), cal) + " " + String.valueOf(cal.get(Calendar.YEAR)));
        if (!ignoreMonthChange) {
            selectDateWeek(cal.getTime());
            selectDateMonth(cal.getTime());
        }
        mCurrentMonth = month - 1;
        mCurrentYear = year;
        requestBookingCount();
    }

    public void requestBookingReport() {
        mPresenter.loadReportForDate();
    }

    public void requestBookingCount() {
        mPresenter.loadDailyData();
    }

    /**
     * Only moves and reselects the month calendar without touching the date fields or loading
     * data; ignoreMonthChange stops changeMonth from selecting a date again.
     */
    public void changeWeek(Date date) {
        if (!weekVisible) {
            return;
        }
        ignoreMonthChange = true;
        monthCalendar.moveToDate(date);
        monthCalendar.clearSelectedDates();
        monthCalendar.setSelectedDate(date);
        monthCalendar.refreshView();
        updateMonthHeight();
        ignoreMonthChange = false;
    }

    /**
     * Must run after csCaption has been found; fills the spinner with the filter items and marks
     * the current filterType.
     */
    public void setUpContent() {
        ArrayList<BookingListTypeItem> bookingListTypeItems = createFilterItems();
        bookingListTypeAdapter = new BookingListTypeAdapter(getActivity());
        bookingListTypeAdapter.addAll(bookingListTypeItems);
        bookingListTypeAdapter.setBookingListTypeListener(this);
        csCaption.setAdapter(bookingListTypeAdapter);
        csCaption.setEnabled(true);
        selectFilter();
    }

    /**
     * The order here defines the positions that selectFilter maps to. Position 0 is the item that
     * setupList gives the distinct total.
     */
    protected ArrayList<BookingListTypeItem> createFilterItems() {
        ArrayList<BookingListTypeItem> bookingListTypeItems = new ArrayList<>();
        bookingListTypeItems.add(new BookingListTypeItem(getActivity(), 64));

        bookingListTypeItems.add(new BookingListTypeItem(getActivity(), 16));
        bookingListTypeItems.add(new BookingListTypeItem(getActivity(), 2));

        bookingListTypeItems.add(new BookingListTypeItem(getActivity(), 8));
        bookingListTypeItems.add(new BookingListTypeItem(getActivity(), 4));
        bookingListTypeItems.add(new BookingListTypeItem(getActivity(), 32));
        bookingListTypeItems.add(new BookingListTypeItem(getActivity(), 1));
        return bookingListTypeItems;
    }

    /**
     * Rebuilds the list from the cached map without a new request and scrolls to the top. The
     * spinner selection and the adapter's highlighted index are set after the current event has
     * been handled.
     */
    @Override
    public void onItemSelected(@NonNull BookingListTypeItem item, final int position) {
        csCaption.dismiss();
        filterType = item.type;
        setupList(hashBookings);
        rvList.scrollToPosition(0);
        mPresenter.updateFilterDaily();
        csCaption.post(new Runnable() {
            @Override
            public void run() {
                csCaption.setSelection(position);
                bookingListTypeAdapter.setSelectionIndex(position);
            }
        });
    }

    // Maps the filter type to its position in the list built by createFilterItems()
    private void selectFilter() {
        int position = 0;
        if (filterType == BookingType.BookingTypeAll) {
            position = 0;
        } else if (filterType == BookingType.BookingTypeActive) {
            position = 1;
        } else if (filterType == BookingType.BookingTypeCheckin) {
            position = 2;
        } else if (filterType == BookingType.BookingTypeCheckout) {
            position = 3;
        } else if (filterType == BookingType.BookingTypeLiving) {
            position = 4;
        } else if (filterType == BookingType.BookingTypeCanceled) {
            position = 5;
        } else if (filterType == BookingType.BookingTypeHot) {
            position = 6;
        }
        // The selection is set now and set again after the current message, together with the
        // adapter's highlighted index.
        csCaption.setSelection(position);
        final int sel = position;
        csCaption.post(new Runnable() {
            @Override
            public void run() {
                csCaption.setSelection(sel);
                if (bookingListTypeAdapter != null) {
                    bookingListTypeAdapter.setSelectionIndex(sel);
                }
            }
        });
    }

    /**
     * The booking number comes from an extra in the item's intent, keyed by
     * BookingPopupMenu.BOOKING_NUMBER. Only cancel reaches the presenter; edit and mark show a
     * toast. The click is always reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final String bookingNumber = item.getIntent().getStringExtra(BookingPopupMenu.BOOKING_NUMBER);
        if (item.getItemId() == R.id.menu_edit) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.menu_cancel) {
            mPresenter.cancelBooking(bookingNumber);
        } else if (item.getItemId() == R.id.menu_mark) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Asks for confirmation before cancelling. Agreeing dismisses the dialog and hands the number
     * to the presenter, while declining only dismisses the dialog.
     */
    public void showUserAdequacyDialog(@NonNull final String bookingNumber,
                                        @NonNull String title, @NonNull String message,
                                        @NonNull String positiveButtonText, @NonNull String negativeButtonText) {
        showActionDialog(
                title, message, positiveButtonText,
                view -> onUserAgreedForCancelBooking(bookingNumber),
                negativeButtonText,
                view -> onUserDisagreedForCancelBooking()
        );
    }

    private void onUserAgreedForCancelBooking(String bookingNumber) {
        ActionDialogFragment actionDialog = getActionDialog();
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        mPresenter.submitUserAgreedForCancelBooking(bookingNumber);
    }

    private void onUserDisagreedForCancelBooking() {
        ActionDialogFragment actionDialog = getActionDialog();
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
    }

    public void showProgressMessage(@NonNull String message) {
        showProgressDialog(message);
    }

    public void hideProgressMessage() {
        dismissProgressIfExist();
    }

    /**
     * The result comes back through onTaskFinished's fallback branch to submitCancelBookingResult.
     */
    public void sendCancelBookingRequest(@NonNull BookingCancelRequest request) {
        getResponse(TaskId.BOOKING_CANCEL_REQUEST, request);
    }

    public int getFilterType() {
        return filterType;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Only the spinner row and the create button are registered here in onResume; the spinner row
     * opens the filter drop-down.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.llSpinner) {
            csCaption.performClick();
        } else if (v.getId() == R.id.ivCreate) {
            ((MainActivity) getActivity()).createBooking();
        }
    }

    private void navigateSearch() {
        BookingSearchActivity.start(this, -1);
    }

    /**
     * The keys match those read back in onViewCreated. The month caption is saved as its displayed
     * text, and the calendar state under the same key that onCreate restores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("month", tvMonth.getText().toString());
        outState.putInt("current_year", mCurrentYear);
        outState.putInt("current_month", mCurrentMonth);
        outState.putInt("current_day", mCurrentDay);
        if (monthCalendar != null) {
            monthCalendar.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }
}
