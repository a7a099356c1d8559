/*
 * Shows a booking's details as a RecyclerView list built from a mixed list of items, where each
 * item's getType picks one of three row kinds: a customer header, a summary of the whole booking,
 * or a single room stay. onCreateViewHolder inflates the layout for the type. onBindViewHolder
 * then casts the item at that position to the matching item class and hands it to that holder's
 * bind. Header rows and room rows pass phone, mail, comment and room-menu taps to listeners set by
 * the owner, and a tap is dropped while its listener is null. The holders are inner classes, so
 * they use the adapter's context for strings, colours and inflating extra guest and option rows.
 */
package ru.ralnolio.hotelier.screen.booking.adapters;

import android.annotation.SuppressLint;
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

import java.util.Calendar;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.content.model.booking2.response.Booking2;
import ru.ralnolio.hotelier.content.model.booking2.response.Guest2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.screen.booking.fragment.OnBookingListItemMenuClickListener2;
import ru.ralnolio.hotelier.screen.booking.fragment.OnCommentClickListener;
import ru.ralnolio.hotelier.screen.booking.fragment.OnMailClickListener;
import ru.ralnolio.hotelier.screen.booking.fragment.OnPhoneClickListener;

public class BookingDetailsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Items in display order. The list may be null, which gives an empty list, and each item's
   * getType must agree with its class for the cast in onBindViewHolder to hold.
   */
  private List<BookingDetailsItem2> bookingDetailsItemList;
  private Calendar processDate;
  private OnPhoneClickListener listenerPhone;
  private OnMailClickListener listenerMail;
  private OnCommentClickListener listenerComment;
  private OnBookingListItemMenuClickListener2 listItemMenuClickListener;
  /**
   * Context from the constructor. The inner holders use it for strings, colours, helper calls and
   * inflating rows, not the parent's context.
   */
  private Context context;

  public BookingDetailsAdapter2(List<BookingDetailsItem2> bookingDetailsItemList,
                                Context context) {
    // Only the reference is stored, so the caller's later changes to this list show up once
    // RecyclerView is told of them.
    this.bookingDetailsItemList = bookingDetailsItemList;
    this.processDate = Calendar.getInstance();
    this.context = context;
  }

  @Override
  public int getItemViewType(int position) {
    // A null list needs no check here, because getItemCount reports 0 for it and RecyclerView asks
    // only for positions below that count.
    return bookingDetailsItemList.get(position).getType();
  }

  @Override
  public int getItemCount() {
    return bookingDetailsItemList != null ? bookingDetailsItemList.size() : 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Stays null for any viewType other than the three constants below, so every item's getType
    // must return one of them.
    RecyclerView.ViewHolder holder = null;
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    // 0 - header, 1 - booking data, 2 - room
    switch (viewType) {
      case BookingDetailsItem2.TYPE_HEADER:
        holder = new BookingDetailsHeaderViewHolder(
            layoutInflater.inflate(R.layout.item_booking_details_header, parent, false));
        break;
      case BookingDetailsItem2.TYPE_DATA:
        holder = new BookingDetailsDataViewHolder(
            layoutInflater.inflate(R.layout.item_booking_details_data2, parent, false));
        break;
      case BookingDetailsItem2.TYPE_ROOMS:
        holder = new BookingDetailsRoomsViewHolder(
            layoutInflater.inflate(R.layout.item_booking_details_rooms2, parent, false));
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The switch reads the holder's type, which was set when the holder was created for this
    // position's item. The cast therefore holds only if, for example, an item reporting TYPE_DATA
    // really is a BookingDetailsDataItem2.
    switch (holder.getItemViewType()) {
      case BookingDetailsItem2.TYPE_HEADER:
        BookingDetailsHeaderItem2 bookingDetailsheaderItem =
            (BookingDetailsHeaderItem2) bookingDetailsItemList.get(position);
        ((BookingDetailsHeaderViewHolder) holder).bind(bookingDetailsheaderItem);
        break;
      case BookingDetailsItem2.TYPE_DATA:
        BookingDetailsDataItem2 bookingDetailsDataItem =
            (BookingDetailsDataItem2) bookingDetailsItemList.get(position);
        ((BookingDetailsDataViewHolder) holder).bind(bookingDetailsDataItem);
        break;
      case BookingDetailsItem2.TYPE_ROOMS:
        BookingDetailsRoomItem2 bookingDetailsRoomItem =
            (BookingDetailsRoomItem2) bookingDetailsItemList.get(position);
        ((BookingDetailsRoomsViewHolder) holder).bind(bookingDetailsRoomItem);
        break;
    }
  }

  /**
   * Passing null clears the listener, and taps made after that do nothing.
   */
  public void setOnPhoneClickListener(@Nullable OnPhoneClickListener l) {
    listenerPhone = l;
  }

  public void setOnMailClickListener(@Nullable OnMailClickListener l) {
    listenerMail = l;
  }

  public void setOnCommentClickListener(@Nullable OnCommentClickListener l) {
    listenerComment = l;
  }

  /**
   * Shared target of the header's phone tap. It forwards the value only when a listener is set.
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
   * Called from a room row's more icon with that row's stay and the tapped view. It does nothing
   * while no listener is set.
   */
  private void onMenuItemClick(@NonNull RoomStay2 roomStay, View view) {
    if (listItemMenuClickListener != null) {
      listItemMenuClickListener.onBookingListItemMenuClick(roomStay, view);
    }
  }

  public void setOnBookingListItemMenuClickListener(
      @Nullable OnBookingListItemMenuClickListener2 l) {
    listItemMenuClickListener = l;
  }

  /**
   * Holder for the customer header: name, company, phone, mails and comment. Each optional line is
   * hidden when its value is empty.
   */
  class BookingDetailsHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView tvCaption;
    TextView tvCompany;
    TextView tvPhone;
    TextView tvMail;
    TextView tvComment;
    LinearLayout layoutPhone;
    LinearLayout layoutMail;
    LinearLayout layoutComment;

    BookingDetailsHeaderViewHolder(View itemView) {
      super(itemView);
      tvCaption = itemView.findViewById(R.id.tvCaption);
      tvCompany = itemView.findViewById(R.id.tvCompany);
      tvPhone = itemView.findViewById(R.id.tvPhone);
      tvMail = itemView.findViewById(R.id.tvMail);
      tvComment = itemView.findViewById(R.id.tvComment);
      layoutPhone = itemView.findViewById(R.id.layoutPhone);
      layoutMail = itemView.findViewById(R.id.layoutMail);
      layoutComment = itemView.findViewById(R.id.layoutComment);
    }

    /**
     * Expects getBookingDetails and its customer to be non-null, since both are dereferenced. Each
     * optional line sets both its visible and its gone state, so a recycled holder does not keep a
     * previous booking's lines.
     */
    public void bind(@Nullable BookingDetailsHeaderItem2 bookingDetailsheaderItem2) {
      if (bookingDetailsheaderItem2 == null) {
        return;
      }
      final Booking2 bookingDetails = bookingDetailsheaderItem2.getBookingDetails();
      // The caption is the customer's full name built by FrontdeskHelper.getPersonName from the
      // first, middle and last name.
      String customerName = FrontdeskHelper.getPersonName(bookingDetails.getCustomer().getFirstName(),
          bookingDetails.getCustomer().getMiddleName(),
          bookingDetails.getCustomer().getLastName());
      tvCaption.setText(customerName);
      if (!TextUtils.isEmpty(bookingDetails.getCustomerCompanyName())) {
        tvCompany.setVisibility(View.VISIBLE);
        tvCompany.setText(bookingDetails.getCustomerCompanyName());
      } else {
        tvCompany.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(bookingDetails.getCustomer().getPhone())) {
        layoutPhone.setVisibility(View.VISIBLE);
        tvPhone.setText(bookingDetails.getCustomer().getPhone());
        layoutPhone.setClickable(true);
        layoutPhone.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The phone is read again from the captured booking when tapped, so the callback gets
            // the number that was shown.
            onPhoneClick(bookingDetails.getCustomer().getPhone());
          }
        });
      } else {
        layoutPhone.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(bookingDetails.getCustomer().getEmail())) {
        // The email field may hold several addresses separated by commas. Empty pieces are skipped
        // and the rest are joined with ", ". For example "a,,b" builds "a, b, ", which is then cut
        // to "a, b".
        String[] emails = bookingDetails.getCustomer().getEmail().split(",");
        String emailContainer = "";
        if (emails.length > 0) {
          for (int i = 0; i < emails.length; i++) {
            if (!TextUtils.isEmpty(emails[i])) {
              emailContainer += emails[i];
              emailContainer += ", ";
            }
          }
          // Cuts the trailing ", " left after the last joined piece.
          emailContainer = emailContainer.substring(0, emailContainer.length() - 2);
        }
        layoutMail.setVisibility(View.VISIBLE);
        tvMail.setText(emailContainer);
        layoutMail.setClickable(true);
        layoutMail.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The callback gets the raw email field as stored, not the joined text shown in
            // tvMail.
            onMailClick(bookingDetails.getCustomer().getEmail());
          }
        });
      } else {
        layoutMail.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(bookingDetails.getComment())) {
        layoutComment.setVisibility(View.VISIBLE);
        tvComment.setText(bookingDetails.getComment());
        layoutComment.setClickable(true);
        layoutComment.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onCommentClick(bookingDetails.getComment());
          }
        });
      } else {
        layoutComment.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Holder for the summary of the whole booking. When the booking has more than one room stay, the
   * per-room lines (arrival time, rate plan, placement, guest, options, status icon) are hidden or
   * left unset, and room count, overall dates and guest total are shown instead.
   */
  class BookingDetailsDataViewHolder extends RecyclerView.ViewHolder {

    TextView tvRoom;
    TextView tvArrivalTime;
    TextView tvCreationDate;
    TextView tvGuests;
    TextView tvRatePlan;
    TextView tvSource;
    TextView tvPlacement;
    TextView tvGuest;
    TextView tvGuarantee;
    TextView tvCaption;
    TextView tvDateRange;
    TextView tvTotalCost;
    TextView tvTotalPaid;
    TextView tvBalance;
    TextView tvCancelled;
    public ImageView ivType;
    LinearLayout llCancelled;
    LinearLayout llGuests;
    LinearLayout llRatePlan;
    LinearLayout llPlacement;
    LinearLayout llGuest;
    LinearLayout llGuarantee;
    LinearLayout llGuestsPlaceHolder;
    LinearLayout llCreationDate;
    LinearLayout llArrivalTime;
    LinearLayout llOptionsPlaceHolder;


    BookingDetailsDataViewHolder(View itemView) {
      super(itemView);
      tvRoom = itemView.findViewById(R.id.tvRoom);
      tvArrivalTime = itemView.findViewById(R.id.tvArrivalTime);
      tvCreationDate = itemView.findViewById(R.id.tvCreationDate);
      tvGuests = itemView.findViewById(R.id.tvGuests);
      tvRatePlan = itemView.findViewById(R.id.tvRatePlan);
      tvPlacement = itemView.findViewById(R.id.tvPlacement);
      tvGuest = itemView.findViewById(R.id.tvGuest);
      tvGuarantee = itemView.findViewById(R.id.tvGuarantee);
      tvCaption = itemView.findViewById(R.id.tvCaption);
      tvDateRange = itemView.findViewById(R.id.tvDateRange);
      tvTotalCost = itemView.findViewById(R.id.tvTotalCost);
      tvTotalPaid = itemView.findViewById(R.id.tvTotalPaid);
      tvBalance = itemView.findViewById(R.id.tvBalance);
      tvCancelled = itemView.findViewById(R.id.tvCancelled);
      tvSource = itemView.findViewById(R.id.tvSource);
      ivType = itemView.findViewById(R.id.ivType);
      llCancelled = itemView.findViewById(R.id.llCancelled);
      llGuests = itemView.findViewById(R.id.llGuests);
      llRatePlan = itemView.findViewById(R.id.llRatePlan);
      llPlacement = itemView.findViewById(R.id.llPlacement);
      llGuest = itemView.findViewById(R.id.llGuest);
      llGuarantee = itemView.findViewById(R.id.llGuarantee);
      llGuestsPlaceHolder = itemView.findViewById(R.id.llGuestsPlaceHolder);
      llCreationDate = itemView.findViewById(R.id.llCreationDate);
      llArrivalTime = itemView.findViewById(R.id.llArrivalTime);
      llOptionsPlaceHolder = itemView.findViewById(R.id.llOptionsPlaceHolder);
    }

    @SuppressLint("SetTextI18n")
    public void bind(@Nullable BookingDetailsDataItem2 bookingDetailsDataItem) {
      if (bookingDetailsDataItem == null) {
        return;
      }
      // Holders are reused, so guest and option rows added by an earlier bind are removed first;
      // without this they would pile up.
      llGuestsPlaceHolder.removeAllViews();
      llOptionsPlaceHolder.removeAllViews();
      tvCaption.setText(
          "№ " + bookingDetailsDataItem.getBooking().getBookingNumber());
      List<RoomStay2> roomStayList = bookingDetailsDataItem.getRoomStays();
      // Needs at least one room stay: get(0) on an empty list throws IndexOutOfBoundsException.
      final RoomStay2 firstBookingDetailsRoomItem = roomStayList.get(0);
      int roomsCount = bookingDetailsDataItem.getRoomStays().size();
      // For example, 3 stays show "3 " plus the booking_rooms string, while 1 stay shows the room
      // name followed by the room type name.
      if (roomsCount > 1) {
        tvRoom.setText(String.valueOf(roomsCount)
            + " " + context.getString(R.string.booking_rooms));
      } else {
        tvRoom.setText(firstBookingDetailsRoomItem.getRoomName()
            + " " + firstBookingDetailsRoomItem.getRoomTypeName());
      }
      // The room count comes from the item's room stays, but the multi-room range runs from
      // BookingHelper.getMinDate to getMaxDate over the booking's own room stays. The nights shown
      // are always the booking's total.
      if (roomsCount > 1) {
        long minDate = BookingHelper.getMinDate(context, bookingDetailsDataItem.getBooking().getRoomStays());
        long maxDate = BookingHelper.getMaxDate(context, bookingDetailsDataItem.getBooking().getRoomStays());
        tvDateRange.setText(FrontdeskHelper.getDateRange(context, minDate, maxDate) + " "
            + BookingHelper.getNights(context, bookingDetailsDataItem.getBooking().getNights()));
        llArrivalTime.setVisibility(View.GONE);
      } else {
        tvDateRange.setText(FrontdeskHelper.getDateRange(context, firstBookingDetailsRoomItem.getStartDateTime(),
            firstBookingDetailsRoomItem.getEndDateTime()) + " "
            + BookingHelper.getNights(context, bookingDetailsDataItem.getBooking().getNights()));
        llArrivalTime.setVisibility(View.VISIBLE);
        tvArrivalTime.setText(FrontdeskHelper.getTime(context, firstBookingDetailsRoomItem.getStartDateTime()));
      }
      // The creation date line appears only when the booking's creation string is non-empty.
      if (!TextUtils.isEmpty(bookingDetailsDataItem.getBooking().getCreationDateTime())) {
        llCreationDate.setVisibility(View.VISIBLE);
        tvCreationDate.setText(
            FrontdeskHelper.getDate(context, bookingDetailsDataItem.getBooking().getCreationDateTime()));
      } else {
        llCreationDate.setVisibility(View.GONE);
      }
      // The guest total, counted by FrontdeskHelper.getGuestsCount over the booking, is shown only
      // for multi-room bookings.
      if (roomsCount > 1) {
        llGuests.setVisibility(View.VISIBLE);
        tvGuests.setText(String.valueOf(FrontdeskHelper.getGuestsCount(
            bookingDetailsDataItem.getBooking())));
      } else {
        llGuests.setVisibility(View.GONE);
      }
      if (roomsCount > 1) {
        llRatePlan.setVisibility(View.GONE);
      } else {
        llRatePlan.setVisibility(View.VISIBLE);
        tvRatePlan.setText(firstBookingDetailsRoomItem.getRatePlanName());
      }
      tvSource.setText(bookingDetailsDataItem.getBooking().getSource());
      if (roomsCount > 1) {
        llPlacement.setVisibility(View.GONE);
      } else {
        llPlacement.setVisibility(View.VISIBLE);
        tvPlacement.setText(firstBookingDetailsRoomItem.getPlacementName());
      }

      // For a single stay that has guests, the first guest fills the fixed tvGuest line and each
      // further guest gets an inflated row. For example, 3 guests give the fixed line plus 2 added
      // rows.
      if (roomsCount > 1) {
        llGuest.setVisibility(View.GONE);
      } else if (firstBookingDetailsRoomItem.getGuests().size() > 0 ) {
        llGuest.setVisibility(View.VISIBLE);
        Guest2 guest = firstBookingDetailsRoomItem.getGuests().get(0);
        tvGuest.setText(FrontdeskHelper.getPersonName(guest.getFirstName(), guest.getMiddleName(), guest.getLastName()));
        if (firstBookingDetailsRoomItem.getGuests().size() > 1 ) {
          for (int i = 1; i < firstBookingDetailsRoomItem.getGuests().size(); i++) {
            Guest2 guestItem = firstBookingDetailsRoomItem.getGuests().get(i);
            LinearLayout v = (LinearLayout) View.inflate(context, R.layout.layout_booking_details_rooms_guest2, null);
            LinearLayout.LayoutParams tlp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Top margin from FrontdeskHelper.getPixelWidth(context, 5) spaces each added row from
            // the one above it.
            tlp.setMargins(0, FrontdeskHelper.getPixelWidth(context, 5), 0, 0);
            v.setLayoutParams(tlp);
            // This local tvGuest is the inflated row's view and hides the holder's field of the
            // same name inside the loop.
            RobotoTextView tvGuest = v.findViewById(R.id.tvGuest);
            tvGuest.setText(FrontdeskHelper.getPersonName(
                    guestItem.getFirstName(), guestItem.getMiddleName(), guestItem.getLastName()));
            llGuestsPlaceHolder.addView(v);
          }
        }
      }

      // Options are listed only for a single-stay booking, one inflated row per name. A null
      // option list adds none.
      if (roomsCount == 1 && firstBookingDetailsRoomItem.getOptionNames() != null) {
        for (int i = 0; i < firstBookingDetailsRoomItem.getOptionNames().size(); i++ ) {
            String option = firstBookingDetailsRoomItem.getOptionNames().get(i);
            LinearLayout v =
                (LinearLayout) View.inflate(context, R.layout.layout_booking_details_options, null);
            LinearLayout.LayoutParams tlp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.setMargins(0, FrontdeskHelper.getPixelWidth(context, 5), 0, 0);
            v.setLayoutParams(tlp);
            RobotoTextView tvOption = v.findViewById(R.id.tvOption);
            tvOption.setText(option);
            llOptionsPlaceHolder.addView(v);
          }
      }

      // The guarantee line shows the booking's payment system and is hidden when that is empty.
      if (!TextUtils.isEmpty(bookingDetailsDataItem.getBooking().getPaymentSystem())) {
        llGuarantee.setVisibility(View.VISIBLE);
        tvGuarantee.setText(bookingDetailsDataItem.getBooking().getPaymentSystem());
      } else {
        llGuarantee.setVisibility(View.GONE);
      }
      // Cost and paid are summed over the item's room stays, while balance is summed over the
      // booking's room stays. All three are formatted in the booking's currency.
      double cost = 0.0;
      double paid = 0.0;
      // The cancelled line is hidden on every bind.
      llCancelled.setVisibility(View.GONE);
      for (int i = 0; i < roomsCount; i++) {
        RoomStay2 bookingDetailsRoomItem = bookingDetailsDataItem.getRoomStays().get(i);
        cost += bookingDetailsRoomItem.getAmount();
        paid += bookingDetailsRoomItem.getPaid();
      }
      String currencyString = bookingDetailsDataItem.getBooking().getCurrency();
      String price = BookingHelper.formatPrice(cost, currencyString, null);
      tvTotalCost.setText(price);
      String totalPaid = BookingHelper.formatPrice(paid, currencyString, null);
      tvTotalPaid.setText(totalPaid);
      double balance = 0.0;
      for (RoomStay2 roomStay : bookingDetailsDataItem.getBooking().getRoomStays()) {
        balance += roomStay.getBalance();
      }
      String totalBalance = BookingHelper.formatPrice(balance, currencyString, null);
      tvBalance.setText(totalBalance);
      // A negative balance uses the booking_details_price_text colour, and zero or above uses
      // text_color_primary_light. Both branches set a colour, so a recycled holder never keeps the
      // old one.
      if (balance < 0.0) {
        tvBalance.setTextColor(ContextCompat.getColor(context, R.color.booking_details_price_text));
      } else {
        tvBalance.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary_light));
      }

      // The status icon is set only for a single stay: status 0 selects the new selector, 1
      // check-in, 2 check-out and 3 cancel. Any other status leaves the image as it was.
      if (roomsCount == 1) {
        if (firstBookingDetailsRoomItem.getStatus() == 0) {
          ivType.setImageResource(R.drawable.selector_booking_list_new);
        } else if (firstBookingDetailsRoomItem.getStatus() == 1) {
          ivType.setImageResource(R.drawable.selector_booking_list_checkin);
        } else if (firstBookingDetailsRoomItem.getStatus() == 2) {
          ivType.setImageResource(R.drawable.selector_booking_list_checkout);
        } else if (firstBookingDetailsRoomItem.getStatus() == 3) {
          ivType.setImageResource(R.drawable.selector_booking_list_cancel);
        }
      }
    }
  }

  /**
   * Holder for one room stay: dates with nights, arrival time, placement, rate plan, room type as
   * caption, room name as number, options, every guest, balance, status icon and a more icon that
   * opens the menu callback.
   */
  class BookingDetailsRoomsViewHolder extends RecyclerView.ViewHolder {
    private TextView tvFull;
    private TextView tvDateRange;
    private TextView tvArrivalTime;
    private TextView tvPlacement;
    private TextView tvRatePlan;
    private LinearLayout llOptionsPlaceholder;
    private LinearLayout llGuestsPlaceHolder;
    private TextView tvCaption;
    private TextView tvNumber;
    private TextView tvBalance;
    private ImageView ivMore;
    private ImageView ivType;

    BookingDetailsRoomsViewHolder(View itemView) {
      super(itemView);
      tvDateRange = itemView.findViewById(R.id.tvDateRange);
      tvPlacement = itemView.findViewById(R.id.tvPlacement);
      tvRatePlan = itemView.findViewById(R.id.tvRatePlan);
      llOptionsPlaceholder = itemView.findViewById(R.id.llOptionsPlaceHolder);
      llGuestsPlaceHolder = itemView.findViewById(R.id.llGuestsPlaceHolder);
      tvCaption = itemView.findViewById(R.id.tvCaption);
      tvNumber = itemView.findViewById(R.id.tvNumber);
      ivMore = itemView.findViewById(R.id.ivMore);
      tvBalance = itemView.findViewById(R.id.tvBalance);
      ivType = itemView.findViewById(R.id.ivType);
      tvArrivalTime = itemView.findViewById(R.id.tvArrivalTime);
    }

    @SuppressLint("SetTextI18n")
    public void bind(@Nullable final BookingDetailsRoomItem2 bookingDetailsRoomsItem) {
      if (bookingDetailsRoomsItem == null) {
        return;
      }
      final RoomStay2 bookingDetailsRoomItem = bookingDetailsRoomsItem.getRoomStay();
      // Clears option and guest rows left from the previous bind of this reused holder.
      llOptionsPlaceholder.removeAllViews();
      llGuestsPlaceHolder.removeAllViews();
      // Nights come from this stay here, whereas the summary row shows the booking's total nights.
      tvDateRange.setText(FrontdeskHelper.getDateRange(context,
          bookingDetailsRoomItem.getStartDateTime(),
          bookingDetailsRoomItem.getEndDateTime()) + " "
          + BookingHelper.getNights(context, bookingDetailsRoomItem.getNights()));
      tvArrivalTime.setText(FrontdeskHelper.getTime(context,  bookingDetailsRoomItem.getStartDateTime()));
      tvPlacement.setText(bookingDetailsRoomItem.getPlacementName());
      tvRatePlan.setText(bookingDetailsRoomItem.getRatePlanName());
      tvCaption.setText(bookingDetailsRoomItem.getRoomTypeName());
      tvNumber.setText(bookingDetailsRoomItem.getRoomName());
      if (bookingDetailsRoomItem.getOptionNames() != null) {
        for (int i = 0; i < bookingDetailsRoomItem.getOptionNames().size(); i++ ) {
          String option = bookingDetailsRoomItem.getOptionNames().get(i);
          LinearLayout v =
              (LinearLayout) View.inflate(context, R.layout.layout_booking_details_options, null);
          LinearLayout.LayoutParams tlp =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
          tlp.setMargins(0, FrontdeskHelper.getPixelWidth(context, 5), 0, 0);
          v.setLayoutParams(tlp);
          RobotoTextView tvOption = v.findViewById(R.id.tvOption);
          tvOption.setText(option);
          llOptionsPlaceholder.addView(v);
        }
      }

      // Unlike the summary row, every guest, the first included, gets its own inflated row.
      for (int i = 0; i < bookingDetailsRoomItem.getGuests().size(); i++) {
        Guest2 guest = bookingDetailsRoomItem.getGuests().get(i);
        LinearLayout v = (LinearLayout) View.inflate(context, R.layout.layout_booking_details_rooms_guest2, null);
        LinearLayout.LayoutParams tlp =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.setMargins(0, FrontdeskHelper.getPixelWidth(context, 5), 0, 0);
        v.setLayoutParams(tlp);
        RobotoTextView tvGuest = v.findViewById(R.id.tvGuest);
        tvGuest.setText(FrontdeskHelper.getPersonName(guest.getFirstName(), guest.getMiddleName(), guest.getLastName()));
        llGuestsPlaceHolder.addView(v);
      }
      // The balance covers this stay only, and it uses the same negative and non-negative colour
      // rule as the summary row.
      double balance = bookingDetailsRoomItem.getBalance();
      String balanceText = BookingHelper.formatPrice(balance,
          bookingDetailsRoomsItem.getBooking().getCurrency(), null);
      tvBalance.setText(balanceText);
      if (balance < 0.0) {
        tvBalance.setTextColor(ContextCompat.getColor(context, R.color.booking_details_price_text));
      } else {
        tvBalance.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary_light));
      }

      ivMore.setClickable(true);
      // A new listener is set on each bind, replacing the old one, so the tap reports whatever
      // stay the item holds at tap time.
      ivMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onMenuItemClick(bookingDetailsRoomsItem.getRoomStay(), v);
        }
      });

      // Maps status to the icon as in the summary row: 0 new, 1 check-in, 2 check-out, 3 cancel.
      // Any other value leaves the previous image.
      if (bookingDetailsRoomItem.getStatus() == 0) {
        ivType.setImageResource(R.drawable.selector_booking_list_new);
      } else if (bookingDetailsRoomItem.getStatus() == 1) {
        ivType.setImageResource(R.drawable.selector_booking_list_checkin);
      } else if (bookingDetailsRoomItem.getStatus() == 2) {
        ivType.setImageResource(R.drawable.selector_booking_list_checkout);
      } else if (bookingDetailsRoomItem.getStatus() == 3) {
        ivType.setImageResource(R.drawable.selector_booking_list_cancel);
      }
    }
  }
}
