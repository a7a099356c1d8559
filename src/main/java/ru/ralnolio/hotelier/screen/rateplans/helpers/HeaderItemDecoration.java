package ru.ralnolio.hotelier.screen.rateplans.helpers;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sticky section headers: the header of the section at the top of the list is drawn over the list
 * until the next header pushes it up and out. The adapter tells which rows are headers and binds
 * the drawn copy. A tap on the drawn header is kept from reaching the row hidden beneath it.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface mListener;

    /**
     * Bottom of the header drawn last, in list coordinates; 0 when none is drawn.
     */
    private int mStickyHeaderBottom;

    public HeaderItemDecoration(@NonNull RecyclerView recyclerView, @NonNull StickyHeaderInterface listener) {
        mListener = listener;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only the end of a tap is taken, so drags that start on the header still scroll.
                return e.getActionMasked() == MotionEvent.ACTION_UP
                        && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && e.getY() < mStickyHeaderBottom;
            }
        });
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        mStickyHeaderBottom = 0;

        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // A row before any header has no section header to keep on top.
        int headerPosition = mListener.getHeaderPositionForItem(topChildPosition);
        if (!mListener.isHeader(headerPosition)) {
            return;
        }
        View currentHeader = getHeaderView(headerPosition, parent);

        int offset = 0;
        View childInContact = getChildInContact(parent, currentHeader.getBottom());
        if (childInContact != null) {
            int contactPosition = parent.getChildAdapterPosition(childInContact);
            // The next header pushes the current one up.
            if (contactPosition != RecyclerView.NO_POSITION && contactPosition != headerPosition
                    && mListener.isHeader(contactPosition)) {
                offset = childInContact.getTop() - currentHeader.getHeight();
            }
        }
        drawHeader(c, parent, currentHeader, offset);
        mStickyHeaderBottom = offset + currentHeader.getHeight();
    }

    @NonNull
    private View getHeaderView(int headerPosition, @NonNull RecyclerView parent) {
        int layoutResId = mListener.getHeaderLayout(headerPosition);
        View header = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        mListener.bindHeaderData(header, headerPosition);
        fixLayoutSize(parent, header);
        return header;
    }

    private void drawHeader(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull View header, int top) {
        c.save();
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restore();
    }

    /**
     * The child whose span crosses the given line (the bottom of the drawn header).
     */
    @Nullable
    private View getChildInContact(@NonNull RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /**
     * Measures and lays out the detached header as a row of the list would be.
     */
    private void fixLayoutSize(@NonNull ViewGroup parent, @NonNull View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Implemented by the adapter of a list with sticky headers.
     */
    public interface StickyHeaderInterface {

        /**
         * @return position of the header of the section holding the item at itemPosition
         */
        int getHeaderPositionForItem(int itemPosition);

        @LayoutRes
        int getHeaderLayout(int headerPosition);

        /**
         * Fills the drawn copy of the header at headerPosition.
         */
        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }
}
