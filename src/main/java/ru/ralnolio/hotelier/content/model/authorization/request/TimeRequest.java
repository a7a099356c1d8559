/*
 * Has no fields, so Gson writes it as an empty JSON object.
 */
package ru.ralnolio.hotelier.content.model.authorization.request;

public class TimeRequest {
}
