/*
 * Turns focus changes of a quota editor into a callback that carries the field id given at
 * construction, the editor's current text and the focus flag. Subclasses override the
 * three-argument onFocusChange, which does nothing here.
 */
package ru.ralnolio.hotelier.content;

import android.view.View;

import androidx.annotation.NonNull;

import com.devspark.robototextview.widget.RobotoEditText;

import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

public class OnQuotaEditFocusChangeListener implements View.OnFocusChangeListener {
    private final int mField;

    public OnQuotaEditFocusChangeListener(int field) {
        mField = field;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only RobotoEditText and IconifiedEditor views are forwarded; focus changes on any other
        // view are silently ignored.
        if (v instanceof RobotoEditText) {
            onFocusChange(mField, ((RobotoEditText) v).getText().toString(), hasFocus);
        } else if (v instanceof IconifiedEditor) {
            onFocusChange(mField, ((IconifiedEditor) v).getText().toString(), hasFocus);
        }
    }

    public void onFocusChange(int field, @NonNull String value, boolean focused) {
    }
}
