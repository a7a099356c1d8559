package ru.ralnolio.hotelier.utils.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Runs one task in the background. The result is kept, so a fragment that reattaches to a
 * finished loader gets it again without a second run.
 */
public abstract class AsyncDataLoader extends AsyncTaskLoader<DataTaskResult> {

    protected DataTaskConfig mConfig;
    private DataTaskResult mResult;

    public AsyncDataLoader(@NonNull Context context, @NonNull DataTaskConfig config) {
        super(context);
        mConfig = config;
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(DataTaskResult result) {
        mResult = result;
        super.deliverResult(result);
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mResult = null;
    }
}
