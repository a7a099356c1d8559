package ru.ralnolio.hotelier.screen.booking.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Builds a tinted copy of a drawable resource:
 * withContext(context).withColor(colorRes).withDrawable(drawableRes).tint().get().
 * The drawable is mutated before tinting, so other users of the same resource keep their colours.
 */
public class DrawableHelper {

    @NonNull
    private final Context mContext;
    private int mColor;
    private Drawable mDrawable;
    private Drawable mWrappedDrawable;

    private DrawableHelper(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    public static DrawableHelper withContext(@NonNull Context context) {
        return new DrawableHelper(context);
    }

    @NonNull
    public DrawableHelper withDrawable(@DrawableRes int drawableRes) {
        mDrawable = ContextCompat.getDrawable(mContext, drawableRes);
        return this;
    }

    @NonNull
    public DrawableHelper withColor(@ColorRes int colorRes) {
        mColor = ContextCompat.getColor(mContext, colorRes);
        return this;
    }

    /**
     * Call after withDrawable and withColor.
     */
    @NonNull
    public DrawableHelper tint() {
        mWrappedDrawable = DrawableCompat.wrap(mDrawable.mutate());
        DrawableCompat.setTint(mWrappedDrawable, mColor);
        DrawableCompat.setTintMode(mWrappedDrawable, PorterDuff.Mode.SRC_IN);
        return this;
    }

    /**
     * The tinted drawable; null until tint() has run.
     */
    public Drawable get() {
        return mWrappedDrawable;
    }
}
