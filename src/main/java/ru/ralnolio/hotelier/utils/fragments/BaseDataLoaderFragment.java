/*
 * Runs background data tasks through the LoaderManager and keeps the set of started tasks so they
 * reconnect after the fragment is recreated. runTask records the config as the last task and
 * restarts the loader whose id is the task id, with the config packed in a Bundle. The framework
 * then calls onCreateLoader, which adds the config to mTasks, asks the subclass for a loader and
 * reports the start. onLoadFinished finds the config by loader id, drops it, destroys the loader
 * and passes the result to onTaskFinished. On save, the set and the last task are written to
 * state; after the activity is created they are read back and initLoader is called for each
 * pending task.
 */
package ru.ralnolio.hotelier.utils.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashSet;

import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.core.AsyncDataLoader;
import ru.ralnolio.hotelier.utils.core.DataTaskConfig;
import ru.ralnolio.hotelier.utils.core.DataTaskResult;

public abstract class BaseDataLoaderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<DataTaskResult> {
    private static final String KEY_TASK_LIST = "task-list";
    private static final String KEY_BUNDLE_TASK = "bundle-task";
    private static final String KEY_LAST_TASK = "last-task";
    /**
     * Tasks started and not yet finished. Adds and removes hold a lock on the class object.
     * Duplicates collapse according to DataTaskConfig equality.
     */
    protected final HashSet<DataTaskConfig> mTasks = new HashSet<>();
    /**
     * Most recent config given to runTask; it is saved and restored with state and is not cleared
     * when that task finishes.
     */
    protected DataTaskConfig mLastTask;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring must come before initCurrentLoaders, so that the tasks read from state are the
        // ones re-attached.
        restoreTasks(savedInstanceState);
        initCurrentLoaders();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A Bundle stores an ArrayList of parcelables, not a set, so the tasks are copied into a
        // list.
        ArrayList<DataTaskConfig> outState1 = new ArrayList<>(mTasks);
        outState.putParcelableArrayList(KEY_TASK_LIST, outState1);
        outState.putParcelable(KEY_LAST_TASK, mLastTask);
    }

    /**
     * Subclass hook that builds the loader for a config. Returning null means no loader runs and
     * onTaskStarted is not called.
     */
    @Nullable
    public abstract <T extends AsyncDataLoader> T onCreateLoader(@NonNull FragmentActivity activity, @NonNull
                                                                         DataTaskConfig mTask);

    @Override
    public Loader<DataTaskResult> onCreateLoader(int taskId, Bundle args) {
        if (args == null) {
            return null;
        }
        DataTaskConfig task = args.getParcelable(KEY_BUNDLE_TASK);
        if (task == null) {
            return null;
        }
        synchronized (BaseDataLoaderFragment.class) {
            // The task is recorded before the subclass is asked, so it stays in the set even when
            // no loader is returned.
            mTasks.add(task);
        }
        AsyncDataLoader loader = onCreateLoader(getActivity(), task);
        if (loader != null) {
            onTaskStarted(task);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<DataTaskResult> loader, DataTaskResult result) {
        DataTaskConfig mTask = removeCompletedLoader(loader);
        if (mTask != null) {
            onTaskFinished(mTask, result);
        }
    }

    @Override
    public void onLoaderReset(Loader<DataTaskResult> loader) {

    }

    @Nullable
    private DataTaskConfig removeCompletedLoader(Loader loader) {
        synchronized (BaseDataLoaderFragment.class) {
            DataTaskConfig mTask = null;
            for (DataTaskConfig task : mTasks) {
                if (loader.getId() == task.getTaskId()) {
                    mTask = task;
                    break;
                }
            }
            mTasks.remove(mTask);
            // Destroying the loader after delivery means a later initLoader with the same id
            // builds a fresh loader instead of delivering the old result again.
            getLoaderManager().destroyLoader(loader.getId());
            return mTask;
        }
    }

    private void initCurrentLoaders() {
        // initLoader reuses a live loader with the same id or creates one through onCreateLoader,
        // so pending tasks either reconnect or start again.
        if (!ArrayUtils.isEmpty(mTasks)) {
            for (DataTaskConfig task : mTasks) {
                getLoaderManager().initLoader(task.getTaskId(), createBundleConfig(task), this);
            }
        }
    }

    private void restoreTasks(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mLastTask = savedInstanceState.getParcelable(KEY_LAST_TASK);
        ArrayList<DataTaskConfig> configs = savedInstanceState.getParcelableArrayList(KEY_TASK_LIST);
        if (configs != null) {
            synchronized (BaseDataLoaderFragment.class) {
                mTasks.addAll(configs);
            }
        }
    }

    public void runTask(@NonNull DataTaskConfig task) {
        mLastTask = task;
        // restartLoader discards any existing loader with this id, so running the same task id
        // again replaces the earlier run.
        getLoaderManager().restartLoader(task.getTaskId(), createBundleConfig(task), this);
    }

    @NonNull
    private Bundle createBundleConfig(@NonNull DataTaskConfig config) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BUNDLE_TASK, config);
        return bundle;
    }

    public abstract void onTaskStarted(@NonNull DataTaskConfig task);

    public abstract void onTaskFinished(@NonNull DataTaskConfig mTask, @NonNull DataTaskResult result);
}
