/*
 * Turns focus changes on two editor widget types into one overridable hook that receives the view
 * fixed at construction, the editor's current text and the new focus state. Focus changes on any
 * other view type are ignored.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.devspark.robototextview.widget.RobotoEditText;

import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

public class OnCreateBookingGuestEditFocusChangeListener implements View.OnFocusChangeListener {

    private final View view;

    public OnCreateBookingGuestEditFocusChangeListener(View view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof RobotoEditText) {
            RobotoEditText editText = (RobotoEditText) v;
            // The constructor's view is passed on, not v, so the hook knows which item the field
            // belongs to.
            onFocusChange(view, editText.getText().toString(), hasFocus);
        } else if (v instanceof IconifiedEditor) {
            IconifiedEditor editText = (IconifiedEditor) v;
            onFocusChange(view, editText.getText().toString(), hasFocus);
        }
    }

    /**
     * Empty by default; subclasses override it to react to focus gained or lost.
     */
    public void onFocusChange(View view, @NonNull String editText, boolean hasFocus) {
    }

}
