// Stand-in for com.devspark:robototextview (not served): applies Roboto styles by numeric code,
// taken from the platform's own Roboto families (sans-serif, sans-serif-light, ...).
package com.devspark.robototextview;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class RobotoTypefaces {

    public static final int TYPEFACE_ROBOTO_REGULAR = 4;

    // Codes 0..11 in pairs (normal, italic): thin, light, regular, medium, bold, black.
    private static final String[] FAMILIES = {"sans-serif-thin", "sans-serif-light", "sans-serif",
            "sans-serif-medium", "sans-serif", "sans-serif-black"};

    private RobotoTypefaces() {
    }

    /** Sets the typeface for the given code on the view; an unknown code throws. */
    public static void setUpTypeface(@NonNull TextView textView, int typeface) {
        textView.setTypeface(obtain(typeface));
    }

    private static Typeface obtain(int code) {
        if (code < 0 || code >= FAMILIES.length * 2) {
            throw new IllegalArgumentException("Unknown Roboto typeface code: " + code);
        }
        boolean italic = code % 2 == 1;
        boolean bold = code / 2 == 4;
        int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
        return Typeface.create(FAMILIES[code / 2], style);
    }
}
