/*
 * Shows a booking's guests as a RecyclerView list that mixes an add-guest button row with
 * expandable guest rows, choosing the row type from each item's isAddButton flag. Each guest row
 * shows a caption, phone and email built from the item's details, and it hosts an editor view.
 * Edits made in that editor are written back into the item and passed on to the
 * OnItemChangeListener. Tapping the header flips the details' expanded flag and rebinds the row,
 * and bind then expands or collapses the layout to match that flag. Add-button taps go to the
 * list-item click listener, and taps on the more icon go to the menu click listener.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingGuestView2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemBase;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemButton;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemData2;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class CreateBookingGuestsAdapter2 extends BaseAdapter<CreateBookingGuestItemBase> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder use
     * them to pick the layout and the holder class.
     */
    private final static int TYPE_VIEW_ADD = 0;
    private final static int TYPE_VIEW_DATA = 1;

    private OnCreateBookingListItemClickListener listItemClickListener;
    private OnCreateBookingListItemMenuClickListener listItemMenuClickListener;

    /**
     * Receives edits, outside touches and collapsed-row notices from guest rows; it may stay null,
     * and every call site checks it first.
     */
    private OnItemChangeListener mItemChangeListener;

    /**
     * Callbacks raised from ViewHolderData.bind: onChangeDetails runs after the new details are
     * stored on the item, and onCollapseDetails runs whenever a collapsed row is bound.
     */
    public interface OnItemChangeListener {
        void onChangeDetails(View item, @NonNull CreateBookingGuestItemData2 data, final int position);
        void onTouchOutside();
        void onCollapseDetails();
    }

    public CreateBookingGuestsAdapter2(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public int getItemViewType(int position) {
        final CreateBookingGuestItemBase item = getItem(position);
        // The row type comes from the item rather than from the position, so the add button can
        // sit anywhere in the list.
        return item.isAddButton() ? TYPE_VIEW_ADD : TYPE_VIEW_DATA;
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIEW_ADD) {
            return new ViewHolderButton(mInflater.inflate(R.layout.item_createbooking_add, parent, false));
        } else {
            return new ViewHolderData(mInflater.inflate(R.layout.item_createbooking_guest2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on the item at this position being a CreateBookingGuestItemButton when
        // isAddButton is true and a CreateBookingGuestItemData2 otherwise; a mismatch throws
        // ClassCastException.
        if (holder.getItemViewType() == TYPE_VIEW_ADD) {
            ((ViewHolderButton) holder).bind((CreateBookingGuestItemButton) getItem(position), position);
        } else {
            ((ViewHolderData) holder).bind((CreateBookingGuestItemData2) getItem(position), position);
        }
    }

    public void setOnCreateBookingListItemClickListener(@Nullable OnCreateBookingListItemClickListener listener) {
        listItemClickListener = listener;
    }

    public void setOnCreateBookingListItemMenuClickListener(@Nullable OnCreateBookingListItemMenuClickListener listener) {
        listItemMenuClickListener = listener;
    }

    private void onItemClick(@NonNull CreateBookingGuestItemBase item) {
        if (listItemClickListener != null) {
            listItemClickListener.onListItemClick(item);
        }
    }

    private void onMenuItemClick(@NonNull CreateBookingGuestItemBase item, View anchor) {
        if (listItemMenuClickListener != null) {
            listItemMenuClickListener.onListItemMenuClick(item, anchor);
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.mItemChangeListener = listener;
    }

    private final class ViewHolderButton extends RecyclerView.ViewHolder  {

        private ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener();

        public ViewHolderButton(View itemView) {
            super(itemView);

            itemView.setOnTouchListener(imageViewTouchListener);
        }

        public void bind(@Nullable final CreateBookingGuestItemButton item, final int position) {
            if (item == null) {
                return;
            }
            // The listener is set again on every bind because the holder is reused for other items
            // and must report the item bound now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(item);
                }
            });
            // A disabled button is drawn at half opacity and the view is disabled, so taps on it
            // don't reach the click listener.
            itemView.setAlpha(item.isEnabled() ? 1f : 0.5f);
            itemView.setEnabled(item.isEnabled());
        }

    }

    private final class ViewHolderData extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener();

        private CreateBookingGuestView2 mDetailsView;
        private ImageView mActionIndicator;
        private ExpandableLayout mExpandableLayout;

        TextView tvCaption, tvCompany, tvPhone, tvMail;
        ImageView ivMore, ivMail;
        LinearLayout layoutPhone;
        View layoutExpand;

        public ViewHolderData(View itemView) {
            super(itemView);

            mActionIndicator = Views.findById(itemView, R.id.item_quota_action_indicator);
            mExpandableLayout = Views.findById(itemView, R.id.item_expander);
            mDetailsView = Views.findById(itemView, R.id.item_details);

            tvCaption = Views.findById(itemView, R.id.tvCaption);
            tvCompany = Views.findById(itemView, R.id.tvCompany);
            tvPhone = Views.findById(itemView, R.id.tvPhone);
            tvMail = Views.findById(itemView, R.id.tvMail);

            ivMore = Views.findById(itemView, R.id.ivMore);
            ivMail = Views.findById(itemView, R.id.ivMail);

            layoutPhone = Views.findById(itemView, R.id.layoutPhone);
            layoutExpand = Views.findById(itemView, R.id.layout_expand);

            ivMore.setOnTouchListener(imageViewTouchListener);
            // Until bind runs, taps on the more icon reach onClick, which ignores them; bind then
            // replaces this with the menu listener.
            ivMore.setOnClickListener(view -> onClick(view));

            layoutExpand.setOnClickListener(this);
            layoutExpand.setOnTouchListener(imageViewTouchListener);
        }

        @Override
        public void onClick(View view) {
            if (view == layoutExpand) {
                CreateBookingGuestItemData2 item = (CreateBookingGuestItemData2) getItem(getAdapterPosition());
                if (item == null)
                    return;

                // The new flag is the opposite of what the layout currently shows. The rebind
                // through compatNotifyItemChanged then lets bind expand or collapse the layout to
                // match it.
                item.getDetails().setExpanded(!mExpandableLayout.isExpanded());
                compatNotifyItemChanged(getAdapterPosition());
            } else if(view == ivMore) {
                // menu clicks are handled by the listener set in bind()
            } else {
                // Any other view is reported to the base adapter's item click listener, with the
                // item and its current adapter position.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getItem(getAdapterPosition()), getAdapterPosition());
                }
            }

        }

        public void bind(@Nullable final CreateBookingGuestItemData2 item, final int position) {
            if (item == null) {
                return;
            }

            // The indicator icon follows the stored expanded flag, not the layout's current state.
            mActionIndicator.setImageDrawable(getActionDrawable(item.getDetails().isExpanded()));
            // The editor is refilled from the details on every bind; the seventh argument tells it
            // whether this row is at position 0.
            mDetailsView.setUpData(item.getDetails().getName(), item.getDetails().getSurname(), item.getDetails().getPatronymic(),
                    item.getDetails().getPhone(), item.getDetails().getEmail(), item.getDetails().isNotificationEnabled(),
                    position == 0, item.getDetails().getCitizenship(), item.getDetails().getGender(),
                    item.getDetails().getStatus(), item.getListCitizenship(), item.getListStatus(),
                    item.isEditMode());
            updateItemData(item.getDetails(), position);


            // A new listener is attached on each bind so that it captures this item and position;
            // the position is the value at bind time and does not change if rows move without a
            // rebind.
            mDetailsView.setOnGuestChangeListener(new OnCreateBookingGuestChangeListener2() {
                @Override
                public void onDetailsChanged(View item2, @NonNull CreateBookingGuestDetails2 details) {
                    // The details are stored on the item before the caption is refreshed and the
                    // listener is called, so both getItemDetails and the listener see the new
                    // values.
                    item.setDetails(details);
                    updateItemData(details, position);
                    if (mItemChangeListener != null) {
                        mItemChangeListener.onChangeDetails(item2, item, position);
                    }
                }

                @Override
                public void onTouchOutside() {
                    if (mItemChangeListener != null) {
                        mItemChangeListener.onTouchOutside();
                    }
                }

                @NonNull
                @Override
                public CreateBookingGuestDetails2 getItemDetails() {
                    return item.getDetails();
                }
            });

            // Expand or collapse runs only when the stored flag and the layout disagree, so
            // rebinding an unchanged row starts no animation.
            boolean data = item.getDetails().isExpanded();
            boolean view = mExpandableLayout.isExpanded();
            if (view && !data) {
                mExpandableLayout.collapse();
            } else if (!view && data) {
                mExpandableLayout.expand();
            }
            // onCollapseDetails fires on every bind of a collapsed row, not only when a row
            // changes from expanded to collapsed.
            if (!data && mItemChangeListener != null) {
                mItemChangeListener.onCollapseDetails();
            }

            // The more icon is shown only when the item allows deletion.
            ivMore.setVisibility(item.isAllowDelete() ? View.VISIBLE : View.GONE);
            ivMore.setClickable(true);

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuItemClick(item, view);
                }
            });
        }

        /**
         * Builds the caption as name, patronymic, surname, with each non-empty part followed by a
         * space, so the caption keeps a trailing space; name Anna and surname Smith with no
         * patronymic give "Anna Smith ".
         */
        private void updateItemData(final CreateBookingGuestDetails2 details, int position) {
            String tmp = "";

            if (!TextUtils.isEmpty(details.getName())) {
                tmp += details.getName() + " ";
            }
            if (!TextUtils.isEmpty(details.getPatronymic())) {
                tmp += details.getPatronymic() + " ";
            }
            if (!TextUtils.isEmpty(details.getSurname())) {
                tmp += details.getSurname() + " ";
            }
            if (!TextUtils.isEmpty(tmp)) {
                tvCaption.setText(tmp);
            } else {
                // When all three parts are empty, the caption falls back to the guest label plus
                // the one-based row number, so position 2 shows the label followed by 3.
                tmp = getContext().getString(R.string.createbooking_guest) + " " + String.valueOf(position + 1);
                tvCaption.setText(tmp);
            }

            // The email icon is hidden when the email is empty, but the text is set either way, so
            // a reused row never keeps the previous guest's address.
            if (!TextUtils.isEmpty(details.getEmail())) {
                ivMail.setVisibility(View.VISIBLE);
            } else {
                ivMail.setVisibility(View.GONE);
            }
            tvMail.setText(details.getEmail());

            // The phone row follows the same rule: it is hidden when the phone is empty, and its
            // text is still overwritten.
            if (!TextUtils.isEmpty(details.getPhone())) {
                layoutPhone.setVisibility(View.VISIBLE);
            } else {
                layoutPhone.setVisibility(View.GONE);
            }
            tvPhone.setText(details.getPhone());
        }
        @NonNull
        private VectorDrawableCompat getActionDrawable(boolean isExpanded) {
            return ImageUtils.getVectorDrawable(getContext(), isExpanded ? R.drawable.ic_expansion_indicator_expanded
                    : R.drawable.ic_expansion_indicator_collapsed);
        }

    }
}
