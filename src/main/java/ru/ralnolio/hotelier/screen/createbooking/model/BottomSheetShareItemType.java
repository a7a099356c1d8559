/*
 * Defines the int codes 0 to 6 for each share target in a bottom sheet, with an annotation that
 * lint uses to check ints against this set.
 */
package ru.ralnolio.hotelier.screen.createbooking.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention means the check runs only at compile time, so at runtime these are plain ints
 * with no range guard.
 */
@IntDef({
        BottomSheetShareItemType.EMail,
        BottomSheetShareItemType.SMS,
        BottomSheetShareItemType.Copy,
        BottomSheetShareItemType.Viber,
        BottomSheetShareItemType.WhatsApp,
        BottomSheetShareItemType.Telegram,
        BottomSheetShareItemType.WhatsAppBusiness
})
@Retention(RetentionPolicy.SOURCE)
public @interface BottomSheetShareItemType {
    int EMail = 0;
    int SMS = 1;
    int Copy = 2;
    int Viber = 3;
    int WhatsApp = 4;
    int Telegram = 5;
    int WhatsAppBusiness = 6;
}
