/*
 * Fetches full details for one booking off the main thread and hands the outcome back to the
 * report row that asked for it. The adapter's booking holder builds the task with a stripped
 * request and itself, then calls execute. doInBackground turns the stripped request into a
 * BookingRequest, calls the booking API synchronously and wraps the body in a ResultContainer, or
 * maps the failure to a numeric error code in processException. onPostExecute passes the container
 * to the holder unless the task was cancelled, then drops the holder reference.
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

public class ActivityListAsyncReportBookingLoader extends AsyncTask<BookingStrippedBookingRequest, Void, ResultContainer> {

    /**
     * Used both to get the RequestManager instance and for the connectivity check in
     * processException.
     */
    private Context context;

    private ActivityListReportAdapter.ViewHolderBooking holder;

    /**
     * Set from the main thread by onCancelled and read in onPostExecute to keep a cancelled task
     * from touching its row.
     */
    private boolean isCancelled = false;

    private BookingStrippedBookingRequest request;

    public ActivityListAsyncReportBookingLoader(
            Context context,
            BookingStrippedBookingRequest request,
            ActivityListReportAdapter.ViewHolderBooking holder) {
        this.context = context;
        this.request = request;
        this.holder = holder;
    }

    @Override
    protected void onCancelled() {
        isCancelled = true;
    }

    @Override
    protected ResultContainer doInBackground(BookingStrippedBookingRequest... params) {
        ResultContainer result = new ResultContainer();
        // The request is serialized outside the try, so an exception thrown here is not mapped to
        // an error code.
        String apiRequest = GsonHolder.getGson().toJson(request);
        try {
            RequestManager requestManager = RequestManager.getInstance(context);
            // The JSON round trip copies into a new BookingRequest each field whose serialized
            // name matches one in BookingRequest.
            BookingRequest bookingRequest = GsonHolder.getGson().fromJson(apiRequest, BookingRequest.class);
            // execute() runs the call synchronously on this background thread; body() is null for
            // a non-success HTTP status, and that null is stored as is.
            BookingResponse response = requestManager.getBookingApi().bookingDetails(bookingRequest).execute().body();
            result.setBookingResponse(response);
            return result;
        } catch (Exception e) {
            return processException(apiRequest, e);
        }
    }

    @Override
    protected void onPostExecute(ResultContainer result) {
        if (!isCancelled && holder != null) {
            holder.setAsyncResponse(result);
        }
        // Released after delivery so the finished task does not keep the view holder alive.
        holder = null;
    }

    /**
     * Method for process exceptions
     */
    @NonNull
    private ResultContainer processException(@NonNull String apiRequest, @NonNull Exception exception) {
        ResultContainer result = new ResultContainer();
        int errorCode;

        // Connectivity is checked first, so any exception raised while offline gives 2, whatever
        // its type.
        if (!InternetConnectionManager.isConnected(context)) {
            errorCode = 2;
        } else if (exception instanceof IOException) {
            // Both subclasses are IOExceptions and so are tested inside this branch; a timeout and
            // a plain IOException both give 4, while an SSLException while online gives 3.
            if (exception instanceof SocketTimeoutException) {
                errorCode = 4;
            } else if (exception instanceof SSLException) {
                errorCode = 3;
            } else {
                errorCode = 4;
            }
        } else if (exception instanceof JSONException) {
            errorCode = 1;
        } else {
            errorCode = 0;
        }
        Logger.print(exception);

        result.setErrorCode(errorCode);
        return result;
    }
}
