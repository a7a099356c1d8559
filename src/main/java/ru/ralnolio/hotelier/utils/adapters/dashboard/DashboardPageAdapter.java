/*
 * Binds each DashboardPageItem to one DashboardPageView page and serves that item's description as
 * the page title for a tab layout. Card clicks inside a page come back with a card position and
 * are forwarded, together with the page's item, to an optional listener.
 */
package ru.ralnolio.hotelier.utils.adapters.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.dashboard.DashboardPageItem;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;
import ru.ralnolio.hotelier.utils.widget.TabLayoutSupport;
import ru.ralnolio.hotelier.utils.widget.dashboard.DashboardPageView;

public class DashboardPageAdapter extends BaseAdapter<DashboardPageItem>
        implements TabLayoutSupport.ViewPagerTabLayoutAdapter {

    /**
     * Read at click time; while it is null, card clicks are ignored.
     */
    private OnDashboardCardClickListener mListener;

    public DashboardPageAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_dashboard_page, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(getItem(position), position);
    }

    public void setOnDashboardCardClickListener(@Nullable OnDashboardCardClickListener l) {
        mListener = l;
    }

    @Override
    public String getPageTitle(int position) {
        // Reads mItems directly, so position must be a valid index into the current list.
        return mItems.get(position).getDescription();
    }

    private void onCardClick(@NonNull DashboardPageItem item, int cardPosition) {
        if (mListener != null) {
            mListener.onDashboardCardClick(item, cardPosition);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private DashboardPageView mPage;

        ViewHolder(View view) {
            super(view);
            mPage = Views.findById(view, R.id.item_page);
        }

        void bind(@Nullable DashboardPageItem item, int position) {
            // A null item leaves the page with its previous values and click listener.
            if (item == null) {
                return;
            }

            mPage.setUpValues(item);
            // A new listener is set on every bind, so a recycled page reports clicks against the
            // item it now shows and not the one it showed before.
            mPage.setOnDashboardItemClickListener(cardPosition -> {
                onCardClick(item, cardPosition);
            });
        }
    }
}
