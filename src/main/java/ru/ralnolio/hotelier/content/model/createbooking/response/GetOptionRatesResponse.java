/*
 * Wraps the OptionRate list parsed from the options key; null if the key is absent.
 */
package ru.ralnolio.hotelier.content.model.createbooking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetOptionRatesResponse {
    @SerializedName("options")
    private List<OptionRate> options;

    public List<OptionRate> getOptions() {
        return options;
    }
}
