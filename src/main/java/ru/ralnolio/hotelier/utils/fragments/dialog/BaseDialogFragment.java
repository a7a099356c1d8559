/*
 * Base for retained, frameless dialogs. A subclass supplies the layout, the view binding and its
 * cancel rules. show stores the title, message and tag and adds the fragment synchronously, and
 * mVisible tracks whether show succeeded and no dismiss has happened since. The title, message,
 * tag and visibility are saved and restored with state. While the dialog is resumed, the root view
 * listens for clicks and dismisses on a background tap when the subclass allows it.
 */
package ru.ralnolio.hotelier.utils.fragments.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.ralnolio.hotelier.R;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    protected static final String KEY_TAG = "tag";
    protected static final String KEY_MESSAGE = "message";
    protected static final String KEY_TITLE = "mTitle";
    protected static final String KEY_VISIBILITY = "visibility";
    /**
     * Goes through the overridden dismiss, so it always uses dismissAllowingStateLoss.
     */
    protected final View.OnClickListener mDismissClickListener = view -> BaseDialogFragment.this.dismiss();
    protected String mTitle;
    protected String mMessage;
    protected String mTag;
    /**
     * Set true only after the add transaction succeeds, reset in onDismiss, and saved in state.
     */
    protected boolean mVisible = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Whether back can cancel is decided by the subclass each time the view is inflated.
        boolean cancelable = canBeCanceled();
        setCancelable(cancelable);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preventStatusBarColorChange();
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(KEY_TITLE);
            mMessage = savedInstanceState.getString(KEY_MESSAGE);
            mTag = savedInstanceState.getString(KEY_TAG);
            mVisible = savedInstanceState.getBoolean(KEY_VISIBILITY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The background listener is set only while resumed, so taps outside that window are
        // ignored.
        setOnBackgroundClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnBackgroundClickListener(this);
    }

    public abstract void initViews(View view);

    public abstract boolean canBeCanceled();

    public abstract boolean isCancelableOnTouchOutside();

    public abstract
    @LayoutRes
    int getLayoutId();

    /**
     * An already added dialog returns before any field changes, so a second call neither replaces
     * the text nor re-adds the fragment.
     */
    public void show(@NonNull FragmentManager fm, @Nullable String title, @NonNull String message, @NonNull String tag) {
        if (isAdded()) {
            return;
        }
        mTitle = title;
        mMessage = message;
        mTag = tag;
        // The style must be set before the add transaction, while the dialog has not yet been
        // created.
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(this, tag);
            // The commit is allowed after the state is saved, and executePendingTransactions
            // attaches the fragment at once, so isAdded is true when show returns.
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
            // Any exception skips this line, so mVisible stays false when adding fails.
            mVisible = true;
        } catch (Exception ignore) {
            // showing is best-effort; failures are ignored
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, mTitle);
        outState.putString(KEY_MESSAGE, mMessage);
        outState.putString(KEY_TAG, mTag);
        outState.putBoolean(KEY_VISIBILITY, mVisible);
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog, clearing the dismiss message stops the view teardown during
        // recreation from dismissing the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mVisible = false;
    }

    private void setOnBackgroundClickListener(@Nullable View.OnClickListener listener) {
        if (getView() != null) {
            getView().setOnClickListener(listener);
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss path ignores saved state, so dismissing after onSaveInstanceState does not
        // throw.
        super.dismissAllowingStateLoss();
    }

    public boolean isShown() {
        return mVisible;
    }

    @Override
    public void onClick(View v) {
        // Only a click whose view id matches the root view counts as a background tap, and only
        // subclasses that allow outside cancel are dismissed.
        if (getView() != null && getView().getId() == v.getId() && isCancelableOnTouchOutside()) {
            dismiss();
        }
    }

    private void preventStatusBarColorChange() {
        // From KitKat on, the dialog window is given a translucent status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && getDialog() != null
            && getDialog().getWindow() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
