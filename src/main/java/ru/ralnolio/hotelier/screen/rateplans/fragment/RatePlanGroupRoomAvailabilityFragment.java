/*
 * Tab that shows and toggles whether a room type is available under a rate plan, adding a switch
 * row and a room name label to the shared channel and date range views. Tapping the switch row
 * sends the inverse of the switch's current state to the presenter, which answers through
 * setSwitchState. Users without edit permission see the row disabled and faded.
 */
package ru.ralnolio.hotelier.screen.rateplans.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.mvp.rateplans.BaseRatePlanGroupPresenter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanGroupRoomAvailabilityPresenter;
import ru.ralnolio.hotelier.utils.Views;

public class RatePlanGroupRoomAvailabilityFragment extends BaseRatePlanGroupFragment {

    protected View layoutSwitcher;
    protected SwitchCompat switchCompat;
    protected RobotoTextView tvAvailabilityStatus;

    /**
     * Mirrors the last value given to setSwitchState and is not read back from the widget.
     */
    protected boolean isSwitchEnabled;
    protected RobotoTextView tvCategory;

    @NonNull
    public static RatePlanGroupRoomAvailabilityFragment newInstance(@NonNull RatePlanDetailsResponse details, final int ratePlanCalendarId, @NonNull final String kind, @NonNull final String currency, final int roomTypeId, @NonNull final String roomName) {
        RatePlanGroupRoomAvailabilityFragment fragment = new RatePlanGroupRoomAvailabilityFragment();
        // The cast holds because the base factory returns the very instance it was given.
        return (RatePlanGroupRoomAvailabilityFragment) BaseRatePlanGroupFragment.newInstance(
                fragment,
                details,
                ratePlanCalendarId,
                kind,
                currency,
                roomTypeId,
                roomName);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        layoutSwitcher = Views.findById(rootView, R.id.switcher_layout);
        switchCompat = Views.findById(rootView, R.id.availability_switcher);
        tvAvailabilityStatus = Views.findById(rootView, R.id.switcher_status);
        tvCategory = Views.findById(rootView, R.id.tvCategory);

        // Without edit permission the row is disabled and drawn at half opacity.
        if (!UserPermissions.isEditRatePlans(getPresenterContext())) {
            layoutSwitcher.setEnabled(false);
            layoutSwitcher.setAlpha(0.5f);
        }

        // The room name comes straight from the arguments set by newInstance.
        tvCategory.setText(getArguments().getString(KEY_RATE_PLAN_ROOM_NAME));

        // Runs each time views are built, so the screen is reported again after each view
        // recreation.
        AppDelegate.get().gaScreen(AppDelegate.RATEPLAN_ROOM_TYPE_AVAILABILITY_SCREEN_NAME);
    }

    @Override
    protected BaseRatePlanGroupPresenter getPresenter() {
        // Gives the presenter this fragment's getString as a function, along with the fragment as
        // its view.
        return new RatePlanGroupRoomAvailabilityPresenter(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added after super, on top of the base listeners, and removed again in onPause.
        layoutSwitcher.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutSwitcher.setOnClickListener(null);
    }

    public void showSwitcher() {
        layoutSwitcher.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public String getPageTitle(Context context) {
        return context.getString(R.string.rateplan_group_plan_availability_fragment_title);
    }

    /**
     * Updates the flag, the status text and the widget together.
     */
    public void setSwitchState(final boolean active, @NonNull final String message) {
        isSwitchEnabled = active;
        tvAvailabilityStatus.setText(message);
        switchCompat.setChecked(active);
    }

    public boolean isSwitchedOn() {
        return isSwitchEnabled;
    }

    /**
     * The switch is not toggled here. If it is checked, both calls receive false, and the visible
     * state changes only when the presenter calls setSwitchState.
     */
    protected void onAvailabilityToggleCheck() {
        ((RatePlanGroupRoomAvailabilityPresenter) presenter).setUpSwitcher(!switchCompat.isChecked());
        ((RatePlanGroupRoomAvailabilityPresenter) presenter).setStopped(!switchCompat.isChecked());
    }

    @Override
    public void onClick(View v) {
        // super handles the channel and date rows. The ids differ, so only one branch acts per
        // click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.switcher_layout:
                onAvailabilityToggleCheck();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_rateplan_group_room_availability;
    }

}
