/*
 * Forwards focus changes of a price editor to an overridable onFocusChange, which does nothing
 * here. The call passes the index fixed at construction, the editor's current text and the focus
 * flag.
 */
package ru.ralnolio.hotelier.content;

import android.view.View;

import androidx.annotation.NonNull;

import com.devspark.robototextview.widget.RobotoEditText;

import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

public class OnRatePlanRoomPriceEditFocusChangeListener implements View.OnFocusChangeListener {
    private final int index;

    public OnRatePlanRoomPriceEditFocusChangeListener(int index) {
        this.index = index;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof RobotoEditText) {
            onFocusChange(index, ((RobotoEditText) v).getText().toString(), hasFocus);
        } else if (v instanceof IconifiedEditor) {
            onFocusChange(index, ((IconifiedEditor) v).getText().toString(), hasFocus);
        }
    }

    /**
     * The index arrives in the parameter named field. Views other than RobotoEditText and
     * IconifiedEditor never reach this method.
     */
    public void onFocusChange(int field, @NonNull String value, boolean focused) {
    }
}
