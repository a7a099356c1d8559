/*
 * Shows a navigation menu in which the item with id 0 is drawn as a hotel header and every other
 * item as a row with an icon and a name. The item id doubles as the view type, so
 * onCreateViewHolder picks the layout from it and onBindViewHolder picks the binding by holder
 * class. Rows are styled by whether their position is selected in the base adapter. Clicks from
 * both kinds of holder reach one optional listener as an item id plus an adapter position.
 */
package ru.ralnolio.hotelier.utils.adapters.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.MenuHelper;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.ui.menu.MenuItem;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class MenuItemAdapter extends BaseAdapter<MenuItem> {

    private OnMenuItemClickListener mMenuItemClickListener;

    public MenuItemAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type is the menu item id; id 0 is the header
        if (viewType == 0) {
            View itemView = mInflater.inflate(R.layout.item_menu_header, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = mInflater.inflate(R.layout.item_menu_default, parent, false);
            // Each distinct nonzero id is its own view type, so RecyclerView keeps a separate
            // recycled pool per id even though all of them inflate this layout.
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(getItem(position));
        } else {
            ((ItemViewHolder) holder).bind(getItem(position), isSelected(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, items with ids 0, 5 and 7 produce three view types: one header and two that
        // both use the default row.
        return getItem(position).getId();
    }

    public void setOnMenuItemClickListener(@Nullable OnMenuItemClickListener l) {
        mMenuItemClickListener = l;
    }

    private void onMenuItemClick(int itemId, int position) {
        if (mMenuItemClickListener != null) {
            mMenuItemClickListener.onMenuItemClick(itemId, position);
        }
    }

    @NonNull
    private Drawable getBackgroundColor(boolean selected) {
        int drawableId = selected ?
                R.drawable.selector_menu_item_layout : R.drawable.selector_list_item_layout;
        return getDrawable(drawableId);
    }

    @Override
    public int getPrimaryTextColor(boolean selected) {
        int colorId = selected ?
                R.color.text_color_primary_activated : R.color.text_color_primary_light;
        return getColor(colorId);
    }

    public interface OnMenuItemClickListener {

        /**
         * menuItemId 0 comes from the header's change-hotel button; any other id comes from a row
         * tap.
         */
        void onMenuItemClick(int menuItemId, int position);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageButton mChangeHotelBtn;
        private RobotoTextView mName;
        private RobotoTextView mShortName;
        private RobotoTextView mSubName;

        HeaderViewHolder(View view) {
            super(view);
            mChangeHotelBtn = Views.findById(view, R.id.btn_change_hotel);
            mShortName = Views.findById(view, R.id.hotel_short_name);
            mName = Views.findById(view, R.id.hotel_name);
            mSubName = Views.findById(view, R.id.hotel_subname);
            // Only the change-hotel button is clickable in the header, not the whole header view.
            mChangeHotelBtn.setOnClickListener(this);
        }

        void bind(@NonNull MenuItem item) {
            mChangeHotelBtn.setVisibility(isChangeHotelAvailable() ? View.VISIBLE : View.GONE);
            // The header shows "name (subName)" on one line, while the subName view is filled with
            // the session user name instead of the item's subName.
            mName.setText(item.getName() + " (" + item.getSubName() + ")");

            String userName = SessionManager.getInstance().getUserName();

            mShortName.setText(item.getShortName());
            mSubName.setText(userName);
        }

        private boolean isChangeHotelAvailable() {
            List<AccountProvider> items = AppDelegate.get().getDataStore()
                    .getAccountProviders(getContext());
            // Re-reads the account providers on each bind. Zero or one provider returns false and
            // hides the button; two or more return true.
            return !ArrayUtils.isEmpty(items) && items.size() > 1;
        }

        @Override
        public void onClick(View view) {
            // header item id
            onMenuItemClick(0, getAdapterPosition());
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private View mRoot;
        private ImageView mIcon;
        private RobotoTextView mName;

        ItemViewHolder(View view) {
            super(view);
            mRoot = Views.findById(view, R.id.item_root);
            mIcon = Views.findById(view, R.id.item_icon);
            mName = Views.findById(view, R.id.item_name);
            // The whole row root takes the click, not only the icon or the text.
            mRoot.setOnClickListener(this);
        }

        void bind(@NonNull MenuItem item, boolean selected) {
            mName.setText(item.getName());
            mName.setTextColor(getPrimaryTextColor(selected));

            // Background, text color and icon all follow selected, so a recycled row switches its
            // look on every rebind.
            setDrawable(mRoot, getBackgroundColor(selected));
            mIcon.setImageDrawable(MenuHelper.getItemDrawable(
                    mRoot.getContext(), item.getId(), selected
            ));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION occurs when the row is clicked while it is being removed or before it is
            // laid out; returning here avoids calling getItem with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The id is read from the item at the current position when the click happens, not
            // captured at bind time.
            onMenuItemClick(getItem(position).getId(), position);
        }
    }
}
