/*
 * RecyclerView adapter for a report's booking list, built for one provider and told whether the
 * report is a bookings one. Every row is a ViewHolderBooking: bind fills it from the item's
 * Booking, and pressing retry starts an ActivityListAsyncReportBookingLoader that fetches the
 * booking by number and provider. The loader calls back into setAsyncResponse, which redraws the
 * row from the BookingDetails or shows the error overlay. Recycling a row cancels its running
 * load, so a late result cannot land on a row reused for another booking.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.booking.request.BookingStrippedBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.Booking;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;
import ru.ralnolio.hotelier.content.model.booking.response.BookingResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class ActivityListReportAdapter extends BaseAdapter<ActivityListReportItem> {

    /**
     * Selects the icon for active bookings: the new-booking icon when true, the check-in icon when
     * false; inactive bookings always get the cancel icon.
     */
    protected boolean isBooking;

    /**
     * Sent with every detail request and matched against the stored account providers to fill the
     * location line.
     */
    protected int providerId;

    public ActivityListReportAdapter(Context context, int providerId, boolean isBooking) {
        // Starts from an empty list; rows appear only once items are added through the base
        // adapter.
        super(context, new ArrayList<>());

        this.providerId = providerId;

        this.isBooking = isBooking;
    }

    @Override
    @Nullable
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A booking holder is returned for every viewType, which the casts in onViewRecycled and
        // onBindViewHolder depend on.
        return new ViewHolderBooking(mInflater.inflate(R.layout.item_activitylist_report_booking, parent, false));
    }

    /**
     * Each holder this adapter creates implements ViewHolderBase, so the cast holds and recycle
     * cancels any detail load still running.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((ViewHolderBase) holder).recycle();
    }

    /**
     * getItem may yield null, in which case bind returns and leaves the views as they were.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderBooking) holder).bind(getItem(position), position);
    }

    /**
     * Lets onViewRecycled release per-row work without knowing the concrete holder class.
     */
    interface ViewHolderBase {

        void recycle();

    }

    /**
     * Not used
     */
    private final class ViewHolderHeader extends RecyclerView.ViewHolder implements ViewHolderBase {

        private RobotoTextView tvCaption;

        private View shadow;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            tvCaption = Views.findById(itemView, R.id.tvCaption);
            shadow = Views.findById(itemView, R.id.shadow);
        }

        /**
         * A null item leaves the caption and shadow untouched.
         */
        public void bind(@Nullable ActivityListItemHeader item, int position) {
            if (item == null) return;
            tvCaption.setText(item.getStringDate());
            shadow.setVisibility(item.getShowShadow() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void recycle() {

        }
    }

    /**
     * Row for one booking with a normal, loading and error look: process_layout covers the row
     * while loading or after a failure, and error_layout with its retry button shows only after a
     * failure.
     */
    public final class ViewHolderBooking extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderBase {

        protected View shadow;

        protected View mProcessLayout;

        protected ProgressView mProgressView;

        protected View mErrorLayout;

        protected RobotoButton mRetryBtn;

        protected ImageView mErrorImage;

        /**
         * Set by bind and read by startAsyncLoad, so a load needs a prior bind to send a booking
         * number.
         */
        private String bookingNumber;

        private RobotoTextView tvCaption;

        private ImageView ivType;

        private RobotoTextView tvGuest;

        private RobotoTextView tvDate;

        private RobotoTextView tvId;

        private RobotoTextView tvSource;

        private RobotoTextView tvPlace;

        private RobotoTextView tvPrice;

        private RobotoTextView tvTime;

        private RobotoTextView tvLocation;

        /**
         * Task currently loading details for this row; cleared when its result is delivered.
         */
        private ActivityListAsyncReportBookingLoader loader;

        public ViewHolderBooking(View itemView) {
            super(itemView);

            tvCaption = Views.findById(itemView, R.id.tvCaption);
            tvPlace = Views.findById(itemView, R.id.tvPlace);
            tvId = Views.findById(itemView, R.id.tvId);
            tvTime = Views.findById(itemView, R.id.tvTime);
            tvDate = Views.findById(itemView, R.id.tvDate);
            tvGuest = Views.findById(itemView, R.id.tvGuest);
            tvSource = Views.findById(itemView, R.id.tvSource);
            tvPrice = Views.findById(itemView, R.id.tvPrice);
            tvLocation = Views.findById(itemView, R.id.tvLocation);

            ivType = Views.findById(itemView, R.id.ivType);

            mProcessLayout = Views.findById(itemView, R.id.process_layout);
            mProgressView = Views.findById(itemView, R.id.progress);
            mErrorLayout = Views.findById(itemView, R.id.error_layout);
            mRetryBtn = Views.findById(itemView, R.id.retry_btn);
            mErrorImage = Views.findById(itemView, R.id.error_image);
            // Hidden once here; none of the three state methods changes it.
            mErrorImage.setVisibility(View.GONE);

            shadow = Views.findById(itemView, R.id.shadow);
        }

        @Override
        public void recycle() {
            // Removing the retry listener keeps a recycled row from restarting a load until bind
            // sets it again.
            stopAsyncLoad();
            mRetryBtn.setOnClickListener(null);
        }

        @Override
        public void onClick(View view) {
            // Retry restarts the detail load; any other view routes the click to the item listener
            // with the item at the current adapter position.
            if (view == mRetryBtn) {
                startAsyncLoad();
            } else if (mOnItemClickListener != null) {
                final ActivityListReportItem item = getItem(getAdapterPosition());
                if (item == null) return;
                mOnItemClickListener.onItemClick(item, getAdapterPosition());
            }
        }

        public void bind(@Nullable final ActivityListReportItem item, int position) {
            if (item == null) return;

            // Cleared first so a reused row never shows the previous booking's icon while it is
            // being refilled.
            ivType.setImageDrawable(null);

            bookingNumber = item.getBooking().getNumber();

            Booking booking = item.getBooking();
            tvGuest.setText(String.valueOf(booking.getGuestCount()));

            // Built as date range, a space, then the nights text, each formatted by BookingHelper.
            String date = BookingHelper.getDateRange(getContext(), booking.getStartDate(), booking.getEndDate())
                    + " " + BookingHelper.getNights(getContext(), booking.getNights());
            tvDate.setText(date);

            if (booking.getGuests() != null) {
                // The first guest name becomes the caption; a null or empty guest list gives an
                // empty caption.
                tvCaption.setText(booking.getGuests().size() > 0 ? booking.getGuests().get(0) : "");
            } else {
                tvCaption.setText("");
            }

            tvId.setText(booking.getNumber());

            if (booking.getBookingSourceTitle() == null) {
                tvSource.setText("");
            } else {
                tvSource.setText(booking.getBookingSourceTitle());
            }

            if (booking.getRoomTypes() != null) {
                // Shows only the first entry that getRoomTypesNoNumber derives from the room
                // types; an empty or null list gives an empty place.
                tvPlace.setText(booking.getRoomTypes().size() > 0 ?
                        BookingHelper.getRoomTypesNoNumber(booking.getRoomTypes()).get(0) : "");
            } else {
                tvPlace.setText("");
            }

            tvLocation.setText("");

            // Linear scan of the stored providers: the first whose id equals the adapter's
            // providerId supplies the location, and none matching leaves it empty.
            for (AccountProvider currentAccount : DataStore.getInstance().getAccountProviders(getContext())) {
                if (currentAccount.getProviderId() == ActivityListReportAdapter.this.providerId) {
                    tvLocation.setText(currentAccount.getName());
                    break;
                }
            }

            // Inactive bookings get the cancel icon regardless of isBooking; active ones get new
            // or check-in by isBooking.
            if (booking.getIsActive()) {
                if (isBooking) {
                    ivType.setImageResource(R.drawable.selector_booking_list_new);
                } else {
                    ivType.setImageResource(R.drawable.selector_booking_list_checkin);
                }
            } else {
                ivType.setImageResource(R.drawable.selector_booking_list_cancel);
            }

            tvPrice.setText(BookingHelper.formatPrice(
                    booking.getPrice(),
                    booking.getCurrencySymbol(),
                    booking.getCurrency()));

            // Re-attached on every bind because recycle removes it.
            mRetryBtn.setOnClickListener(this);
            // A fresh listener each bind captures this item directly instead of looking it up by
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(item, getAdapterPosition());
                }
            });
        }

        public void stopAsyncLoad() {
            if (loader != null) {
                loader.cancel(true);
            }
        }

        /**
         * Order matters: the old task is cancelled first so two tasks never race for this row, the
         * loading overlay shows before the request leaves, and the request is built from the
         * bookingNumber and providerId current at this moment.
         */
        public void startAsyncLoad() {
            stopAsyncLoad();
            setLoadingState();
            BookingStrippedBookingRequest bookingRequest = new BookingStrippedBookingRequest(bookingNumber, providerId);
            // The task holds this holder and reports back through setAsyncResponse.
            loader = new ActivityListAsyncReportBookingLoader(getContext(), bookingRequest, this);
            loader.execute(bookingRequest);
        }

        public void setAsyncResponse(ResultContainer result) {
            // Cleared first so a later stopAsyncLoad does not cancel a task that has already
            // finished.
            loader = null;

            BookingResponse response = null;
            if (result != null) {
                response = result.getBookingResponse();
            }

            // The row is redrawn only when a body arrived and the error code equals TASK_FINISHED;
            // a null result, a null body or any other code shows the error overlay with retry.
            if (response != null && result.getErrorCode() == ErrorCode.TASK_FINISHED) {
                setDefaultState();

                // Filled from the fetched BookingDetails with the same rules bind applies to the
                // list item's Booking, so both paths render a booking alike.
                BookingDetails booking = response.getBooking();
                tvGuest.setText(String.valueOf(booking.getGuestCount()));

                String date = BookingHelper.getDateRange(getContext(), booking.getStartDate(), booking.getEndDate())
                        + " " + BookingHelper.getNights(getContext(), booking.getNights());
                tvDate.setText(date);

                if (booking.getGuests() != null) {
                    tvCaption.setText(booking.getGuests().size() > 0 ? booking.getGuests().get(0) : "");
                } else {
                    tvCaption.setText("");
                }

                tvId.setText(booking.getNumber());

                if (booking.getBookingSourceTitle() == null) {
                    tvSource.setText("");
                } else {
                    tvSource.setText(booking.getBookingSourceTitle());
                }

                if (booking.getRoomTypes() != null) {
                    tvPlace.setText(booking.getRoomTypes().size() > 0 ?
                            BookingHelper.getRoomTypesNoNumber(booking.getRoomTypes()).get(0) : "");
                } else {
                    tvPlace.setText("");
                }

                tvLocation.setText("");

                // Same provider scan as in bind; the location stays empty when no provider
                // matches.
                for (AccountProvider currentAccount : DataStore.getInstance().getAccountProviders(getContext())) {
                    if (currentAccount.getProviderId() == ActivityListReportAdapter.this.providerId) {
                        tvLocation.setText(currentAccount.getName());
                        break;
                    }
                }

                if (booking.getIsActive()) {
                    if (isBooking) {
                        ivType.setImageResource(R.drawable.selector_booking_list_new);
                    } else {
                        ivType.setImageResource(R.drawable.selector_booking_list_checkin);
                    }
                } else {
                    ivType.setImageResource(R.drawable.selector_booking_list_cancel);
                }

                tvPrice.setText(BookingHelper.formatPrice(
                        booking.getPrice(),
                        booking.getCurrencySymbol(),
                        booking.getCurrency()));
            } else {
                setErrorState();
            }
        }

        /**
         * Normal look: spinner stopped, both overlays hidden.
         */
        protected void setDefaultState() {
            mProgressView.stop();
            mProcessLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
        }

        /**
         * Error look: spinner stopped, process overlay and error layout both visible so retry can
         * be pressed.
         */
        protected void setErrorState() {
            mProgressView.stop();
            mProcessLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Loading look: spinner running, process overlay visible, error layout hidden.
         */
        protected void setLoadingState() {
            mProgressView.start();
            mProcessLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        }
    }
}
