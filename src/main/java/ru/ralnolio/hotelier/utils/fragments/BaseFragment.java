/*
 * Base fragment that inflates a subclass layout, tells first view creation apart from later view
 * re-creation, and offers helpers for message, progress and action dialogs plus an indefinite
 * "apply changes" snackbar. The instance is retained across activity recreation, so its flags
 * survive a rotation; onFirstInit runs on the first view of an instance and onReload on every
 * later view. mInstanceCreated is also saved in state, so a fragment rebuilt from saved state can
 * tell that it existed before. Each dialog is looked up in the activity's fragment manager under a
 * tag built from the runtime class name and reused when found.
 */
package ru.ralnolio.hotelier.utils.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.devspark.robototextview.RobotoTypefaces;
import com.google.android.material.snackbar.Snackbar;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.BaseDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.ProgressDialogFragment;

public abstract class BaseFragment extends Fragment {
    private static final String KEY_CREATION = "creation";
    /**
     * Set after the first onViewCreated of this object; because the instance is retained, later
     * views take the onReload branch.
     */
    protected boolean mCreated = false;
    /**
     * True once any view was created. It is saved in state, so it is already true in a fragment
     * rebuilt from saved state even though mCreated is false there.
     */
    protected boolean mInstanceCreated = false;
    /**
     * True when a fragment rebuilt from saved state creates its first view.
     */
    protected boolean mRestoreCalled = false;
    protected Snackbar sbApplyChanges;
    protected boolean waitingForApplyChanges;
    protected boolean mAfterFirstInit = false;
    protected boolean mAfterReload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this object, and so every field, across activity recreation; only a
        // rebuild from saved state resets the fields.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            mInstanceCreated = savedInstanceState.getBoolean(KEY_CREATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The root always gets match-parent LinearLayout params, whatever the inflated layout
        // declared.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Traced cases. First view ever: mInstanceCreated is false, so it becomes true, restore is
        // false and onFirstInit runs. Rotation of the retained instance: both flags are true, so
        // restore is false and onReload runs. Rebuild from saved state: mInstanceCreated is true
        // and mCreated is false, so restore is true and onFirstInit runs.
        if (mInstanceCreated) {
            mRestoreCalled = !mCreated;
        } else {
            mInstanceCreated = true;
            mRestoreCalled = false;
        }
        if (!mCreated) {
            onFirstInit();
            mAfterFirstInit = true;
            mCreated = true;
        } else {
            onReload();
            mAfterReload = true;
        }
    }

    public abstract
    @LayoutRes
    int getLayoutId();

    protected void onFirstInit() {

    }

    protected void onReload() {

    }

    @NonNull
    private String getMessageDialogTag() {
        // The runtime class name keeps dialogs of different fragment classes apart; two instances
        // of the same class share one tag.
        return this.getClass().getName() + ".tag.dialog.message";
    }

    @NonNull
    private String getProgressDialogTag() {
        return this.getClass().getName() + ".tag.dialog.progress";
    }

    @NonNull
    private String getActionDialogTag() {
        return this.getClass().getName() + ".tag.dialog.action";
    }

    /**
     * An existing dialog is reused. BaseDialogFragment.show returns at once when the dialog is
     * already added, so a visible dialog keeps its old title and message. getActivity must be
     * non-null, so the fragment must be attached.
     */
    public void showMessageDialog(@Nullable String title, @NonNull String message) {
        MessageDialogFragment fragment = getMessageDialog();
        if (fragment == null) {
            fragment = MessageDialogFragment.newInstance();
        }
        fragment.show(getActivity().getSupportFragmentManager(), title, message, getMessageDialogTag());
    }

    public void showProgressDialog(@NonNull String message) {
        ProgressDialogFragment fragment = getProgressDialog();
        if (fragment == null) {
            fragment = ProgressDialogFragment.newInstance();
        }
        fragment.show(getActivity().getSupportFragmentManager(), message, getProgressDialogTag());
    }

    public void showActionDialog(@Nullable String title, @NonNull String message, @NonNull String positive, @Nullable
        View.OnClickListener positiveClick, @NonNull String negative, @Nullable View.OnClickListener negativeClick) {
        ActionDialogFragment fragment = getActionDialog();
        if (fragment == null) {
            fragment = ActionDialogFragment.newInstance();
        }
        fragment.show(getActivity().getSupportFragmentManager(), title, message, positive, positiveClick, negative,
            negativeClick, getActionDialogTag());
    }

    @Nullable
    private <T extends BaseDialogFragment> T getDialog(@NonNull String tag) {
        // An empty tag yields null without touching the fragment manager.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        // The lookup is unchecked. A fragment of another type under this tag fails with
        // ClassCastException where the result is assigned.
        return Views.findFragmentByTag(getActivity().getSupportFragmentManager(), tag);
    }

    @Nullable
    public ProgressDialogFragment getProgressDialog() {
        return getDialog(getProgressDialogTag());
    }

    @Nullable
    public MessageDialogFragment getMessageDialog() {
        return getDialog(getMessageDialogTag());
    }

    @Nullable
    public ActionDialogFragment getActionDialog() {
        return getDialog(getActionDialogTag());
    }

    /**
     * Dismisses only the progress dialog found under this class's tag; with none present nothing
     * happens.
     */
    public void dismissProgressIfExist() {
        ProgressDialogFragment dialog = getProgressDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a fragment rebuilt from state knows its view had been created before.
        outState.putBoolean(KEY_CREATION, mInstanceCreated);
    }

    /**
     * Отображение нативной позиции "Применить изменения" (Snackbar)
     */
    protected void showApplyChangesNotification(@NonNull View applyToView, @NonNull String title, @NonNull String btnTitle) {
        // LENGTH_INDEFINITE keeps the bar visible until dismissApplyChanges or another dismiss
        // removes it.
        sbApplyChanges = Snackbar.make(applyToView, title, Snackbar.LENGTH_INDEFINITE);
        View sbView = sbApplyChanges.getView();
        sbView.setBackgroundResource(R.color.snackbar_action_color_background);
        // Both the action button and a tap anywhere on the bar route to onApplyChangesClick.
        sbApplyChanges.setAction(btnTitle, view -> onApplyChangesClick());
        sbApplyChanges.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_action_color_action));
        sbView.setOnClickListener(view -> onApplyChangesClick());
        TextView tvTitle = sbApplyChanges.getView().findViewById(R.id.snackbar_text);
        tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_action_color_description));
        RobotoTypefaces.setUpTypeface(tvTitle, 4);
        RobotoTypefaces.setUpTypeface((TextView) sbApplyChanges.getView().findViewById(R.id.snackbar_action), 4);
        // The bar is shown first and then handed to Utils.setUpUndismissableSnackbar.
        sbApplyChanges.show();
        Utils.setUpUndismissableSnackbar(sbView);
    }

    /**
     * Обработчик клика по позиции "Применить изменения"
     */
    protected void onApplyChangesClick() {
        dismissApplyChanges();
    }

    /**
     * Скрытие позиции "Применить изменения" и сброс состояния {@link #waitingForApplyChanges}
     */
    public void dismissApplyChanges() {
        if (sbApplyChanges != null) {
            sbApplyChanges.dismiss();
        }
        // The flag is reset even when no snackbar was ever shown.
        waitingForApplyChanges = false;
    }
}
