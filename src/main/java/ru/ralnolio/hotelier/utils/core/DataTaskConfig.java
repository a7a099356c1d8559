package ru.ralnolio.hotelier.utils.core;

import android.os.Parcelable;

/**
 * A task to run in a loader: its id, which is also the loader id, and an error code preset before
 * the task runs (-1 = none).
 */
public interface DataTaskConfig extends Parcelable {

    void setTaskId(int taskId);

    int getTaskId();

    void setErrorCode(int errorCode);

    int getErrorCode();
}
