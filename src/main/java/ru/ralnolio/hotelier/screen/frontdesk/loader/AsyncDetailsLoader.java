/*
 * Fetches one booking off the main thread and hands it to a front-desk fragment. The constructor
 * captures the context, the request and the receiving fragment. doInBackground copies the request
 * through JSON, runs the booking call and wraps the response in a ResultContainer. onPostExecute
 * then passes that container to the fragment unless the task was cancelled, and drops the fragment
 * reference.
 */
package ru.ralnolio.hotelier.screen.frontdesk.loader;

import android.content.Context;
import android.os.AsyncTask;

import ru.ralnolio.hotelier.content.model.booking2.request.GetBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.GetBookingResponse2;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.RequestManager;
import ru.ralnolio.hotelier.screen.frontdesk.fragment.FrontdeskFragment;
import ru.ralnolio.hotelier.utils.GsonHolder;

/**
 * Класс - загрузчик деталей бронирования.
 */
public class AsyncDetailsLoader extends AsyncTask<GetBookingRequest, Void, ResultContainer> {

    private Context context;
    private boolean isCancelled = false;
    private GetBookingRequest request;
    private FrontdeskFragment holder;

    public AsyncDetailsLoader(Context context,
                              GetBookingRequest request,
                              FrontdeskFragment holder) {
        this.context = context;
        this.request = request;
        this.holder = holder;
    }

    @Override
    protected void onCancelled() {
        isCancelled = true;
    }

    @Override
    protected ResultContainer doInBackground(GetBookingRequest... params) {
        // Created before the call, so a failed call still returns a container, just with no
        // booking response set.
        ResultContainer container = new ResultContainer();
        String json = GsonHolder.getGson().toJson(this.request);
        try {

            RequestManager manager = RequestManager.getInstance(context);
            // Гсон для дублирования запроса.
            GetBookingRequest request = GsonHolder.getGson().fromJson(json, GetBookingRequest.class);
            container.setGetBookingResponse((GetBookingResponse2) manager.getBookingApi2()
                    .getBooking(request).execute().body());
        } catch (Exception e) {
            // Ошибка загрузки: контейнер остаётся пустым.
        }

        return container;
    }

    @Override
    protected void onPostExecute(ResultContainer result) {
        // A cancelled task never delivers, and holder is cleared on both paths so the fragment is
        // not held after completion.
        if (!isCancelled) {
            if (null != holder) {
                holder.setAsyncResponse(result);
            }
        }
        holder = null;
    }
}
