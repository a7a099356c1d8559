/*
 * Data-loader fragment base that runs HTTP tasks and routes their results to typed callbacks.
 * getResponse builds a TaskConfig from a task id and data and starts it with runTask;
 * onCreateLoader supplies an HttpResourceLoader for it, and the generic start and finish callbacks
 * cast the config and result to TaskConfig and ResultContainer before calling the abstract
 * overloads. A finished task whose error code is INVALID_CREDENTIALS ends the session instead of
 * reaching the subclass. It also offers a styled snackbar that stays until dismissed.
 */
package ru.ralnolio.hotelier.screen.base.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.devspark.robototextview.RobotoTypefaces;
import com.google.android.material.snackbar.Snackbar;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.core.network.loaders.HttpResourceLoader;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.core.AsyncDataLoader;
import ru.ralnolio.hotelier.utils.core.DataTaskConfig;
import ru.ralnolio.hotelier.utils.core.DataTaskResult;
import ru.ralnolio.hotelier.utils.fragments.BaseDataLoaderFragment;

public abstract class LoaderFragment extends BaseDataLoaderFragment {

    public abstract void onTaskStarted(@NonNull TaskConfig config);

    public abstract void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer container);

    @SuppressWarnings("unchecked")
    @Override
    @Nullable
    public <T extends AsyncDataLoader> T onCreateLoader(@NonNull FragmentActivity activity, @NonNull DataTaskConfig config) {
        // Every task gets an HTTP loader; the config must be a TaskConfig or the cast throws
        // ClassCastException.
        return (T) new HttpResourceLoader(activity, (TaskConfig) config);
    }

    @Override
    public void onTaskStarted(@NonNull DataTaskConfig config) {
        onTaskStarted((TaskConfig) config);
    }

    @Override
    public void onTaskFinished(@NonNull DataTaskConfig config, @NonNull DataTaskResult result) {
        ResultContainer container = (ResultContainer) result;
        //в случае, если возникает ошибка 6, то Android приложение переходит на страницу авторизации
        switch (container.getErrorCode()) {
            case ErrorCode.INVALID_CREDENTIALS:
                // Returns here, so the subclass's onTaskFinished never sees this result.
                onAuthorizationForbidden();
                return;
            default:
                onTaskFinished((TaskConfig) config, container);
        }
    }

    private void onAuthorizationForbidden() {
        // The session is destroyed before the login screen starts, and the current activity is
        // finished last; getActivity must be non-null for all three calls.
        AppDelegate.get().getSessionManager().destroySession(getActivity());
        LoginActivity.start(getActivity());
        getActivity().supportFinishAfterTransition();
    }

    public void getResponse(int taskId, @NonNull Object data) {
        runTask(Utils.createTaskConfig(taskId, data));
    }

    public void showSnackbarMessage(@NonNull View view, @NonNull String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.snackbar_color_background);
        // Both the OK action and a tap on the snackbar body dismiss it, because LENGTH_INDEFINITE
        // never hides it on its own.
        snackbar.setAction(R.string.dialog_button_ok, v -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_color_action));
        snackbarView.setOnClickListener(v -> snackbar.dismiss());
        // The message and action views are looked up by the Material ids snackbar_text and
        // snackbar_action and both get the same typeface and a 14sp text size.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_color_text));
        RobotoTypefaces.setUpTypeface(tv, 4);
        tv.setTextSize(14);

        tv = snackbar.getView().findViewById(R.id.snackbar_action);
        RobotoTypefaces.setUpTypeface(tv, 4);
        tv.setTextSize(14);

        snackbar.show();
        Utils.setUpUndismissableSnackbar(snackbarView);
    }

}
