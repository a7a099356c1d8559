/*
 * Shows and edits one guest's booking details: name fields, phone, email, gender radio buttons,
 * citizenship and status spinners, and either a notification switch row or a send-invoice button.
 * setUpData fills the widgets from plain values. After that, when a listener is set, each edit,
 * click or spinner choice is written into the details object that the listener hands out through
 * getItemDetails, and that same object is passed back through onDetailsChanged together with the
 * view that caused it. Child views are looked up in onFinishInflate. Listeners are attached in
 * onAttachedToWindow and removed in onDetachedFromWindow, so the lookups must have run before
 * either.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingGuestsPresenter;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingGuestsPresenter2;
import ru.ralnolio.hotelier.screen.createbooking.adapters.CreateBookingDataSpinnerAdapter;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingFormatPhoneListener;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingGuestChangeListener2;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingGuestEditFocusChangeListener;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingGuestFieldsChangeListener;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingSpinnerData;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

/**
 * Serves as the click listener for its own radio buttons, switch row and invoice button. It is
 * also the selection listener for both spinner adapters, which it tells apart by adapter id.
 */
public class CreateBookingGuestView2 extends FrameLayout implements View.OnClickListener, CreateBookingDataSpinnerAdapter.OnDataSelectionListener {

    /**
     * inflate with this as the parent attaches the layout and returns the parent, so root is this
     * view itself, not the inflated child.
     */
    private View root;

    private TextInputEditText etSurname;
    private TextInputEditText etName;
    private TextInputEditText etPatronymic;
    private TextInputEditText etPhone;
    private TextInputEditText etEmail;

    private TextInputLayout textInputSurname;
    private TextInputLayout textInputName;
    private TextInputLayout textInputPhone;
    private TextInputLayout textInputEmail;

    private RelativeLayout layoutSwitcher;
    private SwitchCompat switcherNotification;

    /**
     * One shared instance, set on the invoice button on attach and cleared on detach.
     */
    private ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener();

    /**
     * Written only by setSwitchState, mirroring the last state applied to the switch.
     */
    private boolean isSwitchEnabled;

    /**
     * Created afresh on each attach and kept so that detach can remove these exact instances.
     * addTextChangedListener accumulates watchers rather than replacing them.
     */
    private OnCreateBookingGuestFieldsChangeListener changeListenerName;
    private OnCreateBookingGuestFieldsChangeListener changeListenerSurname;
    private OnCreateBookingGuestFieldsChangeListener changeListenerPatronymic;
    private OnCreateBookingGuestFieldsChangeListener changeListenerEmail;
    private OnCreateBookingFormatPhoneListener phoneNumberFormattingTextWatcher;

    /**
     * Cleared on detach by setting the focus listener to null, so these references are only needed
     * while attached.
     */
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangeName;
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangeSurname;
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangePatronymic;
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangePhone;
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangeEmail;

    /**
     * Provides the shared details object and receives every change. While it is null, text edits
     * are neither validated nor recorded, and spinner choices are ignored.
     */
    private OnCreateBookingGuestChangeListener2 listener;
    private RadioButton rbMale;
    private RadioButton rbFemale;

    private CloseableSpinner spnCitizenship;
    private CloseableSpinner spnStatus;

    /**
     * Null until setUpData first runs; each later call replaces both. Ids 0 and 1, set in
     * setUpData, route onItemSelected.
     */
    private CreateBookingDataSpinnerAdapter citizenshipAdapter;
    private CreateBookingDataSpinnerAdapter statusAdapter;

    /**
     * Shown instead of the switch row only when an invoice is available and has already been sent.
     */
    private RelativeLayout sendInvoiceLayout;
    private LinearLayout sendInvoiceButton;


    public CreateBookingGuestView2(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CreateBookingGuestView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreateBookingGuestView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CreateBookingGuestView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Adds the layout as a child of this view. The field lookups happen later, in onFinishInflate.
     */
    private void init(@NonNull Context context) {
        root = inflate(context, R.layout.view_createbooking_guest2, this);
    }

    /**
     * Needs the fields from onFinishInflate. The spinner adapters get this view as their selection
     * listener here only if setUpData already created them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        layoutSwitcher.setOnClickListener(this);
        sendInvoiceButton.setOnClickListener(this);
        sendInvoiceButton.setOnTouchListener(imageViewTouchListener);

        // Every field watcher funnels into onInputTextChanged, which picks the details field by
        // comparing the view with each EditText.
        changeListenerName = new OnCreateBookingGuestFieldsChangeListener(etName) {

            @Override
            public void onTextChanged(View view, @NonNull String text) {
                onInputTextChanged(view, text);
            }
        };
        etName.addTextChangedListener(changeListenerName);

        changeListenerSurname = new OnCreateBookingGuestFieldsChangeListener(etSurname) {

            @Override
            public void onTextChanged(View view, @NonNull String text) {
                onInputTextChanged(view, text);
            }
        };
        etSurname.addTextChangedListener(changeListenerSurname);

        changeListenerPatronymic = new OnCreateBookingGuestFieldsChangeListener(etPatronymic) {

            @Override
            public void onTextChanged(View view, @NonNull String text) {
                onInputTextChanged(view, text);
            }
        };
        etPatronymic.addTextChangedListener(changeListenerPatronymic);

        // The phone field uses the formatting watcher instead of the plain one, but its callback
        // forwards into the same handler.
        phoneNumberFormattingTextWatcher = new OnCreateBookingFormatPhoneListener(etPhone) {

            @Override
            public void onTextChanged(View view, @NonNull String text) {
                onInputTextChanged(view, text);
            }
        };
        etPhone.addTextChangedListener(phoneNumberFormattingTextWatcher);

        changeListenerEmail = new OnCreateBookingGuestFieldsChangeListener(etEmail) {

            @Override
            public void onTextChanged(View view, @NonNull String text) {
                onInputTextChanged(view, text);
            }
        };
        etEmail.addTextChangedListener(changeListenerEmail);

        // All focus listeners forward into onInputFocusChanged, which acts only when a field gains
        // focus.
        editFocusChangeName = new OnCreateBookingGuestEditFocusChangeListener(etName) {

            @Override
            public void onFocusChange(View view, @NonNull String text, boolean hasFocus) {
                onInputFocusChanged(view, text, hasFocus);
            }
        };
        etName.setOnFocusChangeListener(editFocusChangeName);

        editFocusChangeSurname = new OnCreateBookingGuestEditFocusChangeListener(etSurname) {

            @Override
            public void onFocusChange(View view, @NonNull String text, boolean hasFocus) {
                onInputFocusChanged(view, text, hasFocus);
            }
        };
        etSurname.setOnFocusChangeListener(editFocusChangeSurname);

        editFocusChangePatronymic = new OnCreateBookingGuestEditFocusChangeListener(etPatronymic) {

            @Override
            public void onFocusChange(View view, @NonNull String text, boolean hasFocus) {
                onInputFocusChanged(view, text, hasFocus);
            }
        };
        etPatronymic.setOnFocusChangeListener(editFocusChangePatronymic);

        editFocusChangePhone = new OnCreateBookingGuestEditFocusChangeListener(etPhone) {

            @Override
            public void onFocusChange(View view, @NonNull String text, boolean hasFocus) {
                onInputFocusChanged(view, text, hasFocus);
            }
        };
        etPhone.setOnFocusChangeListener(editFocusChangePhone);

        editFocusChangeEmail = new OnCreateBookingGuestEditFocusChangeListener(etEmail) {

            @Override
            public void onFocusChange(View view, @NonNull String text, boolean hasFocus) {
                onInputFocusChanged(view, text, hasFocus);
            }
        };
        etEmail.setOnFocusChangeListener(editFocusChangeEmail);

        // Because root is this view, an ACTION_DOWN that reaches it tells the listener
        // onTouchOutside. Returning false leaves the event unconsumed, so normal touch handling
        // carries on.
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onTouchOutside();
                    }
                }
                return false;
            }
        });
        rbMale.setOnClickListener(this);
        rbFemale.setOnClickListener(this);

        // Without this, spinner choices would not reach onItemSelected.
        if (citizenshipAdapter != null) {
            citizenshipAdapter.setDataSelectionListener(this);
        }

        if (statusAdapter != null) {
            statusAdapter.setDataSelectionListener(this);
        }
    }

    /**
     * Undoes onAttachedToWindow. Attach builds fresh watchers each time, so if they were not
     * removed here, a field would carry one watcher per attach and each keystroke would be
     * reported that many times.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        layoutSwitcher.setOnClickListener(null);
        etName.removeTextChangedListener(changeListenerName);
        etSurname.removeTextChangedListener(changeListenerSurname);
        etPatronymic.removeTextChangedListener(changeListenerPatronymic);
        etPhone.removeTextChangedListener(phoneNumberFormattingTextWatcher);
        etEmail.removeTextChangedListener(changeListenerEmail);

        etName.setOnFocusChangeListener(null);
        etSurname.setOnFocusChangeListener(null);
        etPatronymic.setOnFocusChangeListener(null);
        etPhone.setOnFocusChangeListener(null);
        etEmail.setOnFocusChangeListener(null);
        root.setOnTouchListener(null);
        rbMale.setOnClickListener(null);
        rbFemale.setOnClickListener(null);
        // Adapters exist only after setUpData has been called
        if (citizenshipAdapter != null) {
            citizenshipAdapter.setDataSelectionListener(null);
        }
        if (statusAdapter != null) {
            statusAdapter.setDataSelectionListener(null);
        }
        sendInvoiceButton.setOnClickListener(null);
        sendInvoiceButton.setOnTouchListener(null);
    }

    /**
     * Gender 0 checks male and 1 checks female; any other value leaves the radio buttons as they
     * were. Each call builds new spinner adapters.
     */
    public void setUpData(String name, String surname, String patronymic, String phone, String email, boolean notificationEnabled,
                          boolean isInvoiceAvailable, String citizenship, int gender, int status, List<CreateBookingSpinnerData> citizenships, List<CreateBookingSpinnerData> statuses, boolean isAlreadyInvoiceSent) {
        etName.setText(name);
        etSurname.setText(surname);
        etPatronymic.setText(patronymic);
        etPhone.setText(phone);
        etEmail.setText(email);
        setUpSwitcher(notificationEnabled);
        // The switch row and invoice button are clickable only with a non-empty, valid email.
        // Whether the switch is checked comes separately from notificationEnabled.
        if (!TextUtils.isEmpty(email) && CreateBookingGuestsPresenter.isValidEmail(email)) {
            layoutSwitcher.setEnabled(true);
            Utils.enableView(sendInvoiceButton, true);
        } else {
            layoutSwitcher.setEnabled(false);
            Utils.enableView(sendInvoiceButton, false);
        }

        // If an invoice is unavailable, both rows are hidden. If it is available and already sent,
        // only the invoice row is shown. If it is available but not yet sent, only the switch row
        // is shown.
        if (isInvoiceAvailable) {
            if (isAlreadyInvoiceSent) {
                sendInvoiceLayout.setVisibility(View.VISIBLE);
                layoutSwitcher.setVisibility(View.GONE);
            } else {
                layoutSwitcher.setVisibility(View.VISIBLE);
                sendInvoiceLayout.setVisibility(View.GONE);
            }
        } else {
            layoutSwitcher.setVisibility(View.GONE);
            sendInvoiceLayout.setVisibility(View.GONE);
        }

        citizenshipAdapter = new CreateBookingDataSpinnerAdapter(getContext());
        citizenshipAdapter.setId(0);
        citizenshipAdapter.addAll(citizenships);
        // Example: with citizenship values "A", "B", "C" and citizenship "B", the index becomes 1.
        // A null or unmatched citizenship keeps index 0, the first entry.
        int selectedCountryIndex = 0;
        if (citizenship != null) {
            for (int i = 0; i < citizenships.size(); i++) {
                // The cast requires every citizenship value to be a String; any other type throws
                // ClassCastException.
                if (citizenship.equals((String) citizenships.get(i).value)) {
                    selectedCountryIndex = i;
                    break;
                }
            }
        }
        // The adapter is set first, then the same index is marked both in the adapter and in the
        // spinner, so the two agree.
        spnCitizenship.setAdapter(citizenshipAdapter);
        citizenshipAdapter.setSelectionIndex(selectedCountryIndex);
        spnCitizenship.setSelection(selectedCountryIndex);

        statusAdapter = new CreateBookingDataSpinnerAdapter(getContext());
        statusAdapter.setId(1);
        statusAdapter.addAll(statuses);
        // Integer.equals boxes the int status before comparing. Example: values 2, 5, 9 with
        // status 5 give index 1; with status 7 nothing matches and the index stays 0.
        int selectedStatusIndex = 0;
        for (int i = 0; i < statuses.size(); i++) {
            if (((Integer) statuses.get(i).value).equals(status)) {
                selectedStatusIndex = i;
                break;
            }
        }
        spnStatus.setAdapter(statusAdapter);
        statusAdapter.setSelectionIndex(selectedStatusIndex);
        spnStatus.setSelection(selectedStatusIndex);

        // Both buttons are set explicitly so that exactly one ends up checked.
        if (gender == 0) {
            rbMale.setChecked(true);
            rbFemale.setChecked(false);
        } else if (gender == 1) {
            rbMale.setChecked(false);
            rbFemale.setChecked(true);
        }
    }

    public void setOnGuestChangeListener(OnCreateBookingGuestChangeListener2 listener) {
        this.listener = listener;
    }

    /**
     * A whitespace-only name counts as empty and shows the error.
     */
    private void validateName(String value) {
        if (value.trim().isEmpty()) {
            textInputName.setErrorEnabled(true);
            textInputName.setError(getContext().getString(R.string.createbooking_invalid_name));
        } else {
            textInputName.setErrorEnabled(false);
        }
    }

    private void validateSurname(String value) {
        if (value.trim().isEmpty()) {
            textInputSurname.setErrorEnabled(true);
            textInputSurname.setError(getContext().getString(R.string.createbooking_invalid_surname));
        } else {
            textInputSurname.setErrorEnabled(false);
        }
    }

    /**
     * An empty email is allowed and clears the error. Only a non-empty address that fails the
     * check is flagged.
     */
    private void validateEmail(String value) {
        if (!value.trim().isEmpty()) {
            if (!CreateBookingGuestsPresenter2.isValidEmail(value)) {
                textInputEmail.setErrorEnabled(true);
                textInputEmail.setError(getContext().getString(R.string.createbooking_invalid_email));
            } else {
                textInputEmail.setErrorEnabled(false);
            }
        } else {
            textInputEmail.setErrorEnabled(false);
        }
    }

    /**
     * The error text is set only when no error is showing yet, so repeated invalid keystrokes do
     * not reset it. A valid or empty phone clears the error.
     */
    private void validatePhone(String value) {
        if (!value.trim().isEmpty()) {
            if (!CreateBookingGuestsPresenter2.isValidPhone(value)) {
                if (!textInputPhone.isErrorEnabled()) {
                    textInputPhone.setErrorEnabled(true);
                    textInputPhone.setError(getContext().getString(R.string.createbooking_invalid_phone));
                }
            } else {
                textInputPhone.setErrorEnabled(false);
            }
        } else {
            textInputPhone.setErrorEnabled(false);
        }
    }

    /**
     * Writes the new value into the details field that matches the view, validates it where a rule
     * exists (patronymic has none), and then reports the whole details object.
     */
    private void onInputTextChanged(View view, String value) {
        if (listener == null) return;

        CreateBookingGuestDetails2 itemDetails = listener.getItemDetails();

        if (view == etName) {
            itemDetails.setName(value);
            validateName(value);
        } else if (view == etSurname) {
            itemDetails.setSurname(value);
            validateSurname(value);
        } else if (view == etPatronymic) {
            itemDetails.setPatronymic(value);
        } else if (view == etEmail) {
            itemDetails.setEmail(value);
            validateEmail(value);
            // Example: typing a valid address gives enabled true, which enables the row and
            // button, checks the switch and records notifications as on. Making the address
            // invalid or empty reverses all four, so any earlier manual toggle is overwritten by
            // the next email edit.
            boolean enabled=false;
            if(!TextUtils.isEmpty(value)&&CreateBookingGuestsPresenter.isValidEmail(value)){
                enabled=true;
            }
            layoutSwitcher.setEnabled(enabled);
            Utils.enableView(sendInvoiceButton, enabled);
            setUpSwitcher(enabled);
            itemDetails.setNotificationEnabled(enabled);
        } else if (view == etPhone) {
            itemDetails.setPhone(value);
            validatePhone(value);
        }
        listener.onDetailsChanged(view, itemDetails);
    }

    /**
     * The framework calls this after the view is inflated from XML. The other methods dereference
     * these fields, so they rely on this having run first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        etSurname = findViewById(R.id.etSurname);
        etName = findViewById(R.id.etName);
        etPatronymic = findViewById(R.id.etPatronymic);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);

        textInputSurname = findViewById(R.id.text_input_surname);
        textInputName = findViewById(R.id.text_input_name);
        textInputPhone = findViewById(R.id.text_input_phone);
        textInputEmail = findViewById(R.id.text_input_email);

        layoutSwitcher = findViewById(R.id.switcher_layout);
        switcherNotification = findViewById(R.id.notification_switcher);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        spnStatus = findViewById(R.id.spnStatus);
        spnCitizenship = findViewById(R.id.spnCitizenship);

        sendInvoiceLayout = findViewById(R.id.send_invoice_layout);
        sendInvoiceButton = findViewById(R.id.send_invoice_button);
    }

    /**
     * Flips the switch by applying the inverse of its current state, then reads the new state
     * back. Example: checked true becomes false, and notificationEnabled is stored as false. The
     * switch flips even when no listener is set.
     */
    protected void onAvailabilityToggleCheck() {
        setUpSwitcher(!switcherNotification.isChecked());
        if (listener == null) return;
        CreateBookingGuestDetails2 itemDetails = listener.getItemDetails();
        itemDetails.setNotificationEnabled(switcherNotification.isChecked());
        listener.onDetailsChanged(switcherNotification, itemDetails);
    }

    /**
     * Marks notifications as enabled and reports the change with the switch as the source view,
     * even though the click came from the invoice button.
     */
    protected void onSendInvoice(){
        if (listener == null) return;
        CreateBookingGuestDetails2 itemDetails = listener.getItemDetails();
        itemDetails.setNotificationEnabled(true);
        listener.onDetailsChanged(switcherNotification, itemDetails);
    }

    /**
     * Gender 0 matches the mapping used in setUpData. The buttons update even when no listener is
     * set.
     */
    protected void onMaleCheck() {
        rbMale.setChecked(true);
        rbFemale.setChecked(false);
        if (listener == null) return;

        CreateBookingGuestDetails2 itemDetails = listener.getItemDetails();
        itemDetails.setGender(0);
        listener.onDetailsChanged(rbMale, itemDetails);
    }

    protected void onFemaleCheck() {
        rbMale.setChecked(false);
        rbFemale.setChecked(true);
        if (listener == null) return;

        CreateBookingGuestDetails2 itemDetails = listener.getItemDetails();
        itemDetails.setGender(1);
        listener.onDetailsChanged(rbFemale, itemDetails);
    }

    /**
     * Chooses the enable or disable string resource from the flag and passes both to
     * setSwitchState.
     */
    public void setUpSwitcher(boolean isEnabled) {
        setSwitchState(isEnabled, getContext().getString((isEnabled ? R.string.createbooking_enable : R.string.createbooking_disable)));
    }

    /**
     * Dispatches by view id; clicks from any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbFemale:
                onFemaleCheck();
                break;
            case R.id.rbMale:
                onMaleCheck();
                break;
            case R.id.switcher_layout:
                onAvailabilityToggleCheck();
                break;
            case R.id.send_invoice_button:
                onSendInvoice();
                break;
        }
    }

    /**
     * Only the flag and the switch's checked state change here. Nothing is reported to the
     * listener, so callers that need the details updated do that themselves.
     */
    public void setSwitchState(boolean isEnabled, @NonNull String state) {
        isSwitchEnabled = isEnabled;
        switcherNotification.setChecked(isEnabled);
    }

    /**
     * Losing focus is ignored. On gaining focus, the details object is passed on unchanged, which
     * tells the listener which view is now focused.
     */
    private void onInputFocusChanged(View view, String value, boolean hasFocus) {
        if (listener != null) {
            if (hasFocus) {
                CreateBookingGuestDetails2 itemDetails = listener.getItemDetails();
                listener.onDetailsChanged(view, itemDetails);
            }
        }
    }

    /**
     * Adapter id 0 means citizenship and 1 means status, matching setId in setUpData; any other id
     * is ignored. Each branch stores the value, syncs the adapter and spinner selection, reports
     * the change, then closes the popup. With no listener, nothing happens at all, not even the
     * selection.
     */
    @Override
    public void onItemSelected(int adapterId, @NonNull CreateBookingSpinnerData item, int position) {
        if (listener == null) return;
        CreateBookingGuestDetails2 itemDetails = listener.getItemDetails();
        if (adapterId == 0) {
            itemDetails.setCitizenship((String) item.value);
            citizenshipAdapter.setSelectionIndex(position);
            spnCitizenship.setSelection(position);
            listener.onDetailsChanged(spnCitizenship, itemDetails);
            spnCitizenship.dismiss();
        } else if (adapterId == 1) {
            itemDetails.setStatus((Integer) item.value);
            statusAdapter.setSelectionIndex(position);
            spnStatus.setSelection(position);
            listener.onDetailsChanged(spnStatus, itemDetails);
            spnStatus.dismiss();
        }
    }

}
