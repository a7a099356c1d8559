/*
 * Reports each finished edit as the field id fixed at construction plus the whole new text. It
 * does this through an overridable onTextChanged(int, String), which is empty here.
 */
package ru.ralnolio.hotelier.content;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

public class OnQuotaValueChangeListener implements TextWatcher {
    private final int mField;

    public OnQuotaValueChangeListener(int field) {
        mField = field;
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
        // afterTextChanged is the only TextWatcher hook used, so the callback runs once per edit
        // and gets the complete text.
        onTextChanged(mField, s.toString());
    }

    public void onTextChanged(int field, @NonNull String value) {
    }
}
