/*
 * Renders a variable number of bed-price rows, each with a label, a status icon and a price
 * editor. Edits are written back into a RatePlanRoomPriceDetails owned by the listener. setUpData
 * builds rows through createItemLayout and fills them through setupLayout. Per-row text and focus
 * listeners are wired only while the view is attached. Each listener carries its row position, so
 * onInputTextChanged and onInputFocusChanged update that index of the details and notify only when
 * its hash code changes. getBedName is static and can be called without an instance.
 */
package ru.ralnolio.hotelier.utils.widget.rateplan;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.OnRatePlanRoomPriceEditFocusChangeListener;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanBedPriceRestriction;
import ru.ralnolio.hotelier.screen.rateplans.adapters.RatePlanRoomPriceDetails;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

/**
 * Builds one row per bed price restriction. editors, imageViews, robotoTextViews, rows and both
 * listener lists are parallel lists indexed by row position. createItemLayout appends to all six
 * together.
 */
public class RatePlanRoomPricesView extends FrameLayout {
    private LinearLayout root;
    /**
     * May be null; both input handlers return early while it is unset.
     */
    private OnRatePlanRoomPriceChangeListener listener;
    private List<IconifiedEditor> editors = new ArrayList<>();
    private List<OnRatePlanRoomPriceEditFocusChangeListener> editFocusChangeListeners = new ArrayList<>();
    /**
     * Fully qualified because the interface in this package has the same simple name.
     */
    private List<ru.ralnolio.hotelier.content.OnRatePlanRoomPriceChangeListener> priceChangeListeners = new ArrayList<>();
    private List<RobotoTextView> robotoTextViews = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Rows are never removed; a shorter list only hides the rows past its end.
     */
    private List<View> rows = new ArrayList<>();

    public RatePlanRoomPricesView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RatePlanRoomPricesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatePlanRoomPricesView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RatePlanRoomPricesView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(@NonNull Context context) {
        inflate(context, R.layout.view_rateplan_room_prices, this);
        root = getRootView().findViewById(R.id.ratePlanRoomPricesRoot);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (editors != null && editors.size() > 0) {
            for (int i = 0; i < editors.size(); i++) {
                IconifiedEditor editor = editors.get(i);
                editor.addTextChangeListener(priceChangeListeners.get(i));
                editor.setOnFocusChangeListener(editFocusChangeListeners.get(i));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (editors != null && editors.size() > 0) {
            for (int i = 0; i < editors.size(); i++) {
                IconifiedEditor editor = editors.get(i);
                editor.removeTextChangeListener(priceChangeListeners.get(i));
                // Focus listeners are cleared with null, while text listeners are removed using
                // the instance that was added.
                editor.setOnFocusChangeListener(null);
            }
        }
    }

    public void setOnRatePlanRoomPriceChangeListener(OnRatePlanRoomPriceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rows are built on the first call. Later calls reuse them by position, add rows when the list
     * is longer and hide the rows beyond the end of a shorter list.
     */
    public void setUpData(@NonNull List<RatePlanBedPriceRestriction> items,
                          String ratePlanKind,
                          String currency,
                          boolean isEditable) {
        // An empty editors list marks the first call. It stays empty when items is empty, so the
        // next call takes this branch again.
        if (editors.size() == 0) {
            for (int i = 0; i < items.size(); i++) {
                RatePlanBedPriceRestriction item = items.get(i);
                String bedName = getBedName(getContext(), ratePlanKind, item.getBedKind(), item.getPersonQuantity(), item.getMinAge(), item.getMaxAge());
                // Listeners for rows added here are registered in onAttachedToWindow, or, once the
                // row is filled, at once when the view is already attached.
                root.addView(createItemLayout(i));
                setupLayout(i, item, bedName, currency);
                registerRowListeners(i);
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                RatePlanBedPriceRestriction item = items.get(i);
                // added marks positions beyond the rows built so far. Example: with 3 rows and 5
                // items, positions 3 and 4 are created and wired; with 2 items, row 2 is hidden by
                // the loop below.
                boolean added = i >= editors.size();
                if (added) {
                    root.addView(createItemLayout(i));
                }
                // A reused row may have been hidden by an earlier, shorter list, so it is made
                // visible again.
                rows.get(i).setVisibility(VISIBLE);
                String bedName = getBedName(getContext(), ratePlanKind, item.getBedKind(), item.getPersonQuantity(), item.getMinAge(), item.getMaxAge());
               setupLayout(i, item, bedName, currency);
                if (added) {
                    registerRowListeners(i);
                }
            }
            for (int i = items.size(); i < rows.size(); i++) {
                rows.get(i).setVisibility(GONE);
            }
        }
        // Applies to every editor, including those in hidden rows.
        for (IconifiedEditor editor : editors) {
            editor.setEditable(isEditable);
        }
    }

    /**
     * The bed type from RatePlanHelper selects a format string. Shared-accommodation rate plans use a
     * separate set of strings. A type other than 0–4 returns null, and setupLayout then leaves the
     * row's label unchanged.
     */
    public static String getBedName(Context context, String ratePlanKind, String bedKindType, int personQuantity, int minAge, int maxAge) {
        int type = RatePlanHelper.getRatePlanBedType(bedKindType);
        if (!RatePlanHelper.isSharedAccommodationRatePlan(ratePlanKind)) {
            if (type == 0) {
                // Adult variants format the person count, while child variants format the minimum
                // and maximum age.
                return String.format(context.getString(R.string.rateplan_adult_placement), personQuantity);
            } else if (type == 1) {
                return String.format(context.getString(R.string.rateplan_extra_adult_placement), personQuantity);
            } else if (type == 2) {
                return String.format(context.getString(R.string.rateplan_child_placement), minAge, maxAge);
            } else if (type == 3) {
                return String.format(context.getString(R.string.rateplan_extra_child_placement), minAge, maxAge);
            } else if (type == 4) {
                return String.format(context.getString(R.string.rateplan_child_without_bed_placement), minAge, maxAge);
            }
        } else {
            if (type == 0) {
                return String.format(context.getString(R.string.rateplan_shared_adult_place), personQuantity);
            } else if (type == 1) {
                return String.format(context.getString(R.string.rateplan_shared_adult_extra_place), personQuantity);
            } else if (type == 2) {
                return String.format(context.getString(R.string.rateplan_shared_child_extra_place), minAge, maxAge);
            } else if (type == 3) {
                // This string takes three arguments: the age range followed by the person count.
                return String.format(context.getString(R.string.rateplan_shared_child_place), minAge, maxAge, personQuantity);
            } else if (type == 4) {
                return String.format(context.getString(R.string.rateplan_shared_child_without_place), minAge, maxAge);
            }
        }
        return null;
    }

    /**
     * A null window token means the view is not attached. onAttachedToWindow will wire the row
     * later, and adding the text listener here as well would register it twice.
     */
    private void registerRowListeners(int position) {
        if (getWindowToken() == null) return;
        IconifiedEditor editor = editors.get(position);
        editor.addTextChangeListener(priceChangeListeners.get(position));
        editor.setOnFocusChangeListener(editFocusChangeListeners.get(position));
    }

    /**
     * Appends the row's views and its two listeners to the end of the parallel lists, so position
     * must equal the current list size for the indexes to line up. Both callers pass the next free
     * index.
     */
    private RelativeLayout createItemLayout(final int position) {
        // Inflated without a parent, so the XML root's layout_ attributes are dropped and the
        // container supplies default layout params on addView.
        RelativeLayout layout = (RelativeLayout) inflate(getContext(), R.layout.rateplan_room_prices_edit_row, null);
        RobotoTextView tvMain1 = layout.findViewById(R.id.tvMain1);
        IconifiedEditor etMain1 = layout.findViewById(R.id.etMain1);
        ImageView ivMain1 = layout.findViewById(R.id.ivMain1);

        editors.add(etMain1);
        imageViews.add(ivMain1);
        robotoTextViews.add(tvMain1);
        rows.add(layout);
        // The listener keeps the position and row captured at creation, so a reused row always
        // reports its original index.
        priceChangeListeners.add(new ru.ralnolio.hotelier.content.OnRatePlanRoomPriceChangeListener(position, layout) {
            @Override
            public void onTextChanged(View view, int position, @NonNull String value) {
                RatePlanRoomPricesView.this.onInputTextChanged(view, position, value);
            }
        });
        editFocusChangeListeners.add(new OnRatePlanRoomPriceEditFocusChangeListener(position) {
            @Override
            public void onFocusChange(int position, @NonNull String value, boolean hasFocus) {
                onInputFocusChanged(position, value, hasFocus);
            }
        });
        return layout;
    }

    private void setupLayout(int position, RatePlanBedPriceRestriction item, String bedName, String currency) {
        IconifiedEditor etMain1 = editors.get(position);
        etMain1.setCurrency(currency);
        ImageView imageView = imageViews.get(position);
        // Stopped selling takes precedence over the overridden-channels icon. Otherwise the icon
        // is cleared, so a reused row does not keep an old one.
        if (item.isPlanSellingStopped() || item.isStopedSell()) {
            imageView.setImageResource(R.drawable.ic_rateplan_price_closed);
        } else if (item.isChannelsValueOverrided()) {
            imageView.setImageResource(R.drawable.ic_rateplan_price_changed);
        } else {
            imageView.setImageDrawable(null);
        }
        if (bedName != null) {
            robotoTextViews.get(position).setText(bedName);
        }
        if (!item.isNoPrice() && !TextUtils.isEmpty(item.getPriceText())) {
            String value = item.getPriceText();
            // A price that parses as a number is reformatted by BookingHelper, and any text that
            // fails to parse is shown as it is. Example: "1500" becomes 1500.0 before formatting,
            // while "abc" is kept unchanged.
            try {
                double price = Double.parseDouble(value);
                value = BookingHelper.formatDouble(price);
            } catch (Exception ignored) {
            }
            RatePlanHelper.setUpEditableValue(etMain1, value, null);
        } else {
            // When there is no price or the price text is empty, the editor is left empty and
            // shows the multiple-value hint.
            RatePlanHelper.setUpEditableValue(etMain1, "", null);
            etMain1.setHint(R.string.edit_multiple_value_hint);
        }
        invalidate();
    }

    /**
     * Writes the typed value at this row's index of the listener's details and recomputes the
     * changed flag. It notifies with the row view only when the hash code differs from the one
     * taken before.
     */
    private void onInputTextChanged(View view, int position, String value) {
        if (listener == null) return;
        RatePlanRoomPriceDetails details = listener.getItemDetails();
        int previousHashCode = details.hashCode();
        details.setPrice(position, value);
        details.setHasChanges(hasChanges(details));
        if (previousHashCode != details.hashCode()) {
            listener.onDetailsChanged(view, details);
        }
    }

    /**
     * Compares each current price with the default at the same index, using != on getPrice(). The
     * prices list drives the loop, so the defaults list must be at least as long, or get(i)
     * throws.
     */
    private boolean hasChanges(@NonNull RatePlanRoomPriceDetails details) {
        for (int i = 0; i < details.getPrices().size(); i++) {
            RatePlanBedPriceRestriction currentValue = (RatePlanBedPriceRestriction) details.getPrices().get(i);
            RatePlanBedPriceRestriction defaultValue = (RatePlanBedPriceRestriction) details.getDefaultPrices().get(i);
            if (currentValue.getPrice() != defaultValue.getPrice()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only when a row loses focus while empty, and stores that empty value at its position.
     * The callback receives a null view, and the changed flag is not recomputed.
     */
    private void onInputFocusChanged(int position, String value, boolean hasFocus) {
        if (listener == null || hasFocus || !TextUtils.isEmpty(value)) return;
        RatePlanRoomPriceDetails details = listener.getItemDetails();
        int previousHashCode = details.hashCode();
        details.setPrice(position, value);
        if (previousHashCode != details.hashCode()) {
            listener.onDetailsChanged(null, details);
        }
    }
}
