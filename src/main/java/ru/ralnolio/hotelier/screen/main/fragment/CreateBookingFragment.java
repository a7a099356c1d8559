/*
 * Hosts a two-page tabbed pager for creating a booking: the first page holds the booking
 * parameters, the second holds the guests. Each time the view is created, onInitFragments builds
 * or reuses both pages, and only then are the adapter and tabs attached to the pager. Both pages
 * get a weak reference back to this fragment, and this fragment keeps a weak reference to the main
 * page. The public getters read dates, the selected placement and the reservation request from
 * that main page and its presenter. showNextPage moves the pager to the guests page.
 */
package ru.ralnolio.hotelier.screen.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.createbooking.request.CreateReservationRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.Guest;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;
import ru.ralnolio.hotelier.screen.createbooking.adapters.CreateBookingFragmentPagerAdapter;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingGuestsFragment;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingMainFragment;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;
import ru.ralnolio.hotelier.utils.widget.OnProviderAccountChangeListener;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;

public class CreateBookingFragment extends BaseFragment implements OnProviderAccountChangeListener {

	private static final String KEY_LAUNCH_FROM_MENU = "launch-from-menu";
	private ViewPager pager;
	private CreateBookingFragmentPagerAdapter adapter;

	/**
	 * Assigned only in onInitFragments. The getters below dereference it directly, so they need
	 * the view to have been created and the main page to still be reachable; only
	 * dismissApplyChanges checks for null.
	 */
	private WeakReference<CreateBookingMainFragment> mainFragmentWeakReference;
	/**
	 * Starts at 1 and holds whatever callers pass to setTotalGuests, with no range check here.
	 */
	private int totalGuests = 1;

	@NonNull
	public static CreateBookingFragment newInstance() {
		return new CreateBookingFragment();
	}

	/**
	 * The flag stored here is read back by getLaunchFromMenu.
	 */
	@NonNull
	public static CreateBookingFragment newInstance(boolean launchFromMenu) {
		CreateBookingFragment fragment = new CreateBookingFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_LAUNCH_FROM_MENU, launchFromMenu);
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
		// Must run before setAdapter, because this call is what creates the adapter for the
		// current view.
		onInitFragments();
		final TabLayout tabs = view.findViewById(R.id.tabs);
		pager = view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// The tab titles and tab count come from the adapter that was just attached.
		tabs.setupWithViewPager(pager);
		AppDelegate.get().gaScreen(AppDelegate.BOOKING_CREATE_SCREEN_NAME);
	}

	/**
	 * Runs on every view creation, before the adapter is attached to the pager. Pages already held
	 * by the activity's fragment manager under their class name tag are reused and marked
	 * existing, so recreation does not add them twice. New and reused pages alike get this fragment
	 * as their parent here.
	 */
	protected void onInitFragments() {
		// Pages are looked up in the activity's fragment manager, so a page that survived
		// recreation of the activity is found again under its class-name tag.
		final FragmentManager fm = getActivity().getSupportFragmentManager();

		final String tagMainFragment = CreateBookingMainFragment.class.getName();
		final String tagCountRoomsFragment = CreateBookingGuestsFragment.class.getName();

		List<FragmentContainer> containers = new ArrayList<>();

		{
			final FragmentContainer container = new FragmentContainer();

			CreateBookingMainFragment fragment = Views.findFragmentByTag(fm, tagMainFragment);
			if (fragment == null) {
				fragment = CreateBookingMainFragment.newInstance();
			} else {
				container.setExisting(true);
			}
			// The parent reference is set again even for a reused page, so it points at this
			// instance rather than at a previous host.
			fragment.parent = new WeakReference<>(this);
			this.mainFragmentWeakReference = new WeakReference<>(fragment);
			container.setFragment(fragment);
			containers.add(container);
		}

		{
			final FragmentContainer container = new FragmentContainer();
			CreateBookingGuestsFragment fragment = Views.findFragmentByTag(fm, tagCountRoomsFragment);
			if (fragment == null) {
				fragment = CreateBookingGuestsFragment.newInstance();
			} else {
				container.setExisting(true);
			}
			fragment.parent = new WeakReference<>(this);
			container.setFragment(fragment);
			containers.add(container);
		}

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

	/**
	 * True when the main page's presenter reports changes to apply.
	 */
	public boolean isBookingParametersSelected() {
		return mainFragmentWeakReference.get().getPresenter().hasChangesToApplyThem();
	}

	public void showNextPage() {
		// Posts the switch to run 100 ms later on the pager. Index 1 is the guests page, because
		// it is the second container added in onInitFragments; the switch is animated.
		pager.postDelayed(new Runnable() {

			@Override
			public void run() {
				pager.setCurrentItem(1, true);
			}
		}, 100);
	}

	/**
	 * The given guests are passed to the main page's presenter, which builds the request.
	 */
	public CreateReservationRequest createReservationRequest(List<Guest> guests) {
		return mainFragmentWeakReference.get().getPresenter().createReservationRequest(guests);
	}

	public PlacementOffer getSelectedPlacement() {
		PlacementOffer selectedPlacement = mainFragmentWeakReference.get().getPlacementSelection();
		return selectedPlacement;
	}

	public String getStartDate() {
		return mainFragmentWeakReference.get().getPresenter().getStartDate();
	}

	public String getEndDate() {
		return mainFragmentWeakReference.get().getPresenter().getEndDate();
	}

	public void setTotalGuests(int totalGuests) {
		this.totalGuests = totalGuests;
	}

	public int getTotalGuests() {
		return totalGuests;
	}

	@Nullable
	public boolean getLaunchFromMenu() {
		// With no arguments, or with the key absent, this returns true, so the no-argument
		// newInstance counts as launched from the menu.
		return getArguments() == null || getArguments().getBoolean(KEY_LAUNCH_FROM_MENU, true);
	}

	@Override
	public void dismissApplyChanges() {
		super.dismissApplyChanges();
		// Guarded because this may arrive before onInitFragments has run or after the main page
		// has been collected.
		if (mainFragmentWeakReference != null && mainFragmentWeakReference.get() != null) {
			mainFragmentWeakReference.get().dismissApplyChanges();
		}
	}

	@Override
	public void onDataUpdateRequested() {

	}
}
