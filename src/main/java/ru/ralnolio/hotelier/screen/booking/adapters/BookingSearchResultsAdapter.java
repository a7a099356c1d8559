/*
 * Feeds a RecyclerView a flat list of booking search results in which header rows with a count are
 * mixed with booking rows. Each list item reports its own view type, which onCreateViewHolder
 * turns into one of three layouts and onBindViewHolder uses to cast the item to a header or data
 * item before binding. Data rows choose their leading icon first from the current filter type and
 * then from the booking status. Taps on a row or its more icon are passed to optional listeners
 * through onItemClick and onMenuItemClick. The list, filter type, listeners and context are shared
 * by the adapter and its inner holders.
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
import ru.ralnolio.hotelier.content.model.booking.request.BookingFilterType;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemClickListener;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemMenuClickListener;

public class BookingSearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; each entry's getType decides which holder and layout it gets, so
     * header and data items must carry matching types.
     */
    private List<BookingListItem> sortedList = new ArrayList<>();

    private FragmentManager manager;
    private Context context;
    private OnBookingListItemClickListener listItemClickListener;
    private OnBookingListItemMenuClickListener listItemMenuClickListener;
    /**
     * Compared by string equality against the BookingFilterType constants when a data row is
     * bound; null selects the search icon.
     */
    private String filterType;

    public BookingSearchResultsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is stored as is, not copied, so clear and addAll later change the caller's
     * list as well.
     */
    public BookingSearchResultsAdapter(Context context, List<BookingListItem> sortedList, String filterType) {
        this.sortedList = sortedList;
        this.context = context;
        this.filterType = filterType;
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their icon until they
     * are rebound.
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    @Override
    public int getItemViewType(int position) {
        return sortedList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the constructor was given a null list.
        return sortedList != null ? sortedList.size() : 0;
    }

    public void clear() {
        // Uses a full data-set change because every row disappears at once.
        sortedList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<BookingListItem> quotedProducts) {
        // Records the old size first so the insert notice covers exactly the new range: with 5
        // rows and 3 added, positions 5 to 7 are announced.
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
            case BookingListItem.TYPE_HEADER:
                view = layoutInflater.inflate(R.layout.item_booking_list_header, parent, false);
                viewHolder = new BookingHeaderViewHolder(view);
                break;
            case BookingListItem.TYPE_DATA:
                view = layoutInflater.inflate(R.layout.item_booking_list_data, parent, false);
                viewHolder = new BookingDataViewHolder(view);
                break;
            // Uses the same holder class as the normal header with a smaller layout, so both
            // header types bind identically.
            case BookingListItem.TYPE_HEADER_DECREASED:
                view = layoutInflater.inflate(R.layout.item_booking_list_header_decreased_size, parent, false);
                viewHolder = new BookingHeaderViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            // The cast relies on every item of this type being a BookingListHeaderItem.
            case BookingListItem.TYPE_HEADER:
                final BookingListHeaderItem headerItem = (BookingListHeaderItem) sortedList.get(position);
                ((BookingHeaderViewHolder) holder).bind(headerItem, position);
                break;
            case BookingListItem.TYPE_HEADER_DECREASED:
                final BookingListHeaderItem headerSmallItem = (BookingListHeaderItem) sortedList.get(position);
                ((BookingHeaderViewHolder) holder).bind(headerSmallItem, position);
                break;

            case BookingListItem.TYPE_DATA:
                final BookingListDataItem dataItem = (BookingListDataItem) sortedList.get(position);
                ((BookingDataViewHolder) holder).bind(dataItem, position);
                break;
        }
    }

    public void setOnBookingListItemClickListener(@Nullable OnBookingListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    public void setOnBookingListItemMenuClickListener(@Nullable OnBookingListItemMenuClickListener listener) {
        this.listItemMenuClickListener = listener;
    }

    /**
     * Does nothing when no listener is set, so the tap is simply dropped.
     */
    private void onItemClick(@NonNull Booking booking) {
        if (listItemClickListener != null) {
            listItemClickListener.onBookingListItemClick(booking);
        }
    }
    private void onMenuItemClick(@NonNull Booking booking, View view) {
        if (listItemMenuClickListener != null) {
            listItemMenuClickListener.onBookingListItemMenuClick(booking, view);
        }
    }

    /**
     * Holder shared by both header view types.
     */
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
            // The header item's status is used as a string resource id, and the count is shown as
            // plain decimal text.
            tvHeader.setText(context.getString(item.getStatus()));
            tvCount.setText(String.valueOf(item.getCount()));
            // GONE removes the shadow's space from the layout, not only its drawing.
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

        public void bind(@Nullable final BookingListDataItem item, int position) {
            // Shows the first guest name; the empty string is set explicitly so a recycled view
            // does not keep the previous row's caption.
            if (item.getBooking().getGuests().size() > 0) {
                tvCaption.setText(item.getBooking().getGuests().get(0));
            } else {
                tvCaption.setText("");
            }
            String bookingNumber = item.getBooking().getNumber();
            // The group badge appears for a master booking with more than one master booking
            // number, or for any booking with more than one room type; for example, two room types
            // show it even for a non-master booking.
            if ((item.getBooking().isMasterBooking() && item.getBooking().getMasterBookingNumbers().size() > 1)
                    || (item.getBooking().getRoomTypes() != null && item.getBooking().getRoomTypes().size() > 1)) {
                tvGroup.setVisibility(View.VISIBLE);
            } else {
                tvGroup.setVisibility(View.GONE);
            }
            tvId.setText(bookingNumber);
            // Date text is the formatted range, then a space, then the nights text.
            String checkInDateAndNights = BookingHelper.getDateRange(context, item.getBooking().getStartDate(), item.getBooking().getEndDate());
            checkInDateAndNights += " " + BookingHelper.getNights(context, item.getBooking().getNights());
            tvDate.setText(checkInDateAndNights);
            if (item.getBooking().getRoomTypes() != null && item.getBooking().getRoomTypes().size() > 0) {
                // Only the first name from the helper's room type list is shown; an empty or null
                // list clears the field.
                tvPlace.setText(BookingHelper.getRoomTypesNoNumber(item.getBooking().getRoomTypes()).get(0));
            } else {
                tvPlace.setText("");
            }
            tvGuest.setText(item.getBooking().getGuestCount());
            tvSource.setText(item.getBooking().getBookingSourceTitle());
            String summa = BookingHelper.formatPrice(item.getBooking().getPrice(), item.getBooking().getCurrencySymbol(), item.getBooking().getCurrency());
            tvPrice.setText(summa);
            // A null filter type selects the search icon; a value matching none of the six
            // constants sets no icon in this block.
            if (filterType == null) {
                ivType.setImageResource(R.drawable.selector_booking_list_search);
            } else {
                if (filterType.equals(BookingFilterType.FilterDepartureDate)) {
                    ivType.setImageResource(R.drawable.selector_booking_list_checkout);
                } else if (filterType.equals(BookingFilterType.FilterBookingDate)) {
                    ivType.setImageResource(R.drawable.selector_booking_list_new);
                } else if (filterType.equals(BookingFilterType.FilterCancellationDate)) {
                    ivType.setImageResource(R.drawable.selector_booking_list_cancel);
                } else if (filterType.equals(BookingFilterType.FilterArrivalDate)) {
                    ivType.setImageResource(R.drawable.selector_booking_list_checkin);
                } else if (filterType.equals(BookingFilterType.FilterModificationDate)) {
                    ivType.setImageResource(R.drawable.selector_activitylist_booking_edit);
                } else if (filterType.equals(BookingFilterType.FilterResidenceDate)) {
                    ivType.setImageResource(R.drawable.selector_booking_list_active);
                }
            }
            // these statuses always show the cancel icon
            switch (item.getBooking().getStatus()) {
                case 2:
                case 4:
                case 16:
                    // Runs after the filter block, so for these statuses it replaces whichever
                    // filter icon was just set.
                    ivType.setImageResource(R.drawable.selector_booking_list_cancel);
                    break;
            }
            // INVISIBLE hides the second icon but keeps its space in the layout, unlike GONE.
            ivType2.setVisibility(View.INVISIBLE);
            shadow.setVisibility(item.getShowShadow() ? View.VISIBLE : View.GONE);
            // Listeners are replaced on every bind so that a recycled view reports the booking it
            // currently shows, not one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingSearchResultsAdapter.this.onItemClick(item.getBooking());
                }
            });
            // The more icon gets its own listener, which passes the tapped view along with the
            // booking to the menu listener.
            ivMore.setClickable(true);
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingSearchResultsAdapter.this.onMenuItemClick(item.getBooking(), v);
                }
            });
        }
    }
}
