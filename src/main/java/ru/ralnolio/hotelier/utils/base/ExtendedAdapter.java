/*
 * Extends FlexibleAdapter with a block of footer items kept at the end of mItems, counted by
 * mFooterCount, and with separate click listeners for items and footers. Insert positions are
 * clamped so regular items land before the footers, while addFooter sets mAddingFooter so its item
 * goes after the regular items. isFooter, getItemViewType and handleLayoutClick all spot footers
 * by comparing a position with getItemCount() minus the footer count, so that count stays right
 * only when items and footers change through these methods.
 */
package ru.ralnolio.hotelier.utils.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExtendedAdapter<T>
        extends FlexibleAdapter<RecyclerView.ViewHolder, T> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    /**
     * Number of trailing entries in mItems that are footers.
     */
    protected int mFooterCount = 0;
    /**
     * Set only inside addFooter, so the next clamped insert lands one slot further on.
     */
    protected boolean mAddingFooter = false;
    protected OnItemClickListener mOnItemClickListener;
    protected OnFooterClickListener mOnFooterClickListener;

    ExtendedAdapter() {

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        this.mOnFooterClickListener = listener;
    }

    public void setItems(List<T> items) {
        this.mItems = items;
        compatNotifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }

        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        for (T item: items) {
            addItem(item);
        }
    }

    public void addItem(T item) {
        addItem(item, getItemCount());
    }

    public void addItem(T item, int position) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        // Regular items are inserted before the footers; a new footer goes after them
        if (mFooterCount > 0) {
            final int size = mItems.size();
            // Example: five entries with two footers give a limit of 3, so any regular item with
            // position 3 or higher goes in at index 3. Adding a footer to three regular items
            // raises the count to 1, clamps 3 to 2, and then the flag moves it to 3, at the end.
            if (size > 0 && position >= (size - mFooterCount)) {
                position = size - mFooterCount;
                if (mAddingFooter) {
                    mAddingFooter = false;
                    ++position;
                }
            }
        }

        addItem(position, item);
    }

    public int getSelectedItem() {
        int selectedItem = -1;
        // Returns -1 unless exactly one item is selected.
        if (getSelectedItemCount() == 1) {
            selectedItem = getSelectedItems().get(0);
        }
        return selectedItem;
    }

    public void addFooter(T item) {
        synchronized(ExtendedAdapter.class) {
            // The count is raised before inserting so that addItem's clamping already treats the
            // new entry as a footer.
            ++mFooterCount;
            mAddingFooter = true;
            addItem(item, mItems == null ? 0 : mItems.size());
            mAddingFooter = false;
        }
    }

    public void removeFooter() {
        synchronized(ExtendedAdapter.class) {
            if (mFooterCount > 0 && getItemCount() > 0) {
                --mFooterCount;
                // Footers sit at the end, so the last entry is removed; super is called because
                // this class's removeItem would lower the count a second time.
                super.removeItem(getItemCount() - 1);
            }
        }
    }

    public void removeAllFooters() {
        // The count is copied first because each removeFooter call lowers mFooterCount.
        int count = mFooterCount;
        while (count-- > 0) {
            removeFooter();
        }
    }

    public int getRealItemsCount() {
        return getItemCount() - mFooterCount;
    }

    public int getFooterViewsCount() {
        return mFooterCount;
    }

    @Override
    public void removeItem(int position) {
        // Removing an entry inside the footer block lowers the count so that isFooter stays lined
        // up with the list.
        if (isFooter(position)) {
            --mFooterCount;
        }

        super.removeItem(position);
    }

    public boolean isItem(int position) {
        return !isFooter(position);
    }

    public boolean isFooter(int position) {
        return mFooterCount > 0 && position >= (getItemCount() - mFooterCount);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM;
        if (isFooter(position)) {
            viewType = TYPE_FOOTER;
        }
        return viewType;
    }

    public void handleLayoutClick(@NonNull View view, int position) {
        // A footer click with no footer listener set falls through to the item listener, which
        // then gets the footer entry.
        if (isFooter(position) && mOnFooterClickListener != null) {
            mOnFooterClickListener.onFooterClick(mItems.get(position), position);
        }
        else if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mItems.get(position), position);
        }
    }

    public void clear() {
        if (mItems == null) {
            return;
        }

        mItems.clear();
        // The footers go with the data, so the count is reset to match the empty list.
        mFooterCount = 0;
        compatNotifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    /**
     * Copies the non-footer entries into a new list, so changes to the result do not touch the
     * adapter's data.
     */
    public List<T> getRealItems() {
        final int footers = mItems.size();
        List<T> items = new ArrayList<>(getRealItemsCount());
        for (int i = 0;  i < footers; ++i) {
            if (isItem(i)) {
                items.add(mItems.get(i));
            }
        }
        return items;
    }

    public interface OnItemClickListener {

        void onItemClick(@NonNull Object item, int position);
    }

    public interface OnFooterClickListener {

        void onFooterClick(@NonNull Object item, int position);
    }
}
