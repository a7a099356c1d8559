/*
 * Builds a scrolling list of booking placement options from a mixed list of rows. Each row's type
 * code picks how it is drawn: a header, a selectable placement row, or a spacer. The constructor
 * marks the row that holds the preselected offer. That one selected index is then shared by
 * binding, which checks the matching radio button, and by row clicks, which move it and refresh
 * the old and new rows. Each placement row adds up its bed offers into counts per bed kind and
 * draws them as a strip of icons next to the offer's price, and a registered listener hears about
 * selections and taps on a row's info area.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.model.booking2.response.PlacementOffer2;
import ru.ralnolio.hotelier.content.model.createbooking.response.BedOffer;
import ru.ralnolio.hotelier.content.model.createbooking.response.Price;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementBase;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementData2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementHeader;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingItemPlacementShadow;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

public class CreateBookingPlacementAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the selected placement row, or -1 when no row is selected; at most one row is
     * marked at a time.
     */
    private int focusedItem = -1;
    private List<CreateBookingItemPlacementBase> placementBaseList = new ArrayList<>();
    private OnPlacementSelectedListener onItemSelectedListener;
    private Context context;

    /**
     * Finds the preselected row by object identity, not equality, among rows of type 1. If several
     * rows match, the last one wins; if none match, the selection stays -1. The list passed in is
     * kept as it is, not copied.
     */
    public CreateBookingPlacementAdapter3(List<CreateBookingItemPlacementBase> data, Context context, PlacementOffer2 selectPlacement) {
        this.placementBaseList = data;
        this.context = context;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getType() == 1) {
                CreateBookingItemPlacementData2 placementData = (CreateBookingItemPlacementData2) data.get(i);
                if (placementData.getPlacementOffer() == selectPlacement) {
                    focusedItem = i;
                }
            }
        }
    }

    /**
     * Returns -1 while nothing is selected.
     */
    public int getSelectedIndex() {
        return focusedItem;
    }

    @Override
    public int getItemViewType(int position) {
        return placementBaseList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return placementBaseList != null ? placementBaseList.size() : 0;
    }

    public CreateBookingItemPlacementBase getItem(int position) {
        return placementBaseList.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0, 1 or 2 leaves this null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // view types: 0 - header, 1 - placement data, 2 - shadow
        switch (viewType) {
            case 0: {
                viewHolder = new HeaderViewHolder(
                        inflater.inflate(R.layout.item_createbooking_placement_header, parent, false));
                break;
            }
            case 1: {
                viewHolder = new DataViewHolder(
                        inflater.inflate(R.layout.item_createbooking_placement_data, parent, false));
                break;
            }
            case 2: {
                viewHolder = new ShadowViewHolder(
                        inflater.inflate(R.layout.item_createbooking_placement_shadow, parent, false));
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is set before the holder binds, because the placement row's bind reads
        // itemView.isSelected() to check or clear its radio button.
        holder.itemView.setSelected(focusedItem == position);
        switch (holder.getItemViewType()) {
            case 0:
                CreateBookingItemPlacementHeader header
                        = (CreateBookingItemPlacementHeader) placementBaseList.get(position);
                ((HeaderViewHolder) holder).bind(header);
                break;
            case 1:
                CreateBookingItemPlacementData2 data
                        = (CreateBookingItemPlacementData2) placementBaseList.get(position);
                ((DataViewHolder) holder).bind(data, position);
                break;
            case 2:
                CreateBookingItemPlacementShadow shadow
                        = (CreateBookingItemPlacementShadow) placementBaseList.get(position);
                ((ShadowViewHolder) holder).bind(shadow, position);
                break;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCaption;
        public TextView tvCount;
        public TextView tvRatePlan;

        public HeaderViewHolder(@NonNull View view) {
            super(view);
            tvCaption   = view.findViewById(R.id.tvCaption);
            tvCount     = view.findViewById(R.id.tvCount);
            tvRatePlan  = view.findViewById(R.id.tvRatePlan);
        }

        public void bind(@Nullable CreateBookingItemPlacementHeader header) {
            // A null header leaves whatever text the recycled view showed last.
            if (header == null) {
                return;
            }
            tvCaption.setText(header.getTitle());
            // The count is turned into a String because TextView.setText(int) would treat the
            // number as a string resource id.
            tvCount.setText(String.valueOf(header.getCount()));
            tvRatePlan.setText(header.getRatePlan());
        }
    }

    class DataViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llInfo;
        private LinearLayout llGuest;
        private AppCompatRadioButton rbChecked;
        private TextView tvPrice;
        private View delimeter;

        public DataViewHolder(@NonNull View view) {
            super(view);
            llGuest         = view.findViewById(R.id.llGuest);
            rbChecked       = view.findViewById(R.id.rbChecked);
            tvPrice         = view.findViewById(R.id.tvPrice);
            llInfo          = view.findViewById(R.id.llInfo);
            delimeter       = view.findViewById(R.id.delimeter);
        }

        /**
         * Running totals built from a placement's bed offers: one person count for each bed kind,
         * plus the sum of every price entry seen.
         */
        class BedInfo {
            int AdultBed = 0;
            int ChildBandBed = 0;
            int ChildBandExtraBed = 0;
            int ChildBandWithoutBed = 0;
            int AdultExtraBed = 0;
            double price = 0;
        }

        /**
         * Adds one offer into the running totals and returns the same BedInfo; a null offer
         * changes nothing. The count is the offer's person quantity, or its plain quantity when
         * the person quantity is zero. Bed kinds 0 to 4 add to the adult bed, adult extra bed,
         * child bed, child extra bed and child-without-bed counts in that order. Any other kind
         * adds no count, but its prices are still summed.
         */
        private BedInfo fillBedInfo(BedOffer bedOffer, BedInfo bedInfo) {
            if (bedOffer != null) {
                int bedCount = 0;
                if (bedOffer.getPersonQuantity() != 0) {
                    bedCount = bedOffer.getPersonQuantity();
                } else {
                    bedCount = bedOffer.getQuantity();
                }
                switch (bedOffer.getBedKind()) {
                    case 0:
                        bedInfo.AdultBed += bedCount;
                        break;
                    case 1:
                        bedInfo.AdultExtraBed += bedCount;
                        break;
                    case 2:
                        bedInfo.ChildBandBed += bedCount;
                        break;
                    case 3:
                        bedInfo.ChildBandExtraBed += bedCount;
                        break;
                    case 4:
                        bedInfo.ChildBandWithoutBed += bedCount;
                        break;
                }
                for (Price price : bedOffer.getPrices()) {
                    bedInfo.price += price.getPrice();
                }
            }
            return bedInfo;
        }

        /**
         * Every offer of the placement feeds one shared BedInfo, and each count lands by the
         * offer's own bed kind, not by the list it came from. For example, an adult offer of kind
         * 0 with person quantity 2 and one child offer of kind 2 with quantity 1 give AdultBed 2
         * and ChildBandBed 1.
         */
        private BedInfo getBedInfo(PlacementOffer2 placementOffer) {
            BedInfo bedInfo = new BedInfo();
            fillBedInfo(placementOffer.getAdultBedOffer(), bedInfo);
            fillBedInfo(placementOffer.getAdultExtraBedOffer(), bedInfo);
            // Null or empty child lists are skipped.
            if (placementOffer.getChildBedOffers() != null && placementOffer.getChildBedOffers().size() > 0) {
                for (BedOffer bedOffer : placementOffer.getChildBedOffers()) {
                    fillBedInfo(bedOffer, bedInfo);
                }
            }
            if (placementOffer.getChildExtraBedOffers() != null && placementOffer.getChildExtraBedOffers().size() > 0) {
                for (BedOffer bedOffer : placementOffer.getChildExtraBedOffers()) {
                    fillBedInfo(bedOffer, bedInfo);
                }
            }
            if (placementOffer.getChildWithoutBedOffers() != null && placementOffer.getChildWithoutBedOffers().size() > 0) {
                for (BedOffer bedOffer : placementOffer.getChildWithoutBedOffers()) {
                    fillBedInfo(bedOffer, bedInfo);
                }
            }
            return bedInfo;
        }

        public void bind(@Nullable CreateBookingItemPlacementData2 data, int position) {
            if (data == null) {
                return;
            }
            PlacementOffer2 placementOffer = data.getPlacementOffer();
            // The guest icons are rebuilt on every bind from the offer's current bed counts.
            populatePlacementImages(getBedInfo(placementOffer));
            // Reads the selected flag that onBindViewHolder set just before this call.
            rbChecked.setChecked(itemView.isSelected());
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives the tap.
                    if (onItemSelectedListener != null) {
                        // Passes the adapter's current selected index, not this row's position,
                        // and leaves the selection unchanged.
                        onItemSelectedListener.onPlacementInfoClicked(placementOffer, DataViewHolder.this.itemView, focusedItem);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old selected row is refreshed first so its radio button clears. The
                    // selection then moves to this holder's current layout position, and that row
                    // is refreshed so its button is checked.
                    notifyItemChanged(focusedItem);
                    focusedItem = getLayoutPosition();
                    notifyItemChanged(focusedItem);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onPlacementSelected(placementOffer, DataViewHolder.this.itemView, focusedItem);
                    }
                }
            });

            // The divider shows only when the next row is also a placement row. Because this reads
            // the row after this one, each placement row needs another row after it in the list.
            delimeter.setVisibility(
                    getItem(position + 1).getType() == 1 ? View.VISIBLE : View.GONE);
            // The price text comes from the offer's total and currency.
            tvPrice.setText(
                    BookingHelper.formatPrice(placementOffer.getTotal(), "", placementOffer.getCurrency()));

        }

        // Returns false when there is nothing to show for the given bed count
        private boolean addBed(int bedCount, int resId, int placeImageId) {
            // A count of 1 adds one resId icon. A count of 2 adds the single combined placeImageId
            // icon, or two resId icons when placeImageId is -1. Counts above 2 add the number as
            // text followed by one icon, so 3 shows "3" and a single icon. Zero or negative counts
            // add nothing.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            boolean added = true;
            if (bedCount == 1) {
                View icon = inflater.inflate(resId, null);
                llGuest.addView(icon);
            } else {
                if (bedCount == 2) {
                    if (placeImageId != -1) {
                        View icon;
                        icon = inflater.inflate(placeImageId, null);
                        llGuest.addView(icon);
                    } else {
                        View icon;
                        icon = inflater.inflate(resId, null);
                        llGuest.addView(icon);
                        icon = inflater.inflate(resId, null);
                        llGuest.addView(icon);
                    }
                } else {
                    if (bedCount > 2) {
                        TextView numeralText = (TextView) inflater.inflate(R.layout.layout_createbooking_text, null);
                        numeralText.setText(String.valueOf(bedCount));
                        llGuest.addView(numeralText);

                        View icon = inflater.inflate(resId, null);
                        llGuest.addView(icon);
                    } else {
                        added = false;
                    }
                }
            }
            return added;
        }

        private void populatePlacementImages(BedInfo bedInfo) {
            // Clears the icons from the earlier bind, since holders are reused across rows.
            llGuest.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // When at least one adult bed is drawn, the strip continues with child beds. A plus
            // sign follows if any extra-bed or no-bed count is positive, then adult extras, child
            // extras and children without a bed. With no adult bed, only the special icon appears.
            // Example: AdultBed 2, ChildBandBed 1 and AdultExtraBed 1 give the double icon, a
            // child icon, the plus sign and a single icon.
            if (addBed(bedInfo.AdultBed, R.layout.layout_createbooking_single, R.layout.layout_createbooking_double)) {
                addBed(bedInfo.ChildBandBed, R.layout.layout_createbooking_children, -1);
                if (bedInfo.AdultExtraBed > 0 || bedInfo.ChildBandExtraBed > 0 || bedInfo.ChildBandWithoutBed > 0) {
                    View icon = inflater.inflate(R.layout.layout_createbooking_plus, null);
                    llGuest.addView(icon);
                }
                addBed(bedInfo.AdultExtraBed, R.layout.layout_createbooking_single, R.layout.layout_createbooking_double);
                addBed(bedInfo.ChildBandExtraBed, R.layout.layout_createbooking_children, -1);
                if (bedInfo.ChildBandWithoutBed != 0) {
                    addBed(bedInfo.ChildBandWithoutBed, R.layout.layout_createbooking_add_children, -1);
                }
            } else {
                // A count of 1 makes addBed inflate exactly one icon, so the special icon is
                // always shown here.
                addBed(1, R.layout.layout_createbooking_special, -1);
            }

        }
    }

    class ShadowViewHolder extends RecyclerView.ViewHolder {

        public ShadowViewHolder(@NonNull View view) {
            super(view);
        }

        public void bind(@Nullable CreateBookingItemPlacementShadow shadow, int position) {
            // The spacer in the last position is 60 dp tall, leaving room at the end of the list;
            // every other spacer is 16 dp. Both heights are converted from dp to pixels for the
            // screen's density.
            if (position == getItemCount()-1) {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) IconifiedEditor.convertDpToPixel(60, context)));
            } else {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) IconifiedEditor.convertDpToPixel(16, context)));

            }
        }
    }

    /**
     * For selections, pos is the selected index after the change; for info taps, it is the
     * selected index as it stands.
     */
    public interface OnPlacementSelectedListener {
        void onPlacementSelected(PlacementOffer2 placementOffer, View view, int pos);
        void onPlacementInfoClicked(PlacementOffer2 placementOffer, View view, int pos);
    }

    /**
     * This can be set at any time, because the click handlers read the field only when a click
     * happens.
     */
    public void setOnItemChangeListener(OnPlacementSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
