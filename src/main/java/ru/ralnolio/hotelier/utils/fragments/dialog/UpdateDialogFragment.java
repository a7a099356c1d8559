/*
 * Update prompt with a positive button and an optional negative button. The positive label is
 * saved in state and its listener defaults to dismissing, while the negative button always
 * dismisses. The show overloads store the listener, label and negative flag before the base show
 * adds the fragment.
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

public class UpdateDialogFragment extends ProgressDialogFragment {
    /**
     * Same key text as MessageDialogFragment's, which does not clash because the two classes are
     * separate branches under ProgressDialogFragment.
     */
    protected static final String KEY_POSITIVE = "positive";
    protected RobotoButton mPositiveBtn, mNegativeBtn;
    protected View.OnClickListener mOnPositiveClickListener;
    protected String mPositive;
    /**
     * Not saved in state: a dialog rebuilt from state shows the negative button again, while the
     * retained instance keeps the value.
     */
    protected boolean showNegative = true;

    @SuppressWarnings("unused")
    public UpdateDialogFragment() {
    }

    @NonNull
    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    @Override
    public void initViews(@NonNull View view) {
        super.initViews(view);
        mPositiveBtn = Views.findById(view, R.id.dialog_btn_positive);
        mNegativeBtn = Views.findById(view, R.id.dialog_btn_negative);
        if (!TextUtils.isEmpty(mPositive)) {
            mPositiveBtn.setText(mPositive);
        }
        // When not shown, the button is only hidden; it still gets the dismiss listener below.
        if (!showNegative) {
            mNegativeBtn.setVisibility(View.GONE);
        }
        mPositiveBtn.setOnClickListener(mOnPositiveClickListener != null ? mOnPositiveClickListener : mDismissClickListener);
        // The negative button has no custom listener and always dismisses.
        mNegativeBtn.setOnClickListener(mDismissClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPositive = savedInstanceState.getString(KEY_POSITIVE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_POSITIVE, mPositive);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_update;
    }

    public void setOnPositiveClickListener(@Nullable View.OnClickListener mPositiveListener) {
        this.mOnPositiveClickListener = mPositiveListener;
    }

    public void show(@NonNull FragmentManager fm, @Nullable String title, @NonNull String message, @Nullable String positive, @Nullable
        View.OnClickListener positiveClick,
                     boolean showNegative, @NonNull String tag) {
        // The listener is not saved in state; after a rebuild from state the positive button falls
        // back to dismissing.
        mOnPositiveClickListener = positiveClick;
        show(fm, title, message, positive, showNegative, tag);
    }

    public void show(@NonNull FragmentManager fm, @Nullable String title, @NonNull String message, @Nullable String positive, boolean
        showNegative,
                     @NonNull String tag) {
        // These fields are set even when the dialog is already added, but then the base show
        // returns early and the views keep their old state.
        mPositive = positive;
        this.showNegative = showNegative;
        show(fm, title, message, tag);
    }
}
