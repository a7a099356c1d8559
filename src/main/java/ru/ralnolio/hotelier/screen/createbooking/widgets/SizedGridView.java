/*
 * Grid view that, when its height is wrap_content, measures itself tall enough for every row
 * instead of showing a scrolling window. Any other height passes the parent's measure spec through
 * unchanged.
 */
package ru.ralnolio.hotelier.screen.createbooking.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SizedGridView extends GridView {

    public SizedGridView(Context context) {
        super(context);
    }

    public SizedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        // When wrapping content, let the grid grow to show all rows
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two
            // to stay within the remaining bits.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
