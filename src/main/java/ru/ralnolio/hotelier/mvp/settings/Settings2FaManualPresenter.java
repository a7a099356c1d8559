/*
 * Handles a two-factor secret typed by hand. A non-empty entry that decodes as Base32 becomes
 * fields.secret and is sent in a TwoFactorAuthenticationRequest. Algorithm, digits and period keep
 * their Code2FaFields defaults. submit2FaResults treats an unfinished task as a general error. A
 * finished one is judged by the ApiError code: 2000 means already set, 200 saves the fields and
 * opens the code screen, and any other code shows a general error.
 */
package ru.ralnolio.hotelier.mvp.settings;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jboss.aerogear.security.otp.api.Base32;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.model.authorization.request.TwoFactorAuthenticationRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.ApiError;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.settings.fragment.Settings2FaManualFragment;
import ru.ralnolio.hotelier.utils.GeneratorUtils;
import ru.ralnolio.hotelier.utils.core.Code2FaFields;

public class Settings2FaManualPresenter {
    private StringResourcesHandler mHandler;
    private Settings2FaManualFragment view;
    /**
     * Only secret is ever assigned here; the other values stay as the Code2FaFields defaults.
     */
    private Code2FaFields fields = new Code2FaFields();

    public Settings2FaManualPresenter(@NonNull StringResourcesHandler handler, @NonNull Settings2FaManualFragment fragment) {
        mHandler = handler;
        view = fragment;
    }

    private void navigateCode() {
        GeneratorUtils.saveCode(view.getPresenterContext(), fields);
        view.openCode();
    }

    public void checkCode(String code) {
        // Empty or null input is ignored silently, with no error shown and no request sent.
        if(!TextUtils.isEmpty(code)) {
            if(!validateCode(code)) {
                view.showError(view.getString(R.string.error_2fa_general));
            } else {
                fields.secret = code;
                request2Fa();
            }
        }
    }

    boolean validateCode(String code) {
        // Valid means Base32.decode throws nothing; the decoded bytes are discarded.
        try {
            Base32.decode(code);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void navigateSettings() {
        // Finishes the whole host activity, returning to whatever screen opened it.
        view.getActivity().finish();
    }

    private void setLoadingState() {
        view.setStateLoading();
    }

    public void request2Fa() {
        setLoadingState();
        // The typed secret is sent with the default algorithm, digits and period.
        TwoFactorAuthenticationRequest request = new TwoFactorAuthenticationRequest(fields.secret, fields.algorithm, fields.digits, fields.period);
        view.send2FaRequest(request);
    }

    public void submit2FaResults(@NonNull final ResultContainer result) {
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
            // The fields are saved only after the server reports 200, so a rejected secret is
            // never stored.
            navigateCode();
        }
    }

    private void onResponseFailed(int errorCode) {
        view.showError(view.getString(R.string.error_2fa_general));
    }

}
