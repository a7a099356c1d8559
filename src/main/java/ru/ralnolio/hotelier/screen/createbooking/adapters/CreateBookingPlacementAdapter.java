/*
 * Backs a spinner of placement offers: the closed spinner shows an offer's room name and
 * description, and the drop-down lists every offer with the selected one highlighted. Tapping a
 * drop-down row stores its index, redraws the list and then reports the offer to the selection
 * listener. Items added through addAll are copied into a separate list that getItems returns, and
 * clear empties both lists. The descriptions come from CreateBookingMainPresenter, which is given
 * the fragment held through a weak reference.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.createbooking.response.PlacementOffer;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingMainPresenter;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingMainFragment;
import ru.ralnolio.hotelier.utils.Views;

/**
 * Адаптер для выбора размещения
 */
public class CreateBookingPlacementAdapter extends ArrayAdapter<PlacementOffer> {

    /**
     * Index of the highlighted drop-down row; it starts at 0 and changes through setSelectionIndex
     * or a drop-down tap, with no range check.
     */
    private int mSelectionIndex = 0;
    /**
     * Second list of the adapter's contents, kept in step only by addAll and clear.
     */
    private final List<PlacementOffer> mItems = new ArrayList<>();
    private OnCreateBookingPlacementTypeSelectionListener mListener;
    /**
     * Held weakly so the adapter doesn't keep the fragment alive; get() can return null, and that
     * null is passed to the presenter unchanged.
     */
    private WeakReference<CreateBookingMainFragment> mainFragmentWeakReference;

    public interface OnCreateBookingPlacementTypeSelectionListener {
        void onItemSelected(@NonNull PlacementOffer placementType, int index);
    }

    public CreateBookingPlacementAdapter(@NonNull Context context, CreateBookingMainFragment fragment) {
        // Resource 0 is passed because getView and getDropDownView inflate their own layouts.
        super(context, 0);
        mainFragmentWeakReference = new WeakReference<>(fragment);
    }

    public void setPlacementTypeSelectionListener(@Nullable OnCreateBookingPlacementTypeSelectionListener listener) {
        mListener = listener;
    }

    public void setSelectionIndex(int index) {
        mSelectionIndex = index;
    }

    @Override
    public void addAll(@NonNull Collection<? extends PlacementOffer> collection) {
        super.addAll(collection);
        mItems.addAll(collection);
    }

    @Override
    public void clear() {
        super.clear();
        mItems.clear();
    }

    @NonNull
    public List<PlacementOffer> getItems() {
        // Returns the live list itself, so changes made by callers change it directly.
        return mItems;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from the XML are not applied;
            // the holder is stored as the tag so recycled views skip the lookups.
            convertView = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_createbooking_placement_spinner_action, null);
            holder = new ViewHolder();
            holder.name = Views.findById(convertView, R.id.item_name);
            holder.desc = Views.findById(convertView, R.id.item_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PlacementOffer item = getItem(position);
        if (item != null) {
            holder.name.setText(item.getRoomName());
            holder.desc.setText(CreateBookingMainPresenter.getPlacementDescription(getContext(),
                    mainFragmentWeakReference.get(), item));

        }
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_createbooking_placement_dropdown_spinner_action, null);
            holder = new ViewHolder();
            holder.name = Views.findById(convertView, R.id.item_name);
            holder.desc = Views.findById(convertView, R.id.item_description);
            // The drop-down layout's root view must be a LinearLayout for this cast to succeed.
            holder.root = (LinearLayout) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PlacementOffer item = getItem(position);
        if (item != null) {
            holder.name.setText(item.getRoomName());
            holder.desc.setText(CreateBookingMainPresenter.getPlacementDescription(getContext(),
                    mainFragmentWeakReference.get(), item));
            // The background marks the row at mSelectionIndex as selected.
            holder.root.setBackground(getDrawable(position == mSelectionIndex));
            // The listener is replaced on each call so that a recycled row reports its current
            // position; notifyDataSetChanged redraws every row, so the highlight moves before the
            // listener hears of the choice.
            holder.root.setOnClickListener((view) -> {
                mSelectionIndex = position;
                CreateBookingPlacementAdapter.this.notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemSelected(item, position);
                }

            });
        }
        return convertView;
    }

    @NonNull
    private Drawable getDrawable(boolean isSelected) {
        return ContextCompat.getDrawable(getContext(), isSelected
                ? R.drawable.selector_list_item_selected_layout
                : R.drawable.selector_list_item_layout);
    }

    /**
     * Caches a row's views in its tag; root is set only for drop-down rows and stays null in rows
     * built by getView.
     */
    private static class ViewHolder {

        RobotoTextView name;
        RobotoTextView desc;
        LinearLayout root;

    }
}
