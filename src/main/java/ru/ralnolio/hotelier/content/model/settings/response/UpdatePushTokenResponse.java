/*
 * Response type that adds no fields, so it carries only ApiError's members.
 */
package ru.ralnolio.hotelier.content.model.settings.response;

import ru.ralnolio.hotelier.core.network.ApiError;

public class UpdatePushTokenResponse extends ApiError {
}
