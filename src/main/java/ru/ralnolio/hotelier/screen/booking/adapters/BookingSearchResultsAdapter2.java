/*
 * Feeds a RecyclerView reservation search results as a flat list of header rows and reservation
 * rows, keyed by the plain integer view types 0, 1 and 4. Each item's type picks the layout in
 * onCreateViewHolder and the cast in onBindViewHolder, where data items must be
 * BookingListDataItem2 objects carrying a Reservation. A data row's icon is chosen first from the
 * integer filter type and then overridden by the reservation status. Taps on a row or its more
 * icon reach optional listeners through onItemClick and onMenuItemClick.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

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
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.model.reservations.response.Reservation;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemClickListener2;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemMenuClickListener3;

public class BookingSearchResultsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BookingListItem> sortedList = new ArrayList<>();

    private FragmentManager manager;
    private Context context;
    private OnBookingListItemClickListener2 listItemClickListener;
    private OnBookingListItemMenuClickListener3 listItemMenuClickListener;
    /**
     * An int field defaults to 0, so an adapter made with the context-only constructor binds the
     * check-in icon until setFilterType is called; -1 selects the search icon.
     */
    private int filterType;

    public BookingSearchResultsAdapter2(Context context) {
        this.context = context;
    }

    public BookingSearchResultsAdapter2(Context context, List<BookingListItem> sortedList, int filterType) {
        // The list is kept by reference, so clear and addAll also change the caller's list.
        this.sortedList = sortedList;
        this.context = context;
        this.filterType = filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type becomes the view type that onCreateViewHolder and onBindViewHolder
        // switch on.
        return sortedList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return sortedList != null ? sortedList.size() : 0;
    }

    public void clear() {
        sortedList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<BookingListItem> quotedProducts) {
        // Takes the old size before appending so the notice covers just the added rows: 2 existing
        // rows plus 4 new ones announce positions 2 to 5.
        int startIndex = sortedList.size();
        sortedList.addAll(quotedProducts);
        notifyItemRangeInserted(startIndex, quotedProducts.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        // 0 = header, 1 = data, 4 = small header
        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(R.layout.item_booking_list_header, parent, false);
                viewHolder = new BookingHeaderViewHolder(view);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.item_booking_list_data, parent, false);
                viewHolder = new BookingDataViewHolder(view);
                break;
            // Type 4 reuses the header holder with a smaller layout, so both header types bind the
            // same way.
            case 4:
                view = layoutInflater.inflate(R.layout.item_booking_list_header_decreased_size, parent, false);
                viewHolder = new BookingHeaderViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                final BookingListHeaderItem headerItem = (BookingListHeaderItem) sortedList.get(position);
                ((BookingHeaderViewHolder) holder).bind(headerItem, position);
                break;
            case 4:
                final BookingListHeaderItem headerSmallItem = (BookingListHeaderItem) sortedList.get(position);
                ((BookingHeaderViewHolder) holder).bind(headerSmallItem, position);
                break;

            case 1:
                // Rows of type 1 must be BookingListDataItem2 instances or this cast throws a
                // ClassCastException.
                final BookingListDataItem2 dataItem = (BookingListDataItem2) sortedList.get(position);
                ((BookingDataViewHolder) holder).bind(dataItem, position);
                break;
        }
    }

    public void setOnBookingListItemClickListener(@Nullable OnBookingListItemClickListener2 listener) {
        this.listItemClickListener = listener;
    }

    public void setOnBookingListItemMenuClickListener(@Nullable OnBookingListItemMenuClickListener3 listener) {
        this.listItemMenuClickListener = listener;
    }

    /**
     * With no listener set the tap is dropped.
     */
    private void onItemClick(@NonNull Reservation booking) {
        if (listItemClickListener != null) {
            listItemClickListener.onBookingListItemClick(booking);
        }
    }
    private void onMenuItemClick(@NonNull Reservation booking, View view) {
        if (listItemMenuClickListener != null) {
            listItemMenuClickListener.onBookingListItemMenuClick(booking, view);
        }
    }

    class BookingHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHeader;
        public TextView tvCount;
        public View shadow;

        public BookingHeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
            tvCount = itemView.findViewById(R.id.tvCount);
            shadow = itemView.findViewById(R.id.shadow);
        }

        public void bind(@Nullable BookingListHeaderItem item, int position) {
            // The header status is read as a string resource id, and the count is shown as decimal
            // text.
            tvHeader.setText(context.getString(item.getStatus()));
            tvCount.setText(String.valueOf(item.getCount()));
            shadow.setVisibility(item.getShowShadow() ? View.VISIBLE : View.GONE);
        }
    }

    class BookingDataViewHolder extends RecyclerView.ViewHolder {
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
        public View shadow;

        public BookingDataViewHolder(View itemView) {
            super(itemView);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            tvId = itemView.findViewById(R.id.tvId);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvPlace = itemView.findViewById(R.id.tvPlace);
            tvGuest = itemView.findViewById(R.id.tvGuest);
            tvSource = itemView.findViewById(R.id.tvSource);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            ivType = itemView.findViewById(R.id.ivType);
            ivType2 = itemView.findViewById(R.id.ivType2);
            ivMore  = itemView.findViewById(R.id.ivMore);
            tvGroup = itemView.findViewById(R.id.tvGroup);
            shadow = itemView.findViewById(R.id.shadow);
        }

        public void bind(@Nullable final BookingListDataItem2 item, int position) {
            tvCaption.setText(item.getBooking().getCustomerName());
            String bookingNumber = item.getBooking().getBookingNumber();
            // Reservation rows never show the group badge; hiding it on every bind also clears it
            // from a recycled view.
            tvGroup.setVisibility(View.GONE);
            tvId.setText(bookingNumber);
            // The date range comes from the front desk helper using the start and end date-times,
            // followed by a space and the nights text from the booking helper.
            String checkInDateAndNights = FrontdeskHelper.getDateRange(context, item.getBooking().getStartDateTime(), item.getBooking().getEndDateTime());
            checkInDateAndNights += " " + BookingHelper.getNights(context, item.getBooking().getNights());
            tvDate.setText(checkInDateAndNights);
            tvPlace.setText(item.getBooking().getRoomTypeName());
            // The guest count is turned into a string first, since TextView.setText with an int
            // would look it up as a string resource id.
            tvGuest.setText(String.valueOf(item.getBooking().getGuests()));
            tvSource.setText(item.getBooking().getSource());
            String summa = BookingHelper.formatPrice(item.getBooking().getAmount(), item.getBooking().getCurrency(), null);
            tvPrice.setText(summa);
            // Filter 1 shows check-out, 0 check-in, 2 active and -1 search; any other value sets
            // no icon in this block.
            if (filterType == -1) {
                ivType.setImageResource(R.drawable.selector_booking_list_search);
            } else {
                if (filterType == 1) {
                    ivType.setImageResource(R.drawable.selector_booking_list_checkout);
                } else if (filterType == 0) {
                    ivType.setImageResource(R.drawable.selector_booking_list_checkin);
                } else if (filterType == 2) {
                    ivType.setImageResource(R.drawable.selector_booking_list_active);
                }
            }
            // the reservation status overrides the filter icon
            switch (item.getBooking().getStatus()) {
                // Runs after the filter choice, so statuses 0 to 3 always win: status 3 shows the
                // cancel icon even under filter 0, while any other status keeps the filter icon.
                case 0:
                    ivType.setImageResource(R.drawable.selector_booking_list_new);
                    break;
                case 1:
                    ivType.setImageResource(R.drawable.selector_booking_list_checkin);
                    break;
                case 2:
                    ivType.setImageResource(R.drawable.selector_booking_list_checkout);
                    break;
                case 3:
                    ivType.setImageResource(R.drawable.selector_booking_list_cancel);
                    break;
            }
            // INVISIBLE hides the second icon but keeps its space.
            ivType2.setVisibility(View.INVISIBLE);
            shadow.setVisibility(item.getShowShadow() ? View.VISIBLE : View.GONE);
            // Set anew on each bind so a reused view reports the reservation it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingSearchResultsAdapter2.this.onItemClick(item.getBooking());
                }
            });
            ivMore.setClickable(true);
            // The tapped view is passed along with the reservation to the menu listener.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingSearchResultsAdapter2.this.onMenuItemClick(item.getBooking(), v);
                }
            });
        }
    }
}
