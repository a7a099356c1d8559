/*
 * Feeds a spinner of quota operation types: getView draws the collapsed choice, while
 * getDropDownView draws the list rows and handles taps on them. A tap stores the row as
 * mSelectionIndex, redraws so only that row gets the selected background, then calls the optional
 * selection listener with the item and its position. setSelectionEnabled changes only the
 * collapsed text colour. addAll fills both the ArrayAdapter storage and a second list, which
 * getItems returns.
 */
package ru.ralnolio.hotelier.utils.adapters.quota.group.spinner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaOperationTypeItem;
import ru.ralnolio.hotelier.utils.Views;

/**
 * Адаптер для селекта типа операции с квотой.
 */
public class QuotaOperationAdapter extends ArrayAdapter<QuotaOperationTypeItem> {
    /**
     * Mirror of the ArrayAdapter contents, kept in step only by the addAll and clear overrides;
     * getItems hands out this list itself, not a copy.
     */
    private final List<QuotaOperationTypeItem> mItems = new ArrayList<>();
    @Nullable
    private OnQuotaOperationTypeSelectionListener mListener;
    /**
     * Index of the drop-down row drawn with the selected background; it starts at 0, so the first
     * row shows as selected until something else is set.
     */
    private int mSelectionIndex = 0;
    private boolean mIsEnabled = true;

    public QuotaOperationAdapter(@NonNull Context context) {
        super(context, 0);
    }

    public void setQuotaOperationTypeSelectionListener(
            @Nullable OnQuotaOperationTypeSelectionListener listener
    ) {
        this.mListener = listener;
    }

    public void setSelectionIndex(int selectionIndex) {
        // Writes under this adapter's class lock. The value is read when drop-down rows are next
        // bound, and this call does not redraw by itself.
        synchronized (QuotaOperationAdapter.class) {
            this.mSelectionIndex = selectionIndex;
        }
    }

    /**
     * Stores the flag and redraws. Only getView reads the flag, using it to choose the normal or
     * disabled colour for the collapsed text; drop-down rows and tap handling ignore it.
     */
    public void setSelectionEnabled(boolean isEnabled) {
        synchronized (QuotaOperationAdapter.class) {
            this.mIsEnabled = isEnabled;
        }
        notifyDataSetChanged();
    }

    @Override
    public void addAll(@NonNull Collection<? extends QuotaOperationTypeItem> collection) {
        // The superclass call comes first, so the storage that getItem and getCount read and the
        // mirror list receive the same items in the same order.
        super.addAll(collection);
        mItems.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        mItems.clear();
    }

    @NonNull
    public List<QuotaOperationTypeItem> getItems() {
        return mItems;
    }

    @SuppressLint("InflateParams")
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, hence the lint suppression, so root layout attributes that
            // depend on a parent are not applied. Views are reused through the holder stored in
            // the tag.
            convertView = layoutInflater.inflate(R.layout.item_quota_spinner_action, null);

            viewHolder = new ViewHolder();
            viewHolder.mName = Views.findById(convertView, R.id.item_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuotaOperationTypeItem item = getItem(position);
        // A missing item leaves the view unchanged, possibly still showing text from an earlier
        // position.
        if (item == null) return convertView;
        viewHolder.mName.setText(item.getDescription());
        viewHolder.mName.setTextColor(getCollapsedTextColor(mIsEnabled));
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_dropdown_quota_spinner_action, null);
            viewHolder = new ViewHolder();
            viewHolder.mName = Views.findById(convertView, R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuotaOperationTypeItem item = getItem(position);
        if (item == null) return convertView;
        viewHolder.mName.setText(item.getDescription());
        // Example: with mSelectionIndex 2, row 2 gets the selected drawable and rows 0, 1 and 3
        // get the plain one.
        viewHolder.mName.setBackgroundDrawable(getDrawable(position == mSelectionIndex));
        // Each bind sets a fresh listener, so a recycled view reports its current position and
        // item. The index is stored before the redraw and the callback, so the listener sees the
        // new selection already in place.
        viewHolder.mName.setOnClickListener(v -> {
            mSelectionIndex = position;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemSelected(item, position);
            }
        });
        return convertView;
    }

    @NonNull
    private Drawable getDrawable(boolean isSelected) {
        return ContextCompat.getDrawable(
                getContext(),
                isSelected? R.drawable.selector_list_item_selected_layout : R.drawable.selector_list_item_layout
        );
    }

    @ColorInt
    private int getCollapsedTextColor(boolean isEnabled) {
        return ContextCompat.getColor(
                getContext(),
                isEnabled ? R.color.quota_spinner_text : R.color.quota_spinner_text_disabled
        );
    }

    /**
     * Caches the name view so reused row views skip the lookup.
     */
    private static class ViewHolder {
        RobotoTextView mName;
    }

    public interface OnQuotaOperationTypeSelectionListener {
        void onItemSelected(@NonNull QuotaOperationTypeItem item, int position);
    }
}
