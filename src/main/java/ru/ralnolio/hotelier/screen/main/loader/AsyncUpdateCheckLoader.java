/*
 * Asks the server whether an app update exists and reports the result to a MainActivity, a
 * LoginActivity, or both. No request body is built: doInBackground makes a blocking checkUpdate
 * call through RequestManager's auth API. It stores the body, or nothing on an exception, in a
 * ResultContainer, which onPostExecute hands to each non-null receiver unless the task was
 * cancelled.
 */
package ru.ralnolio.hotelier.screen.main.loader;

import android.content.Context;
import android.os.AsyncTask;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.content.model.authorization.response.CheckUpdateResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.RequestManager;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

public class AsyncUpdateCheckLoader extends AsyncTask<Void, Void, ResultContainer> {
    private MainActivity holder;
    private LoginActivity loginActivity;
    private Context context;
    private boolean isCancelled = false;

    public AsyncUpdateCheckLoader(Context context, MainActivity dashboardActivity, LoginActivity loginActivity) {
        // The analytics event is sent when the task is constructed, whether or not it is ever
        // executed.
        AppDelegate.get().gaEvent(AppDelegate.EVENT_CHECK_UPDATE);
        this.context = context;
        holder = dashboardActivity;
        this.loginActivity = loginActivity;
    }

    @Override
    protected void onCancelled() {
        isCancelled = true;
    }

    @Override
    protected ResultContainer doInBackground(Void... params){
        ResultContainer resultContainer = new ResultContainer();
        try {
            RequestManager requestManager = RequestManager.getInstance(context);
            CheckUpdateResponse response = requestManager.getAuthApi().checkUpdate().execute().body();
	        resultContainer.setCheckUpdateResponse(response);
        } catch (Exception e)
        {

        }
        return resultContainer;
    }

    @Override
    protected void onPostExecute(ResultContainer response) {
        if (!isCancelled) {
            if (holder != null) {
	            holder.setAsyncResponse(response);
            }
            if (loginActivity != null){
            	loginActivity.setAsyncResponse(response);
            }
        }
        // Only the MainActivity reference is cleared after delivery; loginActivity stays set.
        holder = null;
    }
}
