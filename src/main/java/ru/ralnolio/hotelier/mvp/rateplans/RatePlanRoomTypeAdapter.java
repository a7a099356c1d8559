/*
 * Shows room types as a clickable list of captions, one row layout per item, and draws disabled
 * items in a lighter text colour. The list starts empty and is filled through BaseAdapter, and row
 * clicks go to the listener that the base class holds.
 */
package ru.ralnolio.hotelier.mvp.rateplans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class RatePlanRoomTypeAdapter extends BaseAdapter<RatePlanRoomTypeItem> {

    public RatePlanRoomTypeAdapter(Context pContext) {
        super(pContext, new ArrayList<>());
    }

    @Override
    @Nullable
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent, int pPos) {
        // The row is inflated without attaching it, since RecyclerView adds the view itself.
        View v = mInflater.inflate(R.layout.item_rateplan_rooms_list, pParent, false);
        return new RatePlanRoomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int pPos) {
        ((RatePlanRoomViewHolder) pHolder).bind(getItem(pPos));
    }


    /**
     * Wraps one caption row and registers itself as the row's click listener.
     */
    private final class RatePlanRoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View        view;
        private RobotoTextView tvCaption;

        public RatePlanRoomViewHolder(View pView) {
            super(pView);
            view = pView;
            tvCaption = Views.findById(view, R.id.tvCaption);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View pView) {
            if (mOnItemClickListener != null) {
                // The item is looked up by adapter position at click time, and the click is
                // dropped when that position holds no item.
                RatePlanRoomTypeItem item = getItem(getAdapterPosition());
                if (item == null) return;
                mOnItemClickListener.onItemClick(item, getAdapterPosition());
            }
        }

        public void bind(@Nullable RatePlanRoomTypeItem pItem) {
            if (pItem == null) return;
            tvCaption.setText(pItem.getName());
            // Recycled rows are recoloured on every bind, so both branches must set a colour.
            if (!pItem.isEnabled()) {
                tvCaption.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_light_disabled));
            } else {
                tvCaption.setTextColor(ContextCompat.getColor(getContext(), R.color.booking_list_caption));
            }
        }
    }
}
