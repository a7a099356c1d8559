/*
 * Integer error code constants, retained only in source. NO_ERROR is -1 and UNKNOWN_ERROR is 0;
 * the remaining values form two blocks, 1 to 8 and 1000 to 1003.
 */
package ru.ralnolio.hotelier.core.network.loaders;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Error codes
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {

    /**
     * TaskConfig holds this value until setErrorCode changes it.
     */
    int NO_ERROR = -1;

    int UNKNOWN_ERROR = 0;

    int PARSER_ERROR = 1;
    int INTERNET_CONNECTION_ERROR = 2;
    int SECURED_CONNECTION_ERROR = 3;
    int SERVICE_UNAVAILABLE = 4;
    int TASK_FINISHED = 5;
    int INVALID_CREDENTIALS = 6;
    int QUOTA_UPDATE_ERROR = 7;
    int SERVER_ERROR = 8;

    int INCORRECT_LOGIN_OR_PASSWORD = 1000;
    int NO_ACCESS_RIGHTS = 1001;
    int NO_AVAILABLE_PROVIDERS = 1002;
    int NOTIFICATION_REMOVED = 1003;
}
