/*
 * Parsed response holding the block list under the roomTypeQuotaBlocks key, on top of what
 * ApiError carries.
 */
package ru.ralnolio.hotelier.content.model.quota.blocks.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.core.network.ApiError;

public class QuotaBlocksResponse extends ApiError {

    @SerializedName("roomTypeQuotaBlocks")
    List<QuotaBlock> mBlocks;

    @NonNull
    public List<QuotaBlock> getBlocks() {
        return (null == mBlocks) ? new ArrayList<QuotaBlock>() : mBlocks;
    }

    @Override
    public String toString() {
        return "QuotaBlocksResponse{" +
                "mBlocks=" + mBlocks +
                '}';
    }
}
