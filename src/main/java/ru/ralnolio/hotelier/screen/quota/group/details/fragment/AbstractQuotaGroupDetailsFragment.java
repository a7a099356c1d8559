/*
 * Common base for the quota group detail pages, requiring each page to supply a non-null title
 * resolved through a Context.
 */
package ru.ralnolio.hotelier.screen.quota.group.details.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.base.fragment.BaseProcessFragment;

public abstract class AbstractQuotaGroupDetailsFragment extends BaseProcessFragment {

    @NonNull
    public abstract String getPageTitle(Context context);
}
