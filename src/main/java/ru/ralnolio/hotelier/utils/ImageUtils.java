package ru.ralnolio.hotelier.utils;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class ImageUtils {

    /**
     * A vector drawable resource, themed by the context; null when the resource is not a vector.
     */
    @Nullable
    public static VectorDrawableCompat getVectorDrawable(@NonNull Context context, @DrawableRes int resId) {
        return VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
    }
}
