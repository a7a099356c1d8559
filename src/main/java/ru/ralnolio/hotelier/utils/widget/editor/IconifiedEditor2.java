/*
 * Builds an input widget from an inflated layout holding a Roboto edit text, an edit-indicator
 * image and a bottom line, and reads the same styled attributes as IconifiedEditor. init stores
 * the attribute values in fields and setUpViews applies them. It sizes the edit text inside its
 * RelativeLayout parent and gives the indicator the text's bottom inset. The edit text's end
 * padding depends on the indicator, so setUpEditTextPaddingRight runs after the first layout, on
 * every attach and after each setText. setEditable turns the field on or off and shows or hides
 * the indicator with it.
 */
package ru.ralnolio.hotelier.utils.widget.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.devspark.robototextview.widget.RobotoEditText;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;

public class IconifiedEditor2 extends FrameLayout {

    private RobotoEditText mEditText;
    private View mBottomLine;
    private ImageView mEditIndicator;

    private int mWidth;
    private int mHeight;
    @ColorInt
    private int mLineColor;
    private int mGravity;
    private int mPaddingTop;
    private int mPaddingBottom;

    private int mMaxLength;

    public IconifiedEditor2(Context context) {
        super(context);
        init(context, null);
    }

    public IconifiedEditor2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconifiedEditor2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IconifiedEditor2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.view_iconified_editor2, this);
        mEditText = Views.findById(this, R.id.et_editor);
        mEditIndicator = Views.findById(this, R.id.edit_indicator);
        mBottomLine = Views.findById(this, R.id.bottom_line);
        if (attrs != null) {
            // Uses the IconifiedEditor styleable; the only difference in defaults here is the line
            // color, which falls back to black.
            TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IconifiedEditor, 0, 0);

            try {
                mWidth = attrArray.getLayoutDimension(1, 0);
                mHeight = attrArray.getLayoutDimension(2, 0);
                mLineColor = attrArray.getColor(3, Color.BLACK);
                mGravity = attrArray.getInt(0, Gravity.CENTER_VERTICAL | Gravity.END);
                mPaddingTop = attrArray.getDimensionPixelSize(5, 0);
                mPaddingBottom = attrArray.getDimensionPixelSize(4, 0);
                mMaxLength = attrArray.getInt(6, context.getResources().getInteger(R.integer.iconified_editor_max_length));
            } finally {
                attrArray.recycle();
            }
        } else {
            // Without attributes, the sizes come from the inflated edit text's params, and the
            // vertical padding stays at 0.
            mWidth = mEditText.getLayoutParams().width;
            mHeight = mEditText.getLayoutParams().height;
            mLineColor = Color.BLACK;
            mGravity = Gravity.CENTER_VERTICAL | Gravity.END;
            mMaxLength = context.getResources().getInteger(R.integer.iconified_editor_max_length);
        }

        setUpViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recomputes the end padding on every attach, in addition to the one-time pass after the
        // first layout.
        setUpEditTextPaddingRight();
    }

    private void setUpViews() {
        // The cast requires the edit text's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        mEditText.setLayoutParams(layoutParams);

        mBottomLine.setBackgroundColor(mLineColor);
        mEditText.setTransformationMethod(null);
        // This padding has no end inset for now; setUpEditTextPaddingRight later replaces it with
        // a value based on the indicator.
        mEditText.setPadding(0, mPaddingTop, 0, mPaddingBottom);
        mEditText.setGravity(mGravity);
        setMaxLength(mMaxLength);

        RelativeLayout.LayoutParams rlpIndicator = (RelativeLayout.LayoutParams) mEditIndicator.getLayoutParams();
        // Gives the indicator the same bottom offset as the text, which was padded by
        // mPaddingBottom above.
        rlpIndicator.bottomMargin = mPaddingBottom;
        mEditIndicator.setLayoutParams(rlpIndicator);

        // Recalculate the padding once the indicator has been laid out
        mEditIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setUpEditTextPaddingRight();
                // Removing itself makes this a single pass; if it stayed registered it would run
                // on every layout of the tree.
                Utils.compatRemoveGlobalLayoutListener(mEditIndicator, this);
            }
        });

        // Keep the cursor at the end of the text on every touch
        mEditText.setOnTouchListener((view, motionEvent) -> {
            EditText editText = (EditText) view;
            // Lets the edit text handle the touch normally, then forces the cursor to the end and
            // consumes the event.
            editText.onTouchEvent(motionEvent);
            editText.setSelection(editText.getText().length());
            return true;
        });
    }

    /**
     * Keeps text clear of the indicator. When the indicator is shown, the end padding equals its
     * drawable's intrinsic width (for example 24 px). When it is GONE, the end padding equals its
     * start margin (for example 8 px). The top and bottom padding are reapplied from the stored
     * fields.
     */
    private void setUpEditTextPaddingRight() {
        int paddingStart = getIndicatorMarginLeft((RelativeLayout.LayoutParams) mEditIndicator.getLayoutParams());

        final int paddingEnd;
        if (mEditIndicator.getVisibility() != GONE) {
            paddingEnd = mEditIndicator.getDrawable().getIntrinsicWidth();
        } else {
            paddingEnd = 0 + paddingStart;
        }
        mEditText.setPadding(0, mPaddingTop, paddingEnd, mPaddingBottom);
    }

    @SuppressLint("ObsoleteSdkInt")
    private int getIndicatorMarginLeft(@NonNull RelativeLayout.LayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            return layoutParams.getMarginStart();
        } else {
            return layoutParams.leftMargin;
        }
    }

    /**
     * Replaces all existing input filters with a single length filter, so earlier filters no
     * longer apply.
     */
    public void setMaxLength(int maxLength) {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        InputFilter[] filters = new InputFilter[]{lengthFilter};
        mEditText.setFilters(filters);
    }

    public void setText(@Nullable String text) {
        mEditText.setText(text);
        setSelector();
        // Re-runs the padding calculation so the end inset matches the indicator's current
        // visibility.
        setUpEditTextPaddingRight();
        invalidate();
    }

    private void setSelector() {
        String newText = mEditText.getText().toString();
        // Cursor goes after the last character: "99" gives 2, and empty text gives 0.
        int selector = !TextUtils.isEmpty(newText) ? newText.length() : 0;
        mEditText.setSelection(selector);
    }

    @NonNull
    public Editable getText() {
        return mEditText.getText();
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses densityDpi over 160; at 240 dpi, 4 dp gives 4 × 1.5 = 6 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public void setEditable(boolean editable) {
        mEditText.setEnabled(editable);
        // GONE removes the indicator from layout. The end padding is recalculated only on the next
        // setText, the next attach or the pending first-layout pass.
        mEditIndicator.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void setHint(int resId) {
        mEditText.setHint(resId);
    }

    public void addTextChangeListener(@NonNull TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    public void removeTextChangeListener(@NonNull TextWatcher textWatcher) {
        mEditText.removeTextChangedListener(textWatcher);
    }

    @Override
    public void setOnFocusChangeListener(@Nullable OnFocusChangeListener onFocusChangeListener) {
        mEditText.setOnFocusChangeListener(onFocusChangeListener);
    }
}
