/*
 * Drives the password-change step of restore. It checks the new password locally, asks the
 * LoginChangeFragment to send the change request, and turns the returned ResultContainer into
 * dialogs, inline hints or screen states. dispatchTextChanged runs on setup and can be called
 * again by the view; it enables the change button only when the code and both password fields are
 * filled and the two passwords are equal. A request starts in submitChange or submitRetry and ends
 * in submitPasswordChangeResults. That method first restores input, then branches on the transport
 * error code and, on success, on the server's response code.
 */
package ru.ralnolio.hotelier.mvp.authorization;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.authorization.response.ChangePasswordResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.login.fragment.LoginChangeFragment;

public class LoginChangePresenter {

    /**
     * Resolves every message string except the success dialog's, which is built from
     * view.getString.
     */
    private StringResourcesHandler mHandler;
    private LoginChangeFragment view;

    public LoginChangePresenter(@NonNull StringResourcesHandler handler, @NonNull LoginChangeFragment view) {
        this.mHandler = handler;
        this.view = view;
    }

    /**
     * isRotation is not read; setup only re-evaluates the change button through
     * dispatchTextChanged.
     */
    public void setUpContent(boolean isRotation) {
        dispatchTextChanged();
    }

    public void submitChange() {
        String inputPassword = view.getNewPassword();

        // Rejects a weak password before any request, with the same combined message as server
        // response code 3, so an enabled button does not imply a strong password.
        if (!isValidPassword(inputPassword)) {
            view.showError(mHandler.getString(R.string.dialog_title_error), mHandler.getString(R.string.login_restore_password_too_weak) + " " + mHandler.getString(R.string.login_restore_password_weak));
        } else {
            view.disableInput();
            view.showLoading();

            // The new password is read from the view again rather than reusing inputPassword, and
            // the code is sent with no local check.
            view.doChange(view.getCode(), view.getNewPassword());

        }
    }

    // At least 8 characters with an upper-case letter, a lower-case letter and a digit
    public static final boolean isValidPassword(CharSequence target) {
        // Length is checked before the scan, so a 7-character input fails at once; a null target
        // throws NullPointerException from toString().
        boolean hasUpperCase = false, hasLowerCase = false, hasDigit = false;
        if (target.toString().length() < 8) {
            return false;
        }

        // Each char is tested against all three classes in one pass: Abcdefg1 sets all three flags
        // and passes, while abcdefg1 never sets hasUpperCase and fails. The Character methods
        // follow Unicode, so non-Latin letters and digits also count.
        for (int i = 0; i < target.length(); i++) {
            if (Character.isUpperCase(target.charAt(i))) {
                hasUpperCase = true;
            }

            if (Character.isLowerCase(target.charAt(i))) {
                hasLowerCase = true;
            }

            if (Character.isDigit(target.charAt(i))) {
                hasDigit = true;
            }
        }
        return hasUpperCase && hasLowerCase && hasDigit;
    }

    /**
     * Resends with the current field values without running isValidPassword again, and uses
     * setStateLoading instead of showLoading.
     */
    public void submitRetry() {
        view.disableInput();
        view.setStateLoading();
        view.doChange(view.getCode(), view.getNewPassword());
    }

    /**
     * Undoes the in-progress UI of submitChange and submitRetry and clears any inline password
     * hint.
     */
    private void changeRequestFinished() {
        view.hideLoading();
        view.enableInput();
        view.hideInvalidPassword();
    }

    public void submitPasswordChangeResults(@NonNull ResultContainer container) {
        view.enableInput();
        ChangePasswordResponse result = container.getChangePasswordResponse();
        // Cleanup runs before the branch; if it ran after, it would hide the inline hint that
        // codes 6 and 1000 show.
        changeRequestFinished();
        // error code 5 means the request succeeded
        if (result != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(result);
        } else {
            onResponseFailed(container.getErrorCode());
        }
    }

    private void onResponseSuccess(@NonNull ChangePasswordResponse result) {
        view.setStateDefault();
        onChangePasswordSuccess(result);
    }

    /**
     * Maps the server's response code to a message. Codes 1 to 5 and 7 show an error dialog with
     * the matching login_restore text, 6 is the only outcome with the success dialog, and any
     * other code is handled like transport error 0.
     */
    private void onChangePasswordSuccess(@NonNull ChangePasswordResponse response) {
        switch (response.getCode()) {
            case 1: {
                view.showError(mHandler.getString(R.string.dialog_title_error), mHandler.getString(R.string.login_restore_no_request));
            }
            break;

            case 2: {
                view.showError(mHandler.getString(R.string.dialog_title_error), mHandler.getString(R.string.login_restore_wrong_code));
            }
            break;

            case 3: {
                view.showError(mHandler.getString(R.string.dialog_title_error), mHandler.getString(R.string.login_restore_password_too_weak) + " " + mHandler.getString(R.string.login_restore_password_weak));
            }
            break;

            case 4: {
                view.showError(mHandler.getString(R.string.dialog_title_error), mHandler.getString(R.string.login_restore_timeout));
            }
            break;

            case 5: {
                view.showError(mHandler.getString(R.string.dialog_title_error), mHandler.getString(R.string.login_restore_code_used));
            }
            break;

            case 6: {
                // Uses the view's own getString rather than mHandler.
                view.showUserMessageDialog(view.getString(R.string.login_restore_new_password), view.getString(R.string.login_restore_change_password_success));
            }
            break;

            case 7: {
                view.showError(mHandler.getString(R.string.dialog_title_error), mHandler.getString(R.string.login_restore_tries_exceeded));
            }
            break;

            default: {
                onResponseFailed(0);
            }
            break;
        }
    }

    /**
     * Codes 6 and 1000 show the inline hint, 2 to 4 switch to the error state with a connection
     * error, and the remaining listed codes get a dialog with ResponseHelper's text. Any other
     * value matches no case, so after changeRequestFinished nothing more is shown.
     */
    private void onResponseFailed(int errorCode) {
        switch (errorCode) {
            case 6:
            case 1000: {
                view.setStateDefault();
                view.showInvalidPassword(mHandler.getString(R.string.authorization_hint_failed));
            }
            break;
            // connection problems
            case 2:
            case 3:
            case 4: {
                view.setStateError();
                view.showConnectionError();
            }
            break;
            case -1:
            case 0:
            case 1:
            case 5:
            case 1001:
            case 1002: {
                view.setStateDefault();
                String title = mHandler.getString(R.string.dialog_title_error);
                String message = ResponseHelper.getErrorMessage(mHandler, errorCode);
                view.showError(title, message);
            }
            break;
        }
    }

    /**
     * The hint is hidden first so a mismatch message from an earlier edit goes away once the
     * fields agree. Two empty password fields count as matching, so no hint shows on an empty
     * form, yet the emptiness checks keep the button disabled. For example, Abc12345 with repeat
     * Abc1234 shows the mismatch hint and disables the button.
     */
    public void dispatchTextChanged() {
        view.hideInvalidPassword();
        boolean passwordsMatch = view.getNewPassword().equals(view.getRepeatPassword());
        if (!passwordsMatch) {
            view.showInvalidPassword(mHandler.getString(R.string.login_restore_passwords_not_match));
        }
        boolean allowed = passwordsMatch && !TextUtils.isEmpty(view.getCode()) && !TextUtils.isEmpty(view.getNewPassword()) && !TextUtils.isEmpty(view.getRepeatPassword());
        if (allowed) {
            view.enableChange();
        } else {
            view.disableChange();
        }
    }
}
