/*
 * Shared base for the provider list screens. It supplies the layout, the argument keys used by
 * newInstance, and the RecyclerView reference that subclasses fill and decorate.
 */
package ru.ralnolio.hotelier.screen.account.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;
import ru.ralnolio.hotelier.utils.Views;

/**
 * The type Base account providers fragment.
 */
abstract class BaseAccountProvidersFragment extends ProcessFragment {

    /**
     * The constant KEY_IS_AUTHORIZATION.
     */
    protected static final String KEY_IS_AUTHORIZATION = "is-authorization-case";

    /**
     * Argument key for the header flag, read by AccountProvidersFragment.isHeader.
     */
    protected static final String KEY_IS_HEADER = "is-header";

    /**
     * The providers list.
     */
    protected RecyclerView mProvidersList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list is looked up before the parent's onViewCreated runs, so mProvidersList is
        // already set during that call.
        mProvidersList = Views.findById(view, R.id.list_account_providers);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_account_providers;
    }

}
