/*
 * Quota operations a request can carry; Gson writes each one as its lowercase JSON name.
 */
package ru.ralnolio.hotelier.content.model.quota.set.redefining.request;

import com.google.gson.annotations.SerializedName;

public enum TypeRedefining {
    @SerializedName("add")
    ADD,
    @SerializedName("set")
    SET,
    @SerializedName("sub")
    SUB
}
