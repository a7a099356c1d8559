package ru.ralnolio.hotelier.screen.booking.widget;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.booking.adapters.BottomSheetShareItem;

/**
 * Gets the share channel picked in BottomSheetShareFragment. item.id is the channel id (see
 * BottomSheetShareItemType), position is the row in the sheet's grid.
 */
public interface OnBottomSheetShareSelectionListener {
    void onItemSelected(@NonNull BottomSheetShareItem item, int position);
}
