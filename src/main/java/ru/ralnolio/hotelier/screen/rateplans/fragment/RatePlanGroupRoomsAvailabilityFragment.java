/*
 * Shows the availability page of a rate plan group: a spinner to pick a room category and a switch
 * to open or stop sales for it. Both actions are forwarded to
 * RatePlanGroupRoomsAvailabilityPresenter, which feeds state back through selectCategory,
 * setupCategories and setSwitchState. initViews hands the spinner the adapter built in
 * onFirstInit, so that adapter must already exist. Click and selection listeners are attached in
 * onResume and cleared in onPause.
 */
package ru.ralnolio.hotelier.screen.rateplans.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.mvp.rateplans.BaseRatePlanGroupPresenter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanGroupRoomsAvailabilityPresenter;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanCategoryAdapter;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

public class RatePlanGroupRoomsAvailabilityFragment extends BaseRatePlanGroupFragment
    implements RatePlanCategoryAdapter.OnRatePlanCategorySelectionListener {

  protected View layoutCategory;
  protected RobotoTextView tvAvailabilityStatus;
  protected View layoutSwitcher;
  protected SwitchCompat switchCompat;
  protected CloseableSpinner spnCategory;
  private RatePlanCategoryAdapter categoryAdapter;
  protected RatePlanRoomType categorySelected;
  /**
   * Mirrors the last value passed to setSwitchState, not the widget's live checked state.
   */
  protected boolean isSwitchEnabled;

  @NonNull
  public static RatePlanGroupRoomsAvailabilityFragment newInstance(@NonNull RatePlanDetailsResponse rpData,
      int tabIndex, @NonNull String roomTypeTitle, @NonNull String fragmentTitle) {
    RatePlanGroupRoomsAvailabilityFragment fragment = new RatePlanGroupRoomsAvailabilityFragment();
    // This page shows no prices, so the selected room and currency are passed as 0 and an empty
    // string.
    RatePlanGroupRoomsAvailabilityFragment.newInstance(fragment, rpData, tabIndex, roomTypeTitle,
        fragmentTitle,0, "");
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fmt_rateplan_group_rooms_availability;
  }

  @Override
  protected void initViews(View v) {
    super.initViews(v);
    layoutSwitcher = Views.findById(v, R.id.switcher_layout);
    switchCompat = Views.findById(v, R.id.availability_switcher);
    tvAvailabilityStatus = Views.findById(v, R.id.switcher_status);

    layoutCategory = Views.findById(v, R.id.layoutCategory);
    spnCategory = Views.findById(v, R.id.spnCategory);
    spnCategory.setAdapter(categoryAdapter);
    // Without edit permission the switcher is dimmed to half opacity and disabled, so its clicks
    // do not reach onAvailabilityToggleCheck.
    if (!UserPermissions.isEditRatePlans(getPresenterContext())) {
      layoutSwitcher.setEnabled(false);
      layoutSwitcher.setAlpha(0.5f);
    }
    AppDelegate.get().gaScreen(AppDelegate.RATEPLAN_ROOM_TYPES_AVAILABILITY_SCREEN_NAME);
  }

  @Override
  public void onResume() {
    super.onResume();
    layoutCategory.setOnClickListener(this);
    layoutSwitcher.setOnClickListener(this);
    // Category selections reach onItemSelected only while the fragment is resumed.
    categoryAdapter.setCategorySelectionListener(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    categoryAdapter.setCategorySelectionListener(null);
    layoutCategory.setOnClickListener(null);
    layoutSwitcher.setOnClickListener(null);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.layoutCategory:
        onCategorySpinnerClick();
        break;
      case R.id.switcher_layout:
        onAvailabilityToggleCheck();
        break;
      default:
    }
  }

  @NonNull
  @Override
  public String getPageTitle(Context ctx) {
    return ctx.getString(R.string.rateplan_group_plan_availability_fragment_title);
  }

  @Override
  protected BaseRatePlanGroupPresenter getPresenter() {
    return new RatePlanGroupRoomsAvailabilityPresenter(this::getString, this);
  }

  @Override
  protected void onFirstInit() {
    super.onFirstInit();
    // The spinner is given this adapter in initViews; if it is not created first, the spinner gets
    // a null adapter.
    categoryAdapter = new RatePlanCategoryAdapter(getActivity());
  }

  public void showSwitcher() {
    layoutSwitcher.setVisibility(View.VISIBLE);
  }

  @Nullable
  public RatePlanRoomType getCategorySelection() {
    return categorySelected;
  }

  /**
   * Keeps the stored selection, the adapter's highlighted index and the spinner position in step.
   * The item may be null, which getRoomId cannot handle.
   */
  public void selectCategory(@Nullable RatePlanRoomType item, int i) {
    categorySelected = item;
    categoryAdapter.setSelectionIndex(i);
    spnCategory.setSelection(i);
  }

  protected void onCategorySpinnerClick() {
    spnCategory.performClick();
  }

  public void setupCategories(List<RatePlanRoomType> items) {
    // Replaces the adapter's content rather than appending to it.
    categoryAdapter.clear();
    categoryAdapter.addAll(items);
  }

  /**
   * The presenter decides what a selection means; this method only forwards the item and its
   * index.
   */
  @Override
  public void onItemSelected(@NonNull RatePlanRoomType item, int index) {
    ((RatePlanGroupRoomsAvailabilityPresenter) presenter).dispatchCategorySelection(item, index);
  }

  public void dismissCategorySelection() {
    spnCategory.dismiss();
  }

  /**
   * Updates the mirrored flag, the status label and the switch together, so they never disagree.
   */
  public void setSwitchState(boolean isOn, @NonNull String statusText) {
    isSwitchEnabled = isOn;
    tvAvailabilityStatus.setText(statusText);
    switchCompat.setChecked(isOn);
  }

  public boolean isSwitchedOn() {
    return isSwitchEnabled;
  }

  /**
   * Asks for the opposite of the current state: a checked switch sends false to setUpSwitcher and
   * true to setStopped. The switch itself changes only when setSwitchState is later called.
   */
  protected void onAvailabilityToggleCheck() {
    ((RatePlanGroupRoomsAvailabilityPresenter) presenter).setUpSwitcher(!switchCompat.isChecked());
    ((RatePlanGroupRoomsAvailabilityPresenter) presenter).setStopped(!switchCompat.isChecked());
    presenter.dispatchWaitingChangesStatus();
  }

  @NonNull
  public List<RatePlanRoomType> getCategoryItems() {
    return categoryAdapter.getItems();
  }

  /**
   * Requires a selected category; if no category has been chosen, getCategorySelection() returns
   * null and this call throws.
   */
  @Override
  public int getRoomId() {
    return getCategorySelection().getId();
  }

}
