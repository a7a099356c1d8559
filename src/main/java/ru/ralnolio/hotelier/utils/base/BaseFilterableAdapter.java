/*
 * Keeps two lists on top of BaseAdapter: mOriginalItems holds the full data and mItems holds the
 * shown, possibly filtered, subset. Setting search text runs filterItems over the full list,
 * refreshes the view and reports both lists to an optional OnFilterCompletionListener. Setting,
 * adding and clearing update both lists, and when they are the same object each change is made
 * only once.
 */
package ru.ralnolio.hotelier.utils.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilterableAdapter<T>
        extends BaseAdapter<T> {

    protected List<T> mOriginalItems;
    protected OnFilterCompletionListener mFilterCompletionListener;

    public BaseFilterableAdapter(Context context, List<T> data) {
        super(context, data);

        // Starts with both fields pointing to the same list.
        this.mOriginalItems = data;
    }

    @Override
    public void setSearchText(String text) {
        super.setSearchText(text);
        // Filtering always starts from the full list, so narrowing or widening the query works
        // from all items, not from the previous result.
        filterItems(mOriginalItems);
    }

    @Override
    public void setItems(List<T> items) {
        // Both fields point to the new list again, which drops any earlier filtered subset.
        mItems = items;
        mOriginalItems = items;
        compatNotifyDataSetChanged();
    }

    @Override
    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }

        if (mItems == null) {
            mItems = new ArrayList<>();
            mOriginalItems = new ArrayList<>();
        }

        for (T item: items) {
            // Dispatches through addItem(item), which calls the overridden addItem(item, position)
            // below, so each item also reaches mOriginalItems when the lists differ.
            addItem(item);
        }
    }

    @Override
    public void addItem(T item, int position) {
        if (mItems == null) {
            mItems = new ArrayList<>();
            mOriginalItems = new ArrayList<>();

        }

        // Same footer clamping as ExtendedAdapter.addItem, repeated here so that mOriginalItems
        // gets the corrected position.
        if (mFooterCount > 0) {
            final int size = mItems.size();
            if (size > 0 && position >= (size - mFooterCount)) {
                position = size - mFooterCount;
                if (mAddingFooter) {
                    mAddingFooter = false;
                    ++position;
                }
            }
        }

        // While both fields are the same list, the insert below already updates it, so a second
        // insert here would duplicate the item. With separate lists the position is capped at the
        // full list's size, so an index that is valid in the shown list cannot overflow the full
        // list.
        if (mOriginalItems != mItems) {
            mOriginalItems.add(Math.min(position, mOriginalItems.size()), item);
        }

        addItem(position, item);
    }

    public int getOriginalItemCount() {
        // Returns -1, not 0, when no list has been set, so callers can tell "never loaded" from
        // "empty".
        return mOriginalItems == null ? -1 : mOriginalItems.size();
    }

    @Override
    public void clear() {
        if (mItems == null) {
            return;
        }

        mItems.clear();
        mOriginalItems.clear();
        mFooterCount = 0;
        compatNotifyDataSetChanged();
    }

    @Override
    protected synchronized void filterItems(@NonNull List<T> originalItems) {
        // The view is refreshed before the listener runs, so the listener sees the adapter already
        // showing the new result.
        super.filterItems(originalItems);
        compatNotifyDataSetChanged();

        if (mFilterCompletionListener != null) {
            mFilterCompletionListener.onFilterComplete(mItems, mOriginalItems);
        }
    }

    protected boolean isContainsIgnoreCase(@Nullable String source, @Nullable String query) {
        // An empty or null source never matches, while a null or empty query matches any non-empty
        // source; for example ("Suite", "sui") is true and ("", "a") is false.
        return !TextUtils.isEmpty(source)
            && source.toLowerCase().contains(query != null ? query.toLowerCase() : "");
    }

    protected boolean isStartsWithIgnoreCase(@Nullable String source, @Nullable String query) {
        return !TextUtils.isEmpty(source)
            && source.toLowerCase().startsWith(query != null ? query.toLowerCase() : "");
    }

    public void setOnFilterCompletionListener(OnFilterCompletionListener listener) {
        this.mFilterCompletionListener = listener;
    }

    public interface OnFilterCompletionListener {

        void onFilterComplete(@NonNull List<?> items, @NonNull List<?> originalItems);
    }
}
