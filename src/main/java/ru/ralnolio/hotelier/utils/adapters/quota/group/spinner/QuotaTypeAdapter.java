/*
 * Feeds a spinner of quota types: getView shows the chosen type's description in the collapsed
 * spinner. getDropDownView draws each row with the selected or plain background, depending on
 * whether its position equals mSelectionIndex. Tapping a drop-down row makes it the selected one,
 * redraws the rows and passes the item and position to the optional listener. addAll and clear
 * keep a second list, returned by getItems, in step with the ArrayAdapter storage.
 */
package ru.ralnolio.hotelier.utils.adapters.quota.group.spinner;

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
import java.util.Collection;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaTypeItem;
import ru.ralnolio.hotelier.utils.Views;

/**
 * Адаптер для селекта типа квоты.
 */
public class QuotaTypeAdapter extends ArrayAdapter<QuotaTypeItem> {
    /**
     * Mirror of the ArrayAdapter contents, updated only through the addAll and clear overrides;
     * getItems returns this list itself.
     */
    private final List<QuotaTypeItem> mItems = new ArrayList<>();
    @Nullable
    private OnQuotaTypeSelectionListener mListener;
    /**
     * Selected drop-down row; it defaults to 0, so the first row is highlighted until another
     * index is set or tapped.
     */
    private int mSelectionIndex = 0;

    public QuotaTypeAdapter(@NonNull Context context) {
        super(context, 0);
    }

    public void setQuotaTypeSelectionListener(@Nullable OnQuotaTypeSelectionListener listener) {
        this.mListener = listener;
    }

    /**
     * Only stores the index; the drop-down backgrounds follow it the next time rows are bound.
     */
    public void setSelectionIndex(int selectionIndex) {
        this.mSelectionIndex = selectionIndex;
    }

    @Override
    public void addAll(@NonNull Collection<? extends QuotaTypeItem> collection) {
        // Superclass first, so getItem and getCount see the same items, in the same order, as the
        // mirror list.
        super.addAll(collection);
        mItems.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        mItems.clear();
    }

    @NonNull
    public List<QuotaTypeItem> getItems() {
        return mItems;
    }

    @SuppressLint("InflateParams")
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, hence the lint suppression; the holder kept in the tag
            // lets recycled views skip the lookup.
            convertView = layoutInflater.inflate(R.layout.item_quota_spinner_action, null);

            viewHolder = new ViewHolder();
            viewHolder.mName = Views.findById(convertView, R.id.item_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuotaTypeItem item = getItem(position);
        // A missing item leaves the reused view unchanged.
        if (item == null) return convertView;
        viewHolder.mName.setText(item.getDescription());
        // Unlike drop-down rows, the collapsed view gets no click handler and no background
        // change; its text colour comes from the layout.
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
        QuotaTypeItem item = getItem(position);
        if (item == null) return convertView;
        viewHolder.mName.setText(item.getDescription());
        // Example: on first opening with the default index 0, row 0 gets the selected drawable and
        // every other row gets the plain one.
        viewHolder.mName.setBackgroundDrawable(getDrawable(position == mSelectionIndex));
        // The listener is replaced on every bind, so a recycled view reports its current item. A
        // tap stores the new index before the redraw, then notifies the listener.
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

    /**
     * Caches the name view of an inflated row.
     */
    private static class ViewHolder {
        RobotoTextView mName;
    }

    public interface OnQuotaTypeSelectionListener {
        void onItemSelected(@NonNull QuotaTypeItem item, int position);
    }
}
