/*
 * Lists the result codes of a password change as int constants. Source retention means annotations
 * of this type are not kept in class files.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ChangePasswordResponseCode {
    /**
     * Values run from 0 to 7, with 0 meaning undefined.
     */
    int ChangePasswordUndefined = 0;
    int ChangePasswordInvalidDevice = 1;
    int ChangePasswordInvalidCode = 2;
    int ChangePasswordWeakPassword = 3;
    int ChangePasswordTimeout = 4;
    int ChangePasswordTicketIsUsed = 5;
    int ChangePasswordPasswordChanged = 6;
    int ChangePasswordAttemptsCountLimitExceeded = 7;

}
