/*
 * Shows one booking's details in a RecyclerView as a list of typed sections: header, data, rooms,
 * guests and services. getItemViewType reads each item's type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder casts the item at that position and passes it
 * to that holder's bind. The holders are inner classes, so they share the adapter's context for
 * strings, colors and inflation. The header holder sends taps on its phone, mail and comment rows
 * through the adapter's optional listeners. Because holders are recycled across positions, binds
 * hide, clear or overwrite views that an earlier bind changed.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;
import ru.ralnolio.hotelier.screen.booking.fragment.OnCommentClickListener;
import ru.ralnolio.hotelier.screen.booking.fragment.OnMailClickListener;
import ru.ralnolio.hotelier.screen.booking.fragment.OnPhoneClickListener;

public class BookingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This initial list is replaced by the constructor argument. The adapter keeps the caller's
     * list itself rather than a copy, so the caller must notify the adapter after it edits that
     * list.
     */
    private List<BookingDetailsItem> bookingDetailsItemList = new ArrayList<>();
    /**
     * Every holder uses this for strings, colors and inflating rows, since holders are inner
     * classes of the adapter.
     */
    private Context context;
    /**
     * All three listeners may be null; a tap is then ignored by the matching onXxxClick helper.
     */
    private OnPhoneClickListener listenerPhone;
    private OnMailClickListener listenerMail;
    private OnCommentClickListener listenerComment;

    /**
     * The list may be null. getItemCount then reports zero, so RecyclerView never asks the other
     * methods about a position.
     */
    public BookingDetailsAdapter(List<BookingDetailsItem> bookingDetailsItemList, Context context) {
        this.bookingDetailsItemList = bookingDetailsItemList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type picks the layout. It must agree with the item's class, because
        // onBindViewHolder casts by this value. For example, an item that reports TYPE_ROOMS but
        // is not a BookingDetailsRoomsItem fails with ClassCastException.
        return bookingDetailsItemList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return bookingDetailsItemList != null ? bookingDetailsItemList.size() : 0;
    }

    // View types: 0 header, 1 data, 2 rooms, 3 guests, 4 services
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context makes the rows pick up the RecyclerView's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        // Each case inflates with attachToRoot false, because RecyclerView attaches the holder's
        // view itself.
        switch (viewType) {
            case BookingDetailsItem.TYPE_HEADER: {
                view = inflater.inflate(R.layout.item_booking_details_header, parent, false);
                viewHolder = new BookingDetailsHeaderViewHolder(view);
                break;
            }
            case BookingDetailsItem.TYPE_DATA: {
                view = inflater.inflate(R.layout.item_booking_details_data, parent, false);
                viewHolder = new BookingDetailsDataViewHolder(view);
                break;
            }
            case BookingDetailsItem.TYPE_ROOMS: {
                view = inflater.inflate(R.layout.item_booking_details_rooms, parent, false);
                viewHolder = new BookingDetailsRoomsViewHolder(view);
                break;
            }
            case BookingDetailsItem.TYPE_GUESTS: {
                view = inflater.inflate(R.layout.item_booking_details_guests, parent, false);
                viewHolder = new BookingDetailsGuestsViewHolder(view);
                break;
            }
            case BookingDetailsItem.TYPE_SERVICES: {
                view = inflater.inflate(R.layout.item_booking_details_services, parent, false);
                viewHolder = new BookingDetailsServicesViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type was fixed from getItemViewType when the holder was created, so
        // the same value chooses both the item cast and the holder cast.
        switch (holder.getItemViewType()) {
            case BookingDetailsItem.TYPE_HEADER: {
                BookingDetailsHeaderItem detailsItem = (BookingDetailsHeaderItem) bookingDetailsItemList.get(position);
                ((BookingDetailsHeaderViewHolder) holder).bind(detailsItem);
                break;
            }
            case BookingDetailsItem.TYPE_DATA: {
                BookingDetailsDataItem detailsItem = (BookingDetailsDataItem) bookingDetailsItemList.get(position);
                ((BookingDetailsDataViewHolder) holder).bind(detailsItem);
                break;
            }
            case BookingDetailsItem.TYPE_ROOMS: {
                BookingDetailsRoomsItem detailsItem = (BookingDetailsRoomsItem) bookingDetailsItemList.get(position);
                ((BookingDetailsRoomsViewHolder) holder).bind(detailsItem);
                break;
            }
            case BookingDetailsItem.TYPE_GUESTS: {
                BookingDetailsGuestsItem detailsItem = (BookingDetailsGuestsItem) bookingDetailsItemList.get(position);
                ((BookingDetailsGuestsViewHolder) holder).bind(detailsItem);
                break;
            }
            case BookingDetailsItem.TYPE_SERVICES: {
                BookingDetailsServicesItem detailsItem = (BookingDetailsServicesItem) bookingDetailsItemList.get(position);
                ((BookingDetailsServicesViewHolder) holder).bind(detailsItem);
                break;
            }
        }
    }

    /**
     * Passing null detaches the listener, and later phone taps do nothing.
     */
    public void setOnPhoneClickListener(@Nullable OnPhoneClickListener listener) {
        this.listenerPhone = listener;
    }

    public void setOnMailClickListener(@Nullable OnMailClickListener listener) {
        this.listenerMail = listener;
    }

    public void setOnCommentClickListener(@Nullable OnCommentClickListener listener) {
        this.listenerComment = listener;
    }

    /**
     * The header holder's click handlers call this. It forwards the text only while a listener is
     * set.
     */
    private void onPhoneClick(@NonNull String phone) {
        if (listenerPhone != null) {
            listenerPhone.onPhoneClick(phone);
        }
    }

    private void onCommentClick(@NonNull String comment) {
        if (listenerComment != null) {
            listenerComment.onCommentClick(comment);
        }
    }

    private void onMailClick(@NonNull String mail) {
        if (listenerMail != null) {
            listenerMail.onMailClick(mail);
        }
    }

    /**
     * Header section: the first guest as the caption, the customer's company, and three tappable
     * rows for phone, mail and comment.
     */
    class BookingDetailsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCaption;
        public TextView tvCompany;
        public TextView tvPhone;
        public TextView tvMail;
        public TextView tvComment;
        public LinearLayout layoutPhone;
        public LinearLayout layoutMail;
        public LinearLayout layoutComment;

        public BookingDetailsHeaderViewHolder(View itemView) {
            super(itemView);

            // Each view is looked up once per holder and reused on every later bind of this
            // recycled view.
            tvCaption = itemView.findViewById(R.id.tvCaption);
            tvCompany = itemView.findViewById(R.id.tvCompany);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvMail = itemView.findViewById(R.id.tvMail);
            tvComment = itemView.findViewById(R.id.tvComment);
            layoutPhone = itemView.findViewById(R.id.layoutPhone);
            layoutMail = itemView.findViewById(R.id.layoutMail);
            layoutComment = itemView.findViewById(R.id.layoutComment);
        }

        public void bind(@Nullable BookingDetailsHeaderItem item) {
            if (item == null) {
                return;
            }

            // The click handlers below capture this final reference, so a tap reports the booking
            // of the latest bind and never a booking bound earlier to this holder.
            final BookingDetails bookingDetails = item.getBookingDetails();
            // The caption is the first guest's name. A null or empty guest list sets a blank
            // caption, so a recycled holder's old name is not kept.
            if (bookingDetails.getGuests() != null) {
                tvCaption.setText(bookingDetails.getGuests().size() > 0 ? bookingDetails.getGuests().get(0) : "");
            } else {
                tvCaption.setText("");
            }

            // TextUtils.isEmpty is true for null as well as for "", so a missing company hides the
            // row entirely.
            if (!TextUtils.isEmpty(bookingDetails.getCustomerCompany())) {
                tvCompany.setVisibility(View.VISIBLE);
                tvCompany.setText(bookingDetails.getCustomerCompany());
            } else {
                tvCompany.setVisibility(View.GONE);
            }

            // A contact row is shown, and given a fresh listener, only when its text is non-empty.
            // When the row is hidden, a listener from an earlier bind remains, but the GONE row
            // cannot be tapped.
            if (!TextUtils.isEmpty(bookingDetails.getCustomerPhone())) {
                layoutPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(bookingDetails.getCustomerPhone());
                layoutPhone.setClickable(true);
                layoutPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPhoneClick(bookingDetails.getCustomerPhone());
                    }
                });
            } else {
                layoutPhone.setVisibility(View.GONE);
            }

            // Mail follows the same rule as phone: it is visible and tappable only with a
            // non-empty address.
            if (!TextUtils.isEmpty(bookingDetails.getCustomerEmail())) {
                layoutMail.setVisibility(View.VISIBLE);
                tvMail.setText(bookingDetails.getCustomerEmail());
                layoutMail.setClickable(true);
                layoutMail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMailClick(bookingDetails.getCustomerEmail());
                    }
                });
            } else {
                layoutMail.setVisibility(View.GONE);
            }

            // The comment row shows the full comment text, and a tap passes that same text to the
            // comment listener.
            if (!TextUtils.isEmpty(bookingDetails.getCustomerComment())) {
                layoutComment.setVisibility(View.VISIBLE);
                tvComment.setText(bookingDetails.getCustomerComment());
                layoutComment.setClickable(true);
                layoutComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClick(bookingDetails.getCustomerComment());
                    }
                });
            } else {
                layoutComment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Data section: booking number, room count, dates, source, payment method, cost breakdown,
     * balance and active or cancelled status.
     */
    class BookingDetailsDataViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCaption;
        public TextView tvCount;
        public TextView tvDateRange;
        public TextView tvStartDate;
        public TextView tvSource;
        public TextView tvTransfer;
        public TextView tvDiscount;
        public TextView tvGuest;
        public TextView tvPayment;
        public TextView tvAccomodationCost;
        public TextView tvServiceCost;
        public TextView tvTaxesCost;
        public TextView tvTotalCost;
        public TextView tvTotalPaid;
        public TextView tvBalance;
        public TextView tvCancelled;
        public TextView tvRatePlan;
        public TextView tvNumber;
        public ImageView ivType;
        public LinearLayout llTransfer;
        public LinearLayout llDiscount;
        public LinearLayout llCancelled;
        public LinearLayout llNumber;

        public BookingDetailsDataViewHolder(View itemView) {
            super(itemView);

            tvCaption = itemView.findViewById(R.id.tvCaption);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvDateRange = itemView.findViewById(R.id.tvDateRange);
            tvStartDate = itemView.findViewById(R.id.tvStartDate);
            tvSource = itemView.findViewById(R.id.tvSource);
            tvTransfer = itemView.findViewById(R.id.tvTransfer);
            tvDiscount = itemView.findViewById(R.id.tvDiscount);
            tvGuest = itemView.findViewById(R.id.tvGuest);
            tvPayment = itemView.findViewById(R.id.tvPayment);
            tvAccomodationCost = itemView.findViewById(R.id.tvAccomodationCost);
            tvServiceCost = itemView.findViewById(R.id.tvServiceCost);
            tvTaxesCost = itemView.findViewById(R.id.tvTaxesCost);
            tvTotalCost = itemView.findViewById(R.id.tvTotalCost);
            tvTotalPaid = itemView.findViewById(R.id.tvTotalPaid);
            tvBalance = itemView.findViewById(R.id.tvBalance);
            tvCancelled = itemView.findViewById(R.id.tvCancelled);
            tvRatePlan = itemView.findViewById(R.id.tvRatePlan);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            ivType = itemView.findViewById(R.id.ivType);
            llTransfer = itemView.findViewById(R.id.llTransfer);
            llDiscount = itemView.findViewById(R.id.llDiscount);
            llCancelled = itemView.findViewById(R.id.llCancelled);
            llNumber = itemView.findViewById(R.id.llNumber);
        }

        /**
         * Bind writes every field it fills on each call, including the empty-source case, so no
         * text from an earlier booking remains.
         */
        public void bind(@Nullable BookingDetailsDataItem item) {
            if (item == null) {
                return;
            }

            final BookingDetails bookingDetails = item.getBookingDetails();
            // For example, a quantity of 2 shows as "2 " followed by the localized rooms label.
            int countRooms = bookingDetails.getRoomTypeQty();
            tvCount.setText(String.valueOf(countRooms) + " " + context.getString(R.string.booking_rooms));
            // BookingHelper builds the date range and the night count, and the two parts are
            // joined with a space.
            tvDateRange.setText(BookingHelper.getDateRange(context, bookingDetails.getStartDate(), bookingDetails.getEndDate())
                    + " " + BookingHelper.getNights(context, bookingDetails.getNights()));
            // The caption is the booking number prefixed with the numero sign.
            tvCaption.setText("№ " + bookingDetails.getNumber());

            // A null source title is replaced by an empty string so that a recycled holder drops
            // its old source.
            if (bookingDetails.getBookingSourceTitle() != null) {
                tvSource.setText(bookingDetails.getBookingSourceTitle());
            } else {
                tvSource.setText("");
            }

            llTransfer.setVisibility(View.GONE);
            llDiscount.setVisibility(View.GONE);

            tvGuest.setText(bookingDetails.getGuestCount());

            String payment = BookingHelper.getPaymentMethod(context, bookingDetails.getPaymentMethod());
            tvPayment.setText(payment);

            // The services cost stays empty when the options list is null, so the view shows
            // nothing rather than a formatted zero.
            String servicesCost = "";
            if (bookingDetails.getOptions() != null) {
                servicesCost = BookingHelper.formatPrice(BookingHelper.getServicesCost(bookingDetails.getOptions()),
                        bookingDetails.getCurrencySymbol(), bookingDetails.getCurrency());
            }
            tvServiceCost.setText(servicesCost);

            // The total cost shows the booking price as it is, formatted with the booking's
            // currency symbol and code.
            String priceServices = BookingHelper.formatPrice(bookingDetails.getPrice(),
                    bookingDetails.getCurrencySymbol(), bookingDetails.getCurrency());
            tvTotalCost.setText(priceServices);

            String priceFormatted = BookingHelper.formatPrice(bookingDetails.getPaidSum(),
                    bookingDetails.getCurrencySymbol(), bookingDetails.getCurrency());
            tvTotalPaid.setText(priceFormatted);

            // Balance is the paid sum minus the price. For example, a price of 5000 with 3000 paid
            // gives -2000, which takes the debt color below. With 5000 paid the balance is 0,
            // which counts as not negative.
            double balance = bookingDetails.getPaidSum() - bookingDetails.getPrice();
            priceFormatted = BookingHelper.formatPrice(balance,
                    bookingDetails.getCurrencySymbol(), bookingDetails.getCurrency());
            tvBalance.setText(priceFormatted);

            // The color is set on both branches because a recycled holder may still carry the
            // other color.
            if (balance < 0) {
                tvBalance.setTextColor(ContextCompat.getColor(context, R.color.booking_details_price_text));
            } else {
                tvBalance.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary_light));
            }

            // Taxes and accommodation each show a zero amount formatted in the booking's currency.
            String priceTax = BookingHelper.formatPrice(0.0, bookingDetails.getCurrencySymbol(),
                    bookingDetails.getCurrency());
            tvTaxesCost.setText(priceTax);

            // BookingHelper formats the creation timestamp with the context, for example to reach
            // localized strings.
            tvStartDate.setText(BookingHelper.getBookingCreationDate(context, bookingDetails.getCreationDateTime()));

            priceTax = BookingHelper.formatPrice(0.0, bookingDetails.getCurrencySymbol(),
                    bookingDetails.getCurrency());
            tvAccomodationCost.setText(priceTax);

            tvRatePlan.setText(bookingDetails.getSpecialOfferName());

            // The external number row appears only when the PMS-side id is non-empty.
            if (!TextUtils.isEmpty(bookingDetails.getPmsSideId())) {
                llNumber.setVisibility(View.VISIBLE);
                tvNumber.setText(bookingDetails.getPmsSideId());
            } else {
                llNumber.setVisibility(View.GONE);
            }

            // An active booking gets the key icon and no cancellation row. An inactive booking
            // gets the cancel icon and shows the cancellation row only when a message exists.
            if (bookingDetails.getIsActive()) {
                ivType.setImageResource(R.drawable.ic_booking_details_key);
                llCancelled.setVisibility(View.GONE);
            } else {
                ivType.setImageResource(R.drawable.selector_booking_list_cancel);
                if (!TextUtils.isEmpty(bookingDetails.getCancellationMessage())) {
                    tvCancelled.setText(bookingDetails.getCancellationMessage());
                    llCancelled.setVisibility(View.VISIBLE);
                } else {
                    llCancelled.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Rooms section: llParent receives one inflated row per room type on each bind.
     */
    class BookingDetailsRoomsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llParent;

        public BookingDetailsRoomsViewHolder(View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.llParent);
        }

        public void bind(@Nullable BookingDetailsRoomsItem item) {
            if (item == null) {
                return;
            }

            // Row layouts are inflated from the adapter's context, not from the parent's context.
            LayoutInflater inflater = LayoutInflater.from(context);

            BookingDetails bookingDetails = item.getBookingDetails();
            // Rows of an earlier bind are removed first. With no room types, nothing is added.
            llParent.removeAllViews();
            // A null room-type list returns after the clear above, so the section is left empty.
            if (bookingDetails.getRoomTypes() == null) {
                return;
            }

            // One row is added per entry returned by BookingHelper.getRoomTypesNoNumber, in the
            // order of that list.
            for (String roomType : BookingHelper.getRoomTypesNoNumber(bookingDetails.getRoomTypes())) {
                // Rows are inflated without a parent, so the row root's own layout attributes are
                // not applied. addView then gives each row the container's default layout params.
                LinearLayout llDetail = (LinearLayout) inflater.inflate(R.layout.layout_booking_details_room, null);
                RobotoTextView tvItem = llDetail.findViewById(R.id.tvItem);
                tvItem.setText(roomType);
                llParent.addView(llDetail);
            }
        }
    }

    /**
     * Guests section: the first guest goes into the fixed tvGuest view, and each further guest
     * gets its own appended row.
     */
    class BookingDetailsGuestsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llParent;
        private TextView tvGuest;

        public BookingDetailsGuestsViewHolder(View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.llParent);
            tvGuest = itemView.findViewById(R.id.tvGuest);
        }

        public void bind(@Nullable BookingDetailsGuestsItem item) {
            if (item == null) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);

            BookingDetails bookingDetails = item.getBookingDetails();
            // isFirst sends only the first name to tvGuest. For example, guests A, B and C put A
            // in tvGuest and add two rows, for B and C.
            boolean isFirst = true;
            // Rows appended by an earlier bind are removed; tvGuest stays as the first child.
            llParent.removeViews(1, llParent.getChildCount() - 1);
            for (String guest : bookingDetails.getGuests()) {
                if (isFirst) {
                    tvGuest.setText(guest);
                    isFirst = false;
                } else {
                    LinearLayout llDetail = (LinearLayout) inflater.inflate(R.layout.layout_booking_details_guest, null);
                    RobotoTextView tvItem = llDetail.findViewById(R.id.tvItem);
                    tvItem.setText(guest);
                    llParent.addView(llDetail);
                }
            }
        }
    }

    /**
     * Services section: each option in the booking becomes one row inside llParent.
     */
    class BookingDetailsServicesViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llParent;

        public BookingDetailsServicesViewHolder(View itemView) {
            super(itemView);
            llParent = itemView.findViewById(R.id.llParent);
        }

        public void bind(@Nullable BookingDetailsServicesItem item) {
            if (item == null) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);

            BookingDetails bookingDetails = item.getBookingDetails();
            // The container is cleared first so that rows from an earlier bind do not pile up on
            // the recycled view.
            llParent.removeAllViews();
            for (String service : bookingDetails.getOptions()) {
                // Each option is cut at its first slash and only the text before it is shown. For
                // example, "Breakfast/2" shows as "Breakfast", and an option with no slash is
                // shown whole.
                int i = service.indexOf("/");
                if (i != -1) {
                    service = service.substring(0, i);
                }
                // Like the room rows, service rows are inflated without a parent and take the
                // container's default layout params when added.
                LinearLayout llDetail = (LinearLayout) inflater.inflate(R.layout.layout_booking_details_service, null);
                RobotoTextView tvItem = llDetail.findViewById(R.id.tvItem);
                tvItem.setText(service);
                llParent.addView(llDetail);
            }
        }
    }
}
