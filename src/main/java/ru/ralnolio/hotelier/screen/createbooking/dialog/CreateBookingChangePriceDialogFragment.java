/*
 * Shows a modal dialog for editing a booking price and reports the new value back to the fragment
 * that opened it. The static show method packs the starting price, the currency and a dialog id
 * into the arguments, and sets the caller as the target fragment. Once the view exists, the
 * arguments fill the price field and the title. A text watcher reparses the field on each edit and
 * keeps price in step with it. Save is enabled only while the parsed price differs from the
 * starting price. Pressing Save passes price to the target if it implements
 * CreateBookingChangePriceListener, then closes the dialog.
 */
package ru.ralnolio.hotelier.screen.createbooking.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.devspark.robototextview.widget.RobotoButton;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.BookingHelper;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.BaseDialogFragment;

public class CreateBookingChangePriceDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    // region IConstants
    private static final String TAG = CreateBookingChangePriceDialogFragment.class.getSimpleName();
    /**
     * The request code given to setTargetFragment; the result goes back through the listener
     * interface rather than a request code.
     */
    private static final int IGNORE_CODE = 0;
    private static final String KEY_DIALOG_ID = "dialog-id";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_PRICE = "price";
    // endregion

    // region Views
    private RobotoButton mCancelBtn;
    private RobotoButton mSaveBtn;

    private TextView tvTitle;

    protected EditText etPrice;

    // Price
    private double price = 0.00;
    /**
     * The price the dialog opened with; Save stays disabled while price equals it.
     */
    private double prevPrice = 0.00;



    // endregion

    /**
     * Показывает диалог изменения цены
     */
    public static void show(@NonNull FragmentManager manager, @NonNull Fragment targetFragment, int dialogId, double price, String currency) {
        // Logs the screen view before the dialog is built, so it is counted even when the add
        // below does not end up showing the dialog.
        AppDelegate.get().gaScreen(AppDelegate.CREATEBOOKING_EDIT_PRICE_SCREEN_NAME);
        CreateBookingChangePriceDialogFragment fragment = new CreateBookingChangePriceDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DIALOG_ID, dialogId);
        args.putString(KEY_CURRENCY, currency);
        args.putDouble(KEY_PRICE, price);
        fragment.setArguments(args);

        fragment.setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        // The target fragment is what save() later casts to CreateBookingChangePriceListener, so
        // callers must pass the fragment that should receive the new price.
        fragment.setTargetFragment(targetFragment, IGNORE_CODE);

        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, and executePendingTransactions makes the add happen before show returns.
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on etPrice and mSaveBtn already being found by initViews by this point. The
        // watcher is attached before setUpSelection so that setting the starting text also runs
        // it.
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables Save and leaves price at its last parsed value.
                if (TextUtils.isEmpty(etPrice.getText().toString())) {
                    Utils.enableView(mSaveBtn, false);
                    return;
                }

                try {
                    // Text that is not a number, such as ".", throws here. That disables Save and
                    // keeps the previous price, so price always holds the last valid number typed.
                    price = Double.parseDouble(etPrice.getText().toString());
                } catch (NumberFormatException e) {
                    Utils.enableView(mSaveBtn, false);
                    return;
                }
                // For example, with a starting price of 1500.0, typing "1500" leaves Save
                // disabled, while "1600" enables it.
                updateSaveButton();
            }
        });

        setUpSelection();
    }

    private void setUpSelection() {
        String currency = "";
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_PRICE)) {
                // Both fields start from the argument value, so the dialog opens with Save
                // disabled unless reformatting changes the number.
                prevPrice = getArguments().getDouble(KEY_PRICE);
                price = prevPrice;
            }
            if (getArguments().containsKey(KEY_CURRENCY)) {
                currency = getArguments().getString(KEY_CURRENCY);
            }

        }
        String priceFormatted = BookingHelper.formatPrice(price);
        // Because the watcher is already attached, this setText runs afterTextChanged, which
        // reparses the formatted text into price before the final updateSaveButton.
        etPrice.setText(priceFormatted);
        tvTitle.setText(getString(R.string.createbooking_amount, currency));
        updateSaveButton();
    }

    private void updateSaveButton() {
        // This is an exact double comparison, so any difference in the parsed value, however
        // small, enables Save.
        Utils.enableView(mSaveBtn, prevPrice != price);
    }

    @Override
    public void initViews(View rootView) {
        // prepare layout
        mCancelBtn = Views.findById(rootView, R.id.dialog_btn_cancel);
        mSaveBtn = Views.findById(rootView, R.id.dialog_btn_save);
        tvTitle = Views.findById(rootView, R.id.tvTitle);
        etPrice = Views.findById(rootView, R.id.etPrice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mVisible is set on creation; the field belongs to the base dialog class.
        mVisible = true;
    }

    @Override
    public void onResume() {
        // Click listeners are attached on resume and removed on pause, so button presses are
        // handled only while the dialog is resumed.
        super.onResume();

        // subscribe to events
        mCancelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // unsubscribe from events
        mCancelBtn.setOnClickListener(null);
        mSaveBtn.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then this method dispatches by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_btn_cancel: {
                cancel();
                break;
            }
            case R.id.dialog_btn_save: {
                save();
                break;
            }
        }
    }

    private void cancel() {
        dismiss();
    }

    private void save() {
        final Fragment targetFragment = getTargetFragment();

        if (targetFragment == null) {
            dismiss();
        }

        // If the target does not implement the listener, the new price is dropped and the dialog
        // just closes.
        if (targetFragment instanceof CreateBookingChangePriceListener) {
            final CreateBookingChangePriceListener listener = (CreateBookingChangePriceListener) targetFragment;
            listener.onPriceChanged(price);
        }

        dismiss();
    }

    @Override
    public boolean canBeCanceled() {
        // These two overrides are read by the base dialog and allow cancelling, but not by a touch
        // outside the dialog.
        return true;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.dlg_create_booking_change_price;
    }

}
