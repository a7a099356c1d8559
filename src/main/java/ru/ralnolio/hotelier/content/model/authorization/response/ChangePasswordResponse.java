package ru.ralnolio.hotelier.content.model.authorization.response;

import ru.ralnolio.hotelier.core.network.ApiError;

/**
 * The answer to a password change; its code is one of {@link ChangePasswordResponseCode}.
 */
public class ChangePasswordResponse extends ApiError {
}
