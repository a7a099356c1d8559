/*
 * Dialog for editing a booking's paid amount within a minimum and a maximum. show() packs the
 * amount, limits and currency into the arguments and adds the dialog to the target fragment.
 * onViewCreated attaches a text watcher and then fills the field from the arguments. Each parsed
 * value is range-checked, and Save is enabled only for an in-range value that differs from the
 * starting one. Save passes the typed price to the target fragment through
 * CreateBookingChangePaidListener. The add and subtract toggles only change which side is
 * highlighted.
 */
package ru.ralnolio.hotelier.screen.createbooking.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.devspark.robototextview.widget.RobotoButton;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.BaseDialogFragment;

/**
 * Диалог изменения оплаченной суммы
 */
public class CreateBookingChangePaidDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Request code given to setTargetFragment; nothing in the dialog reads it back.
     */
    private static final int IGNORE_CODE = 0;
    /**
     * Argument keys written in show() and read in setUpSelection(); both sides must use the same
     * keys.
     */
    private static final String KEY_DIALOG_ID = "dialog-id";
    private static final String KEY_PAID = "paid";
    private static final String KEY_MIN_VALUE = "min-value";
    private static final String KEY_MAX_VALUE = "max-value";
    private static final String KEY_CURRENCY = "currency";

    protected EditText editPrice;
    private TextView textHint;
    private TextView textTitle;
    //Button's
    private RobotoButton mSaveBtn;
    private RobotoButton mCancelBtn;

    private LinearLayout layoutAdd;
    private LinearLayout layoutSubtract;
    private LinearLayout layoutBorder;

    private static final String TAG = CreateBookingChangePaidDialogFragment.class.getSimpleName();

    /**
     * price holds the last value that parsed, and prevPrice holds the starting amount. Save stays
     * disabled while the two are equal.
     */
    private double price = 0;
    private double prevPrice = 0;
    /**
     * Both limits stay 0 when their keys are missing, so any positive price would then show the
     * maximum error.
     */
    private double minValue;
    private double maxValue;
    private String currency;

    /**
     * Read only by updateLayout() to decide which toggle is highlighted.
     */
    private boolean stateAdd = true;

    private String hint;


    public static void show(@NonNull FragmentManager fragmentManager,
                            @NonNull Fragment targetFragment,
                            int dialogId,
                            double paid,
                            String currency,
                            double minValue,
                            double maxValue) {

        AppDelegate.get().gaScreen(AppDelegate.CREATEBOOKING_EDIT_PAID_SCREEN_NAME);

        CreateBookingChangePaidDialogFragment dialog = new CreateBookingChangePaidDialogFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_DIALOG_ID, dialogId);
        bundle.putString(KEY_CURRENCY, currency);
        bundle.putDouble(KEY_PAID, paid);
        bundle.putDouble(KEY_MIN_VALUE, minValue);
        bundle.putDouble(KEY_MAX_VALUE, maxValue);
        dialog.setArguments(bundle);

        dialog.setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        dialog.setTargetFragment(targetFragment, IGNORE_CODE);
        // commitAllowingStateLoss lets the dialog be added even after the host's state was saved,
        // and executePendingTransactions attaches it before show() returns.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The watcher is added before setUpSelection(), so the setText there fires it once with
        // the formatted starting price.
        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparseable text disables Save but leaves price at its last good value
                // and leaves the hint or error text as it was.
                if(!TextUtils.isEmpty(editPrice.getText().toString())){
                    try {
                        // For example, "1500.5" parses to 1500.5 and is then range-checked.
                        price = Double.parseDouble(editPrice.getText().toString());
                        updateSaveButton();
                    } catch (NumberFormatException e) {
                        Utils.enableView(mSaveBtn, false);
                    }
                }else{
                    Utils.enableView(mSaveBtn, false);
                }
            }
        });
        setUpSelection();
    }
    private void setUpSelection(){
        // Reset to an empty string so that the format strings below still get a value when no
        // currency is passed.
        currency = "";
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_PAID)) {
                price = getArguments().getDouble(KEY_PAID);
                prevPrice = price;
            }
            if (getArguments().containsKey(KEY_MIN_VALUE)) {
                minValue = getArguments().getDouble(KEY_MIN_VALUE);
            }
            if (getArguments().containsKey(KEY_MAX_VALUE)) {
                maxValue = getArguments().getDouble(KEY_MAX_VALUE);
            }
            if (getArguments().containsKey(KEY_CURRENCY)) {
                currency = getArguments().getString(KEY_CURRENCY);
            }
        }

        editPrice.setText(BookingHelper.formatPrice(price));
        textTitle.setText(getString(R.string.createbooking_amount, currency));
        // String.valueOf prints the limit as a double, so 5000 appears as "5000.0" in the hint.
        hint = String.format(getString(R.string.dialog_edit_price_hint), String.valueOf(maxValue), currency);
        showHint(hint);
        // This explicit check decides the initial state of the Save button, whatever the watcher
        // did when it tried to parse the formatted text.
        updateSaveButton();
        updateLayout();

    }

    private void updateSaveButton(){
        boolean isEnabled = false;
        // Both limits are inclusive. With min 0, max 5000 and a start of 1000: 6000 shows the max
        // error and disables Save, 1000 shows the hint but stays disabled, and 2000 enables Save.
        if(price < minValue){
            showError(String.format(getString(R.string.dialog_edit_price_error_min), String.valueOf(minValue), currency));

        }else if(price > maxValue){
            showError(String.format(getString(R.string.dialog_edit_price_error_max), String.valueOf(maxValue), currency));
        }else{
            showHint(hint);
            // An exact double comparison; retyping the same amount in another form, such as
            // "1000.0", still counts as unchanged.
            if (prevPrice != price){
                isEnabled = true;
            }
        }
        Utils.enableView(mSaveBtn, isEnabled);
    }


    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public boolean canBeCanceled() {
        return true;
    }

    @Override
    public void initViews(View view) {
        mCancelBtn = Views.findById(view, R.id.dialog_btn_cancel);
        mSaveBtn = Views.findById(view, R.id.dialog_btn_save);
        editPrice = Views.findById(view, R.id.edit_price);
        textTitle = Views.findById(view, R.id.text_title);
        textHint = Views.findById(view, R.id.text_hint);
        layoutBorder = Views.findById(view, R.id.layout_border);
        layoutAdd = Views.findById(view, R.id.layout_add);
        layoutSubtract = Views.findById(view, R.id.layout_subtract);
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.dlg_create_booking_change_paid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVisible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click listeners are attached on resume and removed in onPause, so taps are handled only
        // while the dialog is resumed.
        mCancelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        layoutAdd.setOnClickListener(this);
        layoutSubtract.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mCancelBtn.setOnClickListener(null);
        mSaveBtn.setOnClickListener(null);
        layoutAdd.setOnClickListener(null);
        layoutSubtract.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first; then the view id selects the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_btn_save:
                save();
                break;
            case R.id.dialog_btn_cancel:
                cancel();
                break;
            case R.id.layout_add:
                add();
                break;
            case R.id.layout_subtract:
                subtract();
                break;
        }
    }

    private void cancel() {
        dismiss();
    }

    /**
     * The typed price is sent as it is, whichever toggle is highlighted. The target receives it
     * only if it implements CreateBookingChangePaidListener.
     */
    private void save() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null) {
            dismiss();
        }
        if (targetFragment instanceof CreateBookingChangePaidListener) {
            ((CreateBookingChangePaidListener) targetFragment).onPaidChanged(price);
        }
        dismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(
                outState);
    }

    /**
     * Switches the hint text, its colour, the border drawable and the title colour to the error
     * styling together.
     */
    private void showError(String errorMessage){
        textHint.setText(errorMessage);
        textHint.setTextColor(ContextCompat.getColor(getContext(), R.color.edit_paid_error_color));
        layoutBorder.setBackgroundResource(R.drawable.sh_edit_paid_groupbox_error);
        textTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.edit_paid_error_color));
    }
    /**
     * Restores the neutral styling that showError replaced, and shows the given hint text.
     */
    private void showHint(String hint){
        textHint.setText(hint);
        textHint.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_secondary_light));
        layoutBorder.setBackgroundResource(R.drawable.sh_createbooking_groupbox);
        textTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_secondary_light));
    }

    private void add(){
        stateAdd = true;
        updateLayout();
    }

    private void subtract(){
        stateAdd = false;
        updateLayout();
    }

    /**
     * The chosen side gets the selected drawable and translationZ 1, so it draws above its
     * neighbour, and the other side goes back to 0.
     */
    private void updateLayout(){
        if(stateAdd) {
            layoutAdd.setBackgroundResource(R.drawable.sh_createbooking_date_left_selected);
            layoutSubtract.setBackgroundResource(R.drawable.sh_createbooking_date_right);
            layoutAdd.setTranslationZ(1);
            layoutSubtract.setTranslationZ(0);
        }else{
            layoutAdd.setBackgroundResource(R.drawable.sh_createbooking_date_left);
            layoutSubtract.setBackgroundResource(R.drawable.sh_createbooking_date_right_selected);
            layoutAdd.setTranslationZ(0);
            layoutSubtract.setTranslationZ(1);
        }
    }
}
