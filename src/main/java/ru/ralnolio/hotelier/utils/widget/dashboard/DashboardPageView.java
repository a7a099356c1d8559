/*
 * A dashboard page holding six tiles, one per DashboardItemType. Construction inflates the page
 * layout, finds each tile and gives it a fixed title, background selector and icon. setUpValues
 * later fills the counters from a DashboardPageItem. Each tile's click is turned into its type
 * constant and forwarded to the single OnDashboardItemClickListener, if one is set.
 */
package ru.ralnolio.hotelier.utils.widget.dashboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.ui.dashboard.DashboardPageItem;
import ru.ralnolio.hotelier.utils.ImageUtils;
import ru.ralnolio.hotelier.utils.Views;

public class DashboardPageView extends FrameLayout {

    /**
     * Receives tile clicks. It may be null, in which case onItemClick drops the clicks.
     */
    private OnDashboardItemClickListener mListener;

    /**
     * One tile per dashboard type, assigned in init and used without null checks afterwards.
     */
    private DashboardItemView mOccupiedAllView;
    private DashboardItemView mOneDayView;
    private DashboardItemView mArrivalsView;
    private DashboardItemView mDeparturesView;
    private DashboardItemView mActiveView;
    private DashboardItemView mCanceledView;

    public DashboardPageView(final @NonNull Context context) {
        super(context);
        init(context);
    }

    public DashboardPageView(final @NonNull Context context, final @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DashboardPageView(final @NonNull Context context, final @Nullable AttributeSet attrs, final @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from Lollipop. All constructors share
     * init.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DashboardPageView(final @NonNull Context context, final @Nullable AttributeSet attrs, final @AttrRes int defStyleAttr, final @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated and the tiles found before the setUp methods
     * touch them. The four setup steps do not depend on one another.
     */
    private void init(@NonNull final Context context) {

        inflate(context, R.layout.view_dashboard_page, this);

        mOccupiedAllView = Views.findById(this, R.id.item_occupied_all);
        mOneDayView = Views.findById(this, R.id.item_one_day);
        mArrivalsView = Views.findById(this, R.id.item_arrivals);
        mDeparturesView = Views.findById(this, R.id.item_departures);
        mActiveView = Views.findById(this, R.id.item_active);
        mCanceledView = Views.findById(this, R.id.item_canceled);

        setUpTitles();
        setUpBackgrounds();
        setUpIcons(context);
        setUpClickListener();
    }

    private void setUpTitles() {

        mOccupiedAllView.setTitle(R.string.dashboard_item_title_occupied);
        mOneDayView.setTitle(R.string.dashboard_item_title_one_day);
        mArrivalsView.setTitle(R.string.dashboard_item_title_arrivals);
        mDeparturesView.setTitle(R.string.dashboard_item_title_departures);
        mActiveView.setTitle(R.string.dashboard_item_title_active);
        mCanceledView.setTitle(R.string.dashboard_item_title_canceled);
    }

    /**
     * Each selector goes to the tile's clickable layer. The one-day tile uses the hot card
     * selector.
     */
    private void setUpBackgrounds() {
        mOccupiedAllView.setCardBackground(R.drawable.selector_dashboard_card_occupied);
        mOneDayView.setCardBackground(R.drawable.selector_dashboard_card_hot);
        mArrivalsView.setCardBackground(R.drawable.selector_dashboard_card_arrivals);
        mDeparturesView.setCardBackground(R.drawable.selector_dashboard_card_departures);
        mActiveView.setCardBackground(R.drawable.selector_dashboard_card_active);
        mCanceledView.setCardBackground(R.drawable.selector_dashboard_card_canceled);
    }

    /**
     * Icons are vector drawables resolved through ImageUtils with the context passed in at
     * construction.
     */
    private void setUpIcons(@NonNull final Context context) {

        mOccupiedAllView.setIconDrawable(
                ImageUtils.getVectorDrawable(context, R.drawable.ic_dashboard_item_occupied)
        );

        mOneDayView.setIconDrawable(
                ImageUtils.getVectorDrawable(context, R.drawable.ic_dashboard_item_one_day)
        );

        mArrivalsView.setIconDrawable(
                ImageUtils.getVectorDrawable(context, R.drawable.ic_dashboard_item_arrivals)
        );

        mDeparturesView.setIconDrawable(
                ImageUtils.getVectorDrawable(context, R.drawable.ic_dashboard_item_departures)
        );

        mActiveView.setIconDrawable(
                ImageUtils.getVectorDrawable(context, R.drawable.ic_dashboard_item_active)
        );

        mCanceledView.setIconDrawable(
                ImageUtils.getVectorDrawable(context, R.drawable.ic_dashboard_item_cancel)
        );
    }

    /**
     * Each lambda captures a fixed type constant, so the listener learns which tile was tapped
     * without seeing the view. For example, tapping the arrivals tile reports ARRIVALS, which is
     * 2.
     */
    private void setUpClickListener() {
        mOccupiedAllView.setOnClickListener(v -> onItemClick(DashboardItemType.OCCUPIED_ALL));
        mOneDayView.setOnClickListener(v -> onItemClick(DashboardItemType.ONE_DAY));
        mArrivalsView.setOnClickListener(v -> onItemClick(DashboardItemType.ARRIVALS));
        mDeparturesView.setOnClickListener(v -> onItemClick(DashboardItemType.DEPARTURES));
        mActiveView.setOnClickListener(v -> onItemClick(DashboardItemType.ACTIVE));
        mCanceledView.setOnClickListener(v -> onItemClick(DashboardItemType.CANCELED));
    }

    /**
     * Copies the six strings of item into the tiles' counters. It can be called again at any time
     * to refresh the page.
     */
    public void setUpValues(@NonNull final DashboardPageItem item) {

        mOccupiedAllView.setValue(item.getAllOccupied());
        mOneDayView.setValue(item.getOneDay());
        mArrivalsView.setValue(item.getArrivals());
        mDeparturesView.setValue(item.getDepartures());
        mActiveView.setValue(item.getActive());
        mCanceledView.setValue(item.getCanceled());
    }

    /**
     * Replaces any previous listener; passing null stops click delivery.
     */
    public void setOnDashboardItemClickListener(@Nullable final OnDashboardItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The single forwarding point for all six tiles. It checks for a listener at click time, so
     * the listener may be set or cleared after construction.
     */
    private void onItemClick(@DashboardItemType final int type) {
        if(mListener != null) {
            mListener.onDashboardItemClick(type);
        }
    }
}
