/*
 * Lists quota block availability entries, each row showing a name, a description and a quota
 * count, and passes row taps to the item click listener inherited from BaseAdapter. Binding uses
 * the item's forbidden flag to pick every colour and icon. Forbidden rows get the disabled text
 * colour for both name and description, plus the unavailable counter and disabled arrow drawables.
 * Allowed rows get the primary and secondary text colours with the normal drawables. Colours come
 * from BaseAdapter's getColor, and drawables come from ImageUtils with the adapter's context.
 */
package ru.ralnolio.hotelier.utils.adapters.quota.blocks.availability;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.QuotaBlockAvailabilityItem;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class QuotaBlockAvailabilitiesAdapter
        extends BaseAdapter<QuotaBlockAvailabilityItem> {

    public QuotaBlockAvailabilitiesAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.item_quota_block_availability, parent, false);
        return new QuotaBlockAvailabilityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((QuotaBlockAvailabilityViewHolder) holder).bind(getItem(position));
    }

    private final class QuotaBlockAvailabilityViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mRoot;
        private ImageView mCounterIndicator;
        private ImageView mActionIndicator;

        private RobotoTextView mName;
        private RobotoTextView mDescription;
        private RobotoTextView mCounter;

        public QuotaBlockAvailabilityViewHolder(View itemView) {
            super(itemView);
            mRoot = Views.findById(itemView, R.id.item_root);
            mCounterIndicator = Views.findById(itemView, R.id.item_quota_block_availability_indicator);
            mActionIndicator = Views.findById(itemView, R.id.item_quota_block_availability_action_indicator);
            mName = Views.findById(itemView, R.id.item_quota_block_availability_name);
            mDescription = Views.findById(itemView, R.id.item_quota_block_availability_status);
            mCounter = Views.findById(itemView, R.id.item_quota_block_availability_counter);
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The item is read again at the holder's current adapter position so the click
                // reports current data; a null item skips the listener.
                QuotaBlockAvailabilityItem item = getItem(getAdapterPosition());
                if (item == null) return;

                mOnItemClickListener.onItemClick(item, getAdapterPosition());
            }
        }

        public void bind(@Nullable QuotaBlockAvailabilityItem item) {
            // A null item returns early and leaves the row showing whatever it was last bound to.
            if (item == null) return;

            mName.setText(item.getName());
            mDescription.setText(item.getDescription());
            mCounter.setText(item.getQuotaCount());

            // Each styled view is set for both values of the forbidden flag, so a recycled row
            // that was forbidden is fully restored when bound to an allowed item.
            mName.setTextColor(getPrimaryTextColorInt(item.isForbidden()));
            mDescription.setTextColor(getSecondaryTextColorInt(item.isForbidden()));

            mCounterIndicator.setImageDrawable(getCounterDrawable(item.isForbidden()));
            mActionIndicator.setImageDrawable(getActionDrawable(item.isForbidden()));
        }

        private @ColorInt
        int getPrimaryTextColorInt(boolean isForbidden) {
            // Forbidden rows use one disabled colour for both primary and secondary text, so name
            // and description look the same once greyed.
            return getColor(isForbidden ? R.color.text_color_light_disabled : R.color.text_color_primary_light);
        }

        private @ColorInt
        int getSecondaryTextColorInt(boolean isForbidden) {
            return getColor(isForbidden ? R.color.text_color_light_disabled : R.color.text_color_secondary_light);
        }

        private @NonNull
        VectorDrawableCompat getCounterDrawable(boolean isForbidden) {
            // The counter icon switches to its unavailable variant for forbidden items.
            return ImageUtils.getVectorDrawable(getContext(), isForbidden
                    ? R.drawable.ic_quota_block_availability_counter_unavailable
                    : R.drawable.ic_quota_block_availability_counter);
        }

        private @NonNull
        VectorDrawableCompat getActionDrawable(boolean isForbidden) {
            // The arrow icon uses its disabled variant for forbidden items; both variants are
            // built as vector drawables for the adapter's context.
            return ImageUtils.getVectorDrawable(getContext(), isForbidden
                    ? R.drawable.ic_arrow_right_disabled
                    : R.drawable.ic_arrow_right);
        }
    }
}
