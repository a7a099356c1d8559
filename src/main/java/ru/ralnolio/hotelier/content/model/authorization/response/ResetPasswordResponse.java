package ru.ralnolio.hotelier.content.model.authorization.response;

import ru.ralnolio.hotelier.core.network.ApiError;

/**
 * The answer to a password reset; its code is 1 for an unknown login and 2 when the code was sent.
 */
public class ResetPasswordResponse extends ApiError {
}
