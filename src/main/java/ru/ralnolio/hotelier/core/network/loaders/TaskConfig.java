/*
 * Carries a task id, an optional JSON parameter string and an error code, and can be passed
 * through a Parcel. A caller creates it with an id and may chain setParamsJson; the error code
 * stays NO_ERROR until setErrorCode records another value.
 */
package ru.ralnolio.hotelier.core.network.loaders;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.utils.core.DataTaskConfig;

public class TaskConfig implements DataTaskConfig {

    private int mTaskId;
    private String mParamsJson;
    private int mErrorCode = ErrorCode.NO_ERROR;

    public TaskConfig(int taskId) {
        mTaskId = taskId;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: error code, task id, then
     * params. Changing one order without the other swaps the two ints on restore.
     */
    protected TaskConfig(Parcel in) {
        mErrorCode = in.readInt();
        mTaskId = in.readInt();
        mParamsJson = in.readString();
    }

    public static final Parcelable.Creator<TaskConfig> CREATOR = new Parcelable.Creator<TaskConfig>() {
        @Override
        public TaskConfig createFromParcel(Parcel in) {
            return new TaskConfig(in);
        }

        @Override
        public TaskConfig[] newArray(int size) {
            return new TaskConfig[size];
        }
    };

    @Override
    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    @Override
    public int getTaskId() {
        return mTaskId;
    }

    @Nullable
    public String getParamsJson() {
        return mParamsJson;
    }

    /**
     * Returns this so creation and params can be chained, e.g. new
     * TaskConfig(TaskId.DASHBOARD).setParamsJson(json).
     */
    @NonNull
    public TaskConfig setParamsJson(String json) {
        mParamsJson = json;
        return this;
    }

    @Override
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TaskConfig that = (TaskConfig) o;

        // Two configs are equal only when the error code, task id and params all match, so the
        // same task with a different error code compares unequal.
        if (mErrorCode != that.mErrorCode) return false;
        if (mTaskId != that.mTaskId) return false;
        return mParamsJson != null ? mParamsJson.equals(that.mParamsJson) : that.mParamsJson == null;
    }

    @Override
    public int hashCode() {
        int result = mErrorCode;
        result = 31 * result + mTaskId;
        // Params that are null add 0, so the hash then depends only on the error code and task id.
        result = 31 * result + (mParamsJson != null ? mParamsJson.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrorCode);
        dest.writeInt(mTaskId);
        dest.writeString(mParamsJson);
    }
}
