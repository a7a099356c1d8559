/*
 * Shows account items as rows, each with a checkbox and a title, starting from an empty list.
 * Binding copies each item's checked flag into its checkbox without reporting a change. When the
 * user toggles a checkbox, the new state goes into the item and back into the list, the row is
 * refreshed, and then the OnItemChangeListener is told. Tapping a row's ripple view flips its
 * checkbox only when an item click listener is set; that toggle runs the checked-change path
 * before onItemClick is called.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class ActivityListAccountsAdapter extends BaseAdapter<ActivityListAccountItem> {

    private OnItemChangeListener mItemChangeListener;

    public ActivityListAccountsAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    @Nullable
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is.
        return new ViewHolderData(mInflater.inflate(R.layout.item_activitylist_account, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderData) holder).bind(getItem(position), position);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns
     * notifications off.
     */
    public void setOnItemCheckedChangeListener(OnItemChangeListener itemChangeListener) {
        mItemChangeListener = itemChangeListener;
    }

    private final class ViewHolderData extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private View mRipple;
        private CheckBox mSwitch;
        private RobotoTextView tvTitle;

        public ViewHolderData(View itemView) {
            super(itemView);
            mRipple = Views.findById(itemView, R.id.item_ripple);
            mSwitch = Views.findById(itemView, R.id.cbEnabled);
            tvTitle = Views.findById(itemView, R.id.tvTitle);
            // Only the ripple view takes clicks; the checkbox reports through onCheckedChanged
            // once bind attaches it.
            mRipple.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no item click listener set, tapping the row does nothing, not even toggling the
            // checkbox.
            if (mOnItemClickListener != null) {
                ActivityListAccountItem item = getItem(getAdapterPosition());
                if (item == null) {
                    return;
                }
                // Changing the checkbox here fires onCheckedChanged first, so the item already
                // holds the new flag when onItemClick receives it.
                mSwitch.setChecked(!mSwitch.isChecked());
                mOnItemClickListener.onItemClick(item, getAdapterPosition());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            ActivityListAccountItem item = getItem(position);
            // Stops before any list write or notification when there is no item at this position.
            if (item == null) {
                return;
            }
            item.setChecked(isChecked);
            // Locks on the class object, which every adapter instance shares, so the list write
            // and the refresh happen as one step.
            synchronized (ActivityListAccountsAdapter.class) {
                mItems.set(position, item);
                compatNotifyItemChanged(position);
            }
            if (mItemChangeListener != null) {
                mItemChangeListener.onCheckedChange(item, getAdapterPosition(), isChecked);
            }
        }

        public void bind(@Nullable ActivityListAccountItem item, int position) {
            if (item == null) {
                return;
            }

            // Detach the listener so restoring the bound state doesn't report a change
            mSwitch.setOnCheckedChangeListener(null);
            mSwitch.setChecked(item.isChecked());
            mSwitch.setOnCheckedChangeListener(this);

            tvTitle.setText(item.getTitle());
        }
    }

    public interface OnItemChangeListener {

        /**
         * Called after the item and the adapter's list already hold the new checked state.
         */
        void onCheckedChange(@NonNull ActivityListAccountItem item, int position, boolean isChecked);
    }
}
