/*
 * Shows and edits one guest's surname, name, patronymic, phone and email, plus a notification
 * switch row, and copies each edit into a CreateBookingGuestDetails model taken from the
 * registered listener. Views are looked up in onFinishInflate. Text watchers, focus listeners and
 * a touch listener are installed in onAttachedToWindow and removed in onDetachedFromWindow, so the
 * view references must already be set when the view is attached. Text edits go through
 * onInputTextChanged, which writes the field into the model and reports it with onDetailsChanged;
 * the email field also decides whether the switch row is enabled and checked. setUpData fills the
 * fields from outside, and clicks on the switch row flip the notification flag.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingGuestsPresenter;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingFormatPhoneListener;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingGuestChangeListener;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingGuestEditFocusChangeListener;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingGuestFieldsChangeListener;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails;
import ru.ralnolio.hotelier.utils.widget.editor.IconifiedEditor;

public class CreateBookingGuestView extends FrameLayout implements View.OnClickListener {
    private View root;
    private EditText etSurname;
    private EditText etName;
    private EditText etPatronymic;
    private EditText etPhone;
    private EditText etEmail;
    private View delimeter;
    private RelativeLayout layoutSwitcher;
    private TextView tvSwitcherStatus;
    private SwitchCompat switcherNotification;
    /**
     * Mirrors the last state passed to setSwitchState.
     */
    private boolean isSwitchEnabled;

    private List<IconifiedEditor> editors = new ArrayList<>();
    /**
     * Watchers are kept in fields so that onDetachedFromWindow can remove the exact instances that
     * onAttachedToWindow added.
     */
    private OnCreateBookingGuestFieldsChangeListener changeListenerEmail;
    private OnCreateBookingGuestFieldsChangeListener changeListenerSurname;
    private OnCreateBookingGuestFieldsChangeListener changeListenerPatronymic;
    private OnCreateBookingFormatPhoneListener phoneNumberFormattingTextWatcher;
    private OnCreateBookingGuestFieldsChangeListener changeListenerName;

    /**
     * Supplies the guest model and receives every change; each handler returns early while it is
     * null, so edits made before it is set are not recorded.
     */
    private OnCreateBookingGuestChangeListener listener;

    /**
     * Focus listeners are stored only to pair with the attach step; detaching clears them by
     * setting null on each field.
     */
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangeName;
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangeSurname;
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangePatronymic;
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangePhone;
    private OnCreateBookingGuestEditFocusChangeListener editFocusChangeEmail;

    public CreateBookingGuestView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CreateBookingGuestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreateBookingGuestView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CreateBookingGuestView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(@NonNull Context context) {
        // Inflates the guest layout with this view as parent, so root is this FrameLayout and the
        // child views become its descendants.
        root = inflate(context, R.layout.view_createbooking_guest, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach builds new listener objects and overwrites the fields, so a detach and
        // re-attach cycle does not stack duplicate watchers.
        layoutSwitcher.setOnClickListener(this);

        changeListenerName = new OnCreateBookingGuestFieldsChangeListener(etName) {
            @Override
            public void onTextChanged(View v, @NonNull String newText) {
                onInputTextChanged(v, newText);
            }
        };
        etName.addTextChangedListener(changeListenerName);

        changeListenerSurname = new OnCreateBookingGuestFieldsChangeListener(etSurname) {
            @Override
            public void onTextChanged(View v, @NonNull String newText) {
                onInputTextChanged(v, newText);
            }
        };
        etSurname.addTextChangedListener(changeListenerSurname);
        changeListenerPatronymic = new OnCreateBookingGuestFieldsChangeListener(etPatronymic) {
            @Override
            public void onTextChanged(View v, @NonNull String newText) {
                onInputTextChanged(v, newText);
            }
        };
        etPatronymic.addTextChangedListener(changeListenerPatronymic);
        // The phone field uses a different watcher type from the other four fields, but its change
        // callback goes into the same onInputTextChanged path.
        phoneNumberFormattingTextWatcher = new OnCreateBookingFormatPhoneListener(etPhone) {
            @Override
            public void onTextChanged(View v, @NonNull String newText) {
                onInputTextChanged(v, newText);
            }
        };
        etPhone.addTextChangedListener(phoneNumberFormattingTextWatcher);
        changeListenerEmail = new OnCreateBookingGuestFieldsChangeListener(etEmail) {
            @Override
            public void onTextChanged(View v, @NonNull String newText) {
                onInputTextChanged(v, newText);
            }
        };
        etEmail.addTextChangedListener(changeListenerEmail);

        editFocusChangeName = new OnCreateBookingGuestEditFocusChangeListener(etName) {
            @Override
            public void onFocusChange(View v, @NonNull String newText, boolean hasFocus) {
                onInputFocusChanged(v, newText, hasFocus);
            }
        };
        etName.setOnFocusChangeListener(editFocusChangeName);
        editFocusChangeSurname = new OnCreateBookingGuestEditFocusChangeListener(etSurname) {
            @Override
            public void onFocusChange(View v, @NonNull String newText, boolean hasFocus) {
                onInputFocusChanged(v, newText, hasFocus);
            }
        };
        etSurname.setOnFocusChangeListener(editFocusChangeSurname);
        editFocusChangePatronymic = new OnCreateBookingGuestEditFocusChangeListener(etPatronymic) {
            @Override
            public void onFocusChange(View v, @NonNull String newText, boolean hasFocus) {
                onInputFocusChanged(v, newText, hasFocus);
            }
        };
        etPatronymic.setOnFocusChangeListener(editFocusChangePatronymic);
        editFocusChangePhone = new OnCreateBookingGuestEditFocusChangeListener(etPhone) {
            @Override
            public void onFocusChange(View v, @NonNull String newText, boolean hasFocus) {
                onInputFocusChanged(v, newText, hasFocus);
            }
        };
        etPhone.setOnFocusChangeListener(editFocusChangePhone);
        editFocusChangeEmail = new OnCreateBookingGuestEditFocusChangeListener(etEmail) {
            @Override
            public void onFocusChange(View v, @NonNull String newText, boolean hasFocus) {
                onInputFocusChanged(v, newText, hasFocus);
            }
        };
        etEmail.setOnFocusChangeListener(editFocusChangeEmail);

        // Returning false leaves the touch unconsumed, so children and normal click handling still
        // get the event. Only ACTION_DOWN is reported, so the listener hears once per gesture.
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onTouchOutside();
                }
                return false;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes every registration from onAttachedToWindow so the detached view no longer calls
        // back into the listener.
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
    }


    //set up all data fields
    public void setUpData(String name, String secondName, String thirdName, String phone, String email, boolean isNotificationEnable,
                          boolean isShowEmail) {
        // The setText calls can fire the attached watchers and, through onInputTextChanged,
        // overwrite the model and the switch. The email watcher sets the switch from email
        // validity.
        etName.setText(name);
        etSurname.setText(secondName);
        etPatronymic.setText(thirdName);
        etPhone.setText(phone);
        etEmail.setText(email);
        // This runs after etEmail.setText, so the passed flag is the final switch state even if
        // the email watcher already set it from validity.
        setUpSwitcher(isNotificationEnable);

        // The switch row is enabled only for a non-empty email that passes isValidEmail. A
        // disabled view does not deliver clicks from touch, so the notification toggle only works
        // while the email is valid.
        if (!TextUtils.isEmpty(email) && CreateBookingGuestsPresenter.isValidEmail(email)) {
            layoutSwitcher.setEnabled(true);
        } else {
            layoutSwitcher.setEnabled(false);
        }

        // Both branches give the delimiter the same top margin. When the switch row is hidden, the
        // delimiter also gets a bottom margin to make up for the space the row took.
        if (isShowEmail) {

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) delimeter.getLayoutParams();
            marginParams.setMargins(0, (int) getContext().getResources().getDimension(R.dimen.quota_block_group_spinner_line_margin_top),
                           0, 0);

            delimeter.setLayoutParams(marginParams);
            layoutSwitcher.setVisibility(VISIBLE);
        } else {

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) delimeter.getLayoutParams();
            marginParams.setMargins(0, (int) getContext().getResources().getDimension(R.dimen.quota_block_group_spinner_line_margin_top),
                            0, (int) getContext().getResources().getDimension(R.dimen.quota_block_group_switcher_padding_top));

            delimeter.setLayoutParams(marginParams);
            layoutSwitcher.setVisibility(GONE);
        }
    }

    public void setOnGuestChangeListener(OnCreateBookingGuestChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the source view by identity against the five fields, writes the new text into the
     * matching model property, then reports the whole model once. A view that matches none of the
     * fields still triggers onDetailsChanged with the model unchanged.
     */
    private void onInputTextChanged(View v, String text) {
        if(listener == null) return;

        CreateBookingGuestDetails model = listener.getItemDetails();
        if (v == etName) model.setName(text);
        else if (v == etSurname) model.setSurname(text);
        else if (v == etPatronymic) model.setPatronymic(text);
        else if (v == etEmail) {
            model.setEmail(text);
            // For example, typing a valid address makes swEnable true, so the row is enabled, the
            // switch is checked and notifications are turned on in the model. Clearing the field
            // turns all three off again, which overrides any earlier manual toggle.
            boolean swEnable = ((!TextUtils.isEmpty(text) &&
                    CreateBookingGuestsPresenter.isValidEmail(text)));

            layoutSwitcher.setEnabled(swEnable);
            setUpSwitcher(swEnable);
            model.setNotificationEnabled(swEnable);


        } else if (v == etPhone) model.setPhone(text);

        listener.onDetailsChanged(v,model);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must finish before onAttachedToWindow, which uses every one of these
        // fields without a null check.
        etSurname = findViewById(R.id.etSurname);
        etName = findViewById(R.id.etName);
        etPatronymic = findViewById(R.id.etPatronymic);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);
        delimeter = findViewById(R.id.delimeter);

        layoutSwitcher = findViewById(R.id.switcher_layout);
        tvSwitcherStatus = findViewById(R.id.switcher_status);
        switcherNotification = findViewById(R.id.notification_switcher);

    }

    /**
     * Flips the switch, then reads isChecked after the flip so the model gets the new state. For
     * example, a checked switch goes to setUpSwitcher(false), isChecked becomes false, and
     * setNotificationEnabled(false) is reported with the switch as the source view.
     */
    protected void onAvailabilityToggleCheck() {
        setUpSwitcher(!switcherNotification.isChecked());
        if(listener == null) return;

        CreateBookingGuestDetails model = listener.getItemDetails();
        model.setNotificationEnabled(switcherNotification.isChecked());
        listener.onDetailsChanged(switcherNotification, model);
    }

    public void setUpSwitcher(boolean isEnabled) {
        // Chooses the status label from the flag and passes both to setSwitchState, so the label
        // text and the checked state always change together.
        String status = getContext().getString(isEnabled
                ? R.string.createbooking_enable : R.string.createbooking_disable);

        setSwitchState(isEnabled, status);
    }


    @Override
    public void onClick(View view) {
        // Only the switch row registers this class as its click listener, so any other id falls
        // through to default and nothing happens.
        switch (view.getId()) {
            case R.id.switcher_layout:
                onAvailabilityToggleCheck();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the stored flag, the status text and the checked state. It does not notify the
     * listener, so callers that need the model updated must do that themselves, as
     * onAvailabilityToggleCheck does.
     */
    public void setSwitchState(boolean isEnable, @NonNull String status) {
        isSwitchEnabled = isEnable;
        tvSwitcherStatus.setText(status);
        switcherNotification.setChecked(isEnable);
    }


    /**
     * Gaining focus reports the current model unchanged, with the focused field as the source
     * view. Losing focus is ignored.
     */
    private void onInputFocusChanged(View v, String text, boolean hasFocus) {
        if(listener == null) return;

        if(hasFocus){
            CreateBookingGuestDetails model = listener.getItemDetails();
            listener.onDetailsChanged(v,model);
        }
    }
}
