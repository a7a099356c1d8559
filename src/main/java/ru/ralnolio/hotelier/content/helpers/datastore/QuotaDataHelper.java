/*
 * Persists quota blocks, quota block availabilities and quota operations as JSON strings in
 * preferences and rebuilds them with the shared Gson instance. Readers return an empty list
 * (blocks) or null (the other two) when nothing is stored or the text cannot be parsed, logging
 * the parse error; writers hand the object to Prefs.putString and return its result.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.content.model.quota.QuotaOperationResponse;
import ru.ralnolio.hotelier.content.model.quota.block.availabilities.response.QuotaBlockAvailabilitiesResponse;
import ru.ralnolio.hotelier.content.model.quota.blocks.response.QuotaBlock;
import ru.ralnolio.hotelier.utils.GsonHolder;
import ru.ralnolio.hotelier.utils.Logger;
import ru.ralnolio.hotelier.utils.Prefs;

class QuotaDataHelper {
    /**
     * Two keys end with a space; readers and writers must use these constants as they stand to
     * reach the same stored entry.
     */
    private final static String KEY_QUOTA_BLOCK_AVAILABILITIES = "QuotaBlockAvailabilities ";
    private final static String KEY_QUOTA_BLOCKS = "QuotaBlocks ";
    private final static String KEY_QUOTA_OPERATIONS = "QuotaOperations";


    /**
     * Never returns null: missing text and parse failures both give a new empty list, which
     * DataStore treats as "not loaded".
     */
    @NonNull
    static List<QuotaBlock> getQuotaBlocks(@NonNull Context context) {

        String quotaBlocks = Prefs.getString(context, KEY_QUOTA_BLOCKS);
        if (TextUtils.isEmpty(quotaBlocks)) {
            return new ArrayList<>();
        }

        try {
            // The list element type comes from QuotaBlock.getListParseType, since Gson needs the
            // generic type to build a list of QuotaBlock.
            return GsonHolder.getGson().fromJson(quotaBlocks, QuotaBlock.getListParseType());
        } catch (Exception e) {
            Logger.print(e);
        }

        return new ArrayList<>();
    }

    /**
     * Passes the list, which may be null, to Prefs.putString and returns that call's boolean
     * result.
     */
    static boolean setQuotaBlocks(@NonNull Context context, @Nullable List<QuotaBlock> quotaBlocks) {
        return Prefs.putString(context, KEY_QUOTA_BLOCKS, quotaBlocks);
    }

    @Nullable
    static QuotaBlockAvailabilitiesResponse getQuotaBlockAvailabilities(@NonNull Context context) {

        String quotaBlockAvailabilities = Prefs.getString(context, KEY_QUOTA_BLOCK_AVAILABILITIES);
        // An empty or missing string returns null, which also makes DataStore try again on its
        // next get.
        if (TextUtils.isEmpty(quotaBlockAvailabilities)) {
            return null;
        }

        try {
            return GsonHolder.getGson().fromJson(quotaBlockAvailabilities, QuotaBlockAvailabilitiesResponse.class);
        } catch (Exception e) {
            Logger.print(e);
        }

        return null;
    }

    static boolean setQuotaBlockAvailabilities(@NonNull Context context, @Nullable QuotaBlockAvailabilitiesResponse quotaBlockAvailabilities) {

        return Prefs.putString(context, KEY_QUOTA_BLOCK_AVAILABILITIES, quotaBlockAvailabilities);
    }

    @Nullable
    static QuotaOperationResponse getQuotaOperations(@NonNull Context context) {

        String quotaOperations = Prefs.getString(context, KEY_QUOTA_OPERATIONS);
        if (TextUtils.isEmpty(quotaOperations)) {
            return null;
        }

        try {
            return GsonHolder.getGson().fromJson(quotaOperations, QuotaOperationResponse.class);
        } catch (Exception e) {
            Logger.print(e);
        }

        return null;
    }

    static boolean setQuotaOperations(@NonNull Context context, @Nullable QuotaOperationResponse quotaOperations) {

        return Prefs.putString(context, KEY_QUOTA_OPERATIONS, quotaOperations);
    }

}
