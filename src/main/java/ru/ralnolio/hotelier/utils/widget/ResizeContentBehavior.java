/*
 * CoordinatorLayout behavior that moves a sibling view along with any snackbar. While a snackbar
 * changes, the child is lifted and top-padded by the snackbar's visible height; when the snackbar
 * is removed, both are reset.
 */
package ru.ralnolio.hotelier.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

@Keep
public class ResizeContentBehavior extends CoordinatorLayout.Behavior<View> {

    public ResizeContentBehavior() {
    }

    public ResizeContentBehavior(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // A snackbar at rest with height 120 gives 0 - 120 = -120, so the child moves up 120 px
        // and gets 120 px of top padding.
        float translationY = ViewCompat.getTranslationY(dependency) - dependency.getHeight();
        ViewCompat.setTranslationY(child, translationY);
        child.setPadding(0, (int) Math.abs(translationY), 0, 0);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        child.setPadding(0, 0, 0, 0);
        ViewCompat.animate(child).translationY(0).start();
    }
}
