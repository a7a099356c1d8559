/*
 * Sends an UpdatePushTokenRequest through RequestManager's settings API in the background and
 * reports the outcome to MainActivity. The reply body is read as an ApiError and stored in a
 * ResultContainer. onPostExecute passes that container to the activity unless the task was
 * cancelled, then drops the activity reference.
 */
package ru.ralnolio.hotelier.screen.main.loader;

import android.content.Context;
import android.os.AsyncTask;

import ru.ralnolio.hotelier.content.model.settings.request.UpdatePushTokenRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.ApiError;
import ru.ralnolio.hotelier.core.network.RequestManager;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.utils.GsonHolder;

public class AsyncUpdatePushTokenLoader extends AsyncTask<UpdatePushTokenRequest, Void, ResultContainer> {
    private MainActivity holder;
    private Context context;
    private boolean isCancelled = false;
    private UpdatePushTokenRequest request;

    public AsyncUpdatePushTokenLoader(Context context, UpdatePushTokenRequest request, MainActivity activity) {
        this.context = context;
        holder = activity;
        this.request = request;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls onCancelled in place of onPostExecute once the task is cancelled; the
        // flag is also checked there.
        isCancelled = true;
    }

    @Override
    protected ResultContainer doInBackground(UpdatePushTokenRequest... params) {
        ResultContainer container = new ResultContainer();
        // The varargs are ignored and the constructor's request is sent. The round trip through
        // JSON sends a separate copy, and serialization runs outside the try.
        String jsonRequest = GsonHolder.getGson().toJson(this.request);
        try {
            RequestManager requestManager = RequestManager.getInstance(context);
            UpdatePushTokenRequest updatePushTokenRequest = GsonHolder.getGson().fromJson(jsonRequest, UpdatePushTokenRequest.class);
            // execute() runs synchronously on the worker thread; the ApiError body is null when
            // the reply is unsuccessful.
            ApiError response = requestManager.getSettingsApi().updatePushToken(updatePushTokenRequest)
                    .execute().body();
            container.setUpdatePushTokenResponse(response);
        } catch (Exception e){ }
        return container;
    }

    @Override
    protected void onPostExecute(ResultContainer response) {
        if (!isCancelled && holder != null) {
            holder.setAsyncResponse(response);
        }
        holder = null;
    }
}
