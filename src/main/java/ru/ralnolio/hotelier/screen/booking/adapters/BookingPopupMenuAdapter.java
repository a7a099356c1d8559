/*
 * Supplies rows for a booking popup menu, each showing a label and an icon taken from a
 * BookingPopupMenuItem. Rows for enabled items get a click handler that redraws the list and
 * reports the item and position to the registered OnBookingPopupMenuSelectionListener; every row's
 * enabled state is set from its item through Utils.enableView. add, addAll and clear update both
 * the ArrayAdapter and a parallel list exposed by getItems.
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

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;

public class BookingPopupMenuAdapter extends ArrayAdapter<BookingPopupMenuItem> {

    /**
     * Mirrors the adapter contents through add, addAll and clear only; insert and remove do not
     * reach this list.
     */
    private final List<BookingPopupMenuItem> items = new ArrayList<>();

    public BookingPopupMenuAdapter(@NonNull Context context) {
        super(context, 0);
    }

    private OnBookingPopupMenuSelectionListener mListener;

    public void setOnBookingPopupMenuSelectionListener(@Nullable OnBookingPopupMenuSelectionListener listener) {
        mListener = listener;
    }

    @Override
    public void addAll(@NonNull Collection<? extends BookingPopupMenuItem> collection) {
        super.addAll(collection);
        items.addAll(collection);
    }

    @Override
    public void add(BookingPopupMenuItem object) {
        super.add(object);
        items.add(object);
    }

    @Override
    public void clear() {
        super.clear();
        items.clear();
    }

    @NonNull
    public List<BookingPopupMenuItem> getItems() {
        // Returns the live mirror list, not a copy.
        return items;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_dropdown_booking_popup_menu, null);
            holder = new ViewHolder();
            holder.tvName = Views.findById(convertView, R.id.tvName);
            holder.ivImage = Views.findById(convertView, R.id.ivImage);
            holder.main = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BookingPopupMenuItem item = getItem(position);

        if (item != null) {
            holder.tvName.setText(item.value);
            // image is a drawable resource id.
            holder.ivImage.setImageResource(item.image);
            // Only enabled items get a handler here, so binding a disabled item adds no way to
            // report a tap.
            if (item.enabled) {
                holder.main.setOnClickListener(v -> {
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onItemSelected(item, position);
                    }
                });
            }
            // Sets the row's enabled state from the current item on every bind.
            Utils.enableView(convertView, item.enabled);
        }

        return convertView;
    }

    private static class ViewHolder {
        RobotoTextView tvName;
        ImageView ivImage;
        View main;
    }

    /**
     * Callback for a tap on an enabled row, receiving the item and its position.
     */
    public interface OnBookingPopupMenuSelectionListener {
        void onItemSelected(@NonNull BookingPopupMenuItem item, int position);
    }
}
