/*
 * Loads the provider list off the main thread and hands it to MainActivity. doInBackground sends a
 * Gson copy of the constructor's request through RequestManager's auth API with a blocking call
 * and wraps the body in a ResultContainer. onPostExecute delivers that container to the activity
 * unless the task was cancelled.
 */
package ru.ralnolio.hotelier.screen.main.loader;

import android.content.Context;
import android.os.AsyncTask;

import ru.ralnolio.hotelier.content.model.authorization.provider.list.request.ProviderListRequest;
import ru.ralnolio.hotelier.content.model.authorization.provider.list.response.ProviderListResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.RequestManager;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.utils.GsonHolder;

public class AsyncProvidersLoader extends AsyncTask<ProviderListRequest, Void, ResultContainer> {
    private MainActivity holder;
    private Context context;
    private ProviderListRequest request;
    private boolean isCancelled = false;

    public AsyncProvidersLoader(Context context, ProviderListRequest request, MainActivity activity) {
        this.context = context;
        holder = activity;
        this.request = request;
    }

    @Override
    protected void onCancelled() {
        isCancelled = true;
    }

    @Override
    protected ResultContainer doInBackground(ProviderListRequest... request){
        ResultContainer resultContainer = new ResultContainer();
        String jsonRequest = GsonHolder.getGson().toJson(this.request);
        try {
            RequestManager requestManager = RequestManager.getInstance(context);
            ProviderListRequest providerListRequest = GsonHolder.getGson().fromJson(jsonRequest, ProviderListRequest.class);
            // execute() blocks the worker thread. body() is null for an unsuccessful reply, and
            // any exception leaves the container without a provider list.
            ProviderListResponse response = requestManager.getAuthApi().getProviderContexts(providerListRequest).execute().body();
	        resultContainer.setProviderListResponse(response);
        } catch (Exception e)
        {

        }
        return resultContainer;
    }

    @Override
    protected void onPostExecute(ResultContainer response) {
        if (!isCancelled && holder != null) {
        	holder.setAsyncResponse(response);
        }
        // Cleared after delivery so the finished task holds no reference to the activity.
        holder = null;
    }
}
