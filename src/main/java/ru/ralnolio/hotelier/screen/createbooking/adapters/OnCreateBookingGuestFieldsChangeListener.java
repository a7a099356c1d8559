/*
 * Forwards every finished text edit to an overridable hook, together with the view given at
 * construction. The beforeTextChanged and onTextChanged callbacks do nothing.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

public class OnCreateBookingGuestFieldsChangeListener implements TextWatcher {

    private View view;

    public OnCreateBookingGuestFieldsChangeListener(View view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // The text is passed as a String copy of the Editable, so the hook gets the complete
        // current text and not the changed range.
        onTextChanged(view, text);
    }

    /**
     * Empty by default; subclasses override it. Despite its parameter name, it receives any
     * field's text.
     */
    public void onTextChanged(View view, @NonNull String phone) {
    }

}
