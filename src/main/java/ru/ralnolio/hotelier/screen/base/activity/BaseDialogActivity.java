/*
 * Activity base that shows message, progress and action dialogs, each kept in the fragment manager
 * under its own tag. Each show method first looks up a dialog already registered under its tag
 * through getDialog, creates a new instance only when none is found, then hands the fragment
 * manager and the tag to the fragment's own show. Tags are built from the concrete class name plus
 * a fixed suffix, so two activity classes never share a tag, and the public getters let callers
 * reach the current dialog.
 */
package ru.ralnolio.hotelier.screen.base.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.BaseDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.ProgressDialogFragment;

public abstract class BaseDialogActivity extends BaseActivity {

    @NonNull
    private String getMessageDialogTag() {
        // For an activity class a.b.Main this yields a.b.Main.tag.dialog.message.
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

    public void showMessageDialog(@Nullable String title, @NonNull String message) {
        // Reusing the fragment found under the tag keeps one message dialog fragment per tag
        // instead of creating a new one on each call.
        MessageDialogFragment fragment = getMessageDialog();
        if (fragment == null) {
            fragment = MessageDialogFragment.newInstance();
        }
        fragment.show(getSupportFragmentManager(), title, message, getMessageDialogTag());
    }

    public void showProgressDialog(@NonNull String message) {
        ProgressDialogFragment fragment = getProgressDialog();
        if (fragment == null) {
            fragment = ProgressDialogFragment.newInstance();
        }
        fragment.show(getSupportFragmentManager(), message, getProgressDialogTag());
    }

    public void showActionDialog(@Nullable String title, @NonNull String message, @NonNull String positiveButtonText, @Nullable View.OnClickListener positiveButtonClickListener, @NonNull String negativeButtonText, @Nullable View.OnClickListener negativeButtonClickListener) {
        ActionDialogFragment fragment = getActionDialog();
        if (fragment == null) {
            fragment = ActionDialogFragment.newInstance();
        }
        fragment.show(getSupportFragmentManager(), title, message, positiveButtonText, positiveButtonClickListener, negativeButtonText, negativeButtonClickListener, getActionDialogTag());
    }

    @Nullable
    private <T extends BaseDialogFragment> T getDialog(@NonNull String tag) {
        // TextUtils.isEmpty is true for both null and the empty string; the tags built above
        // always carry a suffix, so this branch only guards other callers.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        // Unchecked lookup: the caller's type must match the fragment stored under this tag, or
        // ClassCastException is thrown at the caller's assignment.
        return Views.findFragmentByTag(getSupportFragmentManager(), tag);
    }

    @Nullable
    public ProgressDialogFragment getProgressDialog() {
        // The explicit type argument fixes which dialog class the unchecked lookup is cast to.
        return this.<ProgressDialogFragment>getDialog(getProgressDialogTag());
    }

    @Nullable
    public MessageDialogFragment getMessageDialog() {
        return this.<MessageDialogFragment>getDialog(getMessageDialogTag());
    }

    @Nullable
    public ActionDialogFragment getActionDialog() {
        return this.<ActionDialogFragment>getDialog(getActionDialogTag());
    }

}
