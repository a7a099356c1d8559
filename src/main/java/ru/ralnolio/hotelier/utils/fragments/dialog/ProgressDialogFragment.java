/*
 * Simplest dialog: a title hidden when empty plus a message, with no back-press or outside-touch
 * cancel. It can only be closed from code, for example through dismissProgressIfExist. The message
 * and update dialogs extend it and reuse its view binding.
 */
package ru.ralnolio.hotelier.utils.fragments.dialog;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;

public class ProgressDialogFragment extends BaseDialogFragment {
    protected RobotoTextView mTitleView;
    protected RobotoTextView mMessageView;

    @SuppressWarnings("unused")
    public ProgressDialogFragment() {
    }

    @NonNull
    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public void initViews(@NonNull View view) {
        mTitleView = Views.findById(view, R.id.dialog_title);
        mMessageView = Views.findById(view, R.id.dialog_message);
        // A null or empty title hides the view, so the message sits alone.
        mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTitleView.setText(mTitle);
        mMessageView.setText(mMessage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_progress;
    }

    @Override
    public boolean canBeCanceled() {
        // False means the back button does not close the dialog.
        return false;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    /**
     * Shows the dialog with a null title, so the title view is hidden.
     */
    public void show(@NonNull FragmentManager fm, @NonNull String message, @NonNull String tag) {
        show(fm, null, message, tag);
    }
}
