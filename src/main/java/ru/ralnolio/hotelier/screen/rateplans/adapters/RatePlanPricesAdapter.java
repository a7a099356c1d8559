/*
 * Shows a flat list that mixes date header rows with per-day room price rows, and picks each row's
 * layout from isHeader. Each price row has a date, an availability switch, an expansion indicator
 * and an expandable price editor. Changes to the switch, to prices and to the collapsed state go
 * to OnItemChangeListener. getChangeDetailsItems later gathers the rows whose details report
 * changes. Sticky headers are found by scanning backward from a row.
 */
package ru.ralnolio.hotelier.screen.rateplans.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.rateplans.helpers.HeaderItemDecoration;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;
import ru.ralnolio.hotelier.utils.widget.rateplan.OnRatePlanRoomPriceChangeListener;
import ru.ralnolio.hotelier.utils.widget.rateplan.RatePlanRoomPricesView;

public class RatePlanPricesAdapter
        extends BaseAdapter<RatePlanRoomPriceBase>
        implements HeaderItemDecoration.StickyHeaderInterface {
    /**
     * View type for rows whose isHeader returns true; VT_DATA covers every other row.
     */
    private static final int VT_HEADER = 0;
    private static final int VT_DATA = 1;

    private OnItemChangeListener mItemChangeListener;
    /**
     * Set only while the adapter is attached; onClick casts its layout manager to
     * LinearLayoutManager to scroll.
     */
    private RecyclerView mRecyclerView;
    /**
     * Height of a price row, measured once by the first ViewHolderData created and then shared by
     * all; used as the scroll offset when a row expands.
     */
    private int itemHeight = 0;
    private boolean editPrices;
    /**
     * When false, tapping a row never expands it and the indicator always shows the collapsed
     * state.
     */
    private boolean showPrices;
    private String currency;

    public RatePlanPricesAdapter(Context context, boolean isEdit, boolean showPrices, String currency) {
        super(context, new ArrayList<RatePlanRoomPriceBase>());
        this.editPrices = isEdit;
        this.showPrices = showPrices;
        this.currency = currency;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeader() ? VT_HEADER : VT_DATA;
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VT_HEADER) {
            return new ViewHolderHeader(mInflater.inflate(R.layout.item_rateplan_room_price_header, parent, false));
        } else {
            return new ViewHolderData(mInflater.inflate(R.layout.item_rateplan_room_price, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type comes from the same isHeader check as the row, so header holders get
        // header items and data holders get price items.
        if (holder.getItemViewType() == VT_HEADER) {
            ((ViewHolderHeader) holder).bind((RatePlanRoomPriceHeader) getItem(position), position);
        } else {
            ((ViewHolderData) holder).bind((RatePlanRoomPriceItem) getItem(position), position);
        }
    }

    @NonNull
    public List<RatePlanRoomPriceItem> getChangeDetailsItems() {
        // Returns a new list, in list order, of the price rows whose details have hasChanges set;
        // it is empty when nothing changed, and header rows are skipped before the cast.
        List<RatePlanRoomPriceItem> itemList = new ArrayList<>();
        for (RatePlanRoomPriceBase item : mItems) {
            if (!item.isHeader()) {
                RatePlanRoomPriceItem itemRoomPrice = (RatePlanRoomPriceItem) item;
                if (!item.isHeader() && itemRoomPrice.getDetails().hasChanges()) {
                    itemList.add((RatePlanRoomPriceItem) item);
                }
            }
        }
        return itemList;
    }

    /**
     * Receives switch toggles, price edits and collapse notices from every price row; while it is
     * null those events are dropped.
     */
    public void setOnItemCheckedChangeListener(OnItemChangeListener listener) {
        mItemChangeListener = listener;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks back from itemPosition to the nearest header and returns its position, or 0 if
        // none is found; with rows [header 0, item 1, item 2, header 3, item 4], item 4 gives 3,
        // item 2 gives 0 and header 3 gives itself.
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Sets the caption only when the position really is a header, so the fallback 0 on a list
        // without headers leaves the view unchanged.
        if (getItem(headerPosition).isHeader())
            ((RobotoTextView) header.findViewById(R.id.tvCaption)).setText(((RatePlanRoomPriceHeader) getItem(headerPosition)).getStringDate());
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return getItem(itemPosition).isHeader();
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.item_rateplan_room_price_header;
    }

    /**
     * onCheckedChange fires after the switch flips the forbidden flag, onChangeDetails after an
     * edit replaces the item's details, and onCollapseDetails when a collapsed row is bound while
     * showPrices is true.
     */
    public interface OnItemChangeListener {
        void onCheckedChange(@NonNull RatePlanRoomPriceItem item, int position, boolean isChecked);

        void onChangeDetails(View view, @NonNull RatePlanRoomPriceItem item, int position);

        void onCollapseDetails();
    }

    private final class ViewHolderHeader extends RecyclerView.ViewHolder {
        private RobotoTextView tvCaption;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            tvCaption = Views.findById(itemView, R.id.tvCaption);
        }

        public void bind(@Nullable RatePlanRoomPriceHeader item, int position) {
            if (item == null) return;

            tvCaption.setText(item.getStringDate());
        }
    }

    private final class ViewHolderData
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, SwitchCompat.OnCheckedChangeListener {
        private View mRipple;
        private SwitchCompat mSwitch;
        private RobotoTextView mDate;
        private ImageView mActionIndicator;
        private ExpandableLayout mExpandableLayout;
        private RatePlanRoomPricesView mDetailsView;

        public ViewHolderData(View itemView) {
            super(itemView);

            mRipple = Views.findById(itemView, R.id.item_ripple);
            mSwitch = Views.findById(itemView, R.id.availability_switcher);
            mDate = Views.findById(itemView, R.id.item_quota_date);
            mActionIndicator = Views.findById(itemView, R.id.item_quota_action_indicator);
            mExpandableLayout = Views.findById(itemView, R.id.item_expander);
            mDetailsView = Views.findById(itemView, R.id.item_details);

            mRipple.setOnClickListener(this);


            // Only the first holder measures, using unspecified specs so the view reports its
            // natural size; later holders reuse that value.
            if (itemHeight == 0) {
                itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                itemHeight = itemView.getMeasuredHeight();
            }
        }

        @Override
        public void onClick(View v) {
            // A tap does nothing unless BaseAdapter's item click listener is set, the row still
            // has an item, and showPrices is true.
            if (mOnItemClickListener == null) return;

            RatePlanRoomPriceItem itemRoomPrice = (RatePlanRoomPriceItem) getItem(getAdapterPosition());
            if (itemRoomPrice == null) return;
            if (!showPrices) return;
            RatePlanRoomPriceDetails details = itemRoomPrice.getDetails();
            // The new state is the opposite of what the layout shows now; it is stored on the
            // details so that the rebind below can expand or collapse the layout.
            details.setExpanded(!mExpandableLayout.isExpanded());
            RatePlanPricesAdapter.this.compatNotifyItemChanged(getAdapterPosition());
            // Row 0 scrolls flush to the top, and any other row lands itemHeight below it, for
            // example position 5 with itemHeight 48 calls scrollToPositionWithOffset(5, 48);
            // scrolling happens only when a row expands.
            int offset = getAdapterPosition() == 0 ? 0 : itemHeight;
            if (details.isExpanded()) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(getAdapterPosition(), offset);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            RatePlanRoomPriceItem itemRoomPrice = (RatePlanRoomPriceItem) getItem(position);
            if (itemRoomPrice == null) return;

            // The switch is on when the day is available, so forbidden is its inverse.
            itemRoomPrice.setForbidden(!isChecked);

            // Writes the item back into mItems at its position while holding the lock on the
            // adapter class.
            synchronized (RatePlanPricesAdapter.class) {
                mItems.set(position, itemRoomPrice);
            }

            if (mItemChangeListener != null)
                mItemChangeListener.onCheckedChange(itemRoomPrice, getAdapterPosition(), isChecked);
        }

        public void bind(@Nullable RatePlanRoomPriceItem item, int position) {
            if (item == null) return;

            // The listener is detached while the switch takes the item's state, so this
            // programmatic change doesn't run onCheckedChanged and notify mItemChangeListener.
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch.setChecked(!item.isForbidden());
            mSwitch.setOnCheckedChangeListener(this);

            mDate.setText(item.getStringDate());
            mDate.setTextColor(getPrimaryTextColorInt(item.isForbidden()));

            // The indicator shows expanded only when showPrices is true and the details are
            // expanded; forbidden rows use the disabled variants.
            mActionIndicator.setImageDrawable(getActionDrawable(item.isForbidden(), showPrices ? item.getDetails().isExpanded() : false));

            mDetailsView.setUpData(item.getDetails().getPrices(), item.getDetails().getRatePlanKind(), currency, editPrices);
            // A new listener is set on every bind and captures this item and the bind-time
            // position; an edit replaces the item's details and reports that position.
            mDetailsView.setOnRatePlanRoomPriceChangeListener(new OnRatePlanRoomPriceChangeListener() {
                @Override
                public void onDetailsChanged(View view, @NonNull RatePlanRoomPriceDetails details) {
                    item.setDetails(details);
                    if (mItemChangeListener != null) {
                        mItemChangeListener.onChangeDetails(view, item, position);
                    }
                }

                @NonNull
                @Override
                public RatePlanRoomPriceDetails getItemDetails() {
                    return item.getDetails();
                }
            });
            // The layout animates only when its state differs from the details' flag, so rebinding
            // a row that already matches does nothing here.
            if (showPrices) {
                boolean isExpanded = item.getDetails().isExpanded();
                boolean isMyExpanded = mExpandableLayout.isExpanded();

                if ((isMyExpanded) && !(isExpanded)) {
                    mExpandableLayout.collapse();
                } else if (!(isMyExpanded) && (isExpanded)) {
                    mExpandableLayout.expand();
                }
                // Runs on every bind of a collapsed row, not only when a row closes.
                if (!isExpanded) {
                    if (mItemChangeListener != null) {
                        mItemChangeListener.onCollapseDetails();
                    }
                }
            }
        }

        @ColorInt
        private int getPrimaryTextColorInt(boolean isForbidden) {
            return getColor(isForbidden ? R.color.text_color_light_disabled : R.color.text_color_primary_light);
        }

        @ColorInt
        private int getSecondaryTextColorInt(boolean isForbidden) {
            return getColor(isForbidden ? R.color.text_color_light_disabled : R.color.text_color_secondary_light);
        }

        @NonNull
        private VectorDrawableCompat getOccupiedDrawable(boolean isForbidden) {
            return ImageUtils.getVectorDrawable(getContext(), isForbidden ? R.drawable.ic_quota_occupied_disabled : R.drawable.ic_quota_occupied);
        }

        @NonNull
        private VectorDrawableCompat getAvailableDrawable(boolean isForbidden) {
            return ImageUtils.getVectorDrawable(getContext(), isForbidden ? R.drawable.ic_quota_available_disabled : R.drawable.ic_quota_available);
        }

        @NonNull
        private VectorDrawableCompat getActionDrawable(boolean isForbidden, boolean isExpanded) {
            return ImageUtils.getVectorDrawable(getContext(), (
                    isForbidden ?
                            (isExpanded ?
                                    R.drawable.ic_expansion_indicator_expanded_disabled
                                    : R.drawable.ic_expansion_indicator_collapsed_disabled)
                            : isExpanded ?
                                    R.drawable.ic_expansion_indicator_expanded
                                    : R.drawable.ic_expansion_indicator_collapsed
            ));
        }
    }
}
