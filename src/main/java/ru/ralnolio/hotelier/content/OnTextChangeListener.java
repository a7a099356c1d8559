/*
 * Reduces TextWatcher to a single no-argument onTextChanged, called after each edit without the
 * text, for subclasses that only need to know that something changed.
 */
package ru.ralnolio.hotelier.content;

import android.text.Editable;
import android.text.TextWatcher;

public class OnTextChangeListener implements TextWatcher {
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
        onTextChanged();
    }

    public void onTextChanged() {
    }
}
