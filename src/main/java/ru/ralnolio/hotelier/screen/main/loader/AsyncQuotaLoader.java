/*
 * Loads quota blocks off the main thread for MainActivity, following the same sequence as the
 * provider loader. The stored request is copied through Gson and sent via RequestManager's quota
 * API with a blocking call. The body is placed in a ResultContainer that onPostExecute passes to
 * the activity unless the task was cancelled.
 */
package ru.ralnolio.hotelier.screen.main.loader;

import android.content.Context;
import android.os.AsyncTask;

import ru.ralnolio.hotelier.content.model.quota.blocks.request.QuotaBlocksRequest;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlocksResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.RequestManager;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.utils.GsonHolder;

public class AsyncQuotaLoader extends AsyncTask<QuotaBlocksRequest, Void, ResultContainer> {
    private MainActivity holder;
    private Context context;
    /**
     * The constructor always overwrites this default, so a null argument leaves the field null.
     */
    private QuotaBlocksRequest request = new QuotaBlocksRequest();
    private boolean isCancelled = false;

    public AsyncQuotaLoader(Context context, QuotaBlocksRequest request, MainActivity dashboardActivity) {
        this.context = context;
        this.request = request;
        holder = dashboardActivity;
    }

    @Override
    protected void onCancelled() {
        isCancelled = true;
    }

    @Override
    protected ResultContainer doInBackground(QuotaBlocksRequest... quotaRequest){
        ResultContainer resultContainer = new ResultContainer();
        // The varargs are not read, and only the request given to the constructor is sent.
        // Serialization runs before the try, so its failures are not caught here.
        String jsonRequest = GsonHolder.getGson().toJson(request);
        try {
            RequestManager requestManager = RequestManager.getInstance(context);
            QuotaBlocksRequest quotaBlocksRequest = GsonHolder.getGson().fromJson(jsonRequest, QuotaBlocksRequest.class);
            QuotaBlocksResponse quotaBlocksResponse = requestManager.getQuotaApi().blocks(quotaBlocksRequest).execute().body();
	        resultContainer.setQuotaBlocksResponse(quotaBlocksResponse);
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
        holder = null;
    }
}
