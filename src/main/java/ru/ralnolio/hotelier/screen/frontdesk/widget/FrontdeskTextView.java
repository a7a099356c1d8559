/*
 * Text view that blanks itself during measurement when its text, minus the last word, is wider
 * than the space between its paddings.
 */
package ru.ralnolio.hotelier.screen.frontdesk.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FrontdeskTextView extends AppCompatTextView {
	
	private Paint paint = new Paint();
	
	public FrontdeskTextView(Context context) {
		super(context);
	}
	
	public FrontdeskTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FrontdeskTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		String source = this.getText().toString();
		
		paint.setTextSize(this.getTextSize());
		
		int index = source.lastIndexOf(" ");
		if (index != -1)
			source = source.substring(0, index);
		
		// Example: for "Room 12 late" only "Room 12" is measured, and text without a space is
		// measured whole, using a separate Paint that shares only the view's text size.
		int left = (int) paint.measureText(source);
		
		if (left > (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()))
			this.setText("");
		
	}
	
}
