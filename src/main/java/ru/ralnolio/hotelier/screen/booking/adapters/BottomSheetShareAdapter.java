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

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;

/**
 * Grid adapter of the share bottom sheet: one cell per channel, an icon over its title. A tap on
 * a cell is reported to the listener with the item and its position.
 */
public class BottomSheetShareAdapter extends ArrayAdapter<BottomSheetShareItem> {

    private OnBottomSheetShareSelectionListener mListener;

    public BottomSheetShareAdapter(@NonNull Context context) {
        super(context, 0);
    }

    /**
     * The listener is read at tap time, so null turns the taps off.
     */
    public void setOnShareSelectionListener(@Nullable OnBottomSheetShareSelectionListener listener) {
        mListener = listener;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_bottom_sheet_share, parent, false);
            holder = new ViewHolder();
            holder.ivImage = Views.findById(convertView, R.id.ivImage);
            holder.tvName = Views.findById(convertView, R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BottomSheetShareItem item = getItem(position);
        if (item != null) {
            holder.ivImage.setImageResource(item.icon);
            holder.tvName.setText(item.title);
            convertView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemSelected(item, position);
                }
            });
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView ivImage;
        RobotoTextView tvName;
    }

    /**
     * The adapter's own name for the sheet's selection listener; it adds nothing to the screen
     * level interface, so one object can serve both the adapter and BottomSheetShareFragment.
     */
    public interface OnBottomSheetShareSelectionListener
            extends ru.ralnolio.hotelier.screen.booking.widget.OnBottomSheetShareSelectionListener {
    }
}
