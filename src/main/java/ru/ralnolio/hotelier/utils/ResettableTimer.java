package ru.ralnolio.hotelier.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ru.ralnolio.hotelier.AppDelegate;

/**
 * Таймер, при помощи которого Activity может определить, необходимо ли выполнить действие,
 * поставленное таймеру во время фоновой работы Activity.
 * <p>
 * Пример использования:
 *
 * При переходе на новое окно:
 * <pre>
 *     {@code
 *          ResettableTimer.getInstance().start(500);
 *     }
 * </pre>
 *
 * При инициализации Activity:
 * <pre>
 *     {@code
 *           ResettableTimer.getInstance().setOnTimeIsUpListener(()-> {
 *              ResettableTimer.getInstance().stop();
 *          });
 *     }
 * </pre>
 */
public class ResettableTimer {

    /**
     * State lives in default shared preferences, so it outlasts this singleton. A pending Handler
     * callback does not.
     */
    private static final String KEY_STATE = "timer-state";

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread needs a Looper.
     */
    private static final Handler TIMEOUT_HANDLER = new Handler();

    private static volatile ResettableTimer sInstance = null;

    private OnTimeIsUpListener mOnTimeIsUpListener;

    /**
     * Выполняется, когда истекло время. Если обработчик события не установлен, то выполняется
     * при установлении.
     */
    private final Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            // With a listener, the state is reset before the call so the listener can restart the
            // timer. Without one, FINISHED is stored so setOnTimeIsUpListener can deliver the
            // timeout later.
            if (mOnTimeIsUpListener != null) {
                setState(TimerState.NOT_STARTED);
                mOnTimeIsUpListener.OnTimeIsUp();
            } else {
                setState(TimerState.FINISHED);
            }
        }
    };

    /**
     * Обработчик события, которое должно происходить, когда таймер закончил работу.
     * Вызывается либо при установлении обработчика, либо при окончании работы таймера
     */
    public interface OnTimeIsUpListener {

        /**
         * Выполняется по истечении времени таймера.
         */
        void OnTimeIsUp();
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TimerState {
        /**
         * These are stored as ints, and a missing key reads as NOT_STARTED.
         */
        int NOT_STARTED = -1;
        int RUNNING = 0;
        int FINISHED = 1;
    }

    @NonNull
    public static ResettableTimer getInstance() {
        // Double-checked locking. The volatile field ensures other threads see a fully built
        // instance.
        ResettableTimer localInstance = sInstance;
        if (localInstance == null) {
            synchronized (ResettableTimer.class) {
                localInstance = sInstance;
                if (localInstance == null) {
                    sInstance = localInstance = new ResettableTimer();
                }
            }
        }
        return localInstance;
    }

    private ResettableTimer() {
    }

    /**
     * Устанавливает обработчик события, которое должно происходить по истечении времени таймера.
     * Если время таймера истекло и обработчик событий не был установлен, то сам обработчик будет
     * вызван
     * @param onTimeIsUpListener
     */
    public void setOnTimeIsUpListener(OnTimeIsUpListener onTimeIsUpListener) {
        this.mOnTimeIsUpListener = onTimeIsUpListener;

        // The task is posted rather than run inline, so the listener fires after this call
        // returns. Passing null only clears the listener.
        if(onTimeIsUpListener != null && getState(false) == TimerState.FINISHED)
            TIMEOUT_HANDLER.post(mTimerTask);

    }

    /**
     * Здесь запускаем таймер отсчёта на заданное время
     */
    public void start(long delayMillis) {
        // Stopping first drops any pending task, so only one countdown is ever queued.
        stop();

        setState(TimerState.RUNNING);
        TIMEOUT_HANDLER.postDelayed(mTimerTask, delayMillis);
    }

    /**
     * Здесь отключаем таймер
     */
    public void stop() {
        setState(TimerState.NOT_STARTED);
        TIMEOUT_HANDLER.removeCallbacks(mTimerTask);
    }

    @SuppressLint("ApplySharedPref")
    private void setState(@TimerState int state) {
        // commit() is synchronous, so an immediate getState sees the new value.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putInt(KEY_STATE, state)
                .commit();
    }

    @TimerState
    public int getState(boolean reset) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        @TimerState
        int current = sp.getInt(KEY_STATE, TimerState.NOT_STARTED);

        // With reset, a FINISHED state is consumed once. The value before the reset is still
        // returned.
        if (reset && current == TimerState.FINISHED) {
            setState(TimerState.NOT_STARTED);
        }

        return current;
    }

    private Context getContext(){
        return AppDelegate.getContext();
    }

    /**
     * @return true, если таймер включен
     */
    public boolean isRunning() {
        return getState(false) == TimerState.RUNNING;
    }
}
