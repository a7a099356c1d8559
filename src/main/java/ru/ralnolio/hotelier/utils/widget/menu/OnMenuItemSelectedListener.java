/*
 * Callback that receives the integer id of a selected menu item.
 */
package ru.ralnolio.hotelier.utils.widget.menu;

public interface OnMenuItemSelectedListener {
    void onMenuItemSelected(int itemId);
}
