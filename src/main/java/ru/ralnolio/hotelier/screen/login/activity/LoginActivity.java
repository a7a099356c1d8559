/*
 * Hosts the authorization fragment and shows the update dialog for an update check result. start
 * opens the screen in a fresh task after telling the user the session was closed. onInitFragments
 * adds the fragment only when none survived recreation. setAsyncResponse shows the dialog only
 * when the check finished and returned a response.
 */
package ru.ralnolio.hotelier.screen.login.activity;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.authorization.response.CheckUpdateResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.base.activity.BaseDialogActivity;
import ru.ralnolio.hotelier.screen.login.fragment.AuthorizationFragment;
import ru.ralnolio.hotelier.utils.Views;

/**
 * User login activity.
 */
public class LoginActivity extends BaseDialogActivity {

    /**
     * Start {@link LoginActivity} from the provided activity in a new, cleared task.
     *
     * @param activity The target activity.
     */
    public static void start(@NonNull FragmentActivity activity) {
        Toast.makeText(activity, activity.getString(R.string.message_session_closed), Toast.LENGTH_LONG).show();

        final Intent intent = new Intent(activity, LoginActivity.class);
        // Clearing the task removes every screen below the login, so pressing back from here
        // cannot return to the closed session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitFragments() {
        // TAG equals the fragment's class name; finding a fragment under it means it survived
        // recreation and must not be added again.
        AuthorizationFragment frRestore =
                Views.findFragmentByTag(getSupportFragmentManager(), AuthorizationFragment.TAG);

        if (frRestore == null) {
            addFragment(AuthorizationFragment.newInstance());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_login;
    }

    public void setAsyncResponse(ResultContainer result) {
        // The null check on result comes first, and the condition below reads the error code only
        // when a check response exists, so a null result shows nothing.
        CheckUpdateResponse checkUpdateResponse =
                result != null ? result.getCheckUpdateResponse() : null;
        // Error code 5: an application update is available
        if (checkUpdateResponse != null && result.getErrorCode() == ErrorCode.TASK_FINISHED) {
            DataStore.getInstance().showUpdateDialog(this, checkUpdateResponse);
        }

    }
}
