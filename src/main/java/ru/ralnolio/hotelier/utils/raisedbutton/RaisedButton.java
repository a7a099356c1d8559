package ru.ralnolio.hotelier.utils.raisedbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's raised action button; its look comes from the layout's style.
 */
public class RaisedButton extends AppCompatButton {

    public RaisedButton(Context context) {
        super(context);
    }

    public RaisedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaisedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
