/*
 * Reports each finished edit of a price field to an overridable three-argument onTextChanged,
 * which is empty here. The call passes the view and index given at construction together with the
 * full new text.
 */
package ru.ralnolio.hotelier.content;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

public class OnRatePlanRoomPriceChangeListener implements TextWatcher {
    private final int index;
    private View view;

    public OnRatePlanRoomPriceChangeListener(int index, View view) {
        this.index = index;
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The stored view and index are forwarded rather than anything from the watcher, so each
        // instance stays bound to the one view and index it was built with.
        onTextChanged(view, index, s.toString());
    }

    public void onTextChanged(View view, int index, @NonNull String value) {
    }
}
