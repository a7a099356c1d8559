/*
 * A single dashboard tile is a card with a title, an icon and a counter text, inflated from
 * view_dashboard_item into this FrameLayout. The setters write straight into the inflated child
 * views. Clicks and the background selector both sit on the inner clickable_background view, not
 * on the frame itself.
 */
package ru.ralnolio.hotelier.utils.widget.dashboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;

public class DashboardItemView extends FrameLayout {

    /**
     * Child views are assigned in init, and every setter assumes they already exist.
     */
    private RobotoTextView mTitle;
    private RobotoTextView mCount;

    private ImageView mIcon;

    private CardView mCard;
    private View mClickableView;

    public DashboardItemView(@NonNull final Context context) {
        super(context);
        init(context, null);
    }

    public DashboardItemView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DashboardItemView(@NonNull final Context context,
                             @Nullable final AttributeSet attrs,
                             @AttrRes final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The four-argument super constructor only exists from Lollipop, hence the TargetApi mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DashboardItemView(@NonNull final Context context,
                             @Nullable final AttributeSet attrs,
                             @AttrRes final int defStyleAttr,
                             @StyleRes final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor calls this right after super, so the children are inflated and attached to
     * this frame before any setter can run.
     */
    private void init(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        inflate(context, R.layout.view_dashboard_item, this);

        mClickableView = Views.findById(this, R.id.clickable_background);
        mCard = Views.findById(this, R.id.item_root);

        mTitle = Views.findById(this, R.id.item_title);
        mIcon = Views.findById(this, R.id.item_icon);
        mCount = Views.findById(this, R.id.item_count);
    }

    /**
     * Redirects the listener to the clickable_background child, the same view that receives the
     * card background, so that drawable's pressed state follows the clicks.
     */
    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        mClickableView.setOnClickListener(listener);
    }

    /**
     * Resolves the drawable resource through ContextCompat and sets it on the clickable layer, not
     * on the CardView.
     */
    public void setCardBackground(@DrawableRes final int resId) {
        mClickableView.setBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setTitle(@StringRes final int resId) {
        mTitle.setText(resId);
    }

    public void setIconDrawable(@NonNull final Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    /**
     * The counter text is shown exactly as given, with no formatting here.
     */
    public void setValue(@NonNull final String value) {
        mCount.setText(value);
    }
}
