package ru.ralnolio.hotelier.screen.booking.calendar.monthly;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar of the booking calendar (fmt_booking). It holds the collapsing month grid and is
 * driven through the plain AppBarLayout API and its AppBarLayout.Behavior.
 */
public class ControllableAppBarLayout extends AppBarLayout {

    public ControllableAppBarLayout(@NonNull Context context) {
        super(context);
    }

    public ControllableAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
