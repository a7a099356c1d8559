/*
 * Feeds a spinner of booking-list categories: the closed spinner shows only the current item's
 * name, while each drop-down row shows a name, a count badge and a tinted icon, with the row at
 * selectionIndex drawn in the activated colour. Tapping a drop-down row moves selectionIndex to
 * that row, redraws all rows so the highlight follows, then passes the item and position to the
 * registered OnBookingListTypeSelectionListener. Items arrive through addAll, which stores them
 * both in the ArrayAdapter and in a parallel list returned by getItems; clear empties both.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;

public class BookingListTypeAdapter extends ArrayAdapter<BookingListTypeItem> {

    /**
     * Parallel copy of the adapter contents, kept in step only by the overridden addAll and clear;
     * entries added through add or insert reach the adapter but not this list.
     */
    private final List<BookingListTypeItem> items = new ArrayList<>();
    /**
     * Position drawn highlighted in the drop-down; starting at 0 means the first row is
     * highlighted until another is chosen. Written by setSelectionIndex and by the row click
     * handler.
     */
    private int selectionIndex = 0;

    private boolean mIsEnabled = true;

    public BookingListTypeAdapter(@NonNull Context context) {
        super(context, 0);

    }

    private OnBookingListTypeSelectionListener mListener;

    /**
     * Passing null removes the listener; taps then still move the highlight but notify nobody.
     */
    public void setBookingListTypeListener(@Nullable OnBookingListTypeSelectionListener listener) {
        mListener = listener;
    }

    /**
     * Changes which row is highlighted without calling notifyDataSetChanged, so rows already on
     * screen keep their old colours until the adapter is next redrawn.
     */
    public void setSelectionIndex(int selectionIndex) {
        synchronized (BookingListTypeAdapter.class) {
            this.selectionIndex = selectionIndex;
        }
    }

    /**
     * Stores the flag under the class lock, then redraws every row.
     */
    public void setSelectionEnabled(boolean isEnabled) {
        synchronized (BookingListTypeAdapter.class) {
            mIsEnabled = isEnabled;
        }
        notifyDataSetChanged();
    }

    @Override
    public void addAll(@NonNull Collection<? extends BookingListTypeItem> collection) {
        super.addAll(collection);
        items.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        items.clear();
    }

    @NonNull
    public List<BookingListTypeItem> getItems() {
        return items;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means layout params declared on the root of the row
            // layout are not applied, which is why the InflateParams lint warning is suppressed.
            convertView = inflater.inflate(R.layout.item_booking_list_spinner_action, null);
            holder = new ViewHolder();
            holder.main = convertView;
            holder.tvName = Views.findById(convertView, R.id.tvName);
            // The holder is kept in the view's tag so a recycled convertView skips the findById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BookingListTypeItem item = getItem(position);

        // A null element leaves the row showing whatever text it had before.
        if (item != null) {
            holder.tvName.setText(item.getName());
        }

        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dropdown_booking_list_spinner_action, null);
            holder = new ViewHolder();
            holder.tvName = Views.findById(convertView, R.id.tvName);
            holder.tvCount = Views.findById(convertView, R.id.tvCount);
            holder.ivImage = Views.findById(convertView, R.id.ivImage);
            holder.main = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BookingListTypeItem item = getItem(position);

        if (item != null) {
            holder.tvName.setText(item.getName());
            // INVISIBLE rather than GONE keeps the badge's space, so names stay aligned; for count
            // 0 the badge is hidden though its text is still set to "0".
            holder.tvCount.setVisibility((item.count > 0) ? View.VISIBLE : View.INVISIBLE);
            holder.tvCount.setText(String.valueOf(item.count));
            // The selected row uses the activated colour, others the light primary colour; with
            // selectionIndex 2, only the third row is activated.
            holder.tvName.setTextColor(
                    (position == selectionIndex) ? ContextCompat.getColor(getContext(), R.color.text_color_primary_activated) :
                            ContextCompat.getColor(getContext(), R.color.text_color_primary_light));
            // Each type value 1, 2, 4, 8, 16, 32 or 64 picks its own icon, tinted with the
            // activated colour on the selected row and the popup tint colour elsewhere; the same
            // values name the item in BookingListTypeItem.getName.
            if (item.type == 1) {
                holder.ivImage.setImageDrawable(DrawableHelper
                        .withContext(getContext())
                        .withColor(position == selectionIndex ? R.color.text_color_primary_activated : R.color.booking_list_popup_tint_color)
                        .withDrawable(R.drawable.ic_booking_list_hot)
                        .tint()
                        .get());
            } else if (item.type == 2) {
                holder.ivImage.setImageDrawable(DrawableHelper
                        .withContext(getContext())
                        .withColor(position == selectionIndex ? R.color.text_color_primary_activated : R.color.booking_list_popup_tint_color)
                        .withDrawable(R.drawable.ic_booking_list_checkin)
                        .tint()
                        .get());
            } else if (item.type == 4) {
                holder.ivImage.setImageDrawable(DrawableHelper
                        .withContext(getContext())
                        .withColor(position == selectionIndex ? R.color.text_color_primary_activated : R.color.booking_list_popup_tint_color)
                        .withDrawable(R.drawable.ic_booking_list_living)
                        .tint()
                        .get());
            } else if (item.type == 8) {
                holder.ivImage.setImageDrawable(DrawableHelper
                        .withContext(getContext())
                        .withColor(position == selectionIndex ? R.color.text_color_primary_activated : R.color.booking_list_popup_tint_color)
                        .withDrawable(R.drawable.ic_booking_list_checkout)
                        .tint()
                        .get());
            } else if (item.type == 32) {
                holder.ivImage.setImageDrawable(DrawableHelper
                        .withContext(getContext())
                        .withColor(position == selectionIndex ? R.color.text_color_primary_activated : R.color.booking_list_popup_tint_color)
                        .withDrawable(R.drawable.ic_booking_list_cancel)
                        .tint()
                        .get());
            } else if (item.type == 16) {
                holder.ivImage.setImageDrawable(DrawableHelper
                        .withContext(getContext())
                        .withColor(position == selectionIndex ? R.color.text_color_primary_activated : R.color.booking_list_popup_tint_color)
                        .withDrawable(R.drawable.ic_booking_list_active)
                        .tint()
                        .get());
            } else if (item.type == 64) {
                holder.ivImage.setImageDrawable(DrawableHelper
                        .withContext(getContext())
                        .withColor(position == selectionIndex ? R.color.text_color_primary_activated : R.color.booking_list_popup_tint_color)
                        .withDrawable(R.drawable.ic_booking_list_all)
                        .tint()
                        .get());
            }
            // The handler captures this binding's position and item and is replaced each time the
            // row is rebound, so a recycled row reports its current item.
            holder.main.setOnClickListener(v -> {
                // Updating the index before notifyDataSetChanged makes the redraw move the
                // highlight to the tapped row before the listener runs.
                selectionIndex = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemSelected(item, position);
                }
            });
        }

        return convertView;
    }

    /**
     * Cached child views of one row; main is the row root and serves as the click target.
     */
    private static class ViewHolder {
        RobotoTextView tvName;
        RobotoTextView tvCount;
        ImageView ivImage;
        View main;
    }

    /**
     * Callback for a tap on a drop-down row, receiving the tapped item and its position.
     */
    public interface OnBookingListTypeSelectionListener {
        void onItemSelected(@NonNull BookingListTypeItem item, int position);
    }
}
