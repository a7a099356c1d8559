/*
 * Base for the booking-creation pages: each page supplies a title for its host and is told when it
 * becomes the active page or stops being it.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;

public abstract class AbstractCreateBookingFragment extends ProcessFragment {

    @NonNull
    public abstract String getPageTitle(Context context);

    public abstract void activated();

    public abstract void deactivated();

}
