/*
 * Shows a periodically refreshed code and a countdown to its next change. A Timer started in
 * onResume fires every second. Its task posts an empty message to a Handler, which reads the
 * stored settings for the current user and asks GeneratorUtils for the seconds left and for the
 * code, using a time offset held by the presenter, then updates the labels. sendTimeRequest issues
 * the server-time task, and its result arrives in onTaskFinished, which hands it to the presenter.
 * The presenter is created in onFirstInit, and onViewCreated and the handler rely on that having
 * happened first.
 */
package ru.ralnolio.hotelier.screen.code.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.authorization.request.TimeRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.mvp.code.CodePresenter;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.GeneratorUtils;
import ru.ralnolio.hotelier.utils.Views;

public class CodeFragment extends ProcessFragment {

    private Timer timer;
    private TimerTask timerTask;

    private TextView textCode;
    private TextView textExpire;
    private TextView textNote;

    private CodePresenter presenter;


    @NonNull
    public static CodeFragment newInstance() {
        return new CodeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_code;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textExpire = Views.findById(view, R.id.text_expire);
        textNote = Views.findById(view, R.id.text_note);
        textCode = Views.findById(view, R.id.text_code);

        presenter.setUpContent();

        AppDelegate.get().gaScreen(AppDelegate.CODE_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();

        presenter = new CodePresenter(this::getString, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling stops the ticks while the screen is paused. A cancelled Timer cannot be
        // scheduled again, which is why startTimer builds a new one on every resume.
        timer.cancel();
    }

    /**
     * Both this cache hook and the retry button ask the presenter for the time again.
     */
    @Override
    protected void initCacheIfExist() {
        presenter.requestTime();
    }

    @Override
    protected void onRetryClick() {
        presenter.requestTime();
    }

    /**
     * Only the SERVER_TIME task is handled, and any other task id is ignored.
     */
    @Override
    public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer resultContainer) {
        switch (config.getTaskId()) {
            case TaskId.SERVER_TIME:
                presenter.submitTimeResults(resultContainer);
        }
    }

    @NonNull
    public Context getPresenterContext() {
        return getActivity();
    }

    /**
     * With a delay of 0 and a period of 1000 ms, the labels update at once and then about once a
     * second.
     */
    public void startTimer() {
        timer = new Timer();
        timerTask = new CodeTimerTask();

        timer.schedule(timerTask, 0, 1000);
    }

    public void sendTimeRequest() {
        TimeRequest request = new TimeRequest();
        // The result of this request comes back through onTaskFinished under TaskId.SERVER_TIME.
        getResponse(TaskId.SERVER_TIME, request);
    }

    /**
     * Built without a Looper, this Handler binds to the thread that constructs the fragment. The
     * label updates therefore run on that thread and not on the Timer's background thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateLabel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int period = DataStore.getInstance().get2faPeriod(getContext(), SessionManager.getInstance().getUserName());
            int remainSeconds = GeneratorUtils.secondsLeftBeforeCodeUpdate(period, presenter.getOffset());
            String message = String.format(getString(R.string.code_will_be_updated), remainSeconds);
            textExpire.setText(message);
            // More than 5 seconds left keeps the caption color, and 5 or fewer switches to the
            // other color. For example, 6 shows the caption color and 5 switches.
            if (remainSeconds > 5) {
                textExpire.setTextColor(ContextCompat.getColor(getContext(), R.color.settings_caption_color));
            } else {
                textExpire.setTextColor(ContextCompat.getColor(getContext(), R.color.booking_details_price_text));
            }
            // The secret, algorithm and digit count are read again on every tick for the current
            // user name, so stored changes show on the next tick.
            String secret = DataStore.getInstance().get2faSecret(getContext(), SessionManager.getInstance().getUserName());
            String algorithm = DataStore.getInstance().get2faAlgorithm(getContext(), SessionManager.getInstance().getUserName());
            int digits = DataStore.getInstance().get2faDigits(getContext(), SessionManager.getInstance().getUserName());
            String codeNum = GeneratorUtils.generate(secret, algorithm, period, digits, presenter.getOffset());
            textCode.setText(codeNum);
        }
    };


    /**
     * Runs on the Timer thread and only posts a message, leaving all view work to the handler.
     */
    private class CodeTimerTask extends TimerTask {

        @Override
        public void run() {
            updateLabel.sendEmptyMessage(0);
        }
    }

    /**
     * The three state methods pass codes 0, 1 and 2 to setUpState.
     */
    public void setStateDefault() {
        setUpState(0);
    }

    public void setStateLoading() {
        setUpState(1);
    }

    public void setStateError() {
        setUpState(2);
    }

}
