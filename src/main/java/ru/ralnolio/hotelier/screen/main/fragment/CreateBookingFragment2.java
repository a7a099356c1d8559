/*
 * Hosts a two-page tabbed pager for creating or editing a booking: a main page with the booking
 * parameters and a guests page, inside a CustomViewPager whose swiping can be turned off. The
 * newInstance overloads store the launch source, dates, timeline, room type, edit flag and
 * provider in the arguments bundle. Getters read these back and fall back to defaults when there
 * is no bundle. In edit mode, onViewCreated swaps the host activity's action bar for a two-caption
 * custom view before the pages are built. Most public accessors delegate to the main page through
 * a weak reference, and enablePaging blocks or allows both tab taps and swipes.
 */
package ru.ralnolio.hotelier.screen.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking2.response.Booking2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.screen.createbooking.activity.CreateBookingActivity2;
import ru.ralnolio.hotelier.screen.createbooking.adapters.CreateBookingFragmentPagerAdapter;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingGuestsFragment2;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingMainFragment2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingSpinnerData;
import ru.ralnolio.hotelier.screen.createbooking.widgets.CustomViewPager;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;

public class CreateBookingFragment2 extends BaseFragment implements OnProviderAccountChangeListener {

    /**
     * Argument keys. Each one is written in the seven-parameter newInstance and read back by the
     * getter of the same type.
     */
    private static final String KEY_LAUNCH_FROM_MENU = "launch-from-menu";
    private static final String KEY_START_DATE = "start-date";
    private static final String KEY_END_DATE = "end-date";
    private static final String KEY_TIMELINE_ID = "timeline-id";
    private static final String KEY_ROOM_TYPE_ID = "room-type-id";
    private static final String KEY_EDIT = "edit-booking";
    private static final String KEY_PROVIDER_ID = "provider-id";

    private CustomViewPager pager;
    private TabLayout tabLayout;
    private CreateBookingFragmentPagerAdapter adapter;
    /**
     * Assigned only in edit mode, so setSecondaryCaption needs edit mode to have been set.
     */
    private TextView tvSecondaryCaption;

    private WeakReference<CreateBookingMainFragment2> mainFragmentWeakReference;
    /**
     * Set in onInitFragments next to the main page reference, so both are refreshed together on
     * each view creation.
     */
    private WeakReference<CreateBookingGuestsFragment2> guestsFragmentWeakReference;
    private int totalGuests = 1;

    @NonNull
    public static CreateBookingFragment2 newInstance() {
        return new CreateBookingFragment2();
    }

    @NonNull
    public static CreateBookingFragment2 newInstance(boolean launchFromMenu) {
        CreateBookingFragment2 fragment = new CreateBookingFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_LAUNCH_FROM_MENU, launchFromMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    public static CreateBookingFragment2 newInstance(boolean launchFromMenu, String startDate, String endDate, long timelineId,
                                                     int roomTypeId, boolean edit, int providerId) {
        CreateBookingFragment2 fragment = new CreateBookingFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_LAUNCH_FROM_MENU, launchFromMenu);
        bundle.putString(KEY_START_DATE, startDate);
        bundle.putString(KEY_END_DATE, endDate);
        bundle.putLong(KEY_TIMELINE_ID, timelineId);
        bundle.putBoolean(KEY_EDIT, edit);
        bundle.putInt(KEY_ROOM_TYPE_ID, roomTypeId);
        bundle.putInt(KEY_PROVIDER_ID, providerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getEdit()) {
            // Edit mode requires the host to be CreateBookingActivity2; any other activity fails
            // at this cast.
            ActionBar actionBar = ((CreateBookingActivity2) getActivity()).getSupportActionBar();
            // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so
            // home-as-up is turned back on by the calls after it.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.layout_booking_details_toolbar2);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            TextView tvPrimaryCaption = actionBar.getCustomView().findViewById(R.id.tvPrimaryCaption);
            tvPrimaryCaption.setText(R.string.editbooking_title);
            // Kept in a field so that setSecondaryCaption can fill it in later.
            tvSecondaryCaption = actionBar.getCustomView().findViewById(R.id.tvSecondaryCaption);
        }
        // Must precede setAdapter, since the adapter for this view is created inside it.
        onInitFragments();
        tabLayout = view.findViewById(R.id.tabs);
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        AppDelegate.get().gaScreen(AppDelegate.BOOKING_CREATE_SCREEN_NAME);
    }

    protected void onInitFragments() {
        // The child fragment manager scopes the page tags to this fragment, so reused pages are
        // the ones restored with it.
        final FragmentManager fm = getChildFragmentManager();

        final String tagMainFragment = CreateBookingMainFragment2.class.getName();
        final String tagCountRoomsFragment = CreateBookingGuestsFragment2.class.getName();

        List<FragmentContainer> containers = new ArrayList<>();

        {
            final FragmentContainer container = new FragmentContainer();
            CreateBookingMainFragment2 fragment = Views.findFragmentByTag(fm, tagMainFragment);
            if (fragment == null) {
                fragment = CreateBookingMainFragment2.newInstance();
                fragment.parent = new WeakReference<>(this);
            } else {
                container.setExisting(true);
            }
            // Runs for both new and reused pages, so a restored page is pointed at this instance.
            fragment.parent = new WeakReference<>(this);
            this.mainFragmentWeakReference = new WeakReference<>(fragment);
            container.setFragment(fragment);
            containers.add(container);
        }

        {
            final FragmentContainer container = new FragmentContainer();
            CreateBookingGuestsFragment2 fragment = Views.findFragmentByTag(fm, tagCountRoomsFragment);
            if (fragment == null) {
                fragment = CreateBookingGuestsFragment2.newInstance();
                fragment.parent = new WeakReference<>(this);
            } else {
                container.setExisting(true);
            }
            fragment.parent = new WeakReference<>(this);
            container.setFragment(fragment);
            guestsFragmentWeakReference = new WeakReference<>(fragment);
            containers.add(container);
        }

        // The container order fixes the pages as main at index 0 and guests at index 1, which
        // showNextPage relies on.
        adapter = new CreateBookingFragmentPagerAdapter(getActivity(), fm, containers);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_create_booking;
    }

    public boolean isBookingParametersSelected() {
        return mainFragmentWeakReference.get().getPresenter().hasChangesToApplyThem();
    }

    public void showNextPage() {
        // The switch to the guests page runs 100 ms after posting and is animated.
        pager.postDelayed(new Runnable() {

            @Override
            public void run() {
                pager.setCurrentItem(1, true);
            }
        }, 100);
    }

    public String getStartDate() {
        // Takes the date formatted by the main page for requests, not the start-date argument.
        return mainFragmentWeakReference.get().getStartDateForRequest();
    }

    public String getEndDate() {
        return mainFragmentWeakReference.get().getEndDateForRequest();
    }

    public void setTotalGuests(int totalGuests) {
        this.totalGuests = totalGuests;
    }

    public int getTotalGuests() {
        return totalGuests;
    }

    @Nullable
    public boolean getLaunchFromMenu() {
        return getArguments() == null || getArguments().getBoolean(KEY_LAUNCH_FROM_MENU, true);
    }

    @Nullable
    public String getStartDateParameter() {
        // Returns "" only when there is no bundle. If a bundle exists without the key,
        // Bundle.getString returns null.
        return (getArguments() != null) ? getArguments().getString(KEY_START_DATE) : "";
    }

    @Nullable
    public String getEndDateParameter() {
        return (getArguments() != null) ? getArguments().getString(KEY_END_DATE) : "";
    }

    @NonNull
    public long getTimelineId() {
        // 0 when there is no bundle, and also when the key is missing from an existing bundle.
        return (getArguments() != null) ? getArguments().getLong(KEY_TIMELINE_ID) : 0;
    }

    @NonNull
    public long getRoomTypeId() {
        // stored with putInt, so it has to be read back as an int
        return (getArguments() != null) ? getArguments().getInt(KEY_ROOM_TYPE_ID) : 0;
    }

    public boolean getEdit() {
        // false both without a bundle and when the key is missing.
        return (getArguments() != null) ? getArguments().getBoolean(KEY_EDIT) : false;
    }

    public int getProviderId() {
        // -1 only when there is no bundle. A bundle without the key yields 0, because getInt
        // defaults to 0. For example, newInstance(true) gives 0, while newInstance() gives -1.
        return (getArguments() != null) ? getArguments().getInt(KEY_PROVIDER_ID) : -1;
    }

    public Booking2 getBooking() {
        return mainFragmentWeakReference.get().getBooking();
    }

    public List<CreateBookingSpinnerData> getListCitizenship() {
        return mainFragmentWeakReference.get().getListCitizenship();
    }

    public List<CreateBookingSpinnerData> getListStatus() {
        // The main page builds the list using this fragment's context.
        return mainFragmentWeakReference.get().getListStatus(getContext());
    }

    public void setSecondaryCaption(String baseRate) {
        // Makes the caption visible each time text is set.
        tvSecondaryCaption.setText(baseRate);
        tvSecondaryCaption.setVisibility(View.VISIBLE);
    }

    public RoomStay2 getRoomStay() {
        return mainFragmentWeakReference.get().getRoomStay();
    }

    public RoomStay2 getRoomStayOriginal() {
        return mainFragmentWeakReference.get().getRoomStayOriginal();
    }

    /**
     * The current and original room stays are held by the main page; these setters only forward to
     * it.
     */
    public void setRoomStay(RoomStay2 roomStay2) {
        mainFragmentWeakReference.get().setRoomStay(roomStay2);
    }

    public void setRoomStayOriginal(RoomStay2 roomStay2) {
        mainFragmentWeakReference.get().setRoomStayOriginal(roomStay2);
    }

    @Override
    public void dismissApplyChanges() {
        super.dismissApplyChanges();
        // Guarded because this may be called before the pages exist or after the main page has
        // been collected.
        if (mainFragmentWeakReference != null && mainFragmentWeakReference.get() != null) {
            mainFragmentWeakReference.get().dismissApplyChanges();
        }
    }

    @Override
    public void onDataUpdateRequested() {

    }

    public void saveBooking() {
    }

    public void enablePaging(boolean enable) {
        // Relies on the TabLayout's first child being the LinearLayout strip that holds one view
        // per tab. Making each tab view unclickable blocks tab taps, and setPagingEnabled blocks
        // swipes.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        tabStrip.setEnabled(enable);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(enable);
        }
        pager.setPagingEnabled(enable);
    }
}
