/*
 * Snackbar swipe behavior whose canSwipeDismissView always returns false, so a snackbar using it
 * cannot be swiped away.
 */
package ru.ralnolio.hotelier.utils.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;

public class DisableSwipeBehavior extends SwipeDismissBehavior<Snackbar.SnackbarLayout> {

    @Override
    public boolean canSwipeDismissView(@NonNull View view) {
        return false;
    }
}
