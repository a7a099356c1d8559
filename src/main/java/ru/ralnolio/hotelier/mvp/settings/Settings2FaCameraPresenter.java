/*
 * Handles a two-factor setup code read from the camera. checkCode checks that the secret decodes
 * as Base32 and that the code's user matches the session user ignoring case, then sends a
 * TwoFactorAuthenticationRequest. The result comes back in submit2FaResults. When the task
 * finishes, the ApiError code decides the outcome: 2000 reports that 2FA is already set, 200 saves
 * the fields through GeneratorUtils and opens the code screen, and any other code shows a general
 * error. The fields field carries the scanned values from checkCode to the request and the save.
 */
package ru.ralnolio.hotelier.mvp.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jboss.aerogear.security.otp.api.Base32;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.model.authorization.request.TwoFactorAuthenticationRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.ApiError;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.settings.activity.Settings2FaActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.Settings2FaCameraFragment;
import ru.ralnolio.hotelier.utils.GeneratorUtils;
import ru.ralnolio.hotelier.utils.core.Code2FaFields;

public class Settings2FaCameraPresenter {
    private StringResourcesHandler mHandler;
    private Settings2FaCameraFragment view;
    /**
     * request2Fa and navigateCode read this field, so they use the values stored by the last
     * checkCode call, or the defaults if none was made.
     */
    private Code2FaFields fields = new Code2FaFields();

    public Settings2FaCameraPresenter(@NonNull StringResourcesHandler handler, @NonNull Settings2FaCameraFragment fragment) {
        mHandler = handler;
        view = fragment;
    }

    public void navigate2faManual() {
        // A detached fragment has no activity, and then nothing happens. The cast requires the
        // host to be Settings2FaActivity.
        if(view.getActivity() != null) {
            ((Settings2FaActivity)view.getActivity()).openManualFragment();
        }
    }

    private void navigateCode() {
        GeneratorUtils.saveCode(view.getPresenterContext(), fields);
        view.openCode();
    }

    public void checkCode(Code2FaFields fields) {
        this.fields = fields;
        // The format check comes first and the user check second, and a request is sent only when
        // both pass. For example, user "Admin" in the code matches session user "admin".
        if(!validateCode(fields.secret)) {
            view.showError(view.getString(R.string.error_2fa_general));
        } else if (!SessionManager.getInstance().getUserName().equalsIgnoreCase(this.fields.user)) {
            view.showError(view.getString(R.string.error_2fa_same_user));
        } else {
            request2Fa();
        }
    }

    boolean validateCode(String code) {
        // A secret counts as valid when Base32.decode throws nothing; the decoded bytes are
        // discarded.
        try {
            Base32.decode(code);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void setLoadingState() {
        view.setStateLoading();
    }


    public void request2Fa() {
        setLoadingState();
        // Sends the secret together with the algorithm, digits and period from the scanned code.
        TwoFactorAuthenticationRequest request = new TwoFactorAuthenticationRequest(fields.secret, fields.algorithm, fields.digits, fields.period);
        view.send2FaRequest(request);
    }

    public void submit2FaResults(@NonNull final ResultContainer result) {
        // Read before the branch but used only when the task finished.
        ApiError response = result.getApiError();
        // Error code 5 means the request went through
        if(result.getErrorCode() != ErrorCode.TASK_FINISHED) {
            onResponseFailed(result.getErrorCode());
        } else {
            onResponseSuccess(response);
        }
    }

    // 2000: two-factor authentication is already set up, 200: success
    protected void onResponseSuccess(@Nullable final ApiError data) {
        if(data.getCode() == 2000) {
            view.showError(view.getString(R.string.error_2fa_already_set));
        } else if(data.getCode() != 200) {
            view.showError(view.getString(R.string.error_2fa_general));
        } else {
            // The fields are saved only after the server accepts them, so a rejected code is never
            // stored.
            navigateCode();
        }
    }

    private void onResponseFailed(int errorCode) {
        // Every failure code gives the same general message.
        view.showError(view.getString(R.string.error_2fa_general));
    }

}
