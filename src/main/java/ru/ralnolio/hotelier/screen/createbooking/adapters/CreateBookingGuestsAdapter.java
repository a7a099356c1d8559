/*
 * RecyclerView adapter for a booking form's guest list, mixing add-button rows (view type 0) with
 * guest rows (view type 1) according to each item's isAddButton flag. A guest row shows a summary
 * caption, phone and e-mail, plus an expandable details editor. The expanded flag lives on the
 * item's details so it survives rebinding, and an indicator click flips it and asks for that row
 * to be rebound. Edits in the details view replace the item's details, refresh the summary and go
 * to the change listener, while the add row and the more icon forward clicks to their own
 * listeners. mInflater, getItem, getContext, compatNotifyItemChanged and mOnItemClickListener come
 * from the base adapter.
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
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingGuestView;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemBase;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemButton;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemData;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class CreateBookingGuestsAdapter extends BaseAdapter<CreateBookingGuestItemBase> {

    /**
     * Optional listeners; while null, the matching clicks or changes are ignored.
     */
    private OnCreateBookingListItemClickListener listItemClickListener;
    private OnCreateBookingListItemMenuClickListener listItemMenuClickListener;
    private OnItemChangeListener mItemChangeListener;

    public CreateBookingGuestsAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public int getItemViewType(int position) {
        // Type numbers 0 and 1 must match the checks in onCreateViewHolder and onBindViewHolder.
        return getItem(position).isAddButton() ? 0 : 1;
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolderButton(mInflater.inflate(R.layout.item_createbooking_add, parent, false));
        } else {
            return new ViewHolderData(mInflater.inflate(R.layout.item_createbooking_guest, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            ViewHolderButton item = (ViewHolderButton) holder;
            // The cast holds only if every item reporting isAddButton is a
            // CreateBookingGuestItemButton, and every other item a CreateBookingGuestItemData.
            item.bind((CreateBookingGuestItemButton) getItem(position), position);
        } else {
            ViewHolderData item = (ViewHolderData) holder;
            item.bind((CreateBookingGuestItemData) getItem(position), position);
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

    private void onMenuItemClick(@NonNull CreateBookingGuestItemBase item, View view) {
        if (listItemMenuClickListener != null) {
            listItemMenuClickListener.onListItemMenuClick(item, view);
        }
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mItemChangeListener = listener;
    }

    private final class ViewHolderButton extends RecyclerView.ViewHolder {

        private ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener();

        public ViewHolderButton(View view) {
            super(view);
            view.setOnTouchListener(imageViewTouchListener);
        }

        public void bind(@Nullable CreateBookingGuestItemButton item, final int position) {
            if (item == null) {
                return;
            }

            // Re-set on each bind so the click reports the item currently shown in this recycled
            // view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });

            // A disabled add row is drawn at half opacity and, being disabled, does not fire its
            // click listener.
            itemView.setAlpha(item.isEnabled() ? 1.0f : 0.5f);
            itemView.setEnabled(item.isEnabled());
        }
    }

    private final class ViewHolderData extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mActionIndicator;
        private ExpandableLayout mExpandableLayout;
        private CreateBookingGuestView mDetailsView;
        private TextView tvCaption, tvCompany, tvPhone, tvMail;
        private ImageView ivMore, ivMail;
        private LinearLayout layoutPhone;
        private ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener();

        public ViewHolderData(View view) {
            super(view);
            mActionIndicator = Views.findById(view, R.id.item_quota_action_indicator);
            mExpandableLayout = Views.findById(view, R.id.item_expander);
            mDetailsView = Views.findById(view, R.id.item_details);
            tvCaption = Views.findById(view, R.id.tvCaption);
            tvCompany = Views.findById(view, R.id.tvCompany);
            tvPhone = Views.findById(view, R.id.tvPhone);
            tvMail = Views.findById(view, R.id.tvMail);
            ivMore = Views.findById(view, R.id.ivMore);
            ivMail = Views.findById(view, R.id.ivMail);
            layoutPhone = Views.findById(view, R.id.layoutPhone);
            // The indicator routes to onClick below; ivMore's click listener set here is replaced
            // in bind by one that calls onMenuItemClick.
            mActionIndicator.setOnClickListener(this);
            ivMore.setOnTouchListener(imageViewTouchListener);
            ivMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == mActionIndicator) {
                // The item is looked up by the adapter position at click time, not by the position
                // captured at bind.
                CreateBookingGuestItemData item = (CreateBookingGuestItemData) getItem(getAdapterPosition());
                if (item == null) {
                    return;
                }

                // Stores the opposite of the layout's visible state, e.g. a collapsed layout sets
                // expanded true, and the rebind below then calls expand.
                item.getDetails().setExpanded(!mExpandableLayout.isExpanded());

                compatNotifyItemChanged(getAdapterPosition());
            } else if (view == ivMore) {
                // do nothing
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getItem(getAdapterPosition()), getAdapterPosition());
            }
        }

        public void bind(@Nullable final CreateBookingGuestItemData item, final int position) {
            if (item == null) {
                return;
            }

            mActionIndicator.setImageDrawable(getActionDrawable(item.getDetails().isExpanded()));
            // The last argument is true only for the first row in the list.
            mDetailsView.setUpData(item.getDetails().getName(), item.getDetails().getSurname(), item.getDetails().getPatronymic(),
                    item.getDetails().getPhone(), item.getDetails().getEmail(), item.getDetails().isNotificationEnabled(), position == 0);
            updateItemData(item.getDetails(), position);
            // A new listener per bind captures this item and position, so edits always land on the
            // item currently bound.
            mDetailsView.setOnGuestChangeListener(new OnCreateBookingGuestChangeListener() {
                @Override
                public void onDetailsChanged(View view, @NonNull CreateBookingGuestDetails details) {
                    item.setDetails(details);
                    // The caption and contact lines are refreshed right away, without waiting for
                    // a rebind.
                    updateItemData(details, position);
                    if (mItemChangeListener != null) {
                        mItemChangeListener.onChangeDetails(view, item, position);
                    }
                }

                @Override
                public void onTouchOutside() {
                    if (mItemChangeListener != null) {
                        mItemChangeListener.onTouchOutside();
                    }
                }

                @Override
                @NonNull
                public CreateBookingGuestDetails getItemDetails() {
                    // The details view reads details through the item, so it always sees the
                    // latest replacement set in onDetailsChanged.
                    return item.getDetails();
                }
            });

            // The stored flag is compared with the layout's actual state because a recycled view
            // keeps its previous row's expansion; expand or collapse runs only when they differ.
            boolean expanded = item.getDetails().isExpanded();
            boolean isExpanded = mExpandableLayout.isExpanded();

            if (isExpanded && !expanded) {
                mExpandableLayout.collapse();
            } else if (!isExpanded && expanded) {
                mExpandableLayout.expand();
            }
            // Fires on every bind of a collapsed row, not only when a row goes from expanded to
            // collapsed.
            if (!expanded && mItemChangeListener != null) {
                mItemChangeListener.onCollapseDetails();
            }

            // The more icon shows only for deletable items, and its click goes to the menu
            // listener with the icon as the anchor view.
            ivMore.setVisibility(item.isAllowDelete() ? View.VISIBLE : View.GONE);
            ivMore.setClickable(true);
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(item, v);
                }
            });
        }

        private void updateItemData(CreateBookingGuestDetails details, int position) {
            // Builds "name patronymic surname " from the non-empty parts, each followed by a
            // space, e.g. name N and surname S give "N S ".
            String info = "";
            if (!TextUtils.isEmpty(details.getName())) {
                info = info + details.getName() + " ";
            }

            if (!TextUtils.isEmpty(details.getPatronymic())) {
                info = info + details.getPatronymic() + " ";
            }

            if (!TextUtils.isEmpty(details.getSurname())) {
                info = info + details.getSurname() + " ";
            }

            if (!TextUtils.isEmpty(info)) {
                tvCaption.setText(info);
            } else {
                // With no name parts the caption falls back to the numbered label, e.g. position 0
                // shows the guest string followed by 1.
                tvCaption.setText(getContext().getString(R.string.createbooking_guest) + " " + String.valueOf(position + 1));
            }

            if (!TextUtils.isEmpty(details.getEmail())) {
                ivMail.setVisibility(View.VISIBLE);
            } else {
                ivMail.setVisibility(View.GONE);
            }
            // The text is set even when empty, so a recycled row drops the previous guest's
            // e-mail.
            tvMail.setText(details.getEmail());

            if (!TextUtils.isEmpty(details.getPhone())) {
                layoutPhone.setVisibility(View.VISIBLE);
            } else {
                layoutPhone.setVisibility(View.GONE);
            }
            // Same as for e-mail: the phone layout is hidden when empty, but the text is still
            // cleared.
            tvPhone.setText(details.getPhone());
        }

        @NonNull
        private VectorDrawableCompat getActionDrawable(boolean expanded) {
            // Picks the expanded or collapsed indicator icon to match the item's stored state.
            return ImageUtils.getVectorDrawable(getContext(), expanded ? R.drawable.ic_expansion_indicator_expanded :
                    R.drawable.ic_expansion_indicator_collapsed);
        }
    }

    /**
     * Receives edits, collapse notices and outside touches from guest rows; the adapter calls it
     * only when it is set.
     */
    public interface OnItemChangeListener {
        void onCollapseDetails();

        void onChangeDetails(View view, @NonNull CreateBookingGuestItemData item, int position);

        void onTouchOutside();
    }
}
