/*
 * Maps HTTP status codes to the app's internal ErrorCode values, with a separate mapping for quota
 * updates. It also maps internal codes to user-facing messages read through a
 * StringResourcesHandler.
 */
package ru.ralnolio.hotelier.content.helpers;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;

public class ResponseHelper {

    @NonNull
    public static String getErrorMessage(@NonNull StringResourcesHandler resources, int errorCode) {
        String message;
        // Connection and service-unavailable errors share one message. Codes without their own
        // case, such as UNKNOWN_ERROR or INVALID_CREDENTIALS, get the unknown-error text.
        switch (errorCode) {
            case ErrorCode.PARSER_ERROR:
                message = resources.getString(R.string.dialog_message_parse_error);
                break;
            case ErrorCode.INTERNET_CONNECTION_ERROR:
            case ErrorCode.SERVICE_UNAVAILABLE:
                message = resources.getString(R.string.dialog_message_service_unavailable_error);
                break;
            case ErrorCode.SECURED_CONNECTION_ERROR:
                message = resources.getString(R.string.dialog_message_secured_connection_error);
                break;
            case ErrorCode.SERVER_ERROR:
                message = resources.getString(R.string.message_error_server);
                break;
            case ErrorCode.QUOTA_UPDATE_ERROR:
                message = resources.getString(R.string.past_dates_configuration_unavailable);
                break;
            case ErrorCode.INCORRECT_LOGIN_OR_PASSWORD:
                message = resources.getString(R.string.message_error_incorrect_login_or_password);
                break;
            case ErrorCode.NO_ACCESS_RIGHTS:
                message = resources.getString(R.string.message_error_no_access_rights);
                break;
            case ErrorCode.NO_AVAILABLE_PROVIDERS:
                message = resources.getString(R.string.message_error_no_available_providers);
                break;
            default:
                message = resources.getString(R.string.dialog_message_unknown_error);
        }
        return message;
    }

    public static int getInternalErrorCode(int httpErrorCode) {
        // 2xx and 3xx count as finished, and every 4xx counts as invalid credentials. Among 5xx,
        // only 500, 503, 525 and 526 have their own codes. So 502 gives UNKNOWN_ERROR, as does
        // anything below 200.
        if (httpErrorCode >= 200 && httpErrorCode < 400) {
            return ErrorCode.TASK_FINISHED;
        } else if (httpErrorCode >= 400 && httpErrorCode < 500) {
            return ErrorCode.INVALID_CREDENTIALS;
        } else if (httpErrorCode == 503) {
            return ErrorCode.SERVICE_UNAVAILABLE;
        } else if (httpErrorCode == 525 || httpErrorCode == 526) {
            return ErrorCode.SECURED_CONNECTION_ERROR;
        } else if (httpErrorCode == 500) {
            return ErrorCode.SERVER_ERROR;
        } else {
            return ErrorCode.UNKNOWN_ERROR;
        }
    }

    public static int getInternalErrorCodeForQuota(int httpErrorCode) {
        // The checks run in order, so 400 becomes QUOTA_UPDATE_ERROR before the range test. That
        // range runs to 500 inclusive, so here 500 gives INVALID_CREDENTIALS rather than
        // SERVER_ERROR. 503, 525 and 526 map as in getInternalErrorCode.
        if (httpErrorCode >= 200 && httpErrorCode < 400) {
            return ErrorCode.TASK_FINISHED;
        } else if (httpErrorCode == 400) {
            return ErrorCode.QUOTA_UPDATE_ERROR;
        } else if (httpErrorCode >= 400 && httpErrorCode <= 500) {
            return ErrorCode.INVALID_CREDENTIALS;
        } else if (httpErrorCode == 503) {
            return ErrorCode.SERVICE_UNAVAILABLE;
        } else if (httpErrorCode == 525 || httpErrorCode == 526) {
            return ErrorCode.SECURED_CONNECTION_ERROR;
        } else {
            return ErrorCode.UNKNOWN_ERROR;
        }
    }

}
