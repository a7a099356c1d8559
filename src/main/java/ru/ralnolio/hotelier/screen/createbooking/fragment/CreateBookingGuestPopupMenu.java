/*
 * Shows the guest actions menu next to a view. Each menu item carries an Intent holding the
 * guest's position under GUEST_INDEX, so the shared click listener can tell which guest was
 * tapped.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import ru.ralnolio.hotelier.R;

public class CreateBookingGuestPopupMenu {
    public static String GUEST_INDEX = "guestIndex";

    public static void showPopup(View anchorView, Context context, int guestIndex, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popup = new PopupMenu(context, anchorView);
        popup.getMenuInflater().inflate(R.menu.createbooking_guest_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(listener);
        // Every item gets its own Intent, so getIntent on whichever item is clicked returns the
        // guest index.
        for(int i = 0; i < popup.getMenu().size(); i++) {
            Intent intent = new Intent();
            intent.putExtra(GUEST_INDEX, guestIndex);
            popup.getMenu().getItem(i).setIntent(intent);
        }
        popup.show();
    }
}
