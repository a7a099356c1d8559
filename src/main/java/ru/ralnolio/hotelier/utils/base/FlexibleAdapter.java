/*
 * Holds the list's items, the positions of selected rows and a search text that filterItems
 * applies. addItem and removeItem keep the selected positions in step with the rows they point at.
 * Every notification goes through run, which posts it to the main looper while the attached
 * RecyclerView is computing layout. The items have already changed when a posted notification
 * reaches the RecyclerView.
 */
package ru.ralnolio.hotelier.utils.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The RecyclerView adapter under every list of the app: the items, their selection and a search
 * text that filters them. The compatNotify* methods may be called while the RecyclerView is laying
 * out; the change is then posted to the next frame instead of being dropped.
 */
public abstract class FlexibleAdapter<VH extends RecyclerView.ViewHolder, T>
        extends RecyclerView.Adapter<VH> {

    /**
     * Bound to the main looper, so posted notifications run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Row positions rather than items, with no duplicates because selectItem checks before adding.
     */
    private final List<Integer> mSelectedPositions = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Trimmed and never null; empty means every item passes filterItems.
     */
    private String mSearchText = "";

    protected List<T> mItems;

    @Nullable
    public T getItem(int position) {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    public void addItem(int position, @NonNull T item) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        // Clamps out-of-range positions: with 3 items, 10 becomes 3 (append) and -2 becomes 0.
        position = Math.max(0, Math.min(position, mItems.size()));
        mItems.add(position, item);
        // Selected rows at or after the new row move down one: {1, 4} after addItem(1) becomes {2,
        // 5}.
        shiftSelection(position, 1);
        // The lambda needs an effectively final copy, because position was reassigned above.
        final int inserted = position;
        run(() -> notifyItemInserted(inserted));
    }

    public void removeItem(int position) {
        if (getItem(position) == null) {
            return;
        }
        mItems.remove(position);
        // Boxed so the list drops the value position, not the entry at that index.
        mSelectedPositions.remove(Integer.valueOf(position));
        // Rows after the removed one move up: {2, 5} after removeItem(2) becomes {4}.
        shiftSelection(position + 1, -1);
        run(() -> notifyItemRemoved(position));
    }

    private void shiftSelection(int from, int delta) {
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            int selected = mSelectedPositions.get(i);
            if (selected >= from) {
                mSelectedPositions.set(i, selected + delta);
            }
        }
    }

    public void selectItem(int position) {
        if (!mSelectedPositions.contains(position)) {
            mSelectedPositions.add(position);
            compatNotifyItemChanged(position);
        }
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    public void clearSelection() {
        // Copied before clearing so each changed row rebinds with isSelected already false.
        List<Integer> selected = new ArrayList<>(mSelectedPositions);
        mSelectedPositions.clear();
        for (int position : selected) {
            compatNotifyItemChanged(position);
        }
    }

    public int getSelectedItemCount() {
        return mSelectedPositions.size();
    }

    @NonNull
    public List<Integer> getSelectedItems() {
        // A copy, so callers cannot change the selection through it.
        return new ArrayList<>(mSelectedPositions);
    }

    public void setSearchText(@Nullable String text) {
        mSearchText = text == null ? "" : text.trim();
    }

    /**
     * Keeps the items whose text holds the search text, ignoring case.
     */
    protected synchronized void filterItems(@NonNull List<T> originalItems) {
        // Sends no notification; the caller must refresh the list after filtering.
        List<T> filtered = new ArrayList<>();
        for (T item : originalItems) {
            // Matches against String.valueOf(item), so the item's toString decides what is
            // searched.
            if (TextUtils.isEmpty(mSearchText)
                    || String.valueOf(item).toLowerCase().contains(mSearchText.toLowerCase())) {
                filtered.add(item);
            }
        }
        // Only the filtered copy is kept; later searches need the full list passed in again.
        mItems = filtered;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public void compatNotifyDataSetChanged() {
        run(this::notifyDataSetChanged);
    }

    public void compatNotifyItemChanged(int position) {
        run(() -> notifyItemChanged(position));
    }

    private void run(Runnable notification) {
        // Without a RecyclerView attached, or outside layout, the notification runs at once on the
        // calling thread.
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
            mHandler.post(notification);
        } else {
            notification.run();
        }
    }
}
