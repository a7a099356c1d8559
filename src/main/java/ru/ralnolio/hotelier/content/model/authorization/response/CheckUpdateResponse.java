/*
 * Holds the version information the server returns: a list of supported version strings, the
 * actual version and a future version, each read by Gson.
 */
package ru.ralnolio.hotelier.content.model.authorization.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckUpdateResponse {

    /**
     * Null if the key is absent; no empty-list default is applied.
     */
    @SerializedName("supportedVersions")
    private List<String> supportedVersions;

    @SerializedName("actualVersion")
    private String actualVersion;

    @SerializedName("futureVersion")
    private String futureVersion;

    public List<String> getSupportedVersions() {
        return supportedVersions;
    }

    public String getActualVersion() {
        return actualVersion;
    }

    public String getFutureVersion() {
        return futureVersion;
    }

}
