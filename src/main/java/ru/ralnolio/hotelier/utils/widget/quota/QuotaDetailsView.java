/*
 * Shows one room type's quota details and writes edits from three numeric fields back into a
 * details object owned by the listener. setUpData fills labels and editors from a
 * QuotaRoomTypeDetails and hides optional rows whose key string is empty. Text and focus listeners
 * are wired only while the view is attached. They route each field's input, tagged with a type
 * code, into onInputTextChanged or onInputFocusChanged. Those handlers mutate the listener's
 * details in place and call onDetailsChanged only when the object's hash code has moved. A
 * touch-down on the root reports onTouchOutside to the listener.
 */
package ru.ralnolio.hotelier.utils.widget.quota;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.OnQuotaEditFocusChangeListener;
import ru.ralnolio.hotelier.content.OnQuotaValueChangeListener;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.helpers.UserPermissions;
import ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.details.QuotaRoomTypeDetails;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

public class QuotaDetailsView extends FrameLayout {
    // Input types passed to the value and focus listeners
    private static final int TYPE_IN_HOUSE = 1;
    private static final int TYPE_RALNOLIO_QUOTA = 2;
    private static final int TYPE_OVERBOOKING = 3;

    /**
     * Root of the inflated layout; it carries the touch listener added in onAttachedToWindow and
     * cleared on detach.
     */
    private View mRoot;
    private View mPmsLayout;
    private RobotoTextView mPmsDescription;
    private RobotoTextView mPmsValue;
    private View mInHouseLayout;
    private IconifiedEditor mInHouseEdit;
    private IconifiedEditor mRalnolioQuotaEdit;
    private IconifiedEditor mOverbookingEdit;
    private View mOverbookingLayout;
    private RobotoTextView mOccupiedValue;
    private RobotoTextView mCancelingValue;
    private View mUnregisteredLayout;
    private RobotoTextView mUnregisteredValue;
    /**
     * May be null; the text, focus and touch paths all skip their callbacks while it is unset.
     */
    private OnQuotaDetailsChangeListener mListener;

    /**
     * Each text listener is built with its own type code, and the shared handler switches on that
     * code to pick which count to set.
     */
    @NonNull
    private final OnQuotaValueChangeListener mInHouseChangeListener = new OnQuotaValueChangeListener(TYPE_IN_HOUSE) {
        @Override
        public void onTextChanged(int type, @NonNull String value) {
            QuotaDetailsView.this.onInputTextChanged(type, value);
        }
    };
    @NonNull
    private final OnQuotaValueChangeListener mRalnolioChangeListener = new OnQuotaValueChangeListener(TYPE_RALNOLIO_QUOTA) {
        @Override
        public void onTextChanged(int type, @NonNull String value) {
            QuotaDetailsView.this.onInputTextChanged(type, value);
        }
    };
    @NonNull
    private final OnQuotaValueChangeListener mOverbookingChangeListener = new OnQuotaValueChangeListener(TYPE_OVERBOOKING) {
        @Override
        public void onTextChanged(int type, @NonNull String value) {
            QuotaDetailsView.this.onInputTextChanged(type, value);
        }
    };

    /**
     * The focus listeners use the same three type codes as the text listeners, so both paths agree
     * on which field is which.
     */
    @NonNull
    private final OnQuotaEditFocusChangeListener mInHouseFocusChangeListener = new OnQuotaEditFocusChangeListener(TYPE_IN_HOUSE) {
        @Override
        public void onFocusChange(int inputType, @NonNull String value, boolean hasFocus) {
            onInputFocusChanged(inputType, value, hasFocus);
        }
    };
    @NonNull
    private final OnQuotaEditFocusChangeListener mRalnolioFocusChangeListener = new OnQuotaEditFocusChangeListener(TYPE_RALNOLIO_QUOTA) {
        @Override
        public void onFocusChange(int inputType, @NonNull String value, boolean hasFocus) {
            onInputFocusChanged(inputType, value, hasFocus);
        }
    };
    @NonNull
    private final OnQuotaEditFocusChangeListener mOverbookingFocusChangeListener = new OnQuotaEditFocusChangeListener(TYPE_OVERBOOKING) {
        @Override
        public void onFocusChange(int inputType, @NonNull String value, boolean hasFocus) {
            QuotaDetailsView.this.onInputFocusChanged(inputType, value, hasFocus);
        }
    };

    /**
     * Every constructor ends in init, so all child view references are set before any other method
     * can run.
     */
    public QuotaDetailsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public QuotaDetailsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuotaDetailsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(21)
    public QuotaDetailsView(@NonNull Context context, @Nullable AttributeSet attrs,
                            @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(@NonNull Context context) {
        // inflate with a non-null root attaches the layout to this view and returns that root, so
        // mRoot is this FrameLayout itself.
        mRoot = inflate(context, R.layout.view_quota_details, this);
        mPmsLayout = Views.findById(this, R.id.item_pms_layout);

        mPmsDescription = Views.findById(this, R.id.item_pms_description);
        mPmsValue = Views.findById(this, R.id.item_pms_value);

        mInHouseLayout = Views.findById(this, R.id.item_inhouse_layout);
        mInHouseEdit = Views.findById(this, R.id.et_inhouse);
        mRalnolioQuotaEdit = Views.findById(this, R.id.et_ralnolio_quota);
        mOverbookingLayout = Views.findById(this, R.id.item_overbooking_layout);
        mOverbookingEdit = Views.findById(this, R.id.et_overbooking);

        mCancelingValue = Views.findById(this, R.id.item_canceling_value);
        mUnregisteredLayout = Views.findById(this, R.id.item_unregistered_reservation_layout);
        mUnregisteredValue = Views.findById(this, R.id.item_unregistered_reservation_value);
        mOccupiedValue = Views.findById(this, R.id.item_occupied_value);

        // Editability is read once here from the user's permissions and is not re-read later, so a
        // permission change does not reach an existing view.
        boolean isEditable = UserPermissions.isEditQuota(context);
        mInHouseEdit.setEditable(isEditable);
        mRalnolioQuotaEdit.setEditable(isEditable);
        mOverbookingEdit.setEditable(isEditable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mInHouseEdit.addTextChangeListener(mInHouseChangeListener);
        mRalnolioQuotaEdit.addTextChangeListener(mRalnolioChangeListener);
        mOverbookingEdit.addTextChangeListener(mOverbookingChangeListener);
        mInHouseEdit.setOnFocusChangeListener(mInHouseFocusChangeListener);
        mRalnolioQuotaEdit.setOnFocusChangeListener(mRalnolioFocusChangeListener);
        mOverbookingEdit.setOnFocusChangeListener(mOverbookingFocusChangeListener);
        // A new touch listener object is created on each attach.
        mRoot.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers the callback, so one gesture reports once rather than
                // once per move event.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
                    mListener.onTouchOutside();
                }
                // Returning false leaves the event unconsumed, so normal touch handling continues.
                return false;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mInHouseEdit.removeTextChangeListener(mInHouseChangeListener);
        mRalnolioQuotaEdit.removeTextChangeListener(mRalnolioChangeListener);
        mOverbookingEdit.removeTextChangeListener(mOverbookingChangeListener);
        // Focus listeners are set rather than added, so passing null clears them; text listeners
        // must be removed by the same instances that were added on attach.
        mInHouseEdit.setOnFocusChangeListener(null);
        mRalnolioQuotaEdit.setOnFocusChangeListener(null);
        mOverbookingEdit.setOnFocusChangeListener(null);
        mRoot.setOnTouchListener(null);
    }

    /**
     * Can be replaced at any time; passing null turns off all change and touch callbacks.
     */
    public void setOnQuotaDetailsChangeListener(OnQuotaDetailsChangeListener listener) {
        mListener = listener;
    }

    /**
     * Each helper touches only its own row, so the order of these calls does not affect the
     * result.
     */
    public void setUpData(@NonNull QuotaRoomTypeDetails details) {
        setUpPms(details.getPmsName(), details.getPmsCount());
        setUpInHouseQuota(details.getDefaultInHouseQuota(), details.getInHouseCount());
        setUpRalnolioQuota(details.getDefaultRalnolioQuota(), details.getRalnolioCount());
        setUpOverbookingQuota(details.getDefaultOverbookingQuota(), details.getOverbookingCount());
        setUpOccupied(details.getOccupiedCount());
        setUpCanceling(details.getCancelingCount());
        setUpUnregistered(details.getUnregisteredReservationCount());
    }

    private void setUpPms(@Nullable String pmsName, @Nullable String pmsCount) {
        // The PMS row shows only when a name exists, but both texts are still written when it is
        // hidden.
        mPmsLayout.setVisibility(TextUtils.isEmpty(pmsName) ? GONE : VISIBLE);
        mPmsDescription.setText(pmsName);
        mPmsValue.setText(pmsCount);
    }

    private void setUpInHouseQuota(@Nullable String defaultQuota, @Nullable String count) {
        // An empty default means this quota type is not offered: the row is hidden and its editor
        // keeps whatever text it had before.
        boolean isInHouseQuotaAllowed = !TextUtils.isEmpty(defaultQuota);
        mInHouseLayout.setVisibility(isInHouseQuotaAllowed ? VISIBLE : GONE);
        if (isInHouseQuotaAllowed) {
            setUpEditableValue(mInHouseEdit, defaultQuota, count);
        }
    }

    /**
     * The ralnolio quota row is never hidden, and its default is expected to be non-null.
     */
    private void setUpRalnolioQuota(@NonNull String defaultQuota, @Nullable String count) {
        setUpEditableValue(mRalnolioQuotaEdit, defaultQuota, count);
    }

    private void setUpOverbookingQuota(@Nullable String defaultQuota, @Nullable String count) {
        boolean isOverbookingAllowed = !TextUtils.isEmpty(defaultQuota);
        mOverbookingLayout.setVisibility(isOverbookingAllowed ? VISIBLE : GONE);
        if (isOverbookingAllowed) {
            setUpEditableValue(mOverbookingEdit, defaultQuota, count);
        }
    }

    /**
     * A null count means nothing has been entered, so the default is shown, while an empty count
     * shows "0". Example: default "5" with count null gives "5", count "" gives "0", and count "3"
     * gives "3".
     */
    private void setUpEditableValue(@NonNull IconifiedEditor edit,
                                    @Nullable String defaultValue,
                                    @Nullable String value) {
        if (value == null) {
            edit.setText(defaultValue);
        } else {
            edit.setText(TextUtils.isEmpty(value) ? "0" : value);
        }
        invalidate();
    }

    private void setUpOccupied(@NonNull String occupiedCount) {
        mOccupiedValue.setText(occupiedCount);
    }

    private void setUpCanceling(@NonNull String cancelingCount) {
        mCancelingValue.setText(cancelingCount);
    }

    private void setUpUnregistered(@Nullable String unregisteredCount) {
        // Unlike the quota rows, visibility here depends on the count itself, so an empty or null
        // count hides the row.
        boolean isUnregisteredAllowed = !TextUtils.isEmpty(unregisteredCount);
        mUnregisteredLayout.setVisibility(isUnregisteredAllowed ? VISIBLE : GONE);
        mUnregisteredValue.setText(unregisteredCount);
    }

    /**
     * Mutates the listener's details in place and recomputes the changed flag. It compares the
     * hash code taken before the edit with the one after, and notifies only when they differ.
     */
    private void onInputTextChanged(int type, String value) {
        if (mListener == null) return;
        QuotaRoomTypeDetails details = mListener.getItemDetails();
        int previousHashCode = details.hashCode();
        // An unknown type sets no count, but the changed flag is still recomputed below.
        switch (type) {
            case TYPE_IN_HOUSE:
                details.setInHouseCount(value);
                break;
            case TYPE_RALNOLIO_QUOTA:
                details.setRalnolioCount(value);
                break;
            case TYPE_OVERBOOKING:
                details.setOverbookingCount(value);
        }
        // The flag is written before the hash comparison, so a change of the flag alone can also
        // lead to the callback.
        details.setHasChanges(hasChanges(details));
        if (previousHashCode != details.hashCode()) {
            mListener.onDetailsChanged(details);
        }
    }

    /**
     * True when any of the three counts differs from its default by QuotaHelper's comparison;
     * evaluation stops at the first difference found.
     */
    private boolean hasChanges(@NonNull QuotaRoomTypeDetails details) {
        return QuotaHelper.isDefaultValueChanged(details.getDefaultInHouseQuota(), details.getInHouseCount()) ||
                QuotaHelper.isDefaultValueChanged(details.getDefaultRalnolioQuota(), details.getRalnolioCount()) ||
                QuotaHelper.isDefaultValueChanged(details.getDefaultOverbookingQuota(), details.getOverbookingCount());
    }

    /**
     * Acts only when a field loses focus while its text is empty. It then stores "0" as that
     * count, matching how setUpEditableValue displays an empty count. Unlike the text path, it
     * does not recompute the changed flag.
     */
    private void onInputFocusChanged(int type, String value, boolean hasFocus) {
        if (mListener == null || hasFocus || !TextUtils.isEmpty(value)) return;
        QuotaRoomTypeDetails details = mListener.getItemDetails();
        int previousHashCode = details.hashCode();
        switch (type) {
            case TYPE_IN_HOUSE:
                details.setInHouseCount("0");
                break;
            case TYPE_RALNOLIO_QUOTA:
                details.setRalnolioCount("0");
                break;
            case TYPE_OVERBOOKING:
                details.setOverbookingCount("0");
        }
        if (previousHashCode != details.hashCode()) {
            mListener.onDetailsChanged(details);
        }
    }
}
