/*
 * Shows room-type availability for a quota block as a list grouped by date. Header rows carry a
 * date caption; data rows carry a date, occupied and available counts, a switch and an expandable
 * details panel. The adapter also serves a sticky-header decoration: it reports the header
 * position for any row and the header layout, and binds the caption into the floating header.
 * Turning a row's switch flips the item's forbidden flag, rebinds the row and reports to the
 * OnItemChangeListener. Tapping a row flips its expanded flag, rebinds so bind can open or close
 * the panel, and scrolls the opened row into view. Details edits are written back onto items and
 * can be collected with getChangeDetailsItems.
 */
package ru.ralnolio.hotelier.utils.adapters.quota.blocks.availability.roomtype;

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
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityHeader;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItem;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.QuotaRoomTypeAvailabilityItemBase;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.details.QuotaRoomTypeDetails;
import ru.ralnolio.hotelier.screen.rateplans.helpers.HeaderItemDecoration;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;
import ru.ralnolio.hotelier.utils.widget.quota.OnQuotaDetailsChangeListener;
import ru.ralnolio.hotelier.utils.widget.quota.QuotaDetailsView;

public class QuotaRoomTypeAvailabilitiesAdapter extends
        BaseAdapter<QuotaRoomTypeAvailabilityItemBase>
        implements HeaderItemDecoration.StickyHeaderInterface {

    /**
     * Height of a data row, measured by the first data holder created and reused as the scroll
     * offset afterwards; it stays 0 until a data holder exists.
     */
    private int itemHeight = 0;
    /**
     * Set on attach and cleared on detach. Row taps scroll through it, so expanding needs the
     * adapter attached to a RecyclerView with a LinearLayoutManager.
     */
    private RecyclerView mRecyclerView;

    public QuotaRoomTypeAvailabilitiesAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    /**
     * Receives switch, details, touch-outside and collapse events from data rows; while null,
     * those events are dropped.
     */
    private OnItemChangeListener mItemChangeListener;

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
        // View type 0 marks a header and 1 a data row; onCreateViewHolder and onBindViewHolder
        // both rely on this pairing when casting holders and items.
        return !getItem(position).isHeader() ? 1 : 0;
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View viewHeader = mInflater.inflate(R.layout.item_quota_block_room_type_availability_header, parent, false);
            return new ViewHolderHeader(viewHeader);
        } else {
            View viewData = mInflater.inflate(R.layout.item_quota_block_room_type_availability, parent, false);
            return new ViewHolderData(viewData);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's view type rather than inspecting the item, relying on
        // RecyclerView to hand each holder only positions of its own type.
        if (holder.getItemViewType() == 0) {
            ((ViewHolderHeader) holder)
                    .bind((QuotaRoomTypeAvailabilityHeader) getItem(position), position);
        } else {
            ((ViewHolderData) holder)
                    .bind((QuotaRoomTypeAvailabilityItem) getItem(position), position);
        }
    }

    @NonNull
    public List<QuotaRoomTypeAvailabilityItem> getChangeDetailsItems() {
        // Collects each data row whose details report changes, in list order and skipping headers;
        // the result is a new list, empty when nothing was edited.
        List<QuotaRoomTypeAvailabilityItem> changeDetailsList = new ArrayList<>();
        for (QuotaRoomTypeAvailabilityItemBase item : mItems) {
            if (!item.isHeader()) {
                QuotaRoomTypeAvailabilityItem itemTmp = (QuotaRoomTypeAvailabilityItem) item;
                if (itemTmp.getDetails().hasChanges()) {
                    changeDetailsList.add(itemTmp);
                }
            }
        }
        return changeDetailsList;
    }

    public void setOnItemCheckedChangeListener(OnItemChangeListener itemChangeListener) {
        mItemChangeListener = itemChangeListener;
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walk back to the nearest header, falling back to the first position
        int headerPosition = itemPosition;
        // Example with rows H0, D1, D2, H3, D4: position 4 returns 3 and position 2 returns 0.
        // With no header before the row, as in D0, D1, position 1 walks past 0 and is clamped to
        // 0, so the returned position can be a data row.
        do {
            if (this.isHeader(headerPosition))
                break;
            headerPosition -= 1;
            if (headerPosition < 0) {
                headerPosition = 0;
                break;
            }
        } while (true);
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // The type check covers the clamped fallback of getHeaderPositionForItem, where the
        // position may be a data row; in that case the header view keeps its previous caption.
        if (getItem(headerPosition).isHeader()) {
            RobotoTextView tvCaption = header.findViewById(R.id.tvCaption);
            tvCaption.setText(((QuotaRoomTypeAvailabilityHeader) getItem(headerPosition)).getStringDate());
        }
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.item_quota_block_room_type_availability_header;
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return getItem(itemPosition).isHeader();
    }

    /**
     * Callbacks from data rows: switch changes, edits in the details panel, touches outside it,
     * and binds of collapsed rows.
     */
    public interface OnItemChangeListener {

        void onChangeDetails(@NonNull QuotaRoomTypeAvailabilityItem item, int position);

        void onCheckedChange(@NonNull QuotaRoomTypeAvailabilityItem item, int position, boolean isChecked);

        void onTouchOutside();

        void onCollapseDetails();
    }

    private final class ViewHolderHeader extends RecyclerView.ViewHolder {

        private RobotoTextView tvCaption;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            tvCaption = Views.findById(itemView, R.id.tvCaption);
        }

        public void bind(@Nullable QuotaRoomTypeAvailabilityHeader item, int itemPosition) {
            if (item == null) return;
            tvCaption.setText(item.getStringDate());
        }
    }

    private final class ViewHolderData
            extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private View mRipple;
        private RobotoTextView mDate;
        private RobotoTextView mOccupied;
        private RobotoTextView mAvailable;

        private ImageView mOccupiedIndicator;
        private ImageView mAvailableIndicator;

        private ImageView mActionIndicator;
        private ExpandableLayout mExpandableLayout;
        private QuotaDetailsView mDetailsView;
        private SwitchCompat mSwitch;

        public ViewHolderData(View itemView) {
            super(itemView);
            mRipple = Views.findById(itemView, R.id.item_ripple);
            mSwitch = Views.findById(itemView, R.id.availability_switcher);
            mDate = Views.findById(itemView, R.id.item_quota_date);
            mOccupied = Views.findById(itemView, R.id.item_quota_occupied);
            mAvailable = Views.findById(itemView, R.id.item_quota_available);
            mOccupiedIndicator = Views.findById(itemView, R.id.item_quota_occupied_indicator);
            mAvailableIndicator = Views.findById(itemView, R.id.item_quota_available_indicator);
            mActionIndicator = Views.findById(itemView, R.id.item_quota_action_indicator);
            mExpandableLayout = Views.findById(itemView, R.id.item_expander);
            mDetailsView = Views.findById(itemView, R.id.item_details);
            mRipple.setOnClickListener(this);
            // Measure the first row once; used as the scroll offset when expanding
            if (itemHeight == 0) {
                // measure(0, 0) passes unspecified specs, so the row reports its natural height
                // before it has a parent; a result of 120 px, for example, becomes the offset used
                // in onClick.
                itemView.measure(0, 0);
                itemHeight = itemView.getMeasuredHeight();
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Only data holders register this click, so the item at their position is cast
                // straight to a data item.
                QuotaRoomTypeAvailabilityItem item = (QuotaRoomTypeAvailabilityItem) getItem(getAdapterPosition());
                if (item == null) return;
                QuotaRoomTypeDetails details = item.getDetails();
                // The new flag is the opposite of the panel's current state, not of the stored
                // flag; the notify rebinds the row, and bind then opens or closes the panel.
                details.setExpanded(!mExpandableLayout.isExpanded());
                compatNotifyItemChanged(getAdapterPosition());

                int pos = getAdapterPosition();
                int offset = 0;
                // Rows after the first scroll to sit one row height below the top, e.g. position 5
                // with itemHeight 120 calls scrollToPositionWithOffset(5, 120). Position 0 scrolls
                // flush to the top with offset 0, and collapsing does not scroll at all.
                if (pos != 0)
                    offset = itemHeight;
                if (details.isExpanded()) {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(pos, offset);
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            QuotaRoomTypeAvailabilityItem item = (QuotaRoomTypeAvailabilityItem) getItem(position);
            if (item == null) return;


            // Switch on means allowed, so the item becomes forbidden exactly when the switch is
            // turned off.
            item.setForbidden(isChecked ? false : true);
            // The list write and notify run under a lock on the adapter class; the notify rebinds
            // the row so colours and icons follow the new flag.
            synchronized (QuotaRoomTypeAvailabilitiesAdapter.class) {
                mItems.set(position, item);
                compatNotifyItemChanged(position);
            }
            if (mItemChangeListener != null) {
                mItemChangeListener.onCheckedChange(item, getAdapterPosition(), isChecked);
            }

        }

        public void bind(@Nullable QuotaRoomTypeAvailabilityItem item, int itemPosition) {
            if (item == null) return;

            // The listener is removed before setting the switch, so the programmatic setChecked
            // neither flips the item nor notifies the listener; it is attached again once the
            // switch matches the item.
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch.setChecked(!item.isForbidden());
            mSwitch.setOnCheckedChangeListener(this);

            // Without edit-quota permission the switch is disabled and drawn at half opacity; both
            // branches set both values, so recycled rows never keep the wrong state.
            if (UserPermissions.isEditQuota(context)) {
                mSwitch.setEnabled(true);
                mSwitch.setAlpha(1F);
            } else {
                mSwitch.setEnabled(false);
                mSwitch.setAlpha(0.5F);
            }
            mDate.setText(item.getStringDate());

            mOccupied.setText(item.getOccupiedCount());
            mAvailable.setText(item.getAvailableCount());

            // Text colours and icons follow the forbidden flag, and the action icon also follows
            // the expanded flag, so a rebind after a switch or tap refreshes them.
            mDate.setTextColor(getPrimaryTextColorInt(item.isForbidden()));
            mOccupied.setTextColor(getSecondaryTextColorInt(item.isForbidden()));
            mAvailable.setTextColor(getSecondaryTextColorInt(item.isForbidden()));
            mOccupiedIndicator.setImageDrawable(getOccupiedDrawable(item.isForbidden()));
            mAvailableIndicator.setImageDrawable(getAvailableDrawable(item.isForbidden()));
            mActionIndicator.setImageDrawable(getActionDrawable(item.isForbidden(), item.getDetails().isExpanded()));

            mDetailsView.setUpData(item.getDetails());
            // A new listener is set on every bind, capturing this item and its bound position, so
            // a recycled details view reports edits for its current item.
            mDetailsView.setOnQuotaDetailsChangeListener(new OnQuotaDetailsChangeListener() {
                @Override
                public void onDetailsChanged(@NonNull QuotaRoomTypeDetails details) {
                    // The edited details replace the item's own, which is what
                    // getChangeDetailsItems later inspects.
                    item.setDetails(details);

                    if (mItemChangeListener != null) {
                        mItemChangeListener.onChangeDetails(item, itemPosition);
                    }

                }

                @Override
                public void onTouchOutside() {
                    if (mItemChangeListener != null) {
                        mItemChangeListener.onTouchOutside();
                    }
                }

                @NonNull
                @Override
                public QuotaRoomTypeDetails getItemDetails() {
                    return item.getDetails();
                }
            });

            // Expand or collapse is called only when the stored flag and the panel's state differ,
            // so rebinding an unchanged row does not animate it again.
            boolean isExpand = item.getDetails().isExpanded();
            boolean isExpanded = mExpandableLayout.isExpanded();
            if (isExpanded && !isExpand) {
                mExpandableLayout.collapse();
            } else if (!isExpanded && isExpand) {
                mExpandableLayout.expand();
            }
            // Runs on every bind of a collapsed row, not only when a panel actually closes.
            if (!isExpand && mItemChangeListener != null)
                mItemChangeListener.onCollapseDetails();
        }

        private @ColorInt
        int getPrimaryTextColorInt(boolean isForbidden) {
            return getColor(isForbidden ? R.color.text_color_light_disabled : R.color.text_color_primary_light);
        }

        private @ColorInt
        int getSecondaryTextColorInt(boolean isForbidden) {
            return getColor(isForbidden ? R.color.text_color_light_disabled : R.color.text_color_secondary_light);
        }

        private @NonNull
        VectorDrawableCompat getOccupiedDrawable(boolean isForbidden) {
            return ImageUtils.getVectorDrawable(getContext(), isForbidden
                    ? R.drawable.ic_quota_occupied_disabled : R.drawable.ic_quota_occupied);
        }

        private @NonNull
        VectorDrawableCompat getAvailableDrawable(boolean isForbidden) {
            return ImageUtils.getVectorDrawable(getContext(), isForbidden
                    ? R.drawable.ic_quota_available_disabled : R.drawable.ic_quota_available);
        }

        private @NonNull
        VectorDrawableCompat getActionDrawable(boolean isForbidden, boolean isExpanded) {
            // Four drawables, one per pairing of the forbidden and expanded flags, e.g. forbidden
            // and expanded gives the disabled expanded indicator.
            return ImageUtils.getVectorDrawable(getContext(), isForbidden
                    ? (isExpanded
                    ? R.drawable.ic_expansion_indicator_expanded_disabled
                    : R.drawable.ic_expansion_indicator_collapsed_disabled)
                    : (isExpanded
                    ? R.drawable.ic_expansion_indicator_expanded
                    : R.drawable.ic_expansion_indicator_collapsed));
        }
    }

}
