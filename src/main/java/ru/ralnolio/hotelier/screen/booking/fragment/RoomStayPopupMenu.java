/*
 * Builds and shows the popup menu for one room stay. The items come from the roomstay_menu
 * resource, and the cancel, check-in and check-out items are enabled from the RoomActions2 flags.
 * Each item carries an Intent with the room stay id and the room name, so the click listener can
 * tell which stay a click belongs to. setForceShowIcon uses reflection to make the popup draw item
 * icons.
 */
package ru.ralnolio.hotelier.screen.booking.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomActions2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;

public class RoomStayPopupMenu {

    /**
     * Extra keys that the listener reads back through item.getIntent(); BOOKING_NUMBER holds the
     * room stay id here.
     */
    public static String BOOKING_NUMBER = "bookingNumber";
    public static String ROOM_NAME = "roomName";

    public static void showPopup(View view, Context context, RoomStay2 roomStay, RoomActions2 roomActions, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuInflater inflater = popupMenu.getMenuInflater();

        inflater.inflate(R.menu.roomstay_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(listener);
        // Runs before show, so that the helper already has the icon flag when the popup opens.
        setForceShowIcon(popupMenu);
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            // Each item gets its own Intent with the same two extras. Items other than the three
            // handled ids keep the enabled state from the menu resource.
            Intent intent = new Intent();
            intent.putExtra(BOOKING_NUMBER, roomStay.getRoomStayId());
            intent.putExtra(ROOM_NAME, roomStay.getRoomName());

            MenuItem menuItem = popupMenu.getMenu().getItem(i);
            if (menuItem.getItemId() == R.id.menu_cancel) {
                menuItem.setEnabled(roomActions.isCanDelete());
            } else if (menuItem.getItemId() == R.id.menu_checkin) {
                menuItem.setEnabled(roomActions.isCanCheckIn());
            } else if (menuItem.getItemId() == R.id.menu_checkout) {
                menuItem.setEnabled(roomActions.isCanCheckOut());
            }

            menuItem.setIntent(intent);
        }

        popupMenu.show();
    }

    /**
     * Looks among the fields declared directly on the PopupMenu class for one named mPopup, reads
     * the helper object it holds and calls that object's public setForceShowIcon(true). Any
     * failure, such as a missing field or method, is caught and printed, so the popup still shows,
     * only without forced icons.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
