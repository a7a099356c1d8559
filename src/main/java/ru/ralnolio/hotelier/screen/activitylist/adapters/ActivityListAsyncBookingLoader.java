/*
 * Fetches full booking details for one booking row on a background thread and hands the result
 * back to the holder that started it. The holder creates one task per load and cancels it on
 * rebind, retry or recycle. It receives either a container with the booking response or one with
 * an error code picked from the failure. A cancelled task never calls the holder, and after a
 * normal finish the holder reference is dropped.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import ru.ralnolio.hotelier.content.model.booking.request.BookingRequest;
import ru.ralnolio.hotelier.content.model.booking.request.BookingStrippedBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.BookingResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.InternetConnectionManager;
import ru.ralnolio.hotelier.core.network.RequestManager;
import ru.ralnolio.hotelier.utils.GsonHolder;
import ru.ralnolio.hotelier.utils.Logger;

/**
 * Загрузчик деталей брони для элемента списка
 */
public class ActivityListAsyncBookingLoader extends AsyncTask<BookingStrippedBookingRequest, Void, ResultContainer> {
    private Context context;
    private ActivityListAdapter.ViewHolderBooking holder;
    private BookingStrippedBookingRequest request;
    /**
     * Set in onCancelled and checked in onPostExecute so a cancelled task never reaches the
     * holder.
     */
    private boolean isCancelled = false;

    public ActivityListAsyncBookingLoader(Context context, BookingStrippedBookingRequest request, ActivityListAdapter.ViewHolderBooking holder){
        this.context = context;
        this.request = request;
        this.holder = holder;
    }

    @Override
    protected void onCancelled() {
        this.isCancelled = true;
    }

    @Override
    protected ResultContainer doInBackground(BookingStrippedBookingRequest... params) {
        ResultContainer response = new ResultContainer();
        // The stripped request is written to JSON and read back as a BookingRequest, turning it
        // into the type the API call takes by matching field names.
        String r = GsonHolder.getGson().toJson(request);

        try {
            RequestManager requestManager = RequestManager.getInstance(context);
            BookingRequest r1 = GsonHolder.getGson().fromJson(r, BookingRequest.class);
            // Runs synchronously on the background thread; if body() yields null, the holder shows
            // its error state.
            BookingResponse booking = requestManager.getBookingApi().bookingDetails(r1).execute().body();
            response.setBookingResponse(booking);

            return response;
        }catch (Exception e){
            return processException(r, e);
        }
    }

    @Override
    protected void onPostExecute(ResultContainer result) {
        // Runs on the main thread, so the holder can update its views directly.
        if(!this.isCancelled && holder != null){
            holder.setAsyncResponse(result);
        }

        // Dropped so the finished task does not keep the row's views alive.
        holder = null;
    }

    @NonNull
    private ResultContainer processException(@NonNull String r, @NonNull Exception e) {
        ResultContainer response = new ResultContainer();

        // This starting value is also the result for IOExceptions other than a timeout or an SSL
        // failure.
        int errorCode = 4;

        // если нет интернета
        if (!InternetConnectionManager.isConnected(context)) {
            // Lack of connectivity wins over the exception type: a timeout while offline gives 2,
            // not 4.
            errorCode = 2;
        } else {
            // если нет соединения с сервером
            if (e instanceof IOException) {
                // если не достижимости сервера
                if (e instanceof SocketTimeoutException) {
                    errorCode = 4;
                }
                // если проблемы с сертификатом
                else if (e instanceof SSLException) {
                    errorCode = 3;
                }
            }
            // ошибка парсинга
            else if (e instanceof JSONException) {
                // JSONException is not an IOException, so it is tested in this separate branch;
                // with a connection, an SSLException gives 3 and an unrelated exception gives 0.
                errorCode = 1;
            }
            // прочие ошибки
            else {
                errorCode = 0;
            }
        }

        Logger.print(e);
        response.setErrorCode(errorCode);
        return response;
    }
}
