/*
 * Drives the password-restore screen. The user name and email fields gate the restore button, the
 * email is checked against Android's Patterns.EMAIL_ADDRESS on submit, and the
 * LoginRestoreFragment sends the request. submitPasswordResetResults restores input, then either
 * maps the server's response code or handles the transport error code. Response code 2 moves on to
 * the change-password screen.
 */
package ru.ralnolio.hotelier.mvp.authorization;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.ResponseHelper;
import ru.ralnolio.hotelier.content.model.authorization.response.ResetPasswordResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.login.fragment.LoginRestoreFragment;

public class LoginRestorePresenter {

    private StringResourcesHandler mHandler;
    private LoginRestoreFragment view;

    public LoginRestorePresenter(@NonNull StringResourcesHandler handler, @NonNull LoginRestoreFragment view) {
        this.mHandler = handler;
        this.view = view;
    }

    public void setUpContent(boolean isRotation) {
        dispatchTextChanged();
    }

    /**
     * Only the email format is checked locally; a bad email shows the generic authorization hint
     * rather than a dedicated message.
     */
    public void submitRestore() {
        if (!isValidEmail(view.getEmail())) {
            view.showInvalidCredentials(mHandler.getString(R.string.authorization_hint_failed));
        } else {
            view.disableInput();
            view.showLoading();

            view.doRestore(view.getUserName(), view.getEmail());

        }
    }

    /**
     * The whole input must match the pattern, not just part of it; a null target throws
     * NullPointerException from the matcher.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Resends without checking the email again and uses setStateLoading instead of showLoading.
     */
    public void submitRetry() {
        view.disableInput();
        view.setStateLoading();
        view.doRestore(view.getUserName(), view.getEmail());
    }

    private void resetRequestFinished() {
        view.hideLoading();
        view.enableInput();
        view.hideInvalidCredentials();
    }

    public void submitPasswordResetResults(@NonNull ResultContainer container) {
        view.enableInput();
        ResetPasswordResponse result = container.getResetPasswordResponse();
        // Cleanup runs before the branch so the hint that a result shows is not hidden again.
        resetRequestFinished();
        // error code 5 means the request succeeded
        if (result != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(result);
        } else {
            onResponseFailed(container.getErrorCode());
        }
    }

    private void onResponseSuccess(@NonNull ResetPasswordResponse result) {
        onResetPasswordSuccess(result);
    }

    /**
     * Code 1 shows the wrong-login hint inline, 2 navigates on without changing the screen state,
     * and any other value is handled like transport error 0.
     */
    private void onResetPasswordSuccess(@NonNull ResetPasswordResponse response) {
        if (response.getCode() == 1) {
            view.setStateDefault();
            String message = mHandler.getString(R.string.login_restore_wrong_login);
            view.showInvalidCredentials(message);
        } else if (response.getCode() == 2) {
            view.navigateChangePassword();
        } else {
            onResponseFailed(0);
        }
    }

    /**
     * Codes outside the listed cases match nothing and leave the view as resetRequestFinished left
     * it.
     */
    private void onResponseFailed(int errorCode) {
        switch (errorCode) {
            case 6:
            case 1000: {
                view.setStateDefault();
                String message = mHandler.getString(R.string.authorization_hint_failed);
                view.showInvalidCredentials(message);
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
     * Both fields must be non-empty; the email format is checked only on submit.
     */
    public void dispatchTextChanged() {
        view.hideInvalidCredentials();
        boolean allowed = !TextUtils.isEmpty(view.getUserName()) && !TextUtils.isEmpty(view.getEmail());
        if (allowed) {
            view.enableRestore();
        } else {
            view.disableRestore();
        }
    }
}
