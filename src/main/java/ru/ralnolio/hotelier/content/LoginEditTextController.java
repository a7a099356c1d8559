/*
 * Picks the hint text appearance of a login field's TextInputLayout each time the field gains or
 * loses focus. onFocusChange walks up from the EditText to the TextInputLayout and reads the
 * layout's error and the field's text. getErrorTextAppearance then maps those two facts and the
 * focus flag to one of three styles.
 */
package ru.ralnolio.hotelier.content;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.textfield.TextInputLayout;

import ru.ralnolio.hotelier.R;

public class LoginEditTextController implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(@NonNull View v, boolean hasFocus) {
        // The EditText inside a TextInputLayout sits in a FrameLayout, so the layout is two
        // parents up. Any other nesting throws here instead of failing on the cast below.
        if (!(v.getParent() instanceof FrameLayout) ||
                !(v.getParent().getParent() instanceof TextInputLayout)) {
            throw new IllegalStateException("TextInputLayout expected as EditText parent");
        }
        TextInputLayout textInputLayout = (TextInputLayout) v.getParent().getParent();
        textInputLayout.setHintTextAppearance(getErrorTextAppearance(
                !TextUtils.isEmpty(textInputLayout.getError()),
                TextUtils.isEmpty(((EditText) v).getEditableText()),
                hasFocus));
    }

    @StyleRes
    private int getErrorTextAppearance(boolean hasErrors, boolean isEmpty, boolean hasFocus) {
        int errorTextAppearanceId;
        // An error wins over everything else. The empty style applies only when there is no error
        // and the field is both empty and unfocused, so an empty focused field gets the plain
        // login style.
        if (hasErrors) {
            errorTextAppearanceId = R.style.TextAppearance_Login_Error;
            Log.e("LOG", "error");
        } else if (isEmpty && !hasFocus) {
            errorTextAppearanceId = R.style.TextAppearance_Login_Empty;
            Log.e("LOG", "default");
        } else {
            errorTextAppearanceId = R.style.TextAppearance_Login;
            Log.e("LOG", "has data");
        }
        return errorTextAppearanceId;
    }
}
