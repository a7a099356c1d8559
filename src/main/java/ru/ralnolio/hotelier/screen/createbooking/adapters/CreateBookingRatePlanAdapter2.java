/*
 * Shows rate plans as a list with one selected row, which gets its own title colour and icon. One
 * index, starting at the first plan, is shared by binding, which marks the matching row as
 * selected, and by row clicks, which move it and refresh the old and new rows. The last row gets
 * extra right padding, and after each tap a listener receives the tapped view and the new index.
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
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementRatePlan;
import ru.ralnolio.hotelier.utils.adapters.rateplans.RatePlansListAdapter;

public class CreateBookingRatePlanAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first plan shows as selected until setSelectedRatePlan or a click moves
     * it.
     */
    private int focusedItem = 0;
    private List<PlacementRatePlan> placementRatePlans = new ArrayList<>();
    private OnRatePlanSelectedListener onItemSelectedListener;
    private Context context;

    public CreateBookingRatePlanAdapter2(List<PlacementRatePlan> data, Context context) {
        this.placementRatePlans = data;
        this.context = context;
    }

    /**
     * Matches by object identity, and the last match wins. A plan not in the list leaves the index
     * unchanged, and no rows are redrawn here.
     */
    public void setSelectedRatePlan(PlacementRatePlan plan) {
        for (int i = 0; i < placementRatePlans.size(); i++) {
            if (placementRatePlans.get(i) == plan) {
                focusedItem = i;
            }
        }
    }

    public int getSelectedIndex() {
        return focusedItem;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return placementRatePlans != null ? placementRatePlans.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        viewHolder = new RateplanViewHolder(
                inflater.inflate(R.layout.item_createbooking_rateplan, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlacementRatePlan plan = placementRatePlans.get(position);
        ((RateplanViewHolder) holder).itemView.setSelected(focusedItem == position);
        ((RateplanViewHolder) holder).bind(plan, position == getItemCount() - 1);
    }

    class RateplanViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvCaption;

        public RateplanViewHolder(@NonNull View view) {
            super(view);
            tvCaption   = view.findViewById(R.id.tvCaption);
            ivImage = view.findViewById(R.id.ivImage);
            // The handler is attached once per holder and reads getLayoutPosition() at click time,
            // so it points at the right row after the holder is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old row is refreshed first so it loses its highlight, then the clicked
                    // row is refreshed with the new index.
                    notifyItemChanged(focusedItem);
                    focusedItem = getLayoutPosition();
                    notifyItemChanged(focusedItem);

                    if (onItemSelectedListener != null) {
                        // Only the view and the new index reach the listener, so the caller maps
                        // the index back to a plan itself.
                        onItemSelectedListener.onRatePlanSelected(RateplanViewHolder.this.itemView, focusedItem);
                    }
                }
            });

        }

        public void bind(@Nullable PlacementRatePlan plan, boolean isLast) {
            if (plan == null) {
                return;
            }
            // Right padding is set on every bind, 16 dp for the last row and 0 otherwise, so a
            // recycled holder does not keep the last row's padding.
            if (isLast) {
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), (int) RatePlansListAdapter.convertDpToPixel(
                        16, context), itemView.getPaddingBottom());
            } else {
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), (int) 0, itemView.getPaddingBottom());
            }

            tvCaption.setText(plan.getName());

            if (itemView.isSelected()) {
                tvCaption.setTextColor(
                        ContextCompat.getColor(context, R.color.createbooking_rateplans_selected_title));
                ivImage.setImageResource(R.drawable.ic_createbooking_rateplan_selected);
            } else {
                tvCaption.setTextColor(
                        ContextCompat.getColor(context, R.color.createbooking_rateplans_title));
                ivImage.setImageResource(R.drawable.ic_createbooking_rateplan);
            }
        }
    }

    public interface OnRatePlanSelectedListener {
        void onRatePlanSelected(View view, int pos);
    }

    public void setOnItemChangeListener(OnRatePlanSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
