/*
 * Shows rate plans as a list of selectable tiles and remembers one selected index. The adapter
 * keeps the index in focusedItem. onBindViewHolder marks the row view as selected when its
 * position matches, and the holder's bind then reads that flag to choose the text colour and icon.
 * A tap on a row refreshes the old and the new position and reports the new index to the listener,
 * if one is set.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking2.response.RatePlan2;
import ru.ralnolio.hotelier.utils.adapters.rateplans.RatePlansListAdapter;

public class CreateBookingRatePlanAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the highlighted plan. It starts at 0, so the first plan is highlighted before any
     * selection is made, and it is never checked against the list size.
     */
    private int focusedItem = 0;
    private OnRatePlanSelectedListener onItemSelectedListener;
    private List<RatePlan2> placementRatePlans = new ArrayList<>();
    private Context context;

    public CreateBookingRatePlanAdapter3(List<RatePlan2> placementRatePlans, Context context) {
        this.placementRatePlans = placementRatePlans;
        this.context = context;
    }

    /**
     * Matches by reference (==), so a plan that is only equal to one in the list leaves the index
     * unchanged. If the same object appears twice, the last match wins. Nothing is notified here,
     * so the highlight moves only when the rows are bound again.
     */
    public void setSelectedRatePlan(RatePlan2 selectedRatePlan) {
      for (int i = 0; i < placementRatePlans.size(); i++) {
        RatePlan2 ratePlan2 = placementRatePlans.get(i);
        if (ratePlan2 == selectedRatePlan) {
          focusedItem = i;
        }
      }
    }


    public int getSelectedIndex() {
        return focusedItem;
    }

    @Override
    public int getItemCount() {

        // A null list is shown as empty rather than failing.
        return placementRatePlans != null ? placementRatePlans.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new RateplanViewHolder(layoutInflater.inflate(R.layout.item_createbooking_rateplan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RatePlan2 placementRatePlan = this.placementRatePlans.get(position);
        RateplanViewHolder rateplanViewHolder = (RateplanViewHolder) holder;
        // This must run before bind, because bind picks the colours and icon from
        // itemView.isSelected().
        holder.itemView.setSelected(focusedItem == position);
        // The last row is flagged for extra trailing padding; with 3 plans only position 2 gets
        // it.
        rateplanViewHolder.bind(placementRatePlan, position == getItemCount() - 1);
    }

    public void setOnItemChangeListener(OnRatePlanSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }


    class RateplanViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCaption;
        private ImageView ivImage;
        public RateplanViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCaption = itemView.findViewById(R.id.tvCaption);
            ivImage = itemView.findViewById(R.id.ivImage);
            // The old position is refreshed first so that it rebinds as unselected, and then the
            // new one so that it rebinds as selected. Between the two calls the shared focusedItem
            // changes to the tapped layout position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Notify item on deselect
                    notifyItemChanged(focusedItem);

                    // Select new item
                    focusedItem = getLayoutPosition();

                    notifyItemChanged(focusedItem);

                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onRatePlanSelected(RateplanViewHolder.this.itemView, focusedItem);
                    }
                }
            });
        }



        public void bind(@Nullable RatePlan2 item, boolean isLast) {

            if (item == null) {
                return;
            }
            // 16 dp is converted to pixels for the last row's right padding. Other rows are reset
            // to 0 explicitly, because a recycled view would otherwise keep the padding from its
            // earlier position.
            int maxPadding = 16;
            if (isLast) {
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), (int) RatePlansListAdapter.convertDpToPixel(maxPadding, context), itemView.getPaddingBottom());
            } else {
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
            }

            tvCaption.setText(item.getName());

            if (itemView.isSelected()) {
                tvCaption.setTextColor(ContextCompat.getColor(context, R.color.createbooking_rateplans_selected_title));
                ivImage.setImageResource(R.drawable.ic_createbooking_rateplan_selected);
            } else {
                tvCaption.setTextColor(ContextCompat.getColor(context, R.color.createbooking_rateplans_title));
                ivImage.setImageResource(R.drawable.ic_createbooking_rateplan);
            }
        }
    }
    /**
     * Receives the tapped row view and its index in the list given to the adapter.
     */
    public interface OnRatePlanSelectedListener {


        void onRatePlanSelected(View view, int position);
    }
}
