/*
 * Thin adapter base that passes the context and item list up to the shared base class, keeps the
 * context in a public field, and returns that same context from getContext.
 */
package ru.ralnolio.hotelier.utils.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseAdapter<T> extends ru.ralnolio.hotelier.utils.base.BaseAdapter<T> {

    public Context context;

    public BaseAdapter(Context context, List<T> items) {
        super(context, items);
        this.context = context;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }
}
