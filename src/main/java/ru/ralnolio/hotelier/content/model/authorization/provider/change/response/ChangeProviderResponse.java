/*
 * Holds the result of a provider change: the error fields inherited from ApiError plus the id of
 * the provider that was selected.
 */
package ru.ralnolio.hotelier.content.model.authorization.provider.change.response;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.core.network.ApiError;

public class ChangeProviderResponse extends ApiError {

    private int mSelectedProvider;

    public int getSelectedProvider() {
        return mSelectedProvider;
    }

    @NonNull
    public ChangeProviderResponse setSelectedProvider(int selectedProvider) {
        this.mSelectedProvider = selectedProvider;
        return this;
    }

    @Override
    public String toString() {
        return "ChangeProviderResponse{" +
                "mSelectedProvider=" + mSelectedProvider +
                "}";
    }
}
