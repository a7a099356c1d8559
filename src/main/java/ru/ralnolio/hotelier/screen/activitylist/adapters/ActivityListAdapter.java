/*
 * Feeds a RecyclerView with a mixed activity list of date headers, booking, report, PMS and note
 * rows, choosing a layout and view holder from each item's integer type. The same type, with 0
 * meaning header, also drives the sticky-header decoration: the adapter finds the nearest header
 * above any row and binds its date caption into a detached header view. Most rows bind from the
 * item and the stored account provider list alone. The booking holder also starts a background
 * loader for its row and fills in the details when the loader calls back. Holders that own such
 * work stop it in recycle, which onViewRecycled calls for every holder.
 */
package ru.ralnolio.hotelier.screen.activitylist.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.ActivityListHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.content.model.booking.request.BookingStrippedBookingRequest;
import ru.ralnolio.hotelier.content.model.booking.response.BookingDetails;
import ru.ralnolio.hotelier.content.model.booking.response.BookingResponse;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.ErrorCode;
import ru.ralnolio.hotelier.screen.rateplans.helpers.HeaderItemDecoration;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.adapters.BaseAdapter;

public class ActivityListAdapter extends BaseAdapter<ActivityListItemBase> implements HeaderItemDecoration.StickyHeaderInterface {

    public ActivityListAdapter(Context context) {
        // Starts with an empty list.
        super(context, new ArrayList<ActivityListItemBase>());
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type number picks both the layout in onCreateViewHolder and the bind
        // branch in onBindViewHolder, so those two chains of checks must stay in step with the
        // item classes.
        return getItem(position).getItemType();
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 3 get their own layouts; every other value, including 4, falls through to the
        // note layout at the end.
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.item_activitylist_header, parent, false);
            return new ViewHolderHeader(view);
        } else if (viewType == 1) {
            View view = mInflater.inflate(R.layout.item_activitylist_booking, parent, false);
            return new ViewHolderBooking(view);
        } else if (viewType == 2) {
            View view = mInflater.inflate(R.layout.item_activitylist_report, parent, false);
            return new ViewHolderReport(view);
        } else if (viewType == 3) {
            View view = mInflater.inflate(R.layout.item_activitylist_pms, parent, false);
            return new ViewHolderPms(view);
        }
        View view = mInflater.inflate(R.layout.item_activitylist_message, parent, false);
        return new ViewHolderMessage(view);
    }

    /**
     * Every holder created above implements ViewHolderBase, so this cast holds; booking rows use
     * it to cancel their pending load before the view is reused.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((ViewHolderBase) holder).recycle();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches are keyed on the holder's view type and cast the item to the matching class; a
        // holder built for a type outside 0 to 4 matches no branch and is left unbound.
        if (holder.getItemViewType() == 0)
            ((ViewHolderHeader) holder).bind((ActivityListItemHeader) getItem(position), position);
        else if (holder.getItemViewType() == 1)
            ((ViewHolderBooking) holder).bind((ActivityListItemBooking) getItem(position), position);
        else if (holder.getItemViewType() == 2)
            ((ViewHolderReport) holder).bind((ActivityListItemReport) getItem(position), position);
        else if (holder.getItemViewType() == 4)
            ((ViewHolderMessage) holder).bind((ActivityListItemMessage) getItem(position), position);
        else if (holder.getItemViewType() == 3)
            ((ViewHolderPms) holder).bind((ActivityListItemPms) getItem(position), position);
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks backward from the given row until it meets a header; for items [header, booking,
        // booking] and row 2 it checks 2, then 1, then stops at 0.
        int headerPosition = itemPosition;
        do {
            if (this.isHeader(headerPosition)) {
                break;
            }
            headerPosition--;
        } while (headerPosition >= 0);
        // With no header at or above the row the loop ends at -1, so the result is clamped to 0;
        // callers get a non-negative index, but not always a header.
        if (headerPosition < 0) {
            headerPosition = 0;
        }
        return headerPosition;
    }

    /**
     * headerPosition is expected to come from getHeaderPositionForItem and to hold an
     * ActivityListItemHeader, or the cast fails.
     */
    @Override
    public void bindHeaderData(View header, int headerPosition) {
        ((RobotoTextView) header.findViewById(R.id.tvCaption)).setText(((ActivityListItemHeader)getItem(headerPosition)).getStringDate());
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Type 0 is the only header type, matching the header layout chosen in onCreateViewHolder.
        if (getItem(itemPosition).getItemType() == 0)
            return true;
        return false;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Sticky headers reuse the in-list header layout, so bindHeaderData can find tvCaption in
        // it.
        return R.layout.item_activitylist_header;
    }

    /**
     * Lets onViewRecycled release per-row work without knowing the concrete holder; only the
     * booking holder does anything in recycle.
     */
    interface ViewHolderBase {
        void recycle();
    }

    // заголовок
    private final class ViewHolderHeader extends RecyclerView.ViewHolder implements ViewHolderBase {
        /**
         * The shadow is shown or hidden per item in bind.
         */
        private View shadow;
        private RobotoTextView tvCaption;

        public ViewHolderHeader(View view) {
            super(view);

            tvCaption = Views.findById(view, R.id.tvCaption);
            shadow = Views.findById(view, R.id.shadow);
        }

        @Override
        public void recycle() {

        }

        public void bind(@Nullable ActivityListItemHeader item, int position) {
            // A null item leaves whatever the reused view showed before.
            if (item == null) {
                return;
            }
            tvCaption.setText(item.getStringDate());
            // Both branches are needed because views are reused; setting only one would let a row
            // keep the other row's shadow state.
            if (item.getShowShadow())
                shadow.setVisibility(View.VISIBLE);
            else
                shadow.setVisibility(View.GONE);
        }
    }

    // заметка
    private final class ViewHolderMessage extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderBase {
        private View shadow;
        private RobotoTextView tvCaption, tvLocation, tvMessage;
        private LinearLayout layoutLocation;

        public ViewHolderMessage(View view) {
            super(view);

            tvCaption = Views.findById(view, R.id.tvCaption);
            tvLocation = Views.findById(view, R.id.tvLocation);
            tvMessage = Views.findById(view, R.id.tvMessage);
            shadow = Views.findById(view, R.id.shadow);
            layoutLocation = Views.findById(view, R.id.layout_location);
        }

        /**
         * Resolves the item from the current adapter position at click time and does nothing when
         * no listener is set or no item is found; bind installs a separate listener on itemView
         * that passes the bound item instead.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                ActivityListItemBase item = getItem(getAdapterPosition());
                if (item == null) {
                    return;
                }
                mOnItemClickListener.onItemClick(item, getAdapterPosition());
            }
        }

        @Override
        public void recycle() {

        }

        public void bind(@Nullable final ActivityListItemMessage item, int position) {
            if (item == null) {
                return;
            }

            tvMessage.setText(item.getShortDescription());
            if (item.getShowShadow())
                shadow.setVisibility(View.VISIBLE);
            else
                shadow.setVisibility(View.GONE);

            tvCaption.setText(item.getShortTitle());
            // Cleared first because the view may be reused and the provider loop below may find no
            // match, which leaves the location blank.
            tvLocation.setText("");
            List<AccountProvider> accountProviders = DataStore.getInstance().getAccountProviders(getContext());
            // The location line appears only when there is more than one provider; with a null
            // list, zero or one provider it is hidden. If several providers share the item's id,
            // the last one's name wins.
            if (accountProviders != null && accountProviders.size() > 1) {
                layoutLocation.setVisibility(View.VISIBLE);
                for (AccountProvider provider : accountProviders) {
                    if (provider.getProviderId() == item.getNotification().getProviderId()) {
                        tvLocation.setText(provider.getName());
                    }
                }
            } else {
                layoutLocation.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so the click reports the item bound now, not one
            // from an earlier use of this view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(item, getAdapterPosition());
                }
            });
        }
    }

    // пмс
    private final class ViewHolderPms extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderBase {
        private View shadow;
        private RobotoTextView tvCaption, tvLocation, tvMessage;
        private LinearLayout layoutLocation;
        private ImageView ivType;

        public ViewHolderPms(View view) {
            super(view);

            tvCaption = Views.findById(view, R.id.tvCaption);
            tvLocation = Views.findById(view, R.id.tvLocation);
            tvMessage = Views.findById(view, R.id.tvMessage);
            shadow = Views.findById(view, R.id.shadow);
            layoutLocation = Views.findById(view, R.id.layout_location);
            ivType = Views.findById(view, R.id.ivType);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                ActivityListItemBase item = getItem(getAdapterPosition());
                if (item == null) {
                    return;
                }
                mOnItemClickListener.onItemClick(item, getAdapterPosition());
            }
        }

        @Override
        public void recycle() {

        }

        public void bind(@Nullable final ActivityListItemPms item, int position) {
            if (item == null) {
                return;
            }

            // A status of exactly 200 selects the ok text and icon; any other value, including 0,
            // shows the critical pair.
            if (item.getStatus() == 200) {
                tvMessage.setText(getContext().getString(R.string.activitylist_pms_status_ok));
                ivType.setImageResource(R.drawable.selector_activitylist_pms_on);
            } else {
                tvMessage.setText(getContext().getString(R.string.activitylist_pms_status_critical));
                ivType.setImageResource(R.drawable.selector_activitylist_pms_off);
            }

            if (item.getShowShadow())
                shadow.setVisibility(View.VISIBLE);
            else
                shadow.setVisibility(View.GONE);

            // The caption is fixed text; nothing from the item goes into it.
            tvCaption.setText(getContext().getString(R.string.activitylist_pms_title));
            tvLocation.setText("");
            // Same provider lookup as the note row: shown only with more than one provider, blank
            // when no id matches.
            List<AccountProvider> accountProviders = DataStore.getInstance().getAccountProviders(getContext());
            if (accountProviders != null && accountProviders.size() > 1) {
                layoutLocation.setVisibility(View.VISIBLE);
                for (AccountProvider provider : accountProviders) {
                    if (provider.getProviderId() == item.getNotification().getProviderId()) {
                        tvLocation.setText(provider.getName());
                    }
                }
            } else {
                layoutLocation.setVisibility(View.GONE);
            }

            // Rebound each time so the click carries the current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(item, getAdapterPosition());
                }
            });
        }
    }

    // бронь
    public final class ViewHolderBooking extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderBase {
        // протекание асинхронной загрузки
        protected View mProcessLayout;
        /**
         * Runs only in the loading state; setDefaultState and setErrorState stop it.
         */
        protected ProgressView mProgressView;

        // состояние ошибки
        protected View mErrorLayout;
        /**
         * Retry button of the error state; bind attaches this holder as its listener and recycle
         * detaches it.
         */
        protected RobotoButton mRetryBtn;
        protected ImageView mErrorImage;

        protected View shadow;
        private RobotoTextView tvId, tvCaption, tvLocation, tvPlace, tvTime, tvDate, tvPrice, tvGuest, tvSource;
        protected TextView tvGroup;
        private ImageView ivType;
        private LinearLayout layoutLocation;
        /**
         * Number and provider id are kept from the last bind so startAsyncLoad, including a retry,
         * can rebuild the request without the item.
         */
        private String bookingNumber;
        private int providerId;
        // итем грузит данные асинхронно
        private ActivityListAsyncBookingLoader loader;

        /**
         * Custom constructor. Gets all sub views
         */
        public ViewHolderBooking(View view) {
            super(view);

            tvCaption = Views.findById(view, R.id.tvCaption);
            tvLocation = Views.findById(view, R.id.tvLocation);
            tvPlace = Views.findById(view, R.id.tvPlace);
            tvId = Views.findById(view, R.id.tvId);
            tvTime = Views.findById(view, R.id.tvTime);
            tvDate = Views.findById(view, R.id.tvDate);
            tvGuest = Views.findById(view, R.id.tvGuest);
            tvSource = Views.findById(view, R.id.tvSource);
            tvPrice = Views.findById(view, R.id.tvPrice);
            ivType = Views.findById(view, R.id.ivType);

            mProcessLayout = Views.findById(view, R.id.process_layout);
            mProgressView = Views.findById(view, R.id.progress);
            mErrorLayout = Views.findById(view, R.id.error_layout);
            mRetryBtn = Views.findById(view, R.id.retry_btn);

            mErrorImage = Views.findById(view, R.id.error_image);
            // Hidden once here; none of the state methods below change it.
            mErrorImage.setVisibility(View.GONE);
            shadow = Views.findById(view, R.id.shadow);
            tvGroup = Views.findById(view, R.id.tvGroup);
            layoutLocation = Views.findById(view, R.id.layout_location);
        }

        @Override
        public void onClick(View v) {
            // The retry button restarts the load; any other view routed here reports the item at
            // the current position.
            if (v == mRetryBtn) {
                startAsyncLoad();
            } else {
                if (mOnItemClickListener != null) {
                    ActivityListItemBase item = getItem(getAdapterPosition());
                    if (item == null) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(item, getAdapterPosition());
                }
            }
        }

        @Override
        public void recycle() {
            // следует остановить асинхронную загрузку, если она была запущена!
            stopAsyncLoad();

            // Detached so a click on a recycled row cannot restart a load for the booking it last
            // showed; bind sets it again.
            mRetryBtn.setOnClickListener(null);
        }

        public void bind(@Nullable final ActivityListItemBooking item, int position) {
            if (item == null) {
                return;
            }

            // An exception anywhere in this block is caught and ignored, which stops binding at
            // that step without a crash.
            try {
                // The caption is cleared because the guest name only arrives with the async
                // result; the icon is reset so an unknown kind shows none.
                tvCaption.setText("");
                ivType.setImageDrawable(null);
                // Kinds 1 and 8 use the new-booking icon, 2 and 64 the edit icon and 4 the cancel
                // icon; any other kind keeps the empty icon set above.
                switch (item.getNotification().getNotificationKind()) {
                    case 1:
                        ivType.setImageResource(R.drawable.selector_booking_list_new);
                        break;
                    case 2:
                        ivType.setImageResource(R.drawable.selector_activitylist_booking_edit);
                        break;
                    case 4:
                        ivType.setImageResource(R.drawable.selector_booking_list_cancel);
                        break;
                    case 64:
                        ivType.setImageResource(R.drawable.selector_activitylist_booking_edit);
                        break;
                    case 8:
                        ivType.setImageResource(R.drawable.selector_booking_list_new);
                        break;
                }

                if (item.getShowShadow())
                    shadow.setVisibility(View.VISIBLE);
                else
                    shadow.setVisibility(View.GONE);

                // Stored before startAsyncLoad below, which reads these fields to build its
                // request.
                bookingNumber = item.getBookingNumber();
                providerId = item.getNotification().getProviderId();
                // The item's number shows at once; on success it is replaced by the number from
                // the loaded details.
                tvId.setText(bookingNumber);
                tvLocation.setText("");

                List<AccountProvider> accountProviders = DataStore.getInstance().getAccountProviders(getContext());
                if (accountProviders != null && accountProviders.size() > 1) {
                    layoutLocation.setVisibility(View.VISIBLE);
                    for (AccountProvider provider : accountProviders) {
                        if (provider.getProviderId() == item.getNotification().getProviderId()) {
                            tvLocation.setText(provider.getName());
                        }
                    }
                } else {
                    layoutLocation.setVisibility(View.GONE);
                }
                // Every bind starts a fresh load, which first cancels one still running for this
                // holder's previous item.
                startAsyncLoad();
                // The retry button only becomes visible in the error state.
                mRetryBtn.setOnClickListener(this);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(item, getAdapterPosition());
                    }
                });
            } catch (Exception e) {
            }
        }

        public void stopAsyncLoad(){
            if(loader != null){
                // cancel(true) may interrupt the background request, and the loader then skips its
                // callback, so a late result cannot reach this holder.
                loader.cancel(true);
            }
        }

        // начать загрузку данных для брони
        public void startAsyncLoad(){
            // Cancelling first keeps at most one loader per holder, so a result from an older
            // request cannot overwrite the row.
            stopAsyncLoad();
            setLoadingState();
            // Built from the fields saved in bind rather than from the item, which is why retry
            // can call this directly.
            BookingStrippedBookingRequest r = new BookingStrippedBookingRequest(bookingNumber, providerId);
            loader = new ActivityListAsyncBookingLoader(getContext(), r, this);
            // The request is also passed to execute, but the loader uses the one given to its
            // constructor.
            loader.execute(r);
        }

        public void setAsyncResponse(ResultContainer result){
            // Cleared first since this task has finished, so a later stopAsyncLoad does not cancel
            // it.
            loader = null;
            BookingResponse response = null;
            if(result != null){
                response = result.getBookingResponse();
            }
            // Success needs both a non-null booking response and TASK_FINISHED. The loader's
            // success path sets only the response, so this passes only when the container already
            // carries TASK_FINISHED. A null result, a null body or any mapped error code ends in
            // the error state.
            if(response != null && result.getErrorCode() == ErrorCode.TASK_FINISHED) {
                // данные успешно пришли
                BookingDetails booking = response.getBooking();

                setDefaultState();
                tvGuest.setText(booking.getGuestCount());
                tvDate.setText(BookingHelper.getDateRange(getContext(), booking.getStartDate(), booking.getEndDate())
                        + " " + BookingHelper.getNights(getContext(), booking.getNights()));
                if(booking.getGuests() != null) {
                    // The caption takes the first guest name, blank when the list is null or
                    // empty.
                    tvCaption.setText(booking.getGuests().size() > 0 ? booking.getGuests().get(0) : "");
                }else{
                    tvCaption.setText("");
                }
                tvId.setText(booking.getNumber());
                if (booking.getBookingSourceTitle() != null) {
                    tvSource.setText(booking.getBookingSourceTitle());
                } else {
                    tvSource.setText("");
                }
                if(booking.getRoomTypes() != null) {
                    // Place shows the first entry from BookingHelper.getRoomTypesNoNumber, blank
                    // with no room types.
                    tvPlace.setText(booking.getRoomTypes().size() > 0 ? BookingHelper.getRoomTypesNoNumber(booking.getRoomTypes()).get(0) : "");
                }else{
                    tvPlace.setText("");
                }
                // The group label marks multi-room bookings: two room types show it, while one,
                // none or a null list hide it.
                if (booking.getRoomTypes() == null || !(booking.getRoomTypes().size() > 1)) {
                    tvGroup.setVisibility(View.GONE);
                } else {
                    tvGroup.setVisibility(View.VISIBLE);
                }
                tvPrice.setText(BookingHelper.formatPrice(booking.getPrice(), booking.getCurrencySymbol(), booking.getCurrency()));
            } else {
                setErrorState();
            }
        }

        /**
         * Отобразить итем в обычном состоянии
         */
        protected void setDefaultState() {
            // Default state: spinner stopped and both overlays gone, so the booking fields show.
            mProgressView.stop();
            mProcessLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
        }

        /**
         * Отобразить итем в состоянии ошибки
         */
        protected void setErrorState() {
            // Error state keeps the process layout shown together with the error layout, with the
            // spinner stopped.
            mProgressView.stop();
            mProcessLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Отобразить итем в состоянии загрузки
         */
        protected void setLoadingState() {
            // Loading state shows the process layout with a running spinner and hides the error
            // layout; every load starts here.
            mProgressView.start();
            mProcessLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    // отчет
    private final class ViewHolderReport extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderBase {
        private View shadow;
        private RobotoTextView tvCaption, tvTime, tvDate, tvCount, tvLocation;
        private LinearLayout layoutLocation;

        public ViewHolderReport(View view) {
            super(view);

            tvCaption = Views.findById(view, R.id.tvCaption);
            tvTime = Views.findById(view, R.id.tvTime);
            tvDate = Views.findById(view, R.id.tvDate);
            tvCount = Views.findById(view, R.id.tvCount);
            tvLocation = Views.findById(view, R.id.tvLocation);
            shadow = Views.findById(view, R.id.shadow);
            layoutLocation = Views.findById(view, R.id.layout_location);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                ActivityListItemBase item = getItem(getAdapterPosition());
                if (item == null) {
                    return;
                }
                mOnItemClickListener.onItemClick(item, getAdapterPosition());
            }
        }

        @Override
        public void recycle() {

        }

        public void bind(@Nullable final ActivityListItemReport item, int position) {
            if (item == null) {
                return;
            }

            // The report flag picks a bookings title or a settlements title.
            if (item.isBookingReport()) {
                tvCaption.setText(getContext().getString(R.string.report_notification_title_bookings));
            } else {
                tvCaption.setText(getContext().getString(R.string.report_notification_title_settlements));
            }

            if (item.getShowShadow())
                shadow.setVisibility(View.VISIBLE);
            else
                shadow.setVisibility(View.GONE);

            // Dates here are formatted by ActivityListHelper, while the booking row uses
            // BookingHelper.
            tvDate.setText(ActivityListHelper.getDateRange(getContext(), item.getStartDate(), item.getEndDate()));
            // Converted explicitly, since passing an int to setText would be read as a string
            // resource id.
            tvCount.setText(String.valueOf(item.getBookingCount()));
            tvLocation.setText("");

            // Same provider lookup as the other rows: shown only with more than one provider,
            // blank when no id matches.
            List<AccountProvider> accountProviders = DataStore.getInstance().getAccountProviders(getContext());
            if (accountProviders != null && accountProviders.size() > 1) {
                layoutLocation.setVisibility(View.VISIBLE);
                for (AccountProvider provider : accountProviders) {
                    if (provider.getProviderId() == item.getNotification().getProviderId()) {
                        tvLocation.setText(provider.getName());
                    }
                }
            } else {
                layoutLocation.setVisibility(View.GONE);
            }

            // Rebound each time so the click carries the current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(item, getAdapterPosition());
                }
            });
        }
    }
}
