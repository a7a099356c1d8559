/*
 * Shows quota blocks as a RecyclerView list of names, one row per block, and passes row taps to
 * the item click listener inherited from BaseAdapter. The holder binds only the block name. The
 * click handler reads the block again by the holder's current adapter position, so the listener
 * gets the block and position shown at tap time.
 */
package ru.ralnolio.hotelier.utils.adapters.quota.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlock;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class QuotaBlocksAdapter extends BaseAdapter<QuotaBlock> {

    public QuotaBlocksAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_quota_block, parent, false);
        return new QuotaBlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((QuotaBlockViewHolder) holder).bind(getItem(position));
    }

    private final class QuotaBlockViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private View mRoot;
        private RobotoTextView mName;

        public QuotaBlockViewHolder(View itemView) {
            super(itemView);
            mRoot = Views.findById(itemView, R.id.item_root);
            mName = Views.findById(itemView, R.id.item_quota_block_name);
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // A null block at the tapped position ends the click quietly instead of passing
                // null to the listener.
                QuotaBlock block = getItem(getAdapterPosition());
                if (block == null) return;

                mOnItemClickListener.onItemClick(block, getAdapterPosition());
            }
        }

        public void bind(@Nullable QuotaBlock item) {
            // A null item returns before setting text, so a recycled row keeps the name it was
            // last bound to.
            if (item == null) return;

            mName.setText(item.getName());
        }
    }

}
