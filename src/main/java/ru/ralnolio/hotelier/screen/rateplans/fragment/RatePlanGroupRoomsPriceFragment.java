/*
 * Shows a rate plan's room categories in a spinner and, for the chosen category, one editable
 * price row per bed price restriction. The presenter is created in getPresenter, and the public
 * setup and selection methods fill the screen. The fragment forwards spinner choices to that
 * presenter. Each keystroke or focus loss writes a price back into the presenter's restriction
 * list by row position and then asks the presenter to dispatch its waiting-changes status. Three
 * lists share row indexes and hold the row editors and their text and focus listeners. Listeners
 * are attached in onResume, detached in onPause and rebuilt by setupPrices.
 */
package ru.ralnolio.hotelier.screen.rateplans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBedPriceRestriction;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanDetailsResponse;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanRoomType;
import ru.ralnolio.hotelier.mvp.rateplans.BaseRatePlanGroupPresenter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanGroupRoomsPricePresenter;
import ru.ralnolio.hotelier.mvp.rateplans.RatePlanType;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanCategoryAdapter;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;
import ru.ralnolio.hotelier.utils.widget.rateplan.RatePlanRoomPricesView;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

public class RatePlanGroupRoomsPriceFragment extends BaseRatePlanGroupFragment
		implements RatePlanCategoryAdapter.OnRatePlanCategorySelectionListener {
	/**
	 * Argument key for the flag that getPmsEnabled reads; newInstance adds it to the bundle the
	 * base helper creates.
	 */
	private static final String KEY_RATE_PLAN_PMS_ENABLED = "rate-plan-pms-enabled";
	/**
	 * Stays null until selectCategory sets it, and getRoomId dereferences it, so a category must
	 * be selected before the room id is asked for.
	 */
	private RatePlanRoomType categorySelected;
	/**
	 * Built in onFirstInit; initViews hands it to the spinner, so it is expected to exist by then.
	 */
	private RatePlanCategoryAdapter categoryAdapter;
	private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();
	/**
	 * Index i of editors, priceChangeListeners and editFocusChangeListeners belongs to row i;
	 * createItemLayout appends to all three and setupPrices clears all three, keeping their sizes
	 * equal as the add and remove loops require.
	 */
	private List<IconifiedEditor> editors = new ArrayList<>();
	private List<OnRatePlanRoomPriceEditFocusChangeListener> editFocusChangeListeners = new ArrayList<>();
	private List<OnRatePlanRoomPriceChangeListener> priceChangeListeners = new ArrayList<>();
	private LinearLayout llNotification;
	private ImageView ivCloseNotification;
	private TextView tvNotification;
	protected View layoutCategory;
	protected CloseableSpinner spnCategory;
	private LinearLayout layoutValues;
	protected ScrollView scrollView;

	@NonNull
	public static RatePlanGroupRoomsPriceFragment newInstance(@NonNull RatePlanDetailsResponse data,
															  int roomsChannelId,
															  @NonNull String ratePlanTitle,
															  @NonNull String description,
															  boolean isPmsEnabled) {
		RatePlanGroupRoomsPriceFragment fragment = new RatePlanGroupRoomsPriceFragment();
		// The base helper fills the shared arguments bundle, so getArguments is non-null on the
		// next line and only the extra flag is added.
		BaseRatePlanGroupFragment.newInstance(fragment, data, roomsChannelId, ratePlanTitle, description, 0, "");
		Bundle args = fragment.getArguments();
		args.putBoolean(KEY_RATE_PLAN_PMS_ENABLED, isPmsEnabled);
		return fragment;
	}

	@Override
	protected void initViews(View root) {
		super.initViews(root);
		layoutCategory = Views.findById(root, R.id.layoutCategory);
		spnCategory = Views.findById(root, R.id.spnCategory);
		spnCategory.setAdapter(categoryAdapter);
		layoutValues = Views.findById(root, R.id.layoutValues);
		scrollView = Views.findById(root, R.id.scrollView);
		ivCloseNotification = Views.findById(root, R.id.ivCloseNotification);
		llNotification = Views.findById(root, R.id.llNotification);

		// The banner appears when prices are read-only because of the PMS flag or a smart-rate
		// container kind; these are the same conditions as in updateEditMode, minus the permission
		// check.
		if (getPmsEnabled() || RatePlanHelper.getRatePlanType(getRatePlanKind()) == RatePlanType.RatePlanKindSmartRateContainer) {
            llNotification.setVisibility(View.VISIBLE);
        } else {
            llNotification.setVisibility(View.GONE);
        }

		tvNotification = Views.findById(root, R.id.tvNotification);
		// The PMS message wins when the flag is set; otherwise the dynamic-prices message is used.
		if(getPmsEnabled()){
			tvNotification.setText(R.string.rateplan_pms_ro_prices);
		}else {
			tvNotification.setText(R.string.rateplan_dynamic_ro_prices);
		}
		AppDelegate.get().gaScreen(AppDelegate.RATEPLAN_ROOM_TYPES_PRICE_SCREEN_NAME);
	}

	@Override
	protected BaseRatePlanGroupPresenter getPresenter() {
		// Passes getString as the presenter's string resolver and the fragment itself as its view;
		// each call builds a new presenter.
		return new RatePlanGroupRoomsPricePresenter(this::getString, this);
	}

	@Override
	protected void onFirstInit() {
		super.onFirstInit();
		categoryAdapter = new RatePlanCategoryAdapter(getActivity());
	}

	@Override
	public int getLayoutId() {
		return R.layout.fmt_rateplan_group_rooms_price;
	}

	@Override
	public int getRoomId() {
		return getCategorySelection().getId();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Callbacks are attached only while resumed and cleared in onPause, so the adapter and
		// editors do not call into a paused fragment.
		layoutCategory.setOnClickListener(this);
		categoryAdapter.setCategorySelectionListener(this);
		ivCloseNotification.setOnClickListener(this);
		ivCloseNotification.setOnTouchListener(this.ivTouchListener);
		// Reattaches the per-row listeners to editors that were built before the pause.
		addPricesListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		categoryAdapter.setCategorySelectionListener(null);
		layoutCategory.setOnClickListener(null);
		ivCloseNotification.setOnClickListener(null);
		ivCloseNotification.setOnTouchListener(null);
		removePricesListeners();
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the two ids below are handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layoutCategory:
				onCategorySpinnerClick();
				break;
			case R.id.ivCloseNotification:
				llNotification.setVisibility(View.GONE);
				break;
		}
	}

	@NonNull
	public List<RatePlanRoomType> getCategoryItems() {
		return categoryAdapter.getItems();
	}

	@Nullable
	public RatePlanRoomType getCategorySelection() {
		return categorySelected;
	}

	/**
	 * Keeps the stored selection, the adapter's highlighted index and the spinner position in
	 * step, so categoryIndex must be the category's position in the adapter items.
	 */
	public void selectCategory(@Nullable RatePlanRoomType category, int categoryIndex) {
		categorySelected = category;
		categoryAdapter.setSelectionIndex(categoryIndex);
		spnCategory.setSelection(categoryIndex);
	}

	protected void onCategorySpinnerClick() {
		spnCategory.performClick();
	}

	@Override
	public void onItemSelected(@NonNull RatePlanRoomType category, int categoryIndex) {
		((RatePlanGroupRoomsPricePresenter) presenter).dispatchCategorySelection(category, categoryIndex);
	}


	public void dismissCategorySelection() {
		spnCategory.dismiss();
	}

	@Override
	@NonNull
	public String getPageTitle(Context context) {
		return context.getString(R.string.rateplan_group_plan_price_fragment_title);
	}


	public boolean getPmsEnabled() {
		// getBoolean returns false when the key is absent.
		final Bundle arguments = getArguments();
		return arguments.getBoolean(KEY_RATE_PLAN_PMS_ENABLED);
	}

	private void removePricesListeners() {
		// Uses the same index in both editors and priceChangeListeners, which relies on the lists
		// being filled in step.
		for (int i = 0; i < editors.size(); i++) {
			IconifiedEditor editor = editors.get(i);
			editor.removeTextChangeListener(priceChangeListeners.get(i));
			editor.setOnFocusChangeListener(null);
		}
	}

	private void addPricesListeners() {
		for (int i = 0; i < editors.size(); i++) {
			IconifiedEditor editor = editors.get(i);
			editor.addTextChangeListener(priceChangeListeners.get(i));
			editor.setOnFocusChangeListener(editFocusChangeListeners.get(i));
		}
	}

	public void setupPrices(List<RatePlanBedPriceRestriction> priceRestrictions) {
		// Old listeners are detached before the lists are cleared, because afterwards the editor
		// and listener pairs can no longer be found.
		removePricesListeners();
		editors.clear();
		priceChangeListeners.clear();
		editFocusChangeListeners.clear();
		layoutValues.removeAllViews();
		// The row position equals the restriction's index in priceRestrictions, and the row
		// callbacks use it to index the presenter's restriction list. With three restrictions the
		// rows are 0, 1 and 2, and an edit in row 1 updates element 1.
		int position = 0;
		for (RatePlanBedPriceRestriction priceRestriction : priceRestrictions) {
			String bedText = RatePlanRoomPricesView.getBedName(
					getContext(),
					getRatePlanKind(),
					priceRestriction.getBedKind(),
					priceRestriction.getPersonQuantity(),
					priceRestriction.getMinAge(),
					priceRestriction.getMaxAge()
			);
			RelativeLayout editRow = createItemLayout(position, priceRestriction, bedText);
			layoutValues.addView(editRow);
			position++;
		}
		addPricesListeners();
		// Editability is applied only after every row exists, so it covers each new editor.
		updateEditMode();
	}

	private void updateEditMode() {
		for (IconifiedEditor editor : editors) {
			// Editable only when all three hold: the PMS flag is off, the kind is not a smart-rate
			// container, and the user may edit rate plans. With the PMS flag on, every row is
			// read-only.
			editor.setEditable(!getPmsEnabled()
					&& RatePlanHelper.getRatePlanType(getRatePlanKind()) != RatePlanType.RatePlanKindSmartRateContainer
					&& UserPermissions.isEditRatePlans(this.getPresenterContext()));
		}
	}

	private RelativeLayout createItemLayout(int position, RatePlanBedPriceRestriction restriction, String bedText) {
		// Inflated without a parent; setupPrices adds it to layoutValues.
		RelativeLayout editLayout = (RelativeLayout) View.inflate(getContext(), R.layout.rateplan_room_prices_edit_row, null);
		RobotoTextView tvBed = editLayout.findViewById(R.id.tvMain1);
		IconifiedEditor etPrice = editLayout.findViewById(R.id.etMain1);
		ImageView ivCloseRestriction = editLayout.findViewById(R.id.ivMain1);
		etPrice.setCurrency(getRatePlanCurrency());

		// Icon priority: a stopped sale shows the closed icon, otherwise an override shows the
		// changed icon, otherwise no icon.
		if(restriction.isPlanSellingStopped()||restriction.isStopedSell()){
			ivCloseRestriction.setImageResource(R.drawable.ic_rateplan_price_closed);
		} else if(restriction.isChannelsValueOverrided()){
			ivCloseRestriction.setImageResource(R.drawable.ic_rateplan_price_changed);
		}else {
			ivCloseRestriction.setImageDrawable(null);
		}

		tvBed.setText(bedText);
		String price = restriction.getPriceText();
		// A stored price is parsed and reformatted with BookingHelper.formatDouble, and the raw
		// text is kept if parsing fails. A missing price leaves the field empty with the
		// multiple-value hint.
		if (!restriction.isNoPrice()&&!TextUtils.isEmpty(restriction.getPriceText())) {
			try {
				Double priceValue = Double.parseDouble(price);
				price = BookingHelper.formatDouble(priceValue);
			} catch (Exception ignored) {
			}
			RatePlanHelper.setUpEditableValue(etPrice, price, null);
		} else {
			RatePlanHelper.setUpEditableValue(etPrice, "", null);
			etPrice.setHint(R.string.edit_multiple_value_hint);
		}
		editors.add(etPrice);
		priceChangeListeners.add(new OnRatePlanRoomPriceChangeListener(position, editLayout) {
			@Override
			public void onTextChanged(View ratePlanRoomPricesViewRow, int position, @NonNull String newText) {
				onInputTextChanged(position, newText);
				// When an apply-changes snackbar exists, a one-shot callback makes sure the edited
				// row ends above it once the snackbar is shown.
				if (ratePlanRoomPricesViewRow != null && sbApplyChanges != null) {
					sbApplyChanges.addCallback(new Snackbar.Callback() {
						@Override
						public void onShown(Snackbar sb) {
							final int snackbarPosY = Utils.getViewScreenPositionY(sbApplyChanges.getView());
							final int rowPosY = Utils.getViewScreenPositionY(ratePlanRoomPricesViewRow);
							// If the snackbar's top lies above the row's bottom, the view scrolls
							// by the overlap. Example: a snackbar at y=1500 and a row at y=1400
							// with height 150 give a bottom of 1550, so the view scrolls by 50.
							if (snackbarPosY < rowPosY + editLayout.getHeight()) {
								// Прокрутка строк до состояния, когда список не будет закрыт
								scrollView.scrollBy(0, rowPosY + editLayout.getHeight() - snackbarPosY);
							}
							// The callback removes itself after the first show, so a later
							// snackbar does not trigger stale scrolling; each keystroke registers
							// a new one.
							sbApplyChanges.removeCallback(this);
						}

						@Override
						public void onDismissed(Snackbar snackbar, int event) {

						}
					});
				}
			}
		});
		editFocusChangeListeners.add(new OnRatePlanRoomPriceEditFocusChangeListener(position) {
			@Override
			public void onFocusChange(int position, @NonNull String text, boolean hasFocus) {
				onInputFocusChanged(position, text, hasFocus);
			}
		});
		return editLayout;
	}

	private void setBedPrice(RatePlanBedPriceRestriction priceRestriction, String newText) {
		// Text that is not a valid double, including empty text, stores a price of 0.0.
		if (RatePlanHelper.isValidDouble(newText)) {
			priceRestriction.setPrice(Double.valueOf(newText));
		} else {
			priceRestriction.setPrice(0.0);
		}
	}

	private void onInputTextChanged(int position, String newText) {
		// The position indexes the presenter's restriction list, which must be in the same order
		// as the rows built in setupPrices. A no-price restriction with empty text gets 0.0; every
		// other case goes through setBedPrice.
		if(((RatePlanBedPriceRestriction) ((RatePlanGroupRoomsPricePresenter) presenter).getPriceRestrictions().
				get(position)).isNoPrice() &&TextUtils.isEmpty(newText)) {
			((RatePlanBedPriceRestriction) ((RatePlanGroupRoomsPricePresenter) presenter).getPriceRestrictions().
					get(position)).setPrice(0.0);
		}else{
			setBedPrice(((RatePlanBedPriceRestriction) ((RatePlanGroupRoomsPricePresenter) presenter).getPriceRestrictions()
					.get(position)), newText);
		}
		// Dispatched after every keystroke so the presenter can refresh its pending-changes state.
		presenter.dispatchWaitingChangesStatus();
	}

	private void onInputFocusChanged(int position, String text, boolean hasFocus) {
		// Only a field that lost focus while empty goes further; any other focus change does
		// nothing.
		if (hasFocus || !TextUtils.isEmpty(text)) {
			return;
		}
		// For a no-price restriction, an empty field on focus loss sets the price to 0.0 before
		// the status is dispatched.
		if(((RatePlanBedPriceRestriction) ((RatePlanGroupRoomsPricePresenter) presenter).getPriceRestrictions().
				get(position)).isNoPrice() && TextUtils.isEmpty(text)) {
			((RatePlanBedPriceRestriction) ((RatePlanGroupRoomsPricePresenter) presenter).getPriceRestrictions().
					get(position)).setPrice(0.0);

		}else if(!TextUtils.isEmpty(text)){
			((RatePlanBedPriceRestriction) ((RatePlanGroupRoomsPricePresenter) presenter).getPriceRestrictions().
					get(position)).setPrice(Double.parseDouble(text));
		}
		presenter.dispatchWaitingChangesStatus();
	}

	public void setupCategories(List<RatePlanRoomType> roomTypes) {
		// Replaces the adapter contents entirely; the current selection is not reset here.
		categoryAdapter.clear();
		categoryAdapter.addAll(roomTypes);
	}
}
