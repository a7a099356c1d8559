/*
 * Renders search date type choices in a spinner: getView draws the closed spinner's label, and
 * getDropDownView draws each list row with a background chosen by whether its position equals
 * mSelectionIndex. A row tap stores its position, redraws the rows and then calls the listener
 * with the item and position. The highlighted index is the adapter's own state, changed only by a
 * tap or by setSelectionIndex.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;

/**
 * Spinner adapter for the web-PMS search date types (BookingSearchFilterItem2). The drop-down
 * highlights the row at mSelectionIndex and reports clicks to the listener, like
 * BookingSearchTypeAdapter.
 */
public class BookingSearchTypeAdapter2 extends ArrayAdapter<BookingSearchFilterItem2> {

    /**
     * Copy of the base adapter's items, kept in step by the addAll override below.
     */
    private final List<BookingSearchFilterItem2> mItems = new ArrayList<>();
    /**
     * Starts at 0, so the first item is highlighted until another is chosen.
     */
    private int mSelectionIndex = 0;
    /**
     * While null, taps still move the highlight but report nothing.
     */
    private OnSearchTypeSelectionListener2 mListener;

    /**
     * Resource id 0 works here because both view methods inflate their own layouts, so the base
     * adapter's default inflation is never used.
     */
    public BookingSearchTypeAdapter2(@NonNull Context context) {
        super(context, 0);
    }

    public void setSearchTypeSelectionListener(@Nullable OnSearchTypeSelectionListener2 listener) {
        mListener = listener;
    }

    /**
     * Does not notify; the highlight moves the next time drop-down rows are drawn.
     */
    public void setSelectionIndex(int selectionIndex) {
        mSelectionIndex = selectionIndex;
    }

    /**
     * Items must arrive through this varargs overload for getItems to list them; it appends the
     * same items to the base list and to mItems in the same order.
     */
    @Override
    public void addAll(BookingSearchFilterItem2... args) {
        super.addAll(args);
        mItems.addAll(Arrays.asList(args));
    }

    public interface OnSearchTypeSelectionListener2 {
        void onItemSelected(@NonNull BookingSearchFilterItem2 item, int position);
    }

    /**
     * Returns the live list, not a copy; a caller's changes alter what later calls return but not
     * what the spinner shows.
     */
    @NonNull
    public List<BookingSearchFilterItem2> getItems() {
        return mItems;
    }

    @Override
    @NonNull
    @SuppressLint("InflateParams")
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the text view lookup runs
        // only when a row is first inflated.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's layout params from the XML are dropped and
            // the spinner supplies its own.
            convertView = layoutInflater.inflate(R.layout.item_booking_search_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(convertView, R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookingSearchFilterItem2 filterItem = getItem(position);
        // A null item leaves the recycled view's previous text in place.
        if (filterItem != null) {
            holder.mName.setText(filterItem.description);
        }
        return convertView;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_dropdown_booking_search_spinner_action, null);
            holder = new ViewHolder();
            holder.mName = Views.findById(convertView, R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BookingSearchFilterItem2 filterItem = getItem(position);
        if (filterItem != null) {
            holder.mName.setText(filterItem.description);
            // Set on every bind, not only for new rows, since a recycled view may still carry the
            // background of another position.
            holder.mName.setBackground(getDrawable(position == mSelectionIndex));
            // The index is stored and rows redrawn before the listener runs, so the new highlight
            // is already in place when it reacts.
            holder.mName.setOnClickListener(view -> {
                mSelectionIndex = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemSelected(filterItem, position);
                }
            });
        }
        return convertView;
    }

    @NonNull
    private Drawable getDrawable(boolean isSelected) {
        // true picks the selected background and false the plain one; called once for each drawn
        // drop-down row.
        return ContextCompat.getDrawable(getContext(), (isSelected ?
                R.drawable.selector_list_item_selected_layout : R.drawable.selector_list_item_layout));
    }

    /**
     * Holds the row's single text view so that recycled rows skip findById.
     */
    private static class ViewHolder {
        RobotoTextView mName;
    }
}
