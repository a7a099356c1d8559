/*
 * Shows a room-by-day booking grid: one row per timeline (room), one column per day over a 30-day
 * window, with booking blocks placed by time. The screen is split into four regions: corner A
 * opens a date chooser, header B holds the day cells, column C holds room names, and body D holds
 * the grid. B and D scroll horizontally together, and C and D scroll vertically together. Data is
 * requested through FrontdeskPresenter, and finished tasks are handed back to it. setupData then
 * stores the timelines, kinds and per-timeline events and rebuilds C and D. Every position is
 * derived from startDate/endDate and a pixels-per-minute scale taken from getCellWidth, which
 * depends on SCREEN_WIDTH/SCREEN_HEIGHT, so getScreenDimension must run before any layout or
 * drawing.
 */
package ru.ralnolio.hotelier.screen.frontdesk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.devspark.robototextview.widget.RobotoTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.model.booking2.request.GetBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.GetBookingResponse2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.content.model.reservations.request.FrontDeskRequest;
import ru.ralnolio.hotelier.content.model.reservations.response.Event;
import ru.ralnolio.hotelier.content.model.reservations.response.EventKind;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;
import ru.ralnolio.hotelier.content.model.reservations.response.Timeline;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.frontdesk.FrontdeskPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchActivity2;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingActivity2;
import ru.ralnolio.hotelier.screen.frontdesk.activity.BookingHourlyListActivity;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.FrontdeskDataObject;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.HorizontalScroll;
import ru.ralnolio.hotelier.screen.frontdesk.adapters.VerticalScroll;
import ru.ralnolio.hotelier.screen.frontdesk.loader.AsyncDetailsLoader;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.LocaleUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;
import ru.ralnolio.hotelier.utils.widget.calendar.DateSelectionListener;
import ru.ralnolio.hotelier.utils.widget.dialog.daterange.DateRangeSelectionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.horizontalswiperefreshlayout.HorizontalSwipeRefreshLayout;
import ru.ralnolio.hotelier.utils.widget.horizontalswiperefreshlayout.HorizontalSwipeRightRefreshLayout;

public class FrontdeskFragment extends ProcessFragment
        implements OnProviderAccountChangeListener,
        View.OnClickListener, View.OnTouchListener,
        HorizontalScroll.ScrollViewListener,
        VerticalScroll.ScrollViewListener,
        DateSelectionListener {

    /**
     * Shared by ivCreate and relativeLayoutA. It is attached in onResume and detached in onPause.
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
    /**
     * Request codes for the details and create screens. onActivityResult handles both codes the
     * same way.
     */
    private static final int BOOKING_DETAILS_ACTIVITY_CODE = 256;
    private static final int BOOKING_CREATE_ACTIVITY_CODE = 257;
    /**
     * One id shared by every timeline row and booking block. onClick recognises a grid click by
     * this id and then reads the view's FrontdeskDataObject tag.
     */
    private static final int CALENDAR_DATA_ID = 4096;
    /**
     * Bundle key for startDate's millis. It is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_START_DATE = "start-date";
    /**
     * A swipe at the left edge shifts the window back by 5 days. A swipe at the right edge shifts
     * it forward by 30 days, which is exactly one window.
     */
    private static final int DAYS_TO_MOVE_BACKWARD = 5;
    private static final int DAYS_TO_MOVE_FORWARD = 30;
    /**
     * Sets the window length used by updateEndDate. It also sets each timeline row's length in
     * minutes: 30 × 24 × 60 = 43,200.
     */
    private static final int DAYS_TO_DISPLAY = 30;
    /**
     * These are static, so every instance shares them. getScreenDimension sets them in
     * onViewCreated. Every cell-size getter divides them, so sizes come out as 0 until that call
     * has run.
     */
    private static int SCREEN_WIDTH;
    private static int SCREEN_HEIGHT;

    private FrontdeskPresenter presenter;

    private RelativeLayout relativeLayoutA, relativeLayoutB, relativeLayoutC, relativeLayoutD;
    private TableLayout tableLayoutB, tableLayoutC;
    private TableRow tableRowB, tableRow;
    private LinearLayout tableLayoutD;
    private HorizontalScroll horizontalScrollViewB;
    private HorizontalScroll horizontalScrollViewD;
    private VerticalScroll scrollViewC;
    private VerticalScroll scrollViewD;
    private HorizontalSwipeRefreshLayout horizontalSwipeRefreshLayout;
    private HorizontalSwipeRightRefreshLayout horizontalSwipeRightRefreshLayout;
    private RobotoTextView tvDate;
    private ImageView ivCreate;
    /**
     * Maps a timeline id to that row's events, and setupData replaces the whole map.
     * initializeReservations, onClick and showRoomStay look up each timeline id here and iterate
     * the result directly, so each timeline needs an entry.
     */
    private HashMap<Long, ArrayList<Event>> reservations = new HashMap<>();
    /**
     * Maps a roomStayId to the tag of the block drawn for it. setupData clears it and
     * addBookingTime fills it. Blocks that share a roomStayId overwrite each other, so the last
     * one drawn wins. showRoomStay uses it to find the block to animate.
     */
    private HashMap<Long, FrontdeskDataObject> tags = new HashMap<>();
    private List<Timeline> timelines;
    private List<EventKind> eventKinds;
    private List<EventKind> valueKinds;
    /**
     * endDate is always startDate plus DAYS_TO_DISPLAY days. Every change to startDate must be
     * followed by updateEndDate, or the header, grid clamping and requests go out of step.
     */
    private Calendar startDate, endDate;
    /**
     * Holds today at local midnight, set once in onCreate. Menu item 1 resets startDate to a clone
     * of it.
     */
    private Calendar defaultStartDate;
    /**
     * The room stay to highlight after loading; 0 means none. getShowRoomStayId prefers a nonzero
     * fragment argument over this field.
     */
    private long showRoomStayId = 0;
    private static final String KEY_BOOKING_NUMBER = "bn";
    private static final String KEY_SHOW_ROOMSTAY_ID = "show-roomstay-id";
    private static final String KEY_FROM_SEARCH = "from-search";
    /**
     * The booking lookup started by showNotification. onPause cancels it and setAsyncResponse
     * clears it.
     */
    private AsyncDetailsLoader detailsLoader;
    /**
     * Set by moveBack/moveForward so the next setupData keeps the vertical scroll but resets the
     * horizontal one.
     */
    private boolean isMoving = false;
    /**
     * Set by refresh so the next setupData keeps both scroll positions. setupData resets both
     * flags after reading them.
     */
    private boolean isRefreshing = false;

    private static final String KEY_PROVIDER_ID = "pid";

    /**
     * With no arguments, getProviderId gives -1, getFromSearch gives false and
     * isExternalShowRoomStay gives false.
     */
    @NonNull
    public static FrontdeskFragment newInstance() {
        return new FrontdeskFragment();
    }

    @NonNull
    public static FrontdeskFragment newInstance(String bookingNumber, boolean fromSearch, int providerId) {
        FrontdeskFragment fr = new FrontdeskFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BOOKING_NUMBER, bookingNumber);
        args.putBoolean(KEY_FROM_SEARCH, fromSearch);
        args.putInt(KEY_PROVIDER_ID, providerId);
        fr.setArguments(args);
        return fr;
    }

    /**
     * The room stay id argument makes isExternalShowRoomStay true. initCacheIfExist then requests
     * that booking's details instead of grid data, and showRoomStay removes the key once it has
     * been used.
     */
    @NonNull
    public static FrontdeskFragment newInstance(long roomStayId, boolean fromSearch, int providerId) {
        FrontdeskFragment fr = new FrontdeskFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_SHOW_ROOMSTAY_ID, roomStayId);
        args.putBoolean(KEY_FROM_SEARCH, fromSearch);
        args.putInt(KEY_PROVIDER_ID, providerId);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets the user rotate the screen. Every cell size is chosen by the current orientation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_frontdesk;
    }

    /**
     * Order matters here. Views are bound first, then getScreenDimension fills the screen size
     * before initializeLayout sizes the regions from it. startDate was already set in onCreate,
     * which runs before this.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relativeLayoutA = Views.findById(view, R.id.relativeLayoutA);
        relativeLayoutB = Views.findById(view, R.id.relativeLayoutB);
        relativeLayoutC = Views.findById(view, R.id.relativeLayoutC);
        relativeLayoutD = Views.findById(view, R.id.relativeLayoutD);
        tableLayoutB = Views.findById(view, R.id.tableLayoutB);
        tableLayoutC = Views.findById(view, R.id.tableLayoutC);
        tableLayoutD = Views.findById(view, R.id.tableLayoutD);
        horizontalScrollViewB = Views.findById(view, R.id.horizontalScrollViewB);
        horizontalScrollViewD = Views.findById(view, R.id.horizontalScrollViewD);
        scrollViewC = Views.findById(view, R.id.scrollViewC);
        scrollViewD = Views.findById(view, R.id.scrollViewD);
        tvDate = Views.findById(view, R.id.tvDate);
        ivCreate = Views.findById(view, R.id.ivCreate);
        horizontalSwipeRefreshLayout = Views.findById(view, R.id.horizontal_swipe_container);
        // The left and right edge pull layouts use the same colours. Their refresh listeners move
        // the date window instead of reloading.
        horizontalSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_1, R.color.swipe_refresh_color_2);
        horizontalSwipeRightRefreshLayout = Views.findById(view, R.id.horizontal_swipe_right_container);
        horizontalSwipeRightRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_1, R.color.swipe_refresh_color_2);
        getScreenDimension();
        initializeLayout();
        tvDate.setText(BookingHelper.getDateForTitleLocal(getContext(), startDate));
        // layoutListener removes itself after its first run, which places the right-edge pull
        // indicator once the width is known.
        relativeLayoutD.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        AppDelegate.get().gaScreen(AppDelegate.FRONTDESK_SCREEN_NAME);
    }

    /**
     * Starts the window at today's local midnight. A saved start date restores the window the user
     * was viewing instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        defaultStartDate = Calendar.getInstance();
        DateTimeUtils.clearTime(defaultStartDate);
        startDate = (Calendar) defaultStartDate.clone();
        if (savedInstanceState != null) {
            startDate.setTimeInMillis(savedInstanceState.getLong(KEY_START_DATE));
        }
        // endDate has to be derived here because initializeDates and the request dates read it
        // before any user action.
        updateEndDate();
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // getString is passed as the presenter's string resolver, and this fragment as its view.
        presenter = new FrontdeskPresenter(this::getString, this);
    }

    /**
     * Wires scroll sync, clicks and edge pulls for the resumed fragment. onPause detaches most of
     * these.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A weak reference lets other code reach this fragment while it is resumed without keeping
        // it alive. onPause sets it back to null.
        AppDelegate.get().frontdeskFragment = new WeakReference<>(this);
        horizontalScrollViewB.setScrollViewListener(this);
        horizontalScrollViewD.setScrollViewListener(this);
        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);
        relativeLayoutA.setOnClickListener(this);
        ivCreate.setOnTouchListener(ivTouchListener);
        relativeLayoutA.setOnTouchListener(ivTouchListener);
        ivCreate.setOnClickListener(this);
        // Returning true from canChildScrollUp blocks the pull. The left-edge pull therefore
        // starts only when body D is scrolled fully left.
        horizontalSwipeRefreshLayout.setOnChildScrollUpCallback(new HorizontalSwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull HorizontalSwipeRefreshLayout parent, @Nullable View child) {
                return horizontalScrollViewD.canScrollHorizontally(-1);
            }
        });
        // The right-edge pull starts only when body D cannot scroll further right.
        horizontalSwipeRightRefreshLayout.setOnChildScrollUpCallback(new HorizontalSwipeRightRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull HorizontalSwipeRightRefreshLayout parent, @Nullable View child) {
                return horizontalScrollViewD.canScrollHorizontally(1);
            }
        });
        // The vertical pull-to-refresh starts only when body D is at its top.
        mSwipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return scrollViewD.canScrollVertically(-1);
            }
        });
        horizontalSwipeRefreshLayout.setOnRefreshListener(new HorizontalSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shifts the window back by 5 days and reloads.
                moveBack();
            }
        });
        horizontalSwipeRightRefreshLayout.setOnRefreshListener(new HorizontalSwipeRightRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shifts the window forward by 30 days and reloads.
                moveForward();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the booking lookup started by showNotification, so nothing from it is kept once
        // the fragment is paused.
        if (detailsLoader != null) {
            detailsLoader.cancel(true);
            detailsLoader = null;
        }
        AppDelegate.get().frontdeskFragment = null;
        horizontalScrollViewB.setScrollViewListener(null);
        horizontalScrollViewD.setScrollViewListener(null);
        scrollViewC.setScrollViewListener(null);
        scrollViewD.setScrollViewListener(null);
        relativeLayoutA.setOnClickListener(null);
        ivCreate.setOnTouchListener(null);
        ivCreate.setOnClickListener(null);
        relativeLayoutA.setOnTouchListener(null);
        horizontalSwipeRefreshLayout.setOnChildScrollUpCallback(null);
        mSwipeRefresh.setOnChildScrollUpCallback(null);
    }

    /**
     * The header dates are drawn before any data arrives. An external room stay request loads that
     * booking's details, and any other start loads the grid for the current window.
     */
    @Override
    protected void initCacheIfExist() {
        initializeDates();
        if (isExternalShowRoomStay()) {
            presenter.requestBookingDetails(getShowRoomStayId());
        } else {
            presenter.requestFrontdeskData();
        }
    }

    @Override
    protected void onRetryClick() {
        presenter.requestFrontdeskData();
    }

    /**
     * Rebuilds the grid from freshly loaded data. tags is cleared first because addBookingTime
     * refills it. On a plain load, both scroll axes go back to the origin. After a window move,
     * the vertical position is kept. After refresh, both positions are kept.
     */
    public void setupData(List<Timeline> timelines, List<EventKind> eventKinds, List<EventKind> valueKinds,
                          HashMap<Long, ArrayList<Event>> reservations) {
        tags.clear();
        if (!isMoving && !isRefreshing) {
            scrollViewD.scrollTo(0, 0);
            scrollViewC.scrollTo(0, 0);
        }
        isMoving = false;
        if (!isRefreshing) {
            horizontalScrollViewD.scrollTo(0, 0);
            horizontalScrollViewB.scrollTo(0, 0);
        }
        isRefreshing = false;
        this.reservations = reservations;
        this.timelines = timelines;
        this.eventKinds = eventKinds;
        this.valueKinds = valueKinds;
        // Room names are built before blocks, and both loops walk timelines in the same order. Row
        // i of column C therefore lines up with row i of body D.
        initializeRooms();
        initializeReservations();
    }

    /**
     * Runs at the first global layout of body D and posts its work so the swipe layout's width is
     * measured. The work sets the right-edge indicator's travel from the full width back by 64dp.
     * For example, a 1000 px width at density 2 gives a 128 px pad, so the indicator moves from
     * 1000 to 872.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //at this stage width and height of containing layout are already calculated
            horizontalSwipeRightRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // get padding size
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // Converts 64dp to pixels using the display density.
                        float pad_64dp = 64 * metrics.density;
                        //position swipe right layout at center of right side
                        int truePadding = (int) (horizontalSwipeRightRefreshLayout.getWidth() - pad_64dp);
                        horizontalSwipeRightRefreshLayout.setProgressViewOffset(false,
                                horizontalSwipeRightRefreshLayout.getWidth(), truePadding);
                        // this is needed to unregister the listener, so it is called only once at start up
                        // and to appropriately update swipe right layout position on configuration change
                        relativeLayoutD.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    } catch (Exception e) {
                    }
                }
            });

        }
    };

    /**
     * A vertical pull reloads through the presenter, with the window unchanged.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        presenter.submitRefresh();
    }

    /**
     * These three methods map named states to the base class's numeric states 0, 1 and 2.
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
     * mIsRefreshing and mSwipeRefresh belong to the base class. Both are kept in step so the
     * spinner matches the flag.
     */
    public void showLoading() {
        mIsRefreshing = true;
        mSwipeRefresh.setRefreshing(true);
    }

    public void hideLoading() {
        mIsRefreshing = false;
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Only the message is shown, as a snackbar; the title is not used.
     */
    public void showError(@NonNull String title, @NonNull String message) {
        showSnackbarMessage(getView(), message);
    }


    @NonNull
    public Context getPresenterContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void onDataUpdateRequested() {
        presenter.updateContent();
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer resultContainer) {
        // Results are routed by raw task id to one of the presenter's two handlers. A task with
        // any other id is ignored.
        final int taskId = taskConfig.getTaskId();
        if (taskId == 51) {
            presenter.submitFrontdeskResults(resultContainer);
        } else if (taskId == 54) {
            presenter.submitBookingDetailsResults(resultContainer);
        }
    }

    public String getBookingNumber() {
        return getArguments() == null ? null : getArguments().getString(KEY_BOOKING_NUMBER);
    }

    public int getProviderId() {
        // Returns -1 when there are no arguments or no provider id. showNotification treats -1 as
        // "use the session's first provider context".
        return getArguments() != null ? getArguments().getInt(KEY_PROVIDER_ID, -1) : -1;
    }

    public boolean isExternalShowRoomStay() {
        return getArguments() != null && getArguments().containsKey(KEY_SHOW_ROOMSTAY_ID);
    }

    /**
     * A nonzero argument wins and is copied into the field. Otherwise the field is returned. For
     * example, if the argument is absent and setShowRoomStayId(42) was called earlier, the result
     * is 42.
     */
    public long getShowRoomStayId() {
        long roomStayId = getArguments() == null ? 0 : getArguments().getLong(KEY_SHOW_ROOMSTAY_ID, 0);
        if (roomStayId != 0) {
            showRoomStayId = roomStayId;
        }
        return showRoomStayId;
    }

    public void setShowRoomStayId(long roomStayId) {
        showRoomStayId = roomStayId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The items have empty titles and icons only. Ids 1 and 2 are matched in
        // onOptionsItemSelected.
        MenuItem itemShowCurrentDate = menu.add(0, 1, 0, "");
        itemShowCurrentDate.setIcon(R.drawable.ic_frontdesk_timeback);
        itemShowCurrentDate.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem item = menu.add(0, 2, 0, "");
        item.setIcon(R.drawable.ic_frontdesk_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // A clone is needed because moveBack and moveForward change startDate in place,
                // which would otherwise shift defaultStartDate too.
                startDate = (Calendar) defaultStartDate.clone();
                updateEndDate();
                initializeDates();
                presenter.requestFrontdeskData();
                return true;
            case 2:
                // When this screen was opened from search, it finishes with result 1 so the search
                // screen shows again. Otherwise it opens the search screen.
                if (getFromSearch()) {
                    getActivity().setResult(1);
                    getActivity().finish();
                } else {
                    BookingSearchActivity2.start(this, -1);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void sendFrontdeskRequest(@NonNull FrontDeskRequest request) {
        getResponse(TaskId.FRONT_DESK, request);
    }

    public void sendBookingDetailsRequest(@NonNull GetBookingRequest request) {
        getResponse(TaskId.BOOKING_GET, request);
    }

    @NonNull
    public String getStartDate() {
        // Formats startDate with DateTimeUtils' short no-delimiter date format. getEndDate formats
        // endDate the same way.
        return DateTimeUtils.getShortDateFormatNoDelimeters(getActivity(), startDate.getTimeInMillis());
    }

    @NonNull
    public String getEndDate() {
        return DateTimeUtils.getShortDateFormatNoDelimeters(getActivity(), endDate.getTimeInMillis());
    }

    /**
     * Keeps the passed Calendar itself, not a copy, and recomputes endDate from it.
     */
    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
        updateEndDate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BOOKING_DETAILS_ACTIVITY_CODE || requestCode == BOOKING_CREATE_ACTIVITY_CODE) {
            if (resultCode == 1) {
                if (data != null) {
                    // Overwrites the field even when the extra is missing, in which case it
                    // becomes 0 and nothing is requested.
                    showRoomStayId = data.getLongExtra("ROOM_STAY_ID", 0);
                    if (showRoomStayId != 0) {
                        presenter.requestBookingDetails(getShowRoomStayId());
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        }
    }

    public void clearItems() {
        reservations.clear();
    }
    /**
     * Returns the live map, not a copy.
     */
    public HashMap<Long, ArrayList<Event>> getReservations() {
        return reservations;
    }

    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == horizontalScrollViewB) {
            horizontalScrollViewD.scrollTo(x, y);
        } else if (scrollView == horizontalScrollViewD) {
            horizontalScrollViewB.scrollTo(x, y);
        }
    }

    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == scrollViewC) {
            scrollViewD.scrollTo(x, y);
        } else if (scrollView == scrollViewD) {
            scrollViewC.scrollTo(x, y);
        }
    }

    /**
     * Rebuilds header B with one cell per day of the window. Today's cell gets a marker at the
     * current time of day.
     */
    public void initializeDates() {
        tvDate.setText(BookingHelper.getDateForTitleLocal(getContext(), startDate));
        tableLayoutB.removeAllViews();
        tableRowB = new TableRow(getActivity());
        tableRowB.setPadding(0, 0, 0, 0);
        tableLayoutB.addView(tableRowB);

        // Division by one day, rounded to the nearest day. A normal window of 30 × 86,400,000 ms gives 30 columns.
        int daysCount = (int) Math.round((endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000.0 / 60 / 60 / 24);
        // The current time is read once, so every cell is compared against the same instant.
        Calendar currentDate = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(startDate.getTimeInMillis());
        for (int i = 0; i < daysCount; i++) {
            tableRow = new TableRow(getActivity());
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams((int) getCellWidth(), getCellHeight());
            tableRow.setLayoutParams(layoutParams);
            TableRow externalTableRow = (TableRow) View.inflate(getContext(), R.layout.item_frontdesk_date, tableRow);
            TextView dayOfWeekTextView = externalTableRow.findViewById(R.id.tvDate1);
            TextView dayOfMonthTextView = externalTableRow.findViewById(R.id.tvDate2);
            dayOfWeekTextView.setText(LocaleUtils.getShortDayOfWeek(getResources(), date));
            dayOfMonthTextView.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            // Both ends of the test are inclusive. At an instant exactly on a day boundary, it
            // matches the cell ending there as well as the one starting there.
            if (currentDate.getTimeInMillis() >= date.getTimeInMillis()
                    && currentDate.getTimeInMillis() <= date.getTimeInMillis() + 24 * 60 * 60 * 1000) {
                // Despite its name, the value is pixels per minute. For example, in portrait on a
                // 1080 px wide screen, a cell is 1080 / 7.5 = 144 px, so the scale is 144 / 24 /
                // 60 = 0.1 px per minute.
                double onePixelInMillis = (getCellWidth() / 24) / 60;
                // Whole minutes from this cell's start to now. For example, at 14:30 this gives
                // 870 minutes, which is 87 px at 0.1 px per minute.
                int delta = (int) (currentDate.getTimeInMillis() / 60 / 1000 - date.getTimeInMillis() / 60 / 1000);
                ImageView ivCurrentTime = externalTableRow.findViewById(R.id.ivCurrentTime);
                ivCurrentTime.setVisibility(View.VISIBLE);
                int lineWidth = FrontdeskHelper.getPixelWidth(getPresenterContext(), 12f);
                RelativeLayout.LayoutParams ivCurrentTimeParams = (RelativeLayout.LayoutParams) ivCurrentTime.getLayoutParams();
                View line = new View(getActivity());
                line.setBackgroundColor(ContextCompat.getColor(getPresenterContext(), R.color.frontdesk_weekend));
                // Subtracts half of lineWidth so the marker is centred on the current minute.
                // lineWidth / 2 is integer division, done before Math.ceil.
                ivCurrentTimeParams.leftMargin = (int) (delta * onePixelInMillis - Math.ceil(lineWidth / 2));
                ivCurrentTime.setLayoutParams(ivCurrentTimeParams);
            }
            // Advances to the next column's start, 24 hours later.
            date.add(Calendar.HOUR_OF_DAY, 24);
            tableRowB.addView(tableRow);
        }
    }

    /**
     * Builds column C with one room-name row per timeline. Each row is wrapped in a second row of
     * the same fixed-column size before it is added.
     */
    private void initializeRooms() {
        tableLayoutC.removeAllViews();
        for (int i = 0; i < timelines.size(); i++) {
            TableRow tableRowRoom = new TableRow(getActivity());
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams((int) getFixedColumnWidth(), getCellHeight());
            tableRowRoom.setLayoutParams(layoutParams);
            TableRow externalTableRowRoom = (TableRow) View.inflate(getContext(), R.layout.item_frontdesk_room, tableRowRoom);
            TextView roomTextView = externalTableRowRoom.findViewById(R.id.tvRoom);

            roomTextView.setText(timelines.get(i).getText());
            TableRow tableRowRoomWrap = new TableRow(getActivity());
            TableRow.LayoutParams layoutParamsWrap = new TableRow.LayoutParams((int) getFixedColumnWidth(), getCellHeight());
            tableRowRoomWrap.setPadding(0, 0, 0, 0);
            tableRowRoomWrap.setLayoutParams(layoutParamsWrap);
            tableRowRoomWrap.addView(tableRowRoom);
            tableLayoutC.addView(tableRowRoomWrap);
        }
    }

    /**
     * Builds body D, one RelativeLayout row per timeline spanning the whole window. Grid lines are
     * drawn first, then event blocks, then the current-time line, so later views sit on top.
     * Within a row, a cursor (reservationStartDate) moves left to right, so each block starts no
     * earlier than where the previous one ended.
     */
    private void initializeReservations() {
        tableLayoutD.removeAllViews();
        for (int i = 0; i < timelines.size(); i++) {
            Timeline timeline = timelines.get(i);
            // This is used without a null check, so a timeline with no map entry fails in the loop
            // below.
            ArrayList<Event> reservationItems = reservations.get(timeline.getId());

            // Each row gets its own cursor, starting at the window start.
            Calendar reservationStartDate = (Calendar) startDate.clone();

            RelativeLayout layoutTimeline = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams layoutParamsTimeline = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, getCellHeight());
            layoutTimeline.setPadding(0, 0, 0, 0);
            layoutTimeline.setLayoutParams(layoutParamsTimeline);
            layoutTimeline.setClickable(true);
            // The tag for clicks on empty row space carries the window start and the timeline.
            // onClick adds the touched offset to find the clicked time.
            FrontdeskDataObject tag = new FrontdeskDataObject();
            tag.startTime = startDate.getTimeInMillis();
            tag.timelineId = timeline.getId();
            layoutTimeline.setTag(tag);
            layoutTimeline.setId(CALENDAR_DATA_ID);
            layoutTimeline.setOnClickListener(this);
            layoutTimeline.setOnTouchListener(this);
            tableLayoutD.addView(layoutTimeline);

            // Draws grid lines and weekend shading for the whole window: 43,200 minutes.
            addDays(layoutTimeline, DAYS_TO_DISPLAY * 24 * 60,
                    startDate.getTimeInMillis());
            for (Event event : reservationItems) {
                long eventStartDateTime;
                long eventEndDateTime;
                long defaltStartDateTime, defaultEndDateTime;
                // Kind 4 and kind 6 events take their times from the event itself and have no
                // separate default times. All other kinds read the first reservation's times, plus
                // its default times when present.
                if (event.getEventKind() == 4) {
                    Calendar eventStartCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                            LocaleUtils.getCurrentLocale(getPresenterContext()), event.getStartDateTime());
                    eventStartDateTime = eventStartCalendar.getTimeInMillis();
                    Calendar eventEndCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                            LocaleUtils.getCurrentLocale(getPresenterContext()), event.getEndDateTime());
                    eventEndDateTime = eventEndCalendar.getTimeInMillis();
                    defaltStartDateTime = eventStartDateTime;
                    defaultEndDateTime = eventEndDateTime;
                } else if (event.getEventKind() != 6) {
                    Calendar eventStartCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                            LocaleUtils.getCurrentLocale(getPresenterContext()), event.getReservations().get(0).getStartDateTime());
                    eventStartDateTime = eventStartCalendar.getTimeInMillis();
                    Calendar eventEndCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                            LocaleUtils.getCurrentLocale(getPresenterContext()), event.getReservations().get(0).getEndDateTime());
                    eventEndDateTime = eventEndCalendar.getTimeInMillis();
                    // A default start or end that is present and differs from the actual time
                    // produces an outer zone, drawn through widthBefore/widthAfter. When it is
                    // absent, the actual time is used and the zone width is 0.
                    if (!TextUtils.isEmpty(event.getReservations().get(0).getDefaultStartDateTime())) {
                        Calendar defaultStartDateTimeCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                                LocaleUtils.getCurrentLocale(getPresenterContext()), event.getReservations().get(0).getDefaultStartDateTime());
                        defaltStartDateTime = defaultStartDateTimeCalendar.getTimeInMillis();
                    } else {
                        defaltStartDateTime = eventStartDateTime;
                    }
                    if (!TextUtils.isEmpty(event.getReservations().get(0).getDefaultEndDateTime())) {
                        Calendar defaultEndDateTimeCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                                LocaleUtils.getCurrentLocale(getPresenterContext()), event.getReservations().get(0).getDefaultEndDateTime());
                        defaultEndDateTime = defaultEndDateTimeCalendar.getTimeInMillis();
                    } else {
                        defaultEndDateTime = eventEndDateTime;
                    }
                } else {
                    Calendar eventStartCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                            LocaleUtils.getCurrentLocale(getPresenterContext()), event.getStartDateTime());
                    eventStartDateTime = eventStartCalendar.getTimeInMillis();
                    Calendar eventEndCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                            LocaleUtils.getCurrentLocale(getPresenterContext()), event.getEndDateTime());
                    eventEndDateTime = eventEndCalendar.getTimeInMillis();
                    defaltStartDateTime = eventStartDateTime;
                    defaultEndDateTime = eventEndDateTime;
                }
                // Minutes from the cursor to the unclamped event start, floored at 0. A value of 0
                // means the event starts at or before the cursor.
                long delta = (eventStartDateTime - reservationStartDate.getTimeInMillis()) / 1000 / 60;
                if (delta < 0) {
                    delta = 0;
                }
                // Clamps both starts to the window, so a stay that began before the window is
                // drawn from the window's left edge.
                if (eventStartDateTime < startDate.getTimeInMillis()) {
                    eventStartDateTime = startDate.getTimeInMillis();
                }
                if (defaltStartDateTime < startDate.getTimeInMillis()) {
                    defaltStartDateTime = startDate.getTimeInMillis();
                }
                // The cursor jumps to the event start only when that start lies after the cursor.
                // Otherwise the block starts at the cursor. For example, with the cursor at window
                // start and an event starting 2 days 14 hours later, delta is 3720 minutes and the
                // cursor moves to the event start.
                reservationStartDate.setTimeInMillis(reservationStartDate.getTimeInMillis() + (delta > 0 ? eventStartDateTime - reservationStartDate.getTimeInMillis() : 0));
                // Clamps both ends to endDate, so a stay running past the window stops at the
                // right edge.
                if (eventEndDateTime > endDate.getTimeInMillis()) {
                    eventEndDateTime = endDate.getTimeInMillis();
                }
                if (defaultEndDateTime > endDate.getTimeInMillis()) {
                    defaultEndDateTime = endDate.getTimeInMillis();
                }
                // The block's length runs from the cursor to the clamped end.
                long bookingTime = eventEndDateTime - reservationStartDate.getTimeInMillis();
                int bookingMinutes = (int) (bookingTime / 1000 / 60);
                // An event that ends at or before the cursor gets no block, because it is covered
                // by the one drawn before it.
                if (bookingMinutes > 0) {
                    // The outer-zone widths in minutes are the gaps between the clamped actual
                    // times and the clamped default times. They are counted only when the default
                    // start is later or the default end is earlier.
                    addBookingTime(layoutTimeline, bookingMinutes,
                            defaltStartDateTime > eventStartDateTime ? (int) ((defaltStartDateTime - eventStartDateTime) / 1000 / 60) : 0,
                            defaultEndDateTime < eventEndDateTime ? (int) ((eventEndDateTime - defaultEndDateTime) / 1000 / 60) : 0,
                            reservationStartDate.getTimeInMillis(), event,
                            startDate.getTimeInMillis());
                    // Moves the cursor to this block's end, so the next event in the row cannot
                    // start earlier.
                    reservationStartDate.setTimeInMillis(reservationStartDate.getTimeInMillis() + bookingTime);
                }
            }
            // Added after every block so the current-time line is drawn over them.
            addCurrentTime(layoutTimeline, DAYS_TO_DISPLAY * 24 * 60, startDate.getTimeInMillis());
        }
    }

    /**
     * Builds one booking block. duration, widthBefore and widthAfter are in minutes. startDate is
     * the block's start in millis, and leftMarginCompareTime is the window start, used for the
     * left offset.
     */
    private synchronized void addBookingTime(RelativeLayout timeline, int duration,
                                             int widthBefore, int widthAfter, long startDate,
                                             Event event, long leftMarginCompareTime) {
        double onePixelInMillis = (getCellWidth() / 24) / 60;
        // reservation is null when the event has no reservations. In that case the tag gets no
        // booking or room stay id.
        Reservation reservation = ArrayUtils.isEmpty(event.getReservations()) ? null : event.getReservations().get(0);
        View view = new LinearLayout(getActivity());

        // Width in pixels is minutes × pixels per minute. For example, 1440 minutes at 0.1 px per
        // minute gives 144 px, one day cell.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (duration * onePixelInMillis), getCellHeight());
        // The left offset is the minutes from the window start scaled the same way. It is set both
        // as the left margin and as the start margin, so right-to-left aware layouts use the same
        // value.
        layoutParams.setMargins((int) (((startDate - leftMarginCompareTime) / 1000 / 60) * onePixelInMillis), 0, 0, 0);
        layoutParams.setMarginStart((int) (((startDate - leftMarginCompareTime) / 1000 / 60) * onePixelInMillis));
        view.setClickable(true);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        FrontdeskDataObject tag = new FrontdeskDataObject();
        if (reservation != null) {
            tag.bookingId = reservation.getBookingNumber();
            tag.roomStayId = reservation.getId();
        }
        tag.startTime = startDate;
        // Keyed by roomStayId so showRoomStay can find this block's view later.
        tags.put(tag.roomStayId, tag);
        view.setTag(tag);
        view.setId(CALENDAR_DATA_ID);
        view.setLayoutParams(layoutParams);
        ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
        View item;
        LinearLayout backgroundOver = null;
        // Kind 6 events get default times equal to their actual times in initializeReservations,
        // so both of their widths are 0 and they always reach the hourly branch. Only the hourly
        // branch sets eventId, which onClick uses to open the hourly list.
        if (widthBefore > 0 || widthAfter > 0) {
            item = View.inflate(getContext(), R.layout.item_frontdesk_booking_over, (LinearLayout) view);
            backgroundOver = item.findViewById(R.id.background_over);
        } else if (event.getEventKind() == 6) {
            item = View.inflate(getContext(), R.layout.item_frontdesk_booking_hourly, (LinearLayout) view);
            tag.eventId = event.getId();
            tag.timelineId = event.getTimelineId();
        } else {
            item = View.inflate(getContext(), R.layout.item_frontdesk_booking, (LinearLayout) view);
        }
        // eventId -1 makes onClick skip both the hourly list and booking creation for this block.
        if (event.getEventKind() == 4) {
            tag.eventId = -1;
        }
        View backgroundReservation = item.findViewById(R.id.background_reservation);
        TextView textView = item.findViewById(R.id.tvName);
        TextView textViewPrice = item.findViewById(R.id.tvPrice);
        // Mutating gives this view its own drawable state, so recolouring does not affect other
        // views inflated from the same resource.
        Drawable backgroundDrawable = backgroundReservation.getBackground().mutate();
        int color = getReservationColor(event.getEventKind());
        // Lowers the alpha byte by one. For example, 0xFF3366CC becomes 0xFE3366CC. An unknown
        // kind gives color 0, and 0 - 0x01000000 is 0xFF000000, opaque black.
        int colorReservation = color - 0x01000000;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The border colour is the same hue with its HSV value scaled to 80%, so it is darker than
        // the fill.
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);
        int colorReservationBorder = color;
        int lineWidth = FrontdeskHelper.getPixelWidth(getPresenterContext(), 1f);
        // Only GradientDrawable gets a stroke. Shape and colour drawables receive the fill colour
        // only.
        if (backgroundDrawable instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) backgroundDrawable;
            shapeDrawable.getPaint().setColor(colorReservation);
        } else if (backgroundDrawable instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) backgroundDrawable;
            gradientDrawable.setColor(colorReservation);
            gradientDrawable.setStroke(lineWidth, colorReservationBorder);

        } else if (backgroundDrawable instanceof ColorDrawable) {
            // alpha value may be defined here (ARGB)
            ColorDrawable colorDrawable = (ColorDrawable) backgroundDrawable;
            colorDrawable.setColor(colorReservation);
        }
        // With outer zones, backgroundOver takes the fill drawable. backgroundReservation is
        // padded by the zone widths converted to pixels; for example, 600 minutes at 0.1 px per
        // minute is 60 px. It then takes a separate drawable in the border colour.
        if (backgroundOver != null) {
            backgroundReservation.setPadding((int) (widthBefore * onePixelInMillis), 0, (int) (widthAfter * onePixelInMillis), 0);
            backgroundOver.setBackground(backgroundDrawable);
            // Builds a second drawable from the fill's constant state so it can be given the
            // border colour.
            Drawable backgroundBorderDrawable = backgroundDrawable.getConstantState().newDrawable();
            if (backgroundBorderDrawable instanceof ShapeDrawable) {
                // cast to 'ShapeDrawable'
                ShapeDrawable shapeDrawable = (ShapeDrawable) backgroundBorderDrawable;
                shapeDrawable.getPaint().setColor(colorReservationBorder);
            } else if (backgroundBorderDrawable instanceof GradientDrawable) {
                // cast to 'GradientDrawable'
                GradientDrawable gradientDrawable = (GradientDrawable) backgroundBorderDrawable;
                gradientDrawable.setColor(colorReservationBorder);
                gradientDrawable.setStroke(lineWidth, colorReservationBorder);

            } else if (backgroundBorderDrawable instanceof ColorDrawable) {
                // alpha value may be defined here (ARGB)
                ColorDrawable colorDrawable = (ColorDrawable) backgroundBorderDrawable;
                colorDrawable.setColor(colorReservationBorder);
            }
            backgroundReservation.setBackground(backgroundBorderDrawable);
        } else {
            backgroundReservation.setBackground(backgroundDrawable);
        }
        // The label is the reservation count for kind 6, the repair string for kind 4, and
        // otherwise the customer name when a reservation exists.
        if (event.getEventKind() == 6) {
            textView.setText(Integer.toString(event.getReservations().size()));
        } else if (event.getEventKind() == 4) {
            textView.setText(getString(R.string.frontdesk_repair));
        } else if (reservation != null) {
            textView.setText(reservation.getCustomerName());
        }
        // The price badge appears only for a block with a reservation and a non-empty value. It is
        // coloured by the event's value kind with the same alpha-minus-one rule. Some layouts have
        // no price view, hence the null checks.
        if (reservation != null && !TextUtils.isEmpty(event.getValue())) {
            if (textViewPrice != null) {
                textViewPrice.setText(event.getValue());
                color = getPriceColor(event.getValueKind());
                colorReservation = color - 0x01000000;
                backgroundDrawable = textViewPrice.getBackground().mutate();
                if (backgroundDrawable instanceof ShapeDrawable) {
                    // cast to 'ShapeDrawable'
                    ShapeDrawable shapeDrawable = (ShapeDrawable) backgroundDrawable;
                    shapeDrawable.getPaint().setColor(colorReservation);
                } else if (backgroundDrawable instanceof GradientDrawable) {
                    // cast to 'GradientDrawable'
                    GradientDrawable gradientDrawable = (GradientDrawable) backgroundDrawable;
                    gradientDrawable.setColor(colorReservation);
                } else if (backgroundDrawable instanceof ColorDrawable) {
                    // alpha value may be defined here (ARGB)
                    ColorDrawable colorDrawable = (ColorDrawable) backgroundDrawable;
                    colorDrawable.setColor(colorReservation);
                }
                textViewPrice.setBackground(backgroundDrawable);
            }
        } else {
            if (textViewPrice != null) {
                textViewPrice.setVisibility(View.GONE);
            }
        }
        // Raises the reservation background above its siblings inside the block before the block
        // is added to the row.
        backgroundReservation.bringToFront();
        timeline.addView(view);
    }

    /**
     * Draws a bottom grid line across the row, a separator at each local midnight, and shading
     * over weekend days. duration is in minutes, and startDate is the window start in millis.
     */
    private void addDays(RelativeLayout timeline, int duration,
                         long startDate) {
        double onePixelInMillis = (getCellWidth() / 24) / 60;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        // Minutes until the next local midnight. For example, a 00:00 start gives (24 - 0 - 1) ×
        // 60 + (60 - 0) = 1440, and a 14:30 start gives 9 × 60 + 30 = 570.
        int firstDayOffset = (24 - calendar.get(Calendar.HOUR_OF_DAY) - 1) * 60 + (60 - calendar.get(Calendar.MINUTE));
        // calendar now stands for the day that ends at the first separator. It advances one day
        // per separator.
        DateTimeUtils.clearTime(calendar);
        int lineWidth = FrontdeskHelper.getPixelWidth(getPresenterContext(), 1f);
        RelativeLayout.LayoutParams columnViewParams = new RelativeLayout.LayoutParams((int) (duration * onePixelInMillis), lineWidth);
        View columnView = new View(getActivity());
        columnView.setBackgroundColor(ContextCompat.getColor(getPresenterContext(), R.color.frontdesk_main_grid));
        columnViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        columnView.setLayoutParams(columnViewParams);
        timeline.addView(columnView);

        boolean firstWeekend = true;
        // time is each midnight's offset in minutes. The loop stops before duration, so the row's
        // right end gets no separator.
        for (int time = firstDayOffset; time < duration; time += 24 * 60) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                int weekendWidth;
                int leftMargin;
                // The first day may be partial, so its shade runs from 0 to the first midnight.
                // Later shades cover the full day before time, less one line width so the
                // separator stays visible.
                if (firstWeekend) {
                    weekendWidth = (int) (time * onePixelInMillis);
                    leftMargin = 0;
                } else {
                    weekendWidth = (int) (24 * 60 * onePixelInMillis - lineWidth);
                    leftMargin = (int) ((time - 24 * 60) * onePixelInMillis);
                }
                RelativeLayout.LayoutParams weekendViewParams = new RelativeLayout.LayoutParams(weekendWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                View weekendView = new View(getActivity());
                weekendView.setBackgroundColor(ContextCompat.getColor(getPresenterContext(), R.color.frontdesk_weekend));
                weekendViewParams.leftMargin = leftMargin;
                weekendViewParams.bottomMargin = lineWidth;
                weekendView.setLayoutParams(weekendViewParams);
                timeline.addView(weekendView);
            }
            RelativeLayout.LayoutParams rowViewParams1 = new RelativeLayout.LayoutParams(lineWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            View rowView1 = new View(getActivity());
            rowView1.setBackgroundColor(ContextCompat.getColor(getPresenterContext(), R.color.frontdesk_main_grid));
            // Places the separator just left of the midnight position.
            rowViewParams1.leftMargin = (int) (time * onePixelInMillis - lineWidth);
            rowView1.setLayoutParams(rowViewParams1);
            timeline.addView(rowView1);
            calendar.add(Calendar.DATE, 1);
            firstWeekend = false;
        }
    }

    /**
     * Draws a vertical current-time line in the row when now falls inside the window, and raises
     * it above the blocks.
     */
    private void addCurrentTime(RelativeLayout timeline, int duration,
                                long startDate) {
        double onePixelInMillis = (getCellWidth() / 24) / 60;
        Calendar currentDate = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(startDate);

        int lineWidth = FrontdeskHelper.getPixelWidth(getPresenterContext(), 1f);

        if (currentDate.getTimeInMillis() >= date.getTimeInMillis()
                && currentDate.getTimeInMillis() <= date.getTimeInMillis() + duration * 60L * 1000L) {
            // Whole minutes from the window start to now, scaled by the same pixels per minute as
            // the blocks.
            int delta = (int) (currentDate.getTimeInMillis() / 60 / 1000 - date.getTimeInMillis() / 60 / 1000);
            RelativeLayout.LayoutParams rowViewParams2 = new RelativeLayout.LayoutParams(lineWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            View rowView2 = new View(getActivity());
            rowView2.setBackgroundColor(ContextCompat.getColor(getPresenterContext(), R.color.frontdesk_currenttime));
            rowViewParams2.leftMargin = (int) (delta * onePixelInMillis) - lineWidth;
            rowView2.setLayoutParams(rowViewParams2);
            timeline.addView(rowView2);
            rowView2.bringToFront();
        }
    }

    private void getScreenDimension() {
        // Reads the default display's size in pixels through the WindowManager service. Every cell
        // size is derived from this.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    /**
     * Sizes the four regions. Corner A is one fixed column by one cell high. Header B spans the
     * rest of the width. Column C and body D take the height left below the header. Scrollbars are
     * hidden on all four scroll views.
     */
    private void initializeLayout() {
        RelativeLayout.LayoutParams layoutParamsA = new RelativeLayout.LayoutParams(
                (int) getFixedColumnWidth(), getCellHeight());
        relativeLayoutA.setLayoutParams(layoutParamsA);

        RelativeLayout.LayoutParams layoutParamsB = (RelativeLayout.LayoutParams) relativeLayoutB.getLayoutParams();
        layoutParamsB.width = SCREEN_WIDTH - (int) getFixedColumnWidth();
        layoutParamsB.height = getCellHeight();
        relativeLayoutB.setLayoutParams(layoutParamsB);

        RelativeLayout.LayoutParams layoutParamsC = (RelativeLayout.LayoutParams) relativeLayoutC.getLayoutParams();
        layoutParamsC.width = (int) getFixedColumnWidth();
        layoutParamsC.height = SCREEN_HEIGHT - getCellHeight();
        relativeLayoutC.setLayoutParams(layoutParamsC);

        RelativeLayout.LayoutParams layoutParamsD = (RelativeLayout.LayoutParams) relativeLayoutD.getLayoutParams();
        layoutParamsD.width = SCREEN_WIDTH - (int) getFixedColumnWidth();
        layoutParamsD.height = SCREEN_HEIGHT - getCellHeight();
        relativeLayoutD.setLayoutParams(layoutParamsD);

        horizontalScrollViewB.setVerticalScrollBarEnabled(false);
        horizontalScrollViewB.setHorizontalScrollBarEnabled(false);
        horizontalScrollViewD.setVerticalScrollBarEnabled(false);
        horizontalScrollViewD.setHorizontalScrollBarEnabled(false);
        scrollViewC.setVerticalScrollBarEnabled(false);
        scrollViewC.setHorizontalScrollBarEnabled(false);
        scrollViewD.setVerticalScrollBarEnabled(false);
        scrollViewD.setHorizontalScrollBarEnabled(false);
    }

    /**
     * The number of rows treated as visible. showRoomStay uses it to centre a row.
     */
    private int getVerticalCellCount() {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 9;
        } else {
            return 5;
        }
    }

    /**
     * The number of day cells treated as visible. showRoomStay uses it to centre a block
     * horizontally.
     */
    private int getHorizontalCellCount() {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 5;
        } else {
            return 9;
        }
    }

    private int getCellHeight() {
        // For example, a 1920 px tall portrait screen gives 1920 / 12 = 160 px rows.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return SCREEN_HEIGHT / 12;
        } else {
            return SCREEN_HEIGHT / 7;
        }
    }

    private double getCellWidth() {
        // For example, a 1080 px wide portrait screen gives 1080 / 7.5 = 144 px per day.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return SCREEN_WIDTH / 7.5;
        } else {
            return SCREEN_WIDTH / 11.5;
        }
    }

    private double getFixedColumnWidth() {
        // The fixed room-name column is 2.5 day cells wide. For example, 144 × 2.5 gives 360 px.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return SCREEN_WIDTH / 7.5 * 2.5;
        } else {
            return SCREEN_WIDTH / 11.5 * 2.5;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        double onePixelInMillis = (getCellWidth() / 24) / 60;
        if (v.getId() == R.id.relativeLayoutA) {
            showDateRangeChooser();
        } else if (v.getId() == CALENDAR_DATA_ID) {
            FrontdeskDataObject tag = (FrontdeskDataObject) v.getTag();
            // touchX comes from onTouch, which runs before the click. Pixels divided by pixels per
            // minute gives minutes. For example, 250 px at 0.1 px per minute adds 2500 minutes to
            // the tag's start time.
            long startTime = tag.startTime + ((long) (tag.touchX / onePixelInMillis) * 60 * 1000);
            // Only hourly blocks have an eventId other than 0 and -1. The matching event is found
            // in the row's list, and its reservations are opened as a list.
            if (tag.eventId != 0 && tag.eventId != -1) {
                List<Event> reservationList = reservations.get(tag.timelineId);
                for (Event event : reservationList) {
                    if (event.getId() == tag.eventId) {
                        BookingHourlyListActivity.start(this, event.getReservations().toArray(new Reservation[event.getReservations().size()]), startTime, BOOKING_DETAILS_ACTIVITY_CODE);
                        break;
                    }
                }
            } else {
                // A block with a booking number opens that room stay's details. Otherwise, a click
                // on empty row space, or on a block that is not kind 4, opens booking creation.
                // Check-in is the touched day and check-out is the following day.
                if (!TextUtils.isEmpty(tag.bookingId)) {
                    BookingDetailsActivity2.start(this, tag.roomStayId, true, getProviderId(), BOOKING_DETAILS_ACTIVITY_CODE);
                } else if (tag.startTime != 0 && tag.eventId != -1) {
                    startTime = tag.startTime + ((long) (tag.touchX / onePixelInMillis) * 60 * 1000);
                    Calendar startTimeCalendar = Calendar.getInstance();
                    startTimeCalendar.setTimeInMillis(tag.startTime);
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTimeInMillis(startTime);
                    Calendar dateStart = FrontdeskHelper.createLocalCalendar(calendarStart);
                    String checkInDate = DateTimeUtils.getShortDateFormatNoDelimeters(getActivity(), dateStart.getTimeInMillis());
                    dateStart.add(Calendar.DATE, 1);
                    String checkOutDate = DateTimeUtils.getShortDateFormatNoDelimeters(getActivity(), dateStart.getTimeInMillis());
                    CreateBookingActivity2.start(this, checkInDate, checkOutDate, tag.timelineId, tag.roomTypeId, BOOKING_CREATE_ACTIVITY_CODE);
                }
            }
        } else if (v.getId() == R.id.ivCreate) {
            CreateBookingActivity2.start(this, BOOKING_CREATE_ACTIVITY_CODE);
        }
    }

    public void showDateRangeChooser() {
        // The chooser allows dates from one year before now to one year after. It opens on
        // startDate converted for the UTC-based picker.
        Calendar minDateCalendar = Calendar.getInstance();
        minDateCalendar.add(Calendar.YEAR, -1);
        Long minDate = minDateCalendar.getTimeInMillis();

        Calendar maxDateCalendar = Calendar.getInstance();
        maxDateCalendar.add(Calendar.YEAR, 1);
        Long maxDate = maxDateCalendar.getTimeInMillis();

        DateRangeSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), this,
                minDate, maxDate, DateTimeUtils.convertToUtcDatePicker(startDate.getTimeInMillis()).getTimeInMillis(), 0);
    }

    @Override
    public void onDateSelected(long dateTime) {
        // The picked value (midnight UTC, as the chooser works) is reduced to year, month and day,
        // and the result is midnight local time of that date in a fresh Calendar.
        startDate = DateTimeUtils.getCalendarInstance();
        startDate.setTimeInMillis(dateTime);
        Calendar newDate = Calendar.getInstance();
        newDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR));
        newDate.set(Calendar.MONTH, startDate.get(Calendar.MONTH));
        newDate.set(Calendar.DAY_OF_MONTH, startDate.get(Calendar.DAY_OF_MONTH));
        newDate.set(Calendar.HOUR_OF_DAY, 0);
        newDate.set(Calendar.MINUTE, 0);
        newDate.set(Calendar.SECOND, 0);
        newDate.set(Calendar.MILLISECOND, 0);
        startDate = newDate;
        // Then follows the same sequence as menu item 1: end date, header, data request.
        updateEndDate();
        initializeDates();
        presenter.requestFrontdeskData();
    }

    /**
     * Adding whole calendar days keeps local midnight across daylight-saving changes.
     */
    private void updateEndDate() {
        endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DATE, DAYS_TO_DISPLAY);
    }

    /**
     * A linear search by id that returns 0 when nothing matches. eventKinds must already be set,
     * which setupData does before it draws.
     */
    private int getReservationColor(int eventKind) {
        int color = 0x00000000;
        for (EventKind eventKindObject : eventKinds) {
            if (eventKindObject.getId() == eventKind) {
                color = eventKindObject.getColor();
                break;
            }
        }
        return color;
    }

    /**
     * Same as getReservationColor, but searches valueKinds for a price badge's colour.
     */
    private int getPriceColor(int valueKind) {
        int color = 0x00000000;
        for (EventKind valueKindObject : valueKinds) {
            if (valueKindObject.getId() == valueKind) {
                color = valueKindObject.getColor();
                break;
            }
        }
        return color;
    }

    /**
     * Changes startDate in place and rebuilds the header for the new window. The edge spinner is
     * hidden straight away. isMoving keeps the vertical scroll through the next setupData.
     */
    private void moveBack() {
        startDate.add(Calendar.DATE, -DAYS_TO_MOVE_BACKWARD);
        updateEndDate();
        initializeDates();
        presenter.requestFrontdeskData();
        horizontalSwipeRefreshLayout.setRefreshing(false);
        isMoving = true;
    }

    /**
     * A forward shift of 30 days shows the window that follows the current one exactly.
     */
    private void moveForward() {
        startDate.add(Calendar.DATE, DAYS_TO_MOVE_FORWARD);
        updateEndDate();
        initializeDates();
        presenter.requestFrontdeskData();
        horizontalSwipeRightRefreshLayout.setRefreshing(false);
        isMoving = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FrontdeskDataObject tag = (FrontdeskDataObject) view.getTag();
        tag.touchX = event.getX();
        tag.touchY = event.getY();
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_START_DATE, startDate.getTimeInMillis());
    }

    /**
     * Scrolls so the room stay's row and block are centred, then animates the block. The row index
     * is counted while searching. Position and size come from the first reservation of the event
     * that contains the id.
     */
    public void showRoomStay(long roomStayId) {
        scrollViewD.scrollTo(0, 0);
        scrollViewC.scrollTo(0, 0);
        horizontalScrollViewD.scrollTo(0, 0);
        horizontalScrollViewB.scrollTo(0, 0);
        Reservation reservation = null;
        int timelineNumber = 0;
        for (Timeline timeline : timelines) {
            List<Event> reservationList = reservations.get(timeline.getId());
            for (Event event : reservationList) {
                for (Reservation item : event.getReservations()) {
                    if (item.getId() == roomStayId) {
                        // Takes the event's first reservation, not the matched item, so an hourly
                        // event is positioned by its first reservation.
                        reservation = event.getReservations().get(0);
                        break;
                    }
                }
                if (reservation != null) {
                    break;
                }
            }
            if (reservation != null) {
                break;
            }
            timelineNumber++;
        }

        if (reservation != null) {
            Calendar eventStartDateCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                    LocaleUtils.getCurrentLocale(getPresenterContext()), reservation.getStartDateTime());
            Calendar eventEndDateCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                    LocaleUtils.getCurrentLocale(getPresenterContext()), reservation.getEndDateTime());

            // Puts the row in the middle of the visible rows. For example, in portrait (9 rows, (9
            // - 1) / 2 = 4) with 160 px rows, row 10 gives 1600 - 640 = 960.
            final int scrollY = (timelineNumber * getCellHeight())
                    - (((getVerticalCellCount() - 1) / 2) * getCellHeight());
            double onePixelInMillis = (getCellWidth() / 24) / 60;

            long startDate = this.startDate.getTimeInMillis();
            // The visible body width is taken as getHorizontalCellCount day cells. The block width
            // is capped at that width.
            int mainIndicatorWidth = (int) (getHorizontalCellCount() * getCellWidth());
            long eventStartDateTime = eventStartDateCalendar.getTimeInMillis();
            long eventEndDateTime = eventEndDateCalendar.getTimeInMillis();
            if (eventEndDateTime > endDate.getTimeInMillis()) {
                eventEndDateTime = endDate.getTimeInMillis();
            }
            int eventWidth = (int) (((eventEndDateTime - eventStartDateTime) / 1000 / 60) * onePixelInMillis);
            if (eventWidth > mainIndicatorWidth) {
                eventWidth = mainIndicatorWidth;
            }
            int finalEventWidth = eventWidth;
            // Centres the block horizontally. For example, a start 3 days in is 4320 minutes, or
            // 432 px at 0.1 px per minute; with a 720 px view and a 288 px block, 432 - 216 = 216.
            // A stay that started before the window scrolls to 0.
            final int scrollX = eventStartDateCalendar.getTimeInMillis() < startDate
                    ? 0
                    : (int) (((eventStartDateTime - startDate) / 1000 / 60) * onePixelInMillis - (mainIndicatorWidth - finalEventWidth) / 2);
            // reservation is reassigned in the search loop, so the anonymous listener cannot
            // capture it directly. The final holder carries it into the listener.
            final AtomicReference<Reservation> atomicReservation = new AtomicReference<>();
            atomicReservation.set(reservation);
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself so the scroll and animation run only once.
                    tableLayoutD.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scrollViewD.scrollTo(0, scrollY);
                    scrollViewC.scrollTo(0, scrollY);
                    horizontalScrollViewB.scrollTo(scrollX, 0);
                    horizontalScrollViewD.scrollTo(scrollX, 0);
                    // findViewWithTag matches the tag object that addBookingTime set on the block.
                    FrontdeskDataObject tag = tags.get(atomicReservation.get().getId());
                    if (tag != null) {
                        LinearLayout view = getView().findViewWithTag(tag);
                        if (view != null) {
                            view.startAnimation(AnimationUtils.loadAnimation(getPresenterContext(), R.anim.anim));
                        }
                    }
                }
            };
            // For an external request, the argument is removed so it is not reused, and the scroll
            // waits for the rebuilt grid's next layout. Otherwise, the scroll runs immediately.
            if (isExternalShowRoomStay()) {
                getArguments().remove(KEY_SHOW_ROOMSTAY_ID);
                tableLayoutD.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            } else {
                listener.onGlobalLayout();
            }
        }
    }

    public boolean getFromSearch() {
        return getArguments() != null && getArguments().getBoolean(KEY_FROM_SEARCH, false);
    }

    /**
     * isRefreshing keeps both scroll positions when the reloaded data reaches setupData.
     */
    private void refresh() {
        presenter.requestFrontdeskData();
        isRefreshing = true;
    }

    /**
     * Acts only when the booking's provider matches this screen's provider. -1 falls back to the
     * first provider context of the session. It starts an AsyncDetailsLoader for the booking, and
     * passes this fragment to it.
     */
    public void showNotification(String bookingNumber, int providerId) {
        int currentProviderId = getProviderId();
        if (currentProviderId == -1) {
            currentProviderId = AppDelegate.get().getSessionManager().getUserIdentity().getProviderContexts().get(0);
        }
        if (currentProviderId == providerId) {
            GetBookingRequest request = new GetBookingRequest(bookingNumber, providerId);
            detailsLoader = new AsyncDetailsLoader(getPresenterContext(), request, this);
            detailsLoader.execute(request);
        }
    }

    /**
     * When the booking's first room stay starts inside the current window, it is marked to be
     * shown and the grid is reloaded. Otherwise nothing changes.
     */
    public void setAsyncResponse(ResultContainer resultContainer) {
        detailsLoader = null;
        GetBookingResponse2 response = resultContainer.getGetBookingResponse();
        if (response != null) {
            if (!ArrayUtils.isEmpty(response.getBooking().getRoomStays())) {
                RoomStay2 roomStay = response.getBooking().getRoomStays().get(0);
                Calendar eventStartDateCalendar = FrontdeskHelper.parseDateTime(getPresenterContext(),
                        LocaleUtils.getCurrentLocale(getPresenterContext()), roomStay.getStartDateTime());
                long eventStartDateTime = eventStartDateCalendar.getTimeInMillis();
                if (eventStartDateTime >= startDate.getTimeInMillis()
                        && eventStartDateTime <= endDate.getTimeInMillis()) {
                    setShowRoomStayId(roomStay.getRoomStayId());
                    refresh();
                }
            }
        }
    }
}
