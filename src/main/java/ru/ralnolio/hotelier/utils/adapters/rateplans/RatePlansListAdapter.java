/*
 * Binds a list of rate plan grid items to rows built from item_rateplan_list in a RecyclerView.
 * For each row, onBindViewHolder sets the plan name, a date range taken from the first active
 * period, and a strip of colored source badges built at runtime from the booking-source map. It
 * also sets an icon and colors chosen from the type and availability codes that RatePlanHelper
 * returns. Row clicks pass through onItemClick to the listener set by
 * setOnRatePlansListItemClickListener, and nothing happens while none is set.
 */
package ru.ralnolio.hotelier.utils.adapters.rateplans;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.RatePlanHelper;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanGridItem;
import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanPeriod;
import ru.ralnolio.hotelier.screen.rateplans.helpers.OnRatePlansListItemClickListener;

public class RatePlansListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RatePlanGridItem> sortedList = new ArrayList<>();
    private OnRatePlansListItemClickListener listItemClickListener;
    /**
     * Used to build badge views and to resolve strings, colors, dimensions and drawables during
     * binding; row layouts are inflated from the parent's context instead.
     */
    private Context context;

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after the owner
     * notifies the adapter.
     */
    public RatePlansListAdapter(List<RatePlanGridItem> sortedList, Context context) {
        this.sortedList = sortedList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return sortedList != null ? sortedList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params from the XML are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rateplan_list, parent, false);
        return new RatePlanViewHolder(view);
    }

    /**
     * Scales by densityDpi / DENSITY_DEFAULT (160); on a 480 dpi screen the factor is 3, so 4 dp
     * becomes 12 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Inverse of convertDpToPixel: on a 480 dpi screen, 12 px becomes 4 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Appends one badge to llSource: the source label in the list text size, with 4 dp margins and
     * side padding, on a rounded background tinted with the given color.
     */
    private void addBookingSource(LinearLayout llSource, String source, int ratePlanCount, int color) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        RobotoTextView tvAdd = new RobotoTextView(context);
        tvAdd.setLayoutParams(lp);
        float textSizePx = context.getResources().getDimension(R.dimen.booking_list_item_text_fontsize);
        tvAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tvAdd.setTextColor(ContextCompat.getColor(context, R.color.snackbar_color_background));
        // A positive count is appended after a dash, so a source with three rate plans reads
        // "ChM-3" and an empty list gives just "ChM".
        tvAdd.setText(ratePlanCount > 0 ? source + "-" + String.valueOf(ratePlanCount) : source);

        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) convertDpToPixel(4, context), 0, (int) convertDpToPixel(4, context), 0);
        tvAdd.setLayoutParams(lp);
        tvAdd.setPadding((int) convertDpToPixel(4, context), 0, (int) convertDpToPixel(4, context), 0);
        Drawable border = context.getDrawable(R.drawable.sh_collapsiblecalendar_day_note_background);
        // mutate() gives this badge its own drawable state, so the tint below does not carry over
        // to other views using the same resource.
        border = DrawableCompat.wrap(border.mutate());
        // SRC_IN keeps the shape's outline and fills it with the source color.
        border.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        tvAdd.setBackground(border);
        llSource.addView(tvAdd);
    }

    /**
     * Badges always appear in this fixed order (site, channel, agent, webPms), whatever the map's
     * iteration order; keys outside these four are ignored and get no badge.
     */
    private void addBookingSources(LinearLayout llSource, HashMap<String, List<String>> hmBookingSources) {
        if (hmBookingSources.keySet().contains("site")) {
            addBookingSource(llSource, "TL Form", hmBookingSources.get("site").size(), ContextCompat.getColor(context, R.color.rateplan_source_tlform));
        }
        if (hmBookingSources.keySet().contains("channel")) {
            addBookingSource(llSource, "ChM", hmBookingSources.get("channel").size(), ContextCompat.getColor(context, R.color.rateplan_source_chm));
        }
        if (hmBookingSources.keySet().contains("agent")) {
            addBookingSource(llSource, "TA", hmBookingSources.get("agent").size(), ContextCompat.getColor(context, R.color.rateplan_source_ta));
        }
        if (hmBookingSources.keySet().contains("webPms")) {
            addBookingSource(llSource, "WebPMS", hmBookingSources.get("webPms").size(), ContextCompat.getColor(context, R.color.rateplan_source_webpms));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final RatePlanGridItem ratePlanGridItem = sortedList.get(position);
        RatePlanViewHolder ratePlanHolder = (RatePlanViewHolder) holder;
        ratePlanHolder.tvCaption.setText(ratePlanGridItem.getName());

        List<RatePlanPeriod> ratePlanPeriods = ratePlanGridItem.getActPeriods();
        // Holders are recycled, so the text is cleared first; otherwise a plan with no usable
        // start date would show the previous row's range.
        ratePlanHolder.tvDateRange.setText("");
        if (ratePlanPeriods != null && ratePlanPeriods.size() > 0) {
            // Only the first active period is shown. With both dates it shows a formatted range,
            // with only a start it shows the start plus the no-end-date text, and with no start it
            // stays blank.
            if (!TextUtils.isEmpty(ratePlanPeriods.get(0).getStartDate()) && !TextUtils.isEmpty(ratePlanPeriods.get(0).getEndDate())) {
                ratePlanHolder.tvDateRange.setText(BookingHelper.getDateRange(context, ratePlanPeriods.get(0).getStartDate(), ratePlanPeriods.get(0).getEndDate()));
            } else if (!TextUtils.isEmpty(ratePlanPeriods.get(0).getStartDate())) {
                String startDate = BookingHelper.getDate(context, ratePlanPeriods.get(0).getStartDate());
                String endDateTitle = context.getString(R.string.rateplan_no_end_date);
                ratePlanHolder.tvDateRange.setText(startDate + " - " + endDateTitle);
            }
        }

        HashMap<String, List<String>> hmBookingSources = ratePlanGridItem.getBookingSources();
        // Old badges from a recycled row are removed before new ones are added, so they do not
        // pile up.
        ratePlanHolder.llSource.removeAllViews();
        if (hmBookingSources != null) {
            addBookingSources(ratePlanHolder.llSource, hmBookingSources);
        }
        // Both codes are mapped by RatePlanHelper and then drive the icon, the row background and
        // the caption color below.
        int ratePlanType = RatePlanHelper.getRatePlanType(ratePlanGridItem.getKind());
        int ratePlanAvailability = RatePlanHelper.getRatePlanAvailability(ratePlanGridItem.getAvailabilityType());

        // A parent id of 0 marks a top-level plan, which gets the plain type icon and no child
        // marker; any other value shows the child icon variant and ivChild.
        if (ratePlanGridItem.getParentId() == 0) {
            ratePlanHolder.ivType.setImageDrawable(RatePlanHelper.getRatePlanTypeImageDrawable(context, ratePlanType, ratePlanAvailability));
            ratePlanHolder.ivChild.setVisibility(View.GONE);
        } else {
            ratePlanHolder.ivType.setImageDrawable(RatePlanHelper.getRatePlanTypeChildImageDrawable(context, ratePlanType, ratePlanAvailability));
            ratePlanHolder.ivChild.setVisibility(View.VISIBLE);
        }

        // Only type code 0 gets the highlighted row background; every other type clears it, so a
        // recycled row does not keep it.
        if (ratePlanType == 0) {
            ratePlanHolder.llSelected.setBackgroundResource(R.color.rateplan_list_item_type_selected);
        } else {
            ratePlanHolder.llSelected.setBackground(null);
        }

        // Type codes 0 and 4 draw the caption in the disabled color, and every other type uses the
        // normal caption color.
        if (ratePlanType != 0 && ratePlanType != 4) {
            ratePlanHolder.tvCaption.setTextColor(ContextCompat.getColor(context, R.color.booking_list_caption));
        } else {
            ratePlanHolder.tvCaption.setTextColor(ContextCompat.getColor(context, R.color.text_color_light_disabled));
        }

        // The listener is set again on each bind so that it captures the item now at this
        // position, not the one bound before recycling.
        ratePlanHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 onItemClick(ratePlanGridItem);
            }
        });

    }

    public void setOnRatePlansListItemClickListener(@Nullable OnRatePlansListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    /**
     * Clicks are ignored while no listener is set.
     */
    private void onItemClick(@NonNull RatePlanGridItem ratePlanGridItem) {
        if (listItemClickListener != null) {
            listItemClickListener.onRatePlansListItemClick(ratePlanGridItem);
        }
    }

    /**
     * Caches the row's child views once per inflated layout so binding does not look them up
     * again.
     */
    class RatePlanViewHolder
            extends RecyclerView.ViewHolder {

        public TextView tvCaption;
        public TextView tvDateRange;
        public TextView tvSource;
        public ImageView ivType;
        public LinearLayout llSource;
        public LinearLayout llSelected;
        public ImageView ivChild;

        public RatePlanViewHolder(View view) {
            super(view);
            tvCaption = view.findViewById(R.id.tvCaption);
            tvDateRange = view.findViewById(R.id.tvDateRange);
            tvSource = view.findViewById(R.id.tvSource);
            ivType = view.findViewById(R.id.ivType);
            llSource = view.findViewById(R.id.llSource);
            llSelected = view.findViewById(R.id.llSelected);
            ivChild = view.findViewById(R.id.ivChild);
        }
    }
}
