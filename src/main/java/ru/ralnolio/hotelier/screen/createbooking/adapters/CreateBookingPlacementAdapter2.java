/*
 * Shows a booking's placement offers in a RecyclerView as a flat list of header, offer and spacer
 * rows, picking each row's layout from the item's getType value (0, 1 or 2). The constructor finds
 * the offer row whose PlacementOffer is the same object as the given selection and keeps its index
 * in focusedItem. onBindViewHolder marks that row's itemView selected before binding, and the
 * offer row copies that state into its radio button. Tapping an offer row moves focusedItem,
 * rebinds the old and new rows and reports the offer to the listener set through
 * setOnItemChangeListener. Each offer row adds up its bed offers into per-kind counts and draws
 * them as a row of bed icons with a price.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.model.createbooking.response.BedOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.Price;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementBase;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementData;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementHeader;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementShadow;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

public class CreateBookingPlacementAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The constructor replaces this with the caller's list reference, so the adapter reads that
     * list directly and every position refers to it.
     */
    private List<CreateBookingItemPlacementBase> placementBaseList = new ArrayList<>();
    /**
     * Index of the selected offer row in the list, or -1 while no row matches the given selection.
     */
    private int focusedItem = -1;

    public CreateBookingPlacementAdapter2(List<CreateBookingItemPlacementBase> list, Context context, PlacementOffer selected) {
        this.placementBaseList = list;
        this.context = context;
        // Compares offers by reference (==), not equals, so only the very object passed in counts;
        // if several rows hold it, the last index wins.
        for (int i = 0; i < list.size(); i++) {
            CreateBookingItemPlacementBase base = list.get(i);
            // Only type 1 items are offer rows, which makes the cast below valid.
            if (base.getType() == 1) {
                CreateBookingItemPlacementData data = (CreateBookingItemPlacementData) base;
                if (data.getPlacementOffer() == selected) {
                    focusedItem = i;
                }
            }
        }
    }

    public int getSelectedIndex() {
        return focusedItem;
    }

    @Override
    public int getItemViewType(int position) {
        int type = placementBaseList.get(position).getType();
        return type;
    }

    @Override
    public int getItemCount() {
        return placementBaseList != null ? placementBaseList.size() : 0;
    }

    public CreateBookingItemPlacementBase getItem(int position) {
        return placementBaseList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 0, 1 and 2 get a holder, so every item's getType must return one of
        // those values.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.item_createbooking_placement_header, parent, false));
                break;
            case 1:
                viewHolder = new DataViewHolder(inflater.inflate(R.layout.item_createbooking_placement_data, parent, false));
                break;
            case 2:
                viewHolder = new ShadowViewHolder(inflater.inflate(R.layout.item_createbooking_placement_shadow, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set before binding because DataViewHolder.bind reads itemView.isSelected() to check or
        // clear its radio button.
        holder.itemView.setSelected(focusedItem == position);

        // The casts below rely on each item's class matching its getType value, the same value
        // that chose the holder.
        switch (holder.getItemViewType()) {
            case 0:
                CreateBookingItemPlacementHeader header = (CreateBookingItemPlacementHeader) placementBaseList.get(position);
                ((HeaderViewHolder) holder).bind(header);
                break;
            case 1:
                CreateBookingItemPlacementData data = (CreateBookingItemPlacementData) placementBaseList.get(position);
                ((DataViewHolder) holder).bind(data, position);
                break;
            case 2:
                CreateBookingItemPlacementShadow shadow = (CreateBookingItemPlacementShadow) placementBaseList.get(position);
                ((ShadowViewHolder) holder).bind(shadow, position);
                break;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCaption;
        public TextView tvCount;
        public TextView tvRatePlan;

        public HeaderViewHolder(View view) {
            super(view);

            tvCaption = view.findViewById(R.id.tvCaption);
            tvCount = view.findViewById(R.id.tvCount);
            tvRatePlan = view.findViewById(R.id.tvRatePlan);
        }

        public void bind(@Nullable CreateBookingItemPlacementHeader header) {
            if (header == null) {
                return;
            }

            tvCaption.setText(header.getTitle());
            tvCount.setText(String.valueOf(header.getCount()));
            tvRatePlan.setText(header.getRatePlan());
        }
    }

    class DataViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llGuest;
        private AppCompatRadioButton rbChecked;
        private TextView tvPrice;
        private LinearLayout llInfo;
        private View delimeter;

        public DataViewHolder(View view) {
            super(view);
            llGuest = view.findViewById(R.id.llGuest);
            rbChecked = view.findViewById(R.id.rbChecked);
            tvPrice = view.findViewById(R.id.tvPrice);
            llInfo = view.findViewById(R.id.llInfo);
            delimeter = view.findViewById(R.id.delimeter);
        }

        /**
         * Running totals for one offer row: how many people fall into each of the five bed kinds,
         * plus the sum of all prices.
         */
        class BedInfo {
            int AdultBed = 0;
            int AdultExtraBed = 0;
            int ChildBandBed = 0;
            int ChildBandExtraBed = 0;
            int ChildBandWithoutBed = 0;
            double price = 0;
        }

        /**
         * Uses the person quantity unless it is zero, then falls back to the plain quantity; for
         * example personQuantity 0 and quantity 2 adds 2 to the field for that bed kind. A null
         * offer changes nothing, and a bed kind outside 0–4 adds no count but still adds its
         * prices.
         */
        private BedInfo fillBedInfo(BedOffer offer, BedInfo bedInfo) {
            if (offer != null) {
                int qty = offer.getPersonQuantity() != 0 ? offer.getPersonQuantity() : offer.getQuantity();
                switch (offer.getBedKind()) {
                    case 0:
                        bedInfo.AdultBed += qty;
                        break;
                    case 1:
                        bedInfo.AdultExtraBed += qty;
                        break;
                    case 2:
                        bedInfo.ChildBandBed += qty;
                        break;
                    case 3:
                        bedInfo.ChildBandExtraBed += qty;
                        break;
                    case 4:
                        bedInfo.ChildBandWithoutBed += qty;
                        break;
                }
                for (Price price : offer.getPrices()) {
                    bedInfo.price += price.getPrice();
                }
            }
            return bedInfo;
        }

        /**
         * Feeds the adult offers and then every child offer list into one accumulator. Null adult
         * offers are skipped inside fillBedInfo, and null or empty child lists are skipped here.
         */
        private BedInfo getBedInfo(PlacementOffer placement) {
            BedInfo info = new BedInfo();
            fillBedInfo(placement.getAdultBedOffer(), info);
            fillBedInfo(placement.getAdultExtraBedOffer(), info);
            if (placement.getChildBedOffers() != null && placement.getChildBedOffers().size() > 0) {
                for (BedOffer offer : placement.getChildBedOffers()) {
                    fillBedInfo(offer, info);
                }
            }
            if (placement.getChildExtraBedOffers() != null && placement.getChildExtraBedOffers().size() > 0) {
                for (BedOffer offer : placement.getChildExtraBedOffers()) {
                    fillBedInfo(offer, info);
                }
            }
            if (placement.getChildWithoutBedOffers() != null && placement.getChildWithoutBedOffers().size() > 0) {
                for (BedOffer offer : placement.getChildWithoutBedOffers()) {
                    fillBedInfo(offer, info);
                }
            }
            return info;
        }

        public void bind(@Nullable final CreateBookingItemPlacementData data, final int position) {
            if (data == null) {
                return;
            }

            // The listeners below capture this offer, so a click always reports the offer from the
            // latest bind of this holder.
            final PlacementOffer offer = data.getPlacementOffer();
            populatePlacementImages(getBedInfo(offer));

            rbChecked.setChecked(itemView.isSelected());

            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectedListener != null) {
                        // Reports the currently selected index, not this row's position, and does
                        // not change the selection.
                        onItemSelectedListener.onPlacementInfoClicked(offer, itemView, focusedItem);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebinds the previously selected row first so it loses its selected state,
                    // then takes this row's current layout position as the new selection. For
                    // example, with row 3 selected, tapping row 5 rebinds row 3 with its radio
                    // cleared and row 5 with it checked.
                    notifyItemChanged(focusedItem);
                    focusedItem = getLayoutPosition();
                    notifyItemChanged(focusedItem);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onPlacementSelected(offer, itemView, focusedItem);
                    }
                }
            });

            // The divider appears only when the next item is also an offer row, so an offer row
            // must always be followed by another item in the list.
            delimeter.setVisibility(getItem(position + 1).getType() == 1 ? View.VISIBLE : View.GONE);

            // Shows the offer total, formatted with the offer's currency.
            tvPrice.setText(BookingHelper.formatPrice(offer.getTotal(), "", offer.getCurrency()));
        }

        // Adds bed icons for the given count; returns false when there is nothing to add
        @SuppressLint("InflateParams")
        private boolean addBed(int count, int layoutId, int layoutDoubleId) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            boolean result = true;
            // A count of 1 adds one icon. A count of 2 adds the double layout, or two single icons
            // when layoutDoubleId is -1. A count above 2 adds a number label and then one icon, so
            // 3 shows "3" followed by a single icon. Zero or a negative count adds nothing.
            if (count == 1) {
                llGuest.addView(inflater.inflate(layoutId, null));
            } else if (count == 2) {
                if (layoutDoubleId != -1) {
                    llGuest.addView(inflater.inflate(layoutDoubleId, null));
                } else {
                    llGuest.addView(inflater.inflate(layoutId, null));
                    llGuest.addView(inflater.inflate(layoutId, null));
                }
            } else if (count > 2) {
                TextView tvChildren = (TextView) inflater.inflate(R.layout.layout_createbooking_text, null);
                tvChildren.setText(String.valueOf(count));
                llGuest.addView(tvChildren);
                llGuest.addView(inflater.inflate(layoutId, null));
            } else {
                result = false;
            }
            return result;
        }

        private void populatePlacementImages(BedInfo bedInfo) {
            // Holders are reused for other rows, so the icons from an earlier bind must be cleared
            // first.
            llGuest.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The remaining icons are drawn only when there is at least one adult on a main bed;
            // otherwise the row stays empty.
            if (addBed(bedInfo.AdultBed, R.layout.layout_createbooking_single, R.layout.layout_createbooking_double)) {
                addBed(bedInfo.ChildBandBed, R.layout.layout_createbooking_children, -1);
                // The plus sign is added only when some extra-bed or no-bed count is positive,
                // separating those icons from the main-bed icons.
                if (bedInfo.AdultExtraBed > 0 || bedInfo.ChildBandExtraBed > 0 || bedInfo.ChildBandWithoutBed > 0) {
                    llGuest.addView(inflater.inflate(R.layout.layout_createbooking_plus, null));
                }
                addBed(bedInfo.AdultExtraBed, R.layout.layout_createbooking_single, R.layout.layout_createbooking_double);
                addBed(bedInfo.ChildBandExtraBed, R.layout.layout_createbooking_children, -1);
                if (bedInfo.ChildBandWithoutBed != 0) {
                    addBed(bedInfo.ChildBandWithoutBed, R.layout.layout_createbooking_add_children, -1);
                }
            }
        }
    }

    /**
     * Spacer row with no content, used only for vertical spacing.
     */
    class ShadowViewHolder extends RecyclerView.ViewHolder {

        public ShadowViewHolder(View view) {
            super(view);
        }

        public void bind(@Nullable CreateBookingItemPlacementShadow shadow, int position) {
            // The last item in the list gets a 60dp gap and any other spacer gets 16dp, both
            // converted to pixels.
            if (position == getItemCount() - 1) {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) IconifiedEditor.convertDpToPixel(60, context)));
            } else {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) IconifiedEditor.convertDpToPixel(16, context)));
            }
        }
    }

    /**
     * Replaces any earlier listener; the click handlers check for null, so clicks are ignored
     * until a listener is set.
     */
    public void setOnItemChangeListener(OnPlacementSelectedListener onItemChangeListener) {
        this.onItemSelectedListener = onItemChangeListener;
    }

    private OnPlacementSelectedListener onItemSelectedListener;

    /**
     * Both callbacks receive focusedItem as the position, which is the index of the selected offer
     * row, not necessarily the row that was tapped.
     */
    public interface OnPlacementSelectedListener {
        void onPlacementSelected(PlacementOffer placementOffer, View view, int position);

        void onPlacementInfoClicked(PlacementOffer placementOffer, View view, int position);
    }
}
