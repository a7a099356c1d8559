/*
 * Holds the reply to a device-id change: the ApiError fields plus the xTlToken string the server
 * returns.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import com.google.gson.annotations.SerializedName;

import ru.ralnolio.hotelier.core.network.ApiError;

public class ChangeUdidResponse extends ApiError {

    @SerializedName("xTlToken")
    private String mxTlToken;

    public String getxTlToken() {
        return mxTlToken;
    }
}
