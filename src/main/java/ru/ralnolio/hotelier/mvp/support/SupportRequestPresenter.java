/*
 * Presenter for the support request form: it reads the email, subject and message from the
 * fragment, decides when to offer the send action, checks the email, and asks the fragment to
 * send. The fragment reports the outcome back through failedSendRequest or successSendRequest,
 * which close the progress and show the result. The waiting flag that dispatchWaitingChangesStatus
 * and submitSaveChanges toggle lives in the view, not here.
 */
package ru.ralnolio.hotelier.mvp.support;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.screen.support.fragment.SupportRequestFragment;

/**
 * The type Support request presenter.
 */
public class SupportRequestPresenter {

    private SupportRequestFragment view;
    protected StringResourcesHandler handler;

    /**
     * Instantiates a new Support request presenter.
     *
     * @param handler the handler
     * @param view    the view
     */
    public SupportRequestPresenter(@NonNull StringResourcesHandler handler, @NonNull SupportRequestFragment view) {
        this.view = view;
        this.handler = handler;
    }

    /**
     * Sets up content.
     */
    public void setUpContent() {
    }

    /**
     * Submit back press.
     */
    public void submitBackPress() {
    }

    /**
     * Submit refresh.
     */
    public void submitRefresh() {
    }

    /**
     * Has modified data
     *
     * @return has modifications
     */
    public boolean hasChangesToApplyThem() {
        // All three fields must be filled; TextUtils.isEmpty is true for null or zero length, so a
        // field holding only spaces still counts as filled.
        return !TextUtils.isEmpty(view.getEmail()) && !TextUtils.isEmpty(view.getSubject()) && !TextUtils.isEmpty(view.getMessage());
    }

    /**
     * Concept submit changes
     */
    public void submitSaveChanges() {
        // On an invalid address, no request is sent: the error dialog is shown and the waiting
        // flag, notification and any progress are cleared so the form is back in its editable
        // state.
        if (!isValidEmail(view.getEmail())) {
            view.showUserErrorDialog(view.getString(R.string.dialog_title_error), view.getString(R.string.createbooking_check_email_error));
            view.setWaitingForApplyChangesState(false);
            view.dismissChangesNotification();
            view.dismissProgressIfExist();
        } else {
            // show progress
            view.showApplyingChanges(handler.getString(R.string.support_request_send_progress));
            // The send prompt is removed while the progress dialog is up; the request outcome
            // comes back through failedSendRequest or successSendRequest.
            view.dismissChangesNotification();
            // send request
            view.sendRequest();
        }
    }

    /**
     * Check changes and redirect view
     */
    public void dispatchWaitingChangesStatus() {
        boolean hasChangesToApplyThem = hasChangesToApplyThem();
        boolean isWaitingForApplyChanges = view.isWaitingForApplyChanges();
        // Acts only on a change of state, so repeated calls do not re-show the prompt. For
        // example, waiting with an empty subject hides the prompt, while not waiting with all
        // three fields filled shows it with an empty title.
        if (isWaitingForApplyChanges && !hasChangesToApplyThem) {
            view.setWaitingForApplyChangesState(false);
            view.dismissChangesNotification();
        } else if (!isWaitingForApplyChanges && hasChangesToApplyThem) {
            view.setWaitingForApplyChangesState(true);
            view.showWaitingForApplyChanges("", handler.getString(R.string.support_request_send));
        }
    }

    public void failedSendRequest(String failedReason, String detailedInfo) {
        view.dismissProgressIfExist();
        view.showError(failedReason, detailedInfo);
    }

    public void successSendRequest(String email, String subject, String message) {
        view.dismissProgressIfExist();
        String result = view.getContext().getString(R.string.support_request_email) + ": " + email + "\n" + view.getContext().getString(R.string.support_request_subject) + ": " + subject + "\n" + view.getContext().getString(R.string.support_request_message) + ": " + message;
        view.showUserMessageDialog(view.getContext().getString(R.string.support_request_sent_success), result);
    }

    /**
     * Requires the whole string to match Android's built-in email pattern, not just a part of it.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
