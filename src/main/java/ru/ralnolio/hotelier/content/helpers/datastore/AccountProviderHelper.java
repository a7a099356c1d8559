/*
 * Stores the account-provider list in app preferences under a single key and reads it back with
 * the shared Gson instance. Reading falls back to an empty list when nothing is stored or when
 * parsing throws, so callers of the getter get a list rather than an exception.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.utils.GsonHolder;
import ru.ralnolio.hotelier.utils.Logger;
import ru.ralnolio.hotelier.utils.Prefs;

class AccountProviderHelper {

    private static final String KEY_ACCOUNT_PROVIDERS = "AccountProviders";

    @NonNull
    static List<AccountProvider> getAccountProviders(@NonNull Context context) {
        String response = Prefs.getString(context, KEY_ACCOUNT_PROVIDERS);
        List<AccountProvider> accountProviders;
        // A missing or empty preference means nothing has been saved yet, and returning an empty
        // list keeps the getter's non-null contract.
        if (TextUtils.isEmpty(response)) {
            accountProviders = new ArrayList<>();
        } else {
            try {
                accountProviders = GsonHolder.getGson().fromJson(response, AccountProvider.getListParseType());
            } catch (Exception e) {
                Logger.print(e);
                accountProviders = new ArrayList<>();
            }
        }
        return accountProviders;
    }

    static boolean setAccountProviders(@NonNull Context context, @Nullable List<AccountProvider> accountProviders) {
        return Prefs.putString(context, KEY_ACCOUNT_PROVIDERS, accountProviders);
    }
}
