package ru.ralnolio.hotelier.screen.booking.adapters;

import androidx.annotation.DrawableRes;

/**
 * Share channel shown in the share bottom sheet. id is the channel id that listeners act on (see
 * BottomSheetShareItemType), icon is a drawable resource id and title the caption under it.
 */
public class BottomSheetShareItem {

    public int id;
    @DrawableRes
    public int icon;
    public String title;

    public BottomSheetShareItem(int id, @DrawableRes int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
}
