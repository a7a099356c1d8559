/*
 * RecyclerView adapter that draws calendar day cells. Each cell shows its day number, and
 * CalendarHelper picks its text color, selection icon and range background from the item's status.
 * A click on a cell reaches the adapter's item click listener only when the cell holds a real day.
 */
package ru.ralnolio.hotelier.utils.widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

class CalendarAdapter extends BaseAdapter<DateTimeItem> {

    CalendarAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_calendar_date_range, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(getItem(position));
    }

    @SuppressWarnings("WeakerAccess")
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mRoot;
        private View mBackground;
        private RobotoTextView mDate;

        ViewHolder(View v) {
            super(v);
            mRoot = Views.findById(v, R.id.item_root);
            mBackground = Views.findById(v, R.id.item_selection_background);
            mDate = Views.findById(v, R.id.item_date);
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener == null) {
                return;
            }

            // The position is read when the click happens, not at bind time, so it follows later
            // list changes. A null item, or a date of 0, which marks an empty cell, produces no
            // callback.
            final int position = getAdapterPosition();
            DateTimeItem item = getItem(position);
            if (item != null && item.getDate() != 0) {
                mOnItemClickListener.onItemClick(item, position);
            }
        }

        void bind(@Nullable DateTimeItem item) {
            if (item == null) {
                return;
            }

            int dateValue = item.getDate();
            // Zero or negative dates show empty text, so padding cells look blank but keep the
            // grid's shape.
            mDate.setText(dateValue > 0 ? String.valueOf(dateValue) : "");
            mDate.setTextColor(getColor(CalendarHelper.getDateColorRes(item.getStatus())));

            // The helpers return null for statuses that have no icon or background, and that null
            // is passed on to setDrawable as well, including for recycled holders.
            setDrawable(mDate, CalendarHelper.getSelectionIcon(getContext(), item.getStatus()));
            setDrawable(mBackground, CalendarHelper.getSelectionBackground(getContext(), item.getStatus()));
        }
    }
}
