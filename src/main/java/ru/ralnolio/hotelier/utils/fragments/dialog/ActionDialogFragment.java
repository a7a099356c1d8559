/*
 * Adds a negative button to the message dialog. Its label is kept in state, and its listener falls
 * back to dismissing the dialog. Both show overloads store the negative fields first and then
 * delegate down through MessageDialogFragment.show to BaseDialogFragment.show, which adds the
 * fragment.
 */
package ru.ralnolio.hotelier.utils.fragments.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.devspark.robototextview.widget.RobotoButton;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;

public class ActionDialogFragment extends MessageDialogFragment {
    protected static final String KEY_NEGATIVE = "negative";
    private RobotoButton mNegativeBtn;
    /**
     * Not written to the Bundle, so it survives only as long as the retained instance does; after
     * a rebuild from state the button dismisses.
     */
    private View.OnClickListener mOnNegativeClickListener;
    private String mNegative;

    @NonNull
    public static ActionDialogFragment newInstance() {
        return new ActionDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mNegative = savedInstanceState.getString(KEY_NEGATIVE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_NEGATIVE, mNegative);
    }

    public void setOnNegativeClickListener(View.OnClickListener mNegativeListener) {
        this.mOnNegativeClickListener = mNegativeListener;
    }

    @Override
    public void initViews(@NonNull View view) {
        super.initViews(view);
        mNegativeBtn = Views.findById(view, R.id.dialog_btn_negative);
        // A null or empty label leaves the text from the layout.
        if (!TextUtils.isEmpty(mNegative)) {
            mNegativeBtn.setText(mNegative);
        }
        // The listener is read when the views are built, so setting it after view creation does
        // not change the current button.
        mNegativeBtn.setOnClickListener(mOnNegativeClickListener != null ? mOnNegativeClickListener : mDismissClickListener);
    }

    /**
     * This overload leaves the negative listener as it was before, and it sets no positive
     * listener.
     */
    public void show(@NonNull FragmentManager manager, @Nullable String title, @NonNull String message, @NonNull String positive, @NonNull
        String negative, @NonNull String tag) {
        mNegative = negative;
        show(manager, title, message, positive, tag);
    }

    public void show(@NonNull FragmentManager manager, @Nullable String title, @NonNull String message, @NonNull String positive, @Nullable
        View.OnClickListener positiveListener, @NonNull String negative, @Nullable View.OnClickListener negativeListener, @NonNull String tag) {
        mNegative = negative;
        mOnNegativeClickListener = negativeListener;
        show(manager, title, message, positive, positiveListener, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_action;
    }
}
