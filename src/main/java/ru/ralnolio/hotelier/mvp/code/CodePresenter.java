/*
 * Measures how far the device clock is from the server clock. requestTime puts the view into a
 * loading state and asks it to send the time request. The result comes back through
 * submitTimeResults. On success it parses the server time and stores the difference in offset; on
 * failure it switches the view to its error state. getOffset returns the stored value, which stays
 * 0 until a successful response arrives.
 */
package ru.ralnolio.hotelier.mvp.code;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.authorization.response.TimeResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.code.fragment.CodeFragment;
import ru.ralnolio.hotelier.utils.DateTimeUtils;
import ru.ralnolio.hotelier.utils.LocaleUtils;

public class CodePresenter {

    private StringResourcesHandler mHandler;
    private CodeFragment view;
    /**
     * Device time minus server time, in whole seconds; positive when the device clock is ahead. It
     * is overwritten on each successful time response.
     */
    private long offset = 0L;

    public CodePresenter(@NonNull final StringResourcesHandler handler,
                                 @NonNull final CodeFragment view) {
        this.mHandler = handler;
        this.view = view;
    }

    public void dispatchActivityResult() {
        setUpContent();
    }

    public void setUpContent() {
        String hostTitle = view.getPresenterContext().getString(R.string.settings_unknown_provider);
        List<AccountProvider> mAccountProviders = DataStore.getInstance().getAccountProviders(view.getPresenterContext());
        for (AccountProvider accountProvider : mAccountProviders) {
            if (SessionManager.getInstance().getProviderContext().intValue() == accountProvider.getProviderId()) {
                hostTitle = accountProvider.getName();
            }
        }
    }

    private void setLoadingState() {
        view.setStateLoading();
    }


    public void requestTime() {
        setLoadingState();
        view.sendTimeRequest();
    }



    private void onResponseFailed(final int errorCode) {
        // The error code is ignored, so every kind of failure produces the same error state.
        view.setStateError();
    }

    public void submitTimeResults(@NonNull final ResultContainer container) {
        TimeResponse timeResponse = container.getTimeResponse();

        // Success needs both a parsed response and the finished status; a response carrying any
        // other code still counts as a failure.
        if (timeResponse != null && container.getErrorCode() == ErrorCode.TASK_FINISHED) {
            onResponseSuccess(timeResponse);
        } else {
            onResponseFailed(container.getErrorCode());
        }
        return;
    }

    protected void onResponseSuccess(@Nullable final TimeResponse response) {
        view.setStateDefault();
        final String FORMAT = view.getPresenterContext().getString(R.string.date_format_dashboard);
        final Locale CURRENT_LOCALE = LocaleUtils.getCurrentLocale(view.getPresenterContext());
        // The parsed server time in milliseconds is moved one second forward before the
        // comparison.
        long serverTime = DateTimeUtils.parseDate(FORMAT, CURRENT_LOCALE, response.getTime()) + 1000;
        // Integer division truncates toward zero: with now at 1,000,005,500 ms and serverTime at
        // 1,000,000,000 ms the offset becomes 5, not 5.5, and a device 900 ms behind gives 0.
        long now = System.currentTimeMillis();
        // offset between device and server time, in seconds
        offset = (now - serverTime) / 1000;
    }

    public long getOffset() {
        return offset;
    }

}
