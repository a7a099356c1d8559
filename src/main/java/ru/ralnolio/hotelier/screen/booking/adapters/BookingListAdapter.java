/*
 * Shows a flat list of booking entries in a RecyclerView, where group headers, booking rows and an
 * empty placeholder share one list and each entry's getType picks its layout. getItemViewType
 * reads the type from the entry, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the entry at that position to the class the type implies and hands it to
 * that holder's bind. clear and addAll change the list and send the matching change notices. Row
 * and menu clicks go through two optional listeners; while a listener is null its clicks are
 * ignored.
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
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemClickListener;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemMenuClickListener;

@SuppressWarnings("unused")
public class BookingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list in display order, so a RecyclerView position is an index into it. The second
     * constructor replaces it with the caller's list, which clear and addAll then change in place.
     */
    private List<BookingListItem> sortedList = new ArrayList<>();
    private OnBookingListItemClickListener listItemClickListener;
    private OnBookingListItemMenuClickListener listItemMenuClickListener;
    /**
     * Used by the data holder for the BookingHelper date, nights and icon lookups.
     */
    private Context context;
    private FragmentManager manager;

    /**
     * Keeps the field's own initial empty ArrayList, which clear and addAll then modify.
     */
    public BookingListAdapter(Context context) {
        this.sortedList = sortedList;
        this.context = context;
    }

    public BookingListAdapter(Context context, List<BookingListItem> sortedList) {
        this.sortedList = sortedList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry itself, so each position maps to the entry class that
        // onBindViewHolder casts to.
        return sortedList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return sortedList != null ? sortedList.size() : 0;
    }

    public void clear() {
        sortedList.clear();
        // Every row is gone, so a whole data-set change notice is sent rather than a range notice.
        notifyDataSetChanged();
    }

    public void addAll(List<BookingListItem> list) {
        // The size before appending is the first new position: with 5 rows and 3 added, rows 5 to
        // 7 are reported as inserted.
        int c = sortedList.size();
        sortedList.addAll(list);
        notifyItemRangeInserted(c, list.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Header and decreased header inflate different layouts but share one holder class, which
        // looks up the same view ids in either layout.
        switch (type) {
            case BookingListItem.TYPE_HEADER:
                view = inflater.inflate(R.layout.item_booking_list_header, parent, false);
                holder = new BookingHeaderViewHolder(view);
                break;
            case BookingListItem.TYPE_HEADER_DECREASED:
                view = inflater.inflate(R.layout.item_booking_list_header_decreased_size, parent, false);
                holder = new BookingHeaderViewHolder(view);
                break;
            case BookingListItem.TYPE_DATA:
                view = inflater.inflate(R.layout.item_booking_list_data, parent, false);
                holder = new BookingDataViewHolder(view);
                break;
            case BookingListItem.TYPE_EMPTY:
                view = inflater.inflate(R.layout.item_booking_list_empty, parent, false);
                holder = new BookingEmptyViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookingListHeaderItem headerItem;
        BookingListDataItem dataItem;
        BookingListEmptyItem emptyItem;
        // Dispatches on the holder's view type, which RecyclerView took from getItemViewType for
        // this position, so each cast of the entry matches the holder's class.
        switch (holder.getItemViewType()) {
            case BookingListItem.TYPE_HEADER:
            case BookingListItem.TYPE_HEADER_DECREASED:
                headerItem = (BookingListHeaderItem) sortedList.get(position);
                ((BookingHeaderViewHolder) holder).bind(headerItem, position);
                break;
            case BookingListItem.TYPE_DATA:
                dataItem = (BookingListDataItem) sortedList.get(position);
                ((BookingDataViewHolder) holder).bind(dataItem, position);
                break;
            case BookingListItem.TYPE_EMPTY:
                emptyItem = (BookingListEmptyItem) sortedList.get(position);
                ((BookingEmptyViewHolder) holder).bind(emptyItem, position);
                break;
        }
    }

    public void setOnBookingListItemClickListener(@Nullable OnBookingListItemClickListener listener) {
        listItemClickListener = listener;
    }

    public void setOnBookingListItemMenuClickListener(@Nullable OnBookingListItemMenuClickListener listener) {
        listItemMenuClickListener = listener;
    }

    /**
     * Row clicks are dropped when no listener is set; the setter accepts null to detach one.
     */
    private void onItemClick(@NonNull Booking booking) {
        if (listItemClickListener != null) {
            listItemClickListener.onBookingListItemClick(booking);
        }
    }

    /**
     * Follows the same null rule as onItemClick, passing the clicked view through unchanged.
     */
    private void onMenuItemClick(@NonNull Booking booking, View view) {
        if (listItemMenuClickListener != null) {
            listItemMenuClickListener.onBookingListItemMenuClick(booking, view);
        }
    }

    /**
     * One group header row: the group title, the entry count and a shadow view.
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

        public void bind(@Nullable final BookingListHeaderItem item, final int position) {
            // The raw status number is set first and replaced below only for the six known group
            // values; any other value stays as digits, so status 3 shows "3".
            tvHeader.setText(String.valueOf(item.getStatus()));
            tvCount.setText(String.valueOf(item.getCount()));
            // header status is a single group flag
            if (item.getStatus() == 1) {
                tvHeader.setText(R.string.booking_group_hot);
            } else if (item.getStatus() == 2) {
                tvHeader.setText(R.string.booking_group_arrivals);
            } else if (item.getStatus() == 4) {
                tvHeader.setText(R.string.booking_group_occupied);
            } else if (item.getStatus() == 8) {
                tvHeader.setText(R.string.booking_group_departures);
            } else if (item.getStatus() == 16) {
                tvHeader.setText(R.string.booking_group_active);
            } else if (item.getStatus() == 32) {
                tvHeader.setText(R.string.booking_group_canceled);
            }
            // Visibility is set on every bind because a recycled holder keeps the previous row's
            // state.
            shadow.setVisibility(item.getShowShadow() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One booking row; every bind sets each text, icon, visibility and listener again, since the
     * holder may still carry another row's values.
     */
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
            ivMore = itemView.findViewById(R.id.ivMore);
            tvGroup = itemView.findViewById(R.id.tvGroup);
            shadow = itemView.findViewById(R.id.shadow);
        }

        public void bind(@Nullable final BookingListDataItem item, final int position) {
            // The first guest's name is the caption. With no guests the caption is cleared.
            if (item.getBooking().getGuests().size() > 0) {
                tvCaption.setText(item.getBooking().getGuests().get(0));
            } else {
                // Clearing matters because a recycled holder would otherwise still show the
                // previous row's name.
                tvCaption.setText("");
            }

            String bookingNumber = item.getBooking().getNumber();
            // && binds tighter than ||, so the group label shows for a master booking with more
            // than one master number, or for any booking with more than one room type; one master
            // number and two room types shows it, one of each hides it.
            if (item.getBooking().isMasterBooking() && item.getBooking().getMasterBookingNumbers().size() > 1
                    || item.getBooking().getRoomTypes() != null && item.getBooking().getRoomTypes().size() > 1) {
                tvGroup.setVisibility(View.VISIBLE);
            } else {
                tvGroup.setVisibility(View.GONE);
            }
            tvId.setText(bookingNumber);
            // BookingHelper builds the date range and the nights text, which are joined with one
            // space.
            String dates = BookingHelper.getDateRange(context, item.getBooking().getStartDate(), item.getBooking().getEndDate()) + " " + BookingHelper.getNights(context, item.getBooking().getNights());
            tvDate.setText(dates);
            if (item.getBooking().getRoomTypes() != null && item.getBooking().getRoomTypes().size() > 0) {
                // Only the first entry of the room type list built by BookingHelper is shown.
                tvPlace.setText(BookingHelper.getRoomTypesNoNumber(item.getBooking().getRoomTypes()).get(0));
            } else {
                tvPlace.setText("");
            }
            tvGuest.setText(item.getBooking().getGuestCount());
            tvSource.setText(item.getBooking().getBookingSourceTitle());
            // The amount, currency symbol and currency code all go to BookingHelper, which builds
            // the shown text.
            String price = BookingHelper.formatPrice(
                    item.getBooking().getPrice(),
                    item.getBooking().getCurrencySymbol(),
                    item.getBooking().getCurrency());
            tvPrice.setText(price);
            // active (16) and hot (1) groups show the icon of the booking type flags
            if ((item.getStatus() & 16) == 16 || (item.getStatus() & 1) == 1) {
                // Type bits are tested in the order 2, 4, 8 and the first set one wins: type 6
                // shows the check-in icon, not the living one; with none of them set the icon is
                // cleared.
                if ((item.getBooking().getType() & 2) == 2) {
                    ivType.setImageResource(R.drawable.selector_booking_list_checkin);
                } else if ((item.getBooking().getType() & 4) == 4) {
                    ivType.setImageResource(R.drawable.selector_booking_list_living);
                } else if ((item.getBooking().getType() & 8) == 8) {
                    ivType.setImageResource(R.drawable.selector_booking_list_checkout);
                } else {
                    ivType.setImageDrawable(null);
                }
            } else {
                // Other groups take their icon from the row's status rather than from the booking
                // type.
                ivType.setImageDrawable(BookingHelper.getBookingTypeImageDrawable(context, item.getStatus()));
            }
            // Runs after both branches and overrides them: a type with bits 1 and 2 set, such as
            // 3, shows the hot icon whatever the status.
            if (((item.getBooking().getType() & 2) == 2)
                    && ((item.getBooking().getType() & 1) == 1)) {
                ivType.setImageResource(R.drawable.selector_booking_list_hot);
            }
            // The second icon is hidden on every bind but keeps its layout space.
            ivType2.setVisibility(View.INVISIBLE);

            shadow.setVisibility(item.getShowShadow() ? View.VISIBLE : View.GONE);

            // Listeners are replaced on each bind so a recycled row reports its current booking,
            // not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(item.getBooking());
                }
            });
            ivMore.setClickable(true);
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuItemClick(item.getBooking(), view);
                }
            });
        }
    }

    /**
     * Empty placeholder row; its layout is static, so bind sets nothing.
     */
    class BookingEmptyViewHolder extends RecyclerView.ViewHolder {

        public BookingEmptyViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(@Nullable BookingListEmptyItem item, int position) {
        }

    }

}
