/*
 * Extends the AppCompat spinner only to add dismiss(), which runs the detach-from-window callback
 * on demand. Each constructor passes its arguments straight to the matching superclass
 * constructor.
 */
package ru.ralnolio.hotelier.utils.widget.spinner;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CloseableSpinner extends AppCompatSpinner {

    public CloseableSpinner(Context context) {
        super(context);
    }

    public CloseableSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CloseableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CloseableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public CloseableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Calls the detach callback directly while the view is still attached, so whatever cleanup the
     * superclass does on detach runs without the spinner leaving the layout.
     */
    public void dismiss() {
        onDetachedFromWindow();
    }

}
