/*
 * Shows account providers in a RecyclerView, using one of two row layouts chosen by the
 * authentication flag given at construction. Each row shows the provider name. If the layout has a
 * radio button, it is checked only on the row whose position matches the selection held by
 * BaseAdapter. A tap on a row goes from the holder to the click listener inherited from
 * BaseAdapter, along with the provider and its adapter position.
 */
package ru.ralnolio.hotelier.utils.adapters.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class ProvidersAdapter extends BaseAdapter<AccountProvider> {

    /**
     * Set once in the constructor; when true, every row uses the authentication layout.
     */
    private boolean isAuthentication;

    public ProvidersAdapter(Context context, boolean isAuthentication) {
        super(context, new ArrayList<AccountProvider>());
        this.isAuthentication = isAuthentication;
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = isAuthentication
                ? R.layout.item_account_provider_authentication : R.layout.item_account_provider;
        View view = mInflater.inflate(layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).bind(getItem(position), position);
    }

    private final class Holder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private RobotoTextView mName;
        private View mRoot;
        private AppCompatRadioButton mRadioButton;

        public Holder(View itemView) {
            super(itemView);
            mRoot = Views.findById(itemView, R.id.item_root);
            mName = Views.findById(itemView, R.id.item_provider_name);
            mRadioButton = Views.findById(itemView, R.id.item_provider_checker);
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The provider is looked up again by the holder's current adapter position, so the
                // click reports what the row shows now; a null item ends the click without calling
                // the listener.
                AccountProvider provider = getItem(getAdapterPosition());
                if (provider == null) return;

                mOnItemClickListener.onItemClick(provider, getAdapterPosition());
            }
        }

        public void bind(@Nullable AccountProvider provider, int position) {
            if (provider == null) return;

            mName.setText(provider.getName());

            // The null check lets bind work with a layout that has no radio button. With nothing
            // selected, every row is unchecked; otherwise only the matching row is checked, e.g. a
            // selection of 2 checks row 2 and clears rows 0, 1 and 3.
            if (mRadioButton != null) {
                if (getSelectedItemCount() > 0) {
                    mRadioButton.setChecked(getSelectedItem() == position);
                } else {
                    mRadioButton.setChecked(false);
                }
            }
        }
    }

}
