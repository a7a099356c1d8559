/*
 * Shows the bookings for one process date in a list, filtered by a booking type picked from a
 * spinner in the action bar's custom view. A BookingListPresenter, built in onFirstInit, is asked
 * for data by date; sendReportForDateRequest and sendCancelBookingRequest run tasks through
 * getResponse, and onTaskFinished passes each result back to the presenter. setupList fills the
 * list and keeps the last booking map in hashBookings, so a new filter pick re-filters it locally
 * without a new request. setUpContent must run before setupList, since setupList reads the spinner
 * adapter that setUpContent builds.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.booking.request.BookingCancelRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingReportForDateRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.booking.BookingListPresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.booking.activity.BookingListActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchActivity;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListAdapter;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListItem;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListTypeAdapter;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingListTypeItem;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingActivity2;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

public class BookingListFragment extends ProcessFragment implements OnProviderAccountChangeListener,
        BookingListTypeAdapter.OnBookingListTypeSelectionListener, OnBookingListItemClickListener,
        OnBookingListItemMenuClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Argument key for the date; getProcessDate reads it for the report request, the toolbar
     * caption and the details screen.
     */
    protected static final String KEY_REQUEST_PROCESS_DATE = "request-process-date";
    protected static final String KEY_FILTER = "request-filter";

    /**
     * Current filter type; 64 is the first item of createFilterItems, which selectFilter maps to
     * spinner position 0. It is overwritten from the arguments in onCreate and by each spinner
     * pick in onItemSelected.
     */
    protected int filterType = 64;

    private TextView tvEmpty;
    private RecyclerView rvList;
    private BookingListAdapter adapter;
    private LinearLayout llSpinner;
    private TextView tvCaption;
    private CloseableSpinner csCaption;

    private ImageView ivCreate;

    private BookingListPresenter mPresenter;
    private BookingListTypeAdapter bookingListTypeAdapter;
    /**
     * Last non-null map passed to setupList, kept so onItemSelected can rebuild the list for a new
     * filter; until it is set, setupList returns at once and a pick changes only filterType and
     * the spinner.
     */
    private HashMap<Integer, List<Booking>> hashBookings;

    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    @NonNull
    public static BookingListFragment newInstance(){
        return new BookingListFragment();
    }

    @NonNull
    public static BookingListFragment newInstance(@NonNull String date) {
        // Uses filter 64, the same default as the field, so this form differs from the
        // two-argument one only in the filter.
        return newInstance(date, 64);
    }

    @NonNull
    public static BookingListFragment newInstance(@NonNull String date, int filterType) {
        BookingListFragment fragment = new BookingListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_REQUEST_PROCESS_DATE, date);
        args.putInt(KEY_FILTER, filterType);
        // Stored both on the instance and in the arguments; onCreate reads the argument again, so
        // a fragment rebuilt from its arguments keeps the filter.
        fragment.filterType = filterType;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_booking_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the current field value when the key is absent, as with the
            // no-argument newInstance.
            filterType = getArguments().getInt(KEY_FILTER, filterType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the filter and search icons.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a BookingListActivity, otherwise this cast throws ClassCastException.
        ActionBar bar = ((BookingListActivity) getActivity()).getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.layout_booking_list_toolbar);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        // The caption, spinner and its clickable wrapper live in the custom toolbar view set just
        // above, so they can only be found after setCustomView.
        tvCaption = bar.getCustomView().findViewById(R.id.tvCaption);
        tvEmpty = Views.findById(view, R.id.tvEmpty);
        rvList = Views.findById(view, R.id.rvList);
        ivCreate = Views.findById(view, R.id.ivCreate);
        csCaption = Views.findById(bar.getCustomView(), R.id.csCaption);
        llSpinner = Views.findById(bar.getCustomView(), R.id.llSpinner);

        adapter = new BookingListAdapter(getActivity());
        rvList.setAdapter(adapter);

        // The create button needs both conditions: a web PMS provider without create permission,
        // or permission on any other provider, leaves it hidden.
        boolean isChannelManager = DataStore.getInstance().isWebPmsProvider(getActivity());

        int visibility = View.GONE;
        if(isChannelManager && UserPermissions.isCreateBooking(getActivity())){
            visibility = View.VISIBLE;
        }
        ivCreate.setVisibility(visibility);
        // Builds the spinner adapter that setupList and onItemSelected depend on.
        setUpContent();

        AppDelegate.get().gaScreen(AppDelegate.BOOKING_LIST_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as its string lookup and this fragment as its view.
        mPresenter = new BookingListPresenter(this::getString,this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached here and removed in onPause, so taps reach the fragment only
        // while it is resumed.
        ivCreate.setOnTouchListener(ivTouchListener);
        llSpinner.setOnClickListener(this);

        adapter.setOnBookingListItemClickListener(this);
        adapter.setOnBookingListItemMenuClickListener(this);

        ivCreate.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        ivCreate.setOnTouchListener(null);
        llSpinner.setOnClickListener(null);

        adapter.setOnBookingListItemClickListener(null);
        adapter.setOnBookingListItemMenuClickListener(null);

        ivCreate.setOnClickListener(null);
    }

    private void setUpContentElevation(@NonNull View view) {
        // elevation is only supported since Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View parent = (View) view.getParent();

        // Only a parent with id container gets the action-bar elevation; any other parent is left
        // as it is.
        if (parent.getId() == R.id.container) {
            float elevation = getResources().getDimensionPixelSize(R.dimen.action_bar_elevation);
            parent.setElevation(elevation);
        }
    }

    @Override
    protected void initCacheIfExist() {
        // Loading the cache and retrying both issue the same report request for the process date.
        mPresenter.requestBookingReportForDateData(getProcessDate());
    }

    @Override
    protected void onRetryClick() {
        mPresenter.requestBookingReportForDateData(getProcessDate());
    }

    public void setupList(@Nullable HashMap<Integer, List<Booking>> bookingHashMap) {
        if (bookingHashMap == null) return;

        // Cleared first so items from the previous filter do not pile up.
        adapter.clear();
        hashBookings=bookingHashMap;

        // count to spinner caption
        List<BookingListTypeItem> listItems = bookingListTypeAdapter.getItems();
        for (BookingListTypeItem item : listItems) {
            // Each spinner item shows how many bookings BookingHelper returns for its type, called
            // with both flags false, unlike the list build below.
            item.count = BookingHelper.getOrderedBookingList(bookingHashMap, item.type, false, false).size();
        }
        ArrayList<Booking> list = new ArrayList<>();

        // Builds the union of all keys' lists; contains relies on Booking equality, so a booking
        // under several keys counts once, e.g. key 16 with [A, B] and key 2 with [B, C] give 3.
        for (int bookingHashKey : bookingHashMap.keySet()) {
            List<Booking> bookings = bookingHashMap.get(bookingHashKey);
            for (Booking booking : bookings) {
                if (!list.contains(booking))
                    list.add(booking);
            }
        }
        // Position 0 is the type-64 item, so the count from the loop above is replaced by the
        // distinct total across all keys.
        BookingListTypeItem listType_ALL=listItems.get(0);
        listType_ALL.count=list.size();
        // Redraws the spinner so the new counts show.
        bookingListTypeAdapter.notifyDataSetChanged();

        // filtered list
        selectFilter();
        List<BookingListItem> bookingList = BookingHelper.getOrderedBookingList(bookingHashMap, filterType, false, true);
        int listSize = bookingList.size();
        // An empty result hides the list and shows tvEmpty instead.
        if (listSize > 0) {
            adapter.addAll(bookingList);
            rvList.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void sendReportForDateRequest(@NonNull BookingReportForDateRequest request) {
        getResponse(TaskId.BOOKING_REPORT_FOR_DATE, request);
    }

    public void sendCancelBookingRequest(@NonNull BookingCancelRequest request) {
        getResponse(TaskId.BOOKING_CANCEL_REQUEST, request);
    }

    public void showError(@NonNull String tag, @NonNull String message) {
        // The tag is not used; the message goes to a snackbar anchored on the list.
        showSnackbarMessage(rvList, message);
    }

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

    public void showLoading(){
        // The flag and the swipe indicator from the base class are kept in step, here and in
        // hideLoading.
        mIsRefreshing=true;
        mSwipeRefresh.setRefreshing(mIsRefreshing);
    }

    public void hideLoading(){
        mIsRefreshing=false;
        mSwipeRefresh.setRefreshing(mIsRefreshing);
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    @Override
    public void onDataUpdateRequested() {
        mPresenter.updateContent();
    }

    @Override
    public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer result) {
        // Any task other than the report is handled as a cancel result; this fragment sends only
        // these two task ids.
        if (taskConfig.getTaskId() == TaskId.BOOKING_REPORT_FOR_DATE) {
            mPresenter.submitReportForDateResults(result);
        }
        else {
            mPresenter.submitCancelBookingResult(result);
        }
    }

    @NonNull
    public String getProcessDate() {
        // Instances from newInstance(String...) always carry this argument.
        return getArguments().getString(KEY_REQUEST_PROCESS_DATE);
    }


    public void setUpContent() {
        // Caption text is derived from the process date by BookingHelper.
        tvCaption.setText(BookingHelper.getDateForTitle(getContext(), getProcessDate()));

        ArrayList<BookingListTypeItem> filterItems = createFilterItems();
        bookingListTypeAdapter = new BookingListTypeAdapter(getActivity());
        bookingListTypeAdapter.addAll(filterItems);
        bookingListTypeAdapter.setBookingListTypeListener(this);
        csCaption.setAdapter(bookingListTypeAdapter);
        csCaption.setEnabled(true);

        selectFilter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Ids 1 and 2 are matched in onOptionsItemSelected; titles are empty, so the items show
        // only their icons.
        MenuItem menuFilter = menu.add(Menu.NONE, 1, Menu.NONE, "");
        menuFilter.setIcon(R.drawable.ic_booking_filter);
        menuFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem menuSearch = menu.add(Menu.NONE, 2, Menu.NONE, "");
        menuSearch.setIcon(R.drawable.ic_booking_search);
        menuSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The filter icon opens the same spinner as tapping the toolbar caption.
                csCaption.performClick();
                return true;
            case 2:
                navigateSearch();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The order here fixes spinner positions: selectFilter maps types to these indexes and
     * setupList treats index 0 as the all-bookings item, so reordering or adding items needs
     * matching changes there.
     */
    protected ArrayList<BookingListTypeItem> createFilterItems() {
         ArrayList <BookingListTypeItem>items=new ArrayList<>();

        BookingListTypeItem item_ALL=new BookingListTypeItem(getActivity(), 64);
        items.add(item_ALL);

        BookingListTypeItem item_ARRIVED=new BookingListTypeItem(getActivity(), 16);
        items.add(item_ARRIVED);

        BookingListTypeItem item_DEPARTED=new BookingListTypeItem(getActivity(), 2);
        items.add(item_DEPARTED);

        BookingListTypeItem item_NOT_ARRIVED=new BookingListTypeItem(getActivity(), 8);
        items.add(item_NOT_ARRIVED);

        BookingListTypeItem item_CANCELLED=new BookingListTypeItem(getActivity(), 4);
        items.add(item_CANCELLED);

        BookingListTypeItem item_RECIEVED=new BookingListTypeItem(getActivity(), 32);
        items.add(item_RECIEVED);

        BookingListTypeItem item_COMPLETED=new BookingListTypeItem(getActivity(), 1);
        items.add(item_COMPLETED);

        return items;
    }

    /**
     * Maps filterType to its index in createFilterItems; a type not listed falls back to position
     * 0.
     */
    private void selectFilter() {
        int position = 0;
        if (filterType == 64) {
            position = 0;
        } else if (filterType == 16) {
            position = 1;
        } else if (filterType == 2) {
            position = 2;
        } else if (filterType == 8) {
            position = 3;
        } else if (filterType == 4) {
            position = 4;
        } else if (filterType == 32) {
            position = 5;
        } else if (filterType == 1) {
            position = 6;
        }

        // Publishes the current filter as the activity's result code, so whoever started the
        // activity for a result gets the last filter.
        getActivity().setResult(filterType);
        final int selectedPosition = position;
        // Posted to the spinner's message queue, so the selection runs after the current work on
        // the main thread; the spinner and its adapter are both updated to the same index.
        csCaption.post(new Runnable() {
            @Override
            public void run() {
                csCaption.setSelection(selectedPosition);
                if(bookingListTypeAdapter!=null) bookingListTypeAdapter.setSelectionIndex(selectedPosition);
            }
        });
    }

    @Override
    public void onItemSelected(@NonNull BookingListTypeItem item, final int position) {
        // Closes the dropdown, rebuilds the list from the cached map for the new type and scrolls
        // back to the top.
        csCaption.dismiss();
        filterType = item.type;
        setupList(hashBookings);
        rvList.scrollToPosition(0);
        csCaption.post(new Runnable() {
            @Override
            public void run() {
                csCaption.setSelection(position);
                bookingListTypeAdapter.setSelectionIndex(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.llSpinner) {
            csCaption.performClick();
        }
       else if(v.getId()==R.id.ivCreate) {
            // Request code 1; whatever result comes back, onActivityResult refreshes the list.
            CreateBookingActivity2.start(this, 1);
        }
    }

    private void navigateSearch() {
        // Request code -1 starts the search screen without a result callback.
        BookingSearchActivity.start(this, -1);
    }

    @Override
    public void onBookingListItemClick(Booking booking) {
        boolean isChannelManager = DataStore.getInstance().isWebPmsProvider(getPresenterContext());
        if(isChannelManager) {
            // Web PMS providers open the second details screen with the number only; others also
            // pass the process date.
            BookingDetailsActivity2.start(this, booking.getNumber(), 1);
        }else {
            BookingDetailsActivity.start(this, booking.getNumber(), getProcessDate(), 1);
        }
    }

    @Override
    public void onBookingListItemMenuClick(Booking booking, View menuFrame) {
        BookingPopupMenu.showPopup(menuFrame,getActivity(), booking.getNumber(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after every returning activity, whatever the request or result code.
        mPresenter.submitRefresh();
    }

    public int getItemCount(){
        return adapter.getItemCount();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each popup item carries the booking number in its intent, set by BookingPopupMenu.
        String bookingNumber = item.getIntent().getStringExtra(BookingPopupMenu.BOOKING_NUMBER);

        if (item.getItemId() == R.id.menu_edit) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.menu_cancel) {
            // Cancelling goes through the presenter; the confirmation path runs through
            // showUserAdequacyDialog below.
            mPresenter.cancelBooking(bookingNumber);
        } else if (item.getItemId() == R.id.menu_mark) {
            Toast.makeText(getActivity(), getContext().getString(R.string.not_implemented), Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    public void showUserAdequacyDialog(@NonNull final String bookingNumber, @NonNull String title, @NonNull String message,
                                       @NonNull String positiveBtnLabel, @NonNull String negativeBtnLabel) {
        // The positive button closes the dialog and submits the cancel for this booking number;
        // the negative one only closes it.
        showActionDialog(title, message, positiveBtnLabel, v -> onUserAgreedForCancelBooking(bookingNumber),
                negativeBtnLabel, v -> onUserDisagreedForCancelBooking());
    }

    private void onUserAgreedForCancelBooking(String bookingNumber) {
        ActionDialogFragment dialog = getActionDialog();

        // getActionDialog can return null, so the dismiss is guarded before the cancel is
        // submitted.
        if (dialog != null) {
            dialog.dismiss();
        }

        mPresenter.submitUserAgreedForCancelBooking(bookingNumber);
    }

    private void onUserDisagreedForCancelBooking() {
        ActionDialogFragment dialog = getActionDialog();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showProgressMessage(@NonNull String message) {
        showProgressDialog(message);
    }

    public void hideProgressMessage() {
        dismissProgressIfExist();
    }
}
