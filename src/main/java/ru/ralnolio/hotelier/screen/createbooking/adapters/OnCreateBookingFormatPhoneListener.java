/*
 * Reformats the edited text as a Russian phone number whenever characters are added, then hands a
 * digits-only copy of it to an overridable hook. Deletions skip the reformatting so that
 * formatting characters can be removed, but they still reach the hook.
 */
package ru.ralnolio.hotelier.screen.createbooking.adapters;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

public class OnCreateBookingFormatPhoneListener implements TextWatcher {

    private View view;
    private boolean mFormatting;
    private int mAfter;

    public OnCreateBookingFormatPhoneListener(View view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // after is 0 when the edit only removes characters; afterTextChanged uses this to skip
        // reformatting.
        mAfter = after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!mFormatting) {
            // The guard stops re-entry: clear() and append() fire afterTextChanged again, and that
            // nested call skips both the formatting and the hook.
            mFormatting = true;
            if (mAfter != 0) {
                String formatted = PhoneNumberUtils.formatNumber(s.toString(), "RU");
                if (formatted != null) {
                    s.clear();
                    s.append(formatted);
                }
            }
            mFormatting = false;
            String editablePhone = s.toString();
            // Strips every non-digit; for example, "+7 912 345-67-89" becomes "79123456789".
            String phone = editablePhone.replaceAll("\\D+","");
            onTextChanged(view, phone);
        }
    }



    /**
     * Empty by default; subclasses override it to receive the digits and the view given to the
     * constructor.
     */
    public void onTextChanged(View view, @NonNull String phone) {
    }

}
