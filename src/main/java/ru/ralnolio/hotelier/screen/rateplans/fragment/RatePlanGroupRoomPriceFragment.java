/*
 * Builds the per-bed price page of a rate plan group and writes edited prices back into the
 * presenter's price restrictions. setupPrices inflates one row per restriction and, for each row,
 * stores an editor, a text-change listener and a focus listener in three parallel lists at the
 * same index. The listeners are attached in onResume and detached in onPause, and setupPrices
 * detaches them before rebuilding and attaches them again afterwards. Each edit updates the
 * restriction at the row's index and then asks the presenter to re-evaluate pending changes.
 * Editors are read-only for PMS plans, smart-rate containers and users without edit rights.
 */
package ru.ralnolio.hotelier.screen.rateplans.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.devspark.robototextview.widget.RobotoTextView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.OnRatePlanRoomPriceChangeListener;
import ru.ralnolio.hotelier.content.OnRatePlanRoomPriceEditFocusChangeListener;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.request.RatePlanSetCalendarDailyPricesRequest;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBedPriceRestriction;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.mvp.rateplans.BaseRatePlanGroupPresenter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanGroupRoomPricePresenter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanType;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;
import ru.ralnolio.hotelier.utils.widget.rateplan.RatePlanRoomPricesView;

public class RatePlanGroupRoomPriceFragment extends BaseRatePlanGroupFragment {

  /**
   * Argument key under which newInstance stores the PMS flag; getPmsEnabled reads it back from the
   * same bundle.
   */
  private static final String KEY_RATE_PLAN_PMS_ENABLED = "rate-plan-pms-enabled";
  protected LinearLayout layoutValues;
  /**
   * Entry i of editors, priceChangeListeners and editFocusChangeListeners all belong to row i, and
   * the attach and detach loops walk all three using the size of editors, so the three lists must
   * always grow and shrink together.
   */
  private List<IconifiedEditor> editors = new ArrayList<>();
  private List<OnRatePlanRoomPriceEditFocusChangeListener> editFocusChangeListeners =
      new ArrayList<>();
  private List<OnRatePlanRoomPriceChangeListener> priceChangeListeners = new ArrayList<>();
  /**
   * Daily price requests collected for this page. setRequestSequence appends rather than replaces,
   * so calling it twice without clearRequestSequence in between keeps both batches.
   */
  private final List<RatePlanSetCalendarDailyPricesRequest> mRequestSequence = new ArrayList<>();
  private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
  protected ScrollView scrollView;
  private ImageView ivCloseNotification;
  private LinearLayout llNotification;
  private TextView tvNotification;
  protected RobotoTextView tvCategory;

  @NonNull
  public static RatePlanGroupRoomPriceFragment newInstance(@NonNull RatePlanDetailsResponse rpData,
      int tabIndex, @NonNull String roomTypeTitle, @NonNull String fragmentTitle, int selectedRoom,
      @NonNull String currency, boolean isPMSRatePlan) {
    RatePlanGroupRoomPriceFragment fragment = new RatePlanGroupRoomPriceFragment();
    RatePlanGroupRoomPriceFragment.newInstance(fragment, rpData, tabIndex, roomTypeTitle,
        fragmentTitle, selectedRoom, currency);
    // Relies on the shared newInstance having created the arguments bundle; without it
    // getArguments() would return null here.
    fragment.getArguments().putBoolean(KEY_RATE_PLAN_PMS_ENABLED, isPMSRatePlan);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fmt_rateplan_group_room_price;
  }

  @Override
  protected void initViews(View v) {
    super.initViews(v);
    tvCategory = Views.findById(v, R.id.tvCategory);
    layoutValues = Views.findById(v, R.id.layoutValues);
    tvCategory.setText(getArguments().getString("rate-plan-room-name"));
    scrollView = Views.findById(v, R.id.scrollView);

    ivCloseNotification = Views.findById(v, R.id.ivCloseNotification);
    llNotification = Views.findById(v, R.id.llNotification);
    // The banner explains why prices are read-only, but it covers only the PMS and smart-rate
    // cases. A user who lacks edit permission gets read-only editors from updateEditMode and no
    // banner.
    if(getPmsEnabled() || RatePlanHelper.getRatePlanType(getRatePlanKind()) == RatePlanType.RatePlanKindSmartRateContainer){
      llNotification.setVisibility(View.VISIBLE);
    } else {
      llNotification.setVisibility(View.GONE);
    }

    tvNotification = Views.findById(v, R.id.tvNotification);
    // The PMS message takes precedence, so a PMS plan that is also a smart-rate container shows
    // the PMS text.
    if(getPmsEnabled()){
      tvNotification.setText(R.string.rateplan_pms_ro_prices);
    } else {
      tvNotification.setText(R.string.rateplan_dynamic_ro_prices);
    }

    AppDelegate.get().gaScreen(AppDelegate.RATEPLAN_ROOM_TYPE_PRICE_SCREEN_NAME);
  }

  @Override
  protected BaseRatePlanGroupPresenter getPresenter() {
    // The presenter receives getString as its resource lookup and this fragment as its view.
    return new RatePlanGroupRoomPricePresenter(this::getString, this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPause so the editor listeners and the close-button listeners are active only
    // while the fragment is resumed.
    addPricesListeners();
    ivCloseNotification.setOnClickListener(this);
    ivCloseNotification.setOnTouchListener(ivTouchListener);
  }

  @Override
  public void onPause() {
    super.onPause();
    removePricesListeners();
    ivCloseNotification.setOnClickListener(null);
    ivCloseNotification.setOnTouchListener(null);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.ivCloseNotification:
        // Hides the banner only for this view; initViews decides its visibility again when the
        // view is rebuilt.
        llNotification.setVisibility(View.GONE);
        break;
      default:
    }
  }

  @NonNull
  @Override
  public String getPageTitle(Context ctx) {
    return ctx.getString(R.string.rateplan_group_plan_price_fragment_title);
  }

  public boolean getPmsEnabled() {
    return getArguments().getBoolean(KEY_RATE_PLAN_PMS_ENABLED);
  }

  /**
   * Takes listener i for editor i, so priceChangeListeners must hold at least as many entries as
   * editors.
   */
  private void removePricesListeners() {
    for (int i = 0; i < editors.size(); i++) {
      IconifiedEditor editor = editors.get(i);
      OnRatePlanRoomPriceChangeListener priceChangeListener = priceChangeListeners.get(i);
      editor.removeTextChangeListener(priceChangeListener);
      editor.setOnFocusChangeListener(null);
    }
  }

  private void addPricesListeners() {
    for (int i = 0; i < editors.size(); i++) {
      IconifiedEditor editor = editors.get(i);
      OnRatePlanRoomPriceChangeListener priceChangeListener = priceChangeListeners.get(i);
      editor.addTextChangeListener(priceChangeListener);
      editor.setOnFocusChangeListener(editFocusChangeListeners.get(i));
    }
  }

  /**
   * Listeners are detached while the old editors are still listed, because after the clears they
   * can no longer be reached. The rows are then rebuilt, listeners are attached again and edit
   * mode is applied. An empty list leaves the page with no rows.
   */
  public void setupPrices(List<RatePlanBedPriceRestriction> prices) {
    removePricesListeners();
    editors.clear();
    priceChangeListeners.clear();
    editFocusChangeListeners.clear();
    layoutValues.removeAllViews();
    int i = 0;
    for (RatePlanBedPriceRestriction bedPriceRestriction : prices) {
      String bedName = RatePlanRoomPricesView.getBedName(getContext(), getRatePlanKind(),
          bedPriceRestriction.getBedKind(),
          bedPriceRestriction.getPersonQuantity(), bedPriceRestriction.getMinAge(),
          bedPriceRestriction.getMaxAge());
      // The running index i becomes the row's index. The listeners use it to pick the matching
      // entry in the presenter's price restrictions.
      layoutValues.addView(createItemLayout(i, bedPriceRestriction, bedName));
      i++;
    }
    addPricesListeners();
    updateEditMode();
  }

  /**
   * All three conditions must hold for editing. For example, a non-PMS plan that is not a
   * smart-rate container is still read-only if the user has no edit-rate-plans permission.
   */
  private void updateEditMode() {
    for (IconifiedEditor editor : editors) {
      editor.setEditable(!getPmsEnabled() &&
          RatePlanHelper.getRatePlanType(getRatePlanKind())!=RatePlanType.RatePlanKindSmartRateContainer &&
          UserPermissions.isEditRatePlans(getPresenterContext()));
    }
  }

  private RelativeLayout createItemLayout(int i,
      RatePlanBedPriceRestriction bedPriceRestriction, String bedName) {
    RelativeLayout layoutItem = (RelativeLayout) View.inflate(getContext(),
        R.layout.rateplan_room_prices_edit_row, null);
    RobotoTextView tvTitle = layoutItem.findViewById(R.id.tvMain1);
    IconifiedEditor etValue = layoutItem.findViewById(R.id.etMain1);
    ImageView ivPriceStatus = layoutItem.findViewById(R.id.ivMain1);
    etValue.setCurrency(getRatePlanCurrency());
    // Stopped selling outranks a channel override when choosing the status icon; with neither flag
    // set, any icon left on the row is cleared.
    if (bedPriceRestriction.isPlanSellingStopped() || bedPriceRestriction.isStopedSell()) {
      ivPriceStatus.setImageResource(R.drawable.ic_rateplan_price_closed);
    } else if (bedPriceRestriction.isChannelsValueOverrided()) {
      ivPriceStatus.setImageResource(R.drawable.ic_rateplan_price_changed);
    } else {
      ivPriceStatus.setImageDrawable(null);
    }
    tvTitle.setText(bedName);
    String bedPrice = bedPriceRestriction.getPriceText();
    // A missing or empty price shows an empty field with the multiple-value hint instead of a
    // number.
    if (bedPriceRestriction.isNoPrice() || TextUtils.isEmpty(bedPriceRestriction.getPriceText())) {
      RatePlanHelper.setUpEditableValue(etValue, "", null);
      etValue.setHint(R.string.edit_multiple_value_hint);
    } else {
      // Parseable text is reformatted with formatDouble. Text that does not parse is shown exactly
      // as received, because the exception is swallowed and bedPrice keeps the raw value.
      try {
        double price = Double.parseDouble(bedPriceRestriction.getPriceText());
        bedPrice = BookingHelper.formatDouble(price);
      } catch (Exception ignored) {
      }
      RatePlanHelper.setUpEditableValue(etValue, bedPrice, null);
    }
    editors.add(etValue);
    // The row layout is captured so its height can be used in the scroll calculation below.
    priceChangeListeners.add(new OnRatePlanRoomPriceChangeListener(i, layoutItem) {
      @Override
      public void onTextChanged(View inputView, int index, @NonNull String val) {
        onInputTextChanged(index, val);

        // Once the snackbar is shown, scroll so the edited row is not hidden under it
        if (inputView != null &&
            RatePlanGroupRoomPriceFragment.this.sbApplyChanges != null) {
          RatePlanGroupRoomPriceFragment.this.sbApplyChanges
              .addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar,
                    int event) {
                }

                @Override
                public void onShown(Snackbar sb) {
                  int rootViewOnScreenY = Utils
                      .getViewScreenPositionY(RatePlanGroupRoomPriceFragment.this.sbApplyChanges
                          .getView());
                  int editorViewOnScreenY = Utils.getViewScreenPositionY(inputView);
                  // Scrolls only when the row's bottom edge falls below the snackbar's top. For
                  // example, with the snackbar at y=1500, the editor at y=1400 and a row height of
                  // 150, the bottom is at 1550, so the view scrolls by 50 to sit the row just
                  // above the snackbar.
                  if (rootViewOnScreenY < editorViewOnScreenY + layoutItem.getHeight()) {
                    scrollView.scrollBy(0, editorViewOnScreenY
                        + layoutItem.getHeight() - rootViewOnScreenY);
                  }
                  // Each callback removes itself after its first onShown, so a single edit does
                  // not keep scrolling on later snackbar shows.
                  RatePlanGroupRoomPriceFragment.this.sbApplyChanges
                      .removeCallback(this);
                }
              });
        }
      }
    });
    // Carries the row index so the focus handler updates the same restriction as the text handler.
    editFocusChangeListeners.add(new OnRatePlanRoomPriceEditFocusChangeListener(i) {
      @Override
      public void onFocusChange(int index, @NonNull String val, boolean hasFocus) {
        onInputFocusChanged(index, val, hasFocus);
      }
    });
    return layoutItem;
  }

  /**
   * Text that is not a valid number is stored as 0, so the restriction always holds a numeric
   * price.
   */
  private void setBedPrice(RatePlanBedPriceRestriction bedPriceRestriction, String val) {
    if (RatePlanHelper.isValidDouble(val)) {
      bedPriceRestriction.setPrice(Double.valueOf(val));
    } else {
      bedPriceRestriction.setPrice(0d);
    }
  }

  private void onInputTextChanged(int index, String val) {
    // A row that had no price and is now empty is stored as 0; every other value goes through
    // setBedPrice, which also turns invalid text into 0.
    if (((RatePlanGroupRoomPricePresenter) presenter).getPriceRestrictions().get(index).isNoPrice()
        && TextUtils.isEmpty(val)) {
      ((RatePlanGroupRoomPricePresenter) presenter).getPriceRestrictions().get(index).setPrice(0d);
    } else {
      setBedPrice(((RatePlanGroupRoomPricePresenter) presenter).getPriceRestrictions().get(index),
          val);
    }
    // Runs after every text change so the presenter can update the pending-changes state, such as
    // the apply snackbar.
    presenter.dispatchWaitingChangesStatus();
  }

  private void onInputFocusChanged(int index, String val, boolean hasFocus) {
    // Acts only when the field loses focus while empty; gaining focus or leaving a value returns
    // early.
    if (hasFocus || !TextUtils.isEmpty(val)) {
      return;
    }
    if (((RatePlanGroupRoomPricePresenter) presenter).getPriceRestrictions().get(index).isNoPrice()
        && TextUtils.isEmpty(val)) {
      ((RatePlanGroupRoomPricePresenter) presenter).getPriceRestrictions().get(index).setPrice(0d);
    } else if (!TextUtils.isEmpty(val)) {
      ((RatePlanGroupRoomPricePresenter) presenter).getPriceRestrictions().get(index)
          .setPrice(Double.parseDouble(val));
    }
    // Lets the presenter refresh the pending-changes state after the focus-out update.
    presenter.dispatchWaitingChangesStatus();
  }

  public void clearRequestSequence() {
    mRequestSequence.clear();
  }

  /**
   * Appends to any requests already held; call clearRequestSequence first to replace them.
   */
  public void setRequestSequence(@NonNull List<RatePlanSetCalendarDailyPricesRequest> requests) {
    mRequestSequence.addAll(requests);
  }
}
