/*
 * Wraps an inflated layout into one input widget: a Roboto edit text, a currency label, a bottom
 * line and a background container. Construction reads the styled attributes into fields, or falls
 * back to the inflated layout's sizes and resource defaults. setUpViews then pushes those fields
 * onto the child views, so init must finish before anything else touches them. Public setters pass
 * text, hint, length limit, listeners and focus changes straight to the inner edit text.
 * setEditable and setCurrency change how the child views look.
 */
package ru.ralnolio.hotelier.utils.widget.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.devspark.robototextview.widget.RobotoEditText;
import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.utils.Views;

public class IconifiedEditor extends FrameLayout {

    private RobotoEditText mEditText;
    private RobotoTextView tvCurrency;
    private View mBottomLine;
    private LinearLayout layoutBackground;
    private LinearLayout layoutEdit;

    /**
     * Size applied to layoutEdit. From attributes it can be a pixel size or the
     * MATCH_PARENT/WRAP_CONTENT constants, and it is 0 when the attribute is absent.
     */
    private int mWidth;
    private int mHeight;
    @ColorInt
    private int mLineColor;
    private int mGravity;
    /**
     * Vertical padding of layoutEdit. When no attributes are given, these keep the int default of
     * 0.
     */
    private int mPaddingTop;
    private int mPaddingBottom;

    private int mMaxLength;

    public IconifiedEditor(Context context) {
        super(context);
        init(context, null);
    }

    public IconifiedEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconifiedEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IconifiedEditor(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.view_iconified_editor, this);
        mEditText = Views.findById(this, R.id.et_editor);
        tvCurrency = Views.findById(this, R.id.tvCurrency);
        layoutEdit = Views.findById(this, R.id.layoutEdit);
        layoutBackground = Views.findById(this, R.id.layoutBackground);
        mBottomLine = Views.findById(this, R.id.bottom_line);
        if (attrs != null) {
            // Attributes are read by position, so indices 0 to 6 below refer to positions in
            // R.styleable.IconifiedEditor.
            TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IconifiedEditor, 0, 0);

            try {
                mWidth = attrArray.getLayoutDimension(1, 0);
                mHeight = attrArray.getLayoutDimension(2, 0);
                mLineColor = attrArray.getColor(3, ContextCompat.getColor(getContext(), R.color.edit_text_line));
                mGravity = attrArray.getInt(0, Gravity.CENTER_VERTICAL | Gravity.END);
                mPaddingTop = attrArray.getDimensionPixelSize(5, 0);
                mPaddingBottom = attrArray.getDimensionPixelSize(4, 0);
                mMaxLength = attrArray.getInt(6, context.getResources().getInteger(R.integer.iconified_editor_max_length));
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                attrArray.recycle();
            }
        } else {
            // Without attributes, the sizes come from the inflated layout's own params, so
            // setUpViews writes the same values back.
            mWidth = layoutEdit.getLayoutParams().width;
            mHeight = layoutEdit.getLayoutParams().height;
            mLineColor = ContextCompat.getColor(context, R.color.edit_text_line);
            mGravity = Gravity.CENTER_VERTICAL | Gravity.END;
            mMaxLength = context.getResources().getInteger(R.integer.iconified_editor_max_length);
        }

        setUpViews();
    }

    private void setUpViews() {
        // The cast requires layoutEdit's parent to be a FrameLayout; any other parent makes it
        // throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutEdit.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        layoutEdit.setLayoutParams(layoutParams);

        mBottomLine.setBackgroundColor(mLineColor);
        // With no transformation method the raw characters are shown, so any password-style
        // masking from the layout is removed.
        mEditText.setTransformationMethod(null);
        layoutEdit.setPadding(0, mPaddingTop, 0, mPaddingBottom);
        mEditText.setGravity(mGravity);
        setMaxLength(mMaxLength);

        // Keep the cursor at the end of the text on every touch
        mEditText.setOnTouchListener((view, motionEvent) -> {
            EditText editText = (EditText) view;
            // The edit text's own touch handling runs first, so it still takes focus. The
            // selection is then forced to the end, and returning true keeps the event from going
            // any further.
            editText.onTouchEvent(motionEvent);
            editText.setSelection(editText.getText().length());
            return true;
        });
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
     * Replaces every existing input filter with one length filter. For example, with maxLength 10,
     * typed or pasted input past 10 characters is cut off, and any filter set earlier is dropped.
     */
    public void setMaxLength(int maxLength) {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        InputFilter[] filters = new InputFilter[]{lengthFilter};
        mEditText.setFilters(filters);
    }

    public void setText(@Nullable String text) {
        mEditText.setText(text);
        setSelector();
        invalidate();
    }

    /**
     * Puts the cursor after the last character: "1500" gives position 4, and empty text gives 0.
     */
    private void setSelector() {
        String newText = mEditText.getText().toString();
        int selector = !TextUtils.isEmpty(newText) ? newText.length() : 0;
        mEditText.setSelection(selector);
    }

    @NonNull
    public Editable getText() {
        return mEditText.getText();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; at 480 dpi, 10 dp gives 10 × 3 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the bottom line, so turning editing off does
     * not shift the layout.
     */
    public void setEditable(boolean editable) {
        mEditText.setEnabled(editable);
        if (editable) {
            mBottomLine.setVisibility(VISIBLE);
            layoutBackground.setBackgroundResource(R.drawable.bounds);
        } else {
            mBottomLine.setVisibility(INVISIBLE);
            layoutBackground.setBackgroundResource(R.drawable.bounds_disabled);
        }
    }

    /**
     * A null or empty string hides the label with GONE so it takes no space; any other string is
     * shown.
     */
    public void setCurrency(String currency) {
        tvCurrency.setText(currency);
        if (!TextUtils.isEmpty(currency)) {
            tvCurrency.setVisibility(VISIBLE);
        } else {
            tvCurrency.setVisibility(GONE);
        }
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

    /**
     * Focus belongs to the inner edit text, not to this frame, so the listener is attached there
     * and receives the edit text as its view.
     */
    @Override
    public void setOnFocusChangeListener(@Nullable OnFocusChangeListener onFocusChangeListener) {
        mEditText.setOnFocusChangeListener(onFocusChangeListener);
    }
}
