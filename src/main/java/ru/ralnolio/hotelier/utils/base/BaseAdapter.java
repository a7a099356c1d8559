/*
 * Adds a layout inflater and context-based resource helpers on top of ExtendedAdapter, with
 * subclasses supplying the Context through getContext(). Colors and drawables are read through
 * ContextCompat, and the list-item text colors switch between activated and default resources.
 */
package ru.ralnolio.hotelier.utils.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.List;

import ru.ralnolio.hotelier.R;

public abstract class BaseAdapter<T>
        extends ExtendedAdapter<T> {

    protected LayoutInflater mInflater;

    /**
     * The given context is used only to create the inflater; all later resource lookups go through
     * getContext(). The data list is stored by reference as mItems.
     */
    public BaseAdapter(Context context, List<T> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mItems = data;
    }

    /**
     * Every helper below resolves resources through this, so it must return a live Context.
     */
    @NonNull
    public abstract Context getContext();

    @NonNull
    public Resources getResources() {
        return getContext().getResources();
    }

    @ColorInt
    public int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    @NonNull
    protected Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(getContext(), drawableId);
    }

    protected void setDrawable(@NonNull View v, Drawable d) {
        // setBackground exists only from API 16 (Jelly Bean); older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        }
        else {
            v.setBackgroundDrawable(d);
        }
    }

    @ColorInt
    public int getPrimaryTextColor(boolean highlighted) {
        return getColor(highlighted
            ? R.color.list_item_activated_text
            : R.color.list_item_default_text);
    }

    @ColorInt
    public int getSecondaryTextColor(boolean highlighted) {
        return getColor(highlighted
            ? R.color.list_item_activated_text_light
            : R.color.list_item_default_text_light);
    }
}
