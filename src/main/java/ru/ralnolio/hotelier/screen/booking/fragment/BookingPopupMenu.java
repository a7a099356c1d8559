/*
 * Shows the booking popup menu anchored at a view and tags each item with the booking number, so
 * one shared listener can tell which booking was picked.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import ru.ralnolio.hotelier.R;

public class BookingPopupMenu {

    public static String BOOKING_NUMBER="bookingNumber";

    public static void showPopup(View v, Context context, String number, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu menu = new PopupMenu(context, v);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.booking_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(listener);

        // Each item gets its own Intent carrying the number under BOOKING_NUMBER, read back in
        // onMenuItemClick.
        for(int i = 0;i < menu.getMenu().size();i++) {
            Intent intent=new Intent();
            intent.putExtra(BOOKING_NUMBER, number);
            menu.getMenu().getItem(i).setIntent(intent);
        }

        menu.show();
    }
}
