/*
 * Shows a single flat list of header and reservation rows in a RecyclerView. getType on each item
 * gives the view type. That type picks the layout and holder in onCreateViewHolder and the cast in
 * onBindViewHolder, so an item's type must match its subclass. Data rows pass taps on the row and
 * on its more icon to listeners set by the owner. While no listener is set, those taps are
 * dropped.
 */
package ru.ralnolio.hotelier.screen.frontdesk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;

public class BookingHourlyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FragmentManager manager;

    /**
     * Needed by FrontdeskHelper.getDateRange when a data row formats its date range.
     */
    private Context context;
    private OnBookingHourlyListItemClickListener listItemClickListener;
    private OnBookingHourlyListItemMenuClickListener listItemMenuClickListener;

    /**
     * The adapter owns this list. The second constructor copies the caller's elements into it, so
     * later changes to the caller's list do not change what is shown.
     */
    private List<BookingHourlyListItem> sortedList = new ArrayList<>();

    public BookingHourlyListAdapter(Context context) {
        this.context = context;
    }

    public BookingHourlyListAdapter(Context context, List<BookingHourlyListItem> sortedList) {
        this.sortedList.addAll(sortedList);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here becomes viewType in onCreateViewHolder. Items must report 0, 1
        // or 4, the only types given a layout there.
        return sortedList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return sortedList != null ? sortedList.size() : 0;
    }

    public void clear() {
        sortedList.clear();
        // Clearing uses a full refresh because every row is removed.
        notifyDataSetChanged();
    }

    /**
     * Reports only the appended range, so existing rows are not rebound. Example: with 3 rows,
     * adding 2 calls notifyItemRangeInserted(3, 2).
     */
    public void addAll(List<BookingHourlyListItem> addingItemList) {
        int currentSize = sortedList.size();
        sortedList.addAll(addingItemList);
        notifyItemRangeInserted(currentSize, addingItemList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View convertView;
        // Type 4 uses its own header layout but the same BookingHeaderViewHolder as TYPE_HEADER,
        // so both header types bind the same way.
        switch (viewType) {
            case BookingHourlyListItem.TYPE_HEADER:
                convertView = inflater.inflate(R.layout.item_booking_list_header, parent, false);
                viewHolder = new BookingHeaderViewHolder(convertView);
                break;

            case BookingHourlyListItem.TYPE_DATA:
                convertView = inflater.inflate(R.layout.item_booking_list_data, parent, false);
                viewHolder = new BookingDataViewHolder(convertView);
                break;

            // header of decreased size
            case 4:
                convertView = inflater.inflate(R.layout.item_booking_list_header_decreased_size, parent, false);
                viewHolder = new BookingHeaderViewHolder(convertView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The switch follows the holder's type, so the item at this position must be a
        // BookingHourlyListHeaderItem for types 0 and 4 and a BookingHourlyListDataItem for type
        // 1. Otherwise the cast throws ClassCastException.
        switch (holder.getItemViewType()) {
            case BookingHourlyListItem.TYPE_HEADER:
                BookingHourlyListHeaderItem item = (BookingHourlyListHeaderItem) sortedList.get(position);
                ((BookingHeaderViewHolder) holder).bind(item, position);
                break;

            // header of decreased size
            case 4:
                BookingHourlyListHeaderItem item2 = (BookingHourlyListHeaderItem) sortedList.get(position);
                ((BookingHeaderViewHolder) holder).bind(item2, position);
                break;

            case BookingHourlyListItem.TYPE_DATA:
                BookingHourlyListDataItem item3 = (BookingHourlyListDataItem) sortedList.get(position);
                ((BookingDataViewHolder) holder).bind(item3, position);
                break;
        }
    }

    public void setOnBookingListItemClickListener(@Nullable OnBookingHourlyListItemClickListener l) {
        listItemClickListener = l;
    }

    public void setOnBookingListItemMenuClickListener(@Nullable OnBookingHourlyListItemMenuClickListener l) {
        listItemMenuClickListener = l;
    }

    /**
     * The null check lets the owner detach a listener by passing null to the setter.
     */
    private void onItemClick(@NonNull Reservation reservation) {
        if (listItemClickListener != null) {
            listItemClickListener.onBookingListItemClick(reservation);
        }
    }

    private void onMenuItemClick(@NonNull Reservation reservation, View v) {
        if (listItemMenuClickListener != null) {
            listItemMenuClickListener.onBookingListItemMenuClick(reservation, v);
        }
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does not search
     * the view tree again.
     */
    class BookingDataViewHolder extends RecyclerView.ViewHolder {

        public View shadow;
        public TextView tvCaption;
        public TextView tvId;
        public TextView tvDate;
        public TextView tvPlace;
        public TextView tvGuest;
        public TextView tvSource;
        public TextView tvPrice;
        public ImageView ivType;
        public ImageView ivType2;
        public ImageView ivMore;
        public TextView tvGroup;

        public BookingDataViewHolder(View item) {
            super(item);

            tvCaption = item.findViewById(R.id.tvCaption);
            tvId = item.findViewById(R.id.tvId);
            tvDate = item.findViewById(R.id.tvDate);
            tvPlace = item.findViewById(R.id.tvPlace);
            tvGuest = item.findViewById(R.id.tvGuest);
            tvSource = item.findViewById(R.id.tvSource);
            tvPrice = item.findViewById(R.id.tvPrice);
            ivType = item.findViewById(R.id.ivType);
            ivType2 = item.findViewById(R.id.ivType2);
            ivMore = item.findViewById(R.id.ivMore);
            tvGroup = item.findViewById(R.id.tvGroup);
            shadow = item.findViewById(R.id.shadow);
        }

        /**
         * The customer name fills both the caption and the guest field. The group label is always
         * hidden. The second type icon is INVISIBLE rather than GONE, so it still takes up its
         * layout space.
         */
        public void bind(@Nullable BookingHourlyListDataItem item, int position) {

            tvCaption.setText(item.getReservation().getCustomerName());

            String id = item.getReservation().getBookingNumber();
            tvGroup.setVisibility(View.GONE);
            tvId.setText(id);

            String date = FrontdeskHelper.getDateRange(context, item.getReservation().getStartDateTime(), item.getReservation().getEndDateTime());
            tvDate.setText(date);

            String place = item.getReservation().getRoomTypeName();
            tvPlace.setText(place);

            String guest = item.getReservation().getCustomerName();
            tvGuest.setText(guest);

            String source = item.getReservation().getSource();
            tvSource.setText(source);

            // The text is the amount, a space, then the currency string, each converted by string
            // concatenation.
            String price = item.getReservation().getAmount() + " " + item.getReservation().getCurrency();
            tvPrice.setText(price);

            ivType2.setVisibility(View.INVISIBLE);

            // Bits 1, 2 and 3 are tested in that order, and the first one set decides the icon.
            // Example: status 6 (binary 110) has bits 1 and 2 set, so it gets the check-in
            // selector. Status 0 or 1 sets none of the three, so the icon is cleared.
            if ((item.getStatus() & (1 << 1)) == (1 << 1)) {
                ivType.setImageResource(R.drawable.selector_booking_list_checkin);
            } else if ((item.getStatus() & (1 << 2)) == (1 << 2)) {
                ivType.setImageResource(R.drawable.selector_booking_list_living);
            } else if ((item.getStatus() & (1 << 3)) == (1 << 3)) {
                ivType.setImageResource(R.drawable.selector_booking_list_checkout);
            } else {
                // Clearing the icon matters because holders are recycled. Without it, a row could
                // keep the icon of a reservation it showed before.
                ivType.setImageDrawable(null);
            }

            shadow.setVisibility(item.getShowShadow() ? View.VISIBLE : View.GONE);

            // Both click listeners are replaced on every bind, so a recycled row always reports
            // the reservation it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(item.getReservation());
                }
            });

            ivMore.setClickable(true);
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(item.getReservation(), v);
                }
            });
        }
    }

    /**
     * Serves both header view types, TYPE_HEADER and 4, because their layouts share the same view
     * ids.
     */
    class BookingHeaderViewHolder extends RecyclerView.ViewHolder {

        public View shadow;
        public TextView tvHeader;
        public TextView tvCount;

        public BookingHeaderViewHolder(View item) {
            super(item);

            tvHeader = item.findViewById(R.id.tvHeader);
            tvCount = item.findViewById(R.id.tvCount);
            shadow = item.findViewById(R.id.shadow);
        }

        public void bind(@Nullable BookingHourlyListHeaderItem item, int position) {

            // The header text is always set to empty. Only the item's count and shadow flag are
            // shown.
            tvHeader.setText("");
            tvCount.setText(String.valueOf(item.getCount()));

            shadow.setVisibility(item.getShowShadow() ? View.VISIBLE : View.GONE);
        }
    }
}
