/*
 * Dialog with a title, a message and one positive button. The button label is kept in state and
 * replaces the layout text only when it is non-empty. The click listener falls back to dismissing
 * the dialog. The show overloads set the listener and label, then call the base show, which adds
 * the fragment.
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

public class MessageDialogFragment extends ProgressDialogFragment {
    protected static final String KEY_POSITIVE = "positive";
    protected RobotoButton mPositiveBtn;
    /**
     * Not saved in state; only the retained instance keeps it.
     */
    protected View.OnClickListener mOnPositiveClickListener;
    protected String mPositive;

    @SuppressWarnings("unused")
    public MessageDialogFragment() {
    }

    @NonNull
    public static MessageDialogFragment newInstance() {
        return new MessageDialogFragment();
    }

    @Override
    public void initViews(@NonNull View view) {
        super.initViews(view);
        // The progress views are bound by super first; this layout must also contain
        // dialog_btn_positive.
        mPositiveBtn = Views.findById(view, R.id.dialog_btn_positive);
        if (!TextUtils.isEmpty(mPositive)) {
            mPositiveBtn.setText(mPositive);
        }
        // With no listener set, a press dismisses the dialog.
        mPositiveBtn.setOnClickListener(mOnPositiveClickListener != null ? mOnPositiveClickListener : mDismissClickListener);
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
        return R.layout.dlg_message;
    }

    public void setOnPositiveClickListener(@Nullable View.OnClickListener mPositiveListener) {
        this.mOnPositiveClickListener = mPositiveListener;
    }

    public void show(@NonNull FragmentManager fm, @Nullable String title, @NonNull String message, @Nullable String positive, @Nullable
        View.OnClickListener positiveClick, @NonNull String tag) {
        // The listener is stored even when the dialog is already added and the base show returns
        // early.
        mOnPositiveClickListener = positiveClick;
        show(fm, title, message, positive, tag);
    }

    public void show(@NonNull FragmentManager fm, @Nullable String title, @NonNull String message, @Nullable String positive, @NonNull String
        tag) {
        // A null or empty label keeps the layout text, since TextUtils.isEmpty treats null as
        // empty.
        mPositive = positive;
        show(fm, title, message, tag);
    }
}
