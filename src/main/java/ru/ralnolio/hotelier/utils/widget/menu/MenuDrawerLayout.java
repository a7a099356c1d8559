/*
 * A DrawerLayout that carries one pending menu item id, -1 meaning none, alongside its open state.
 * forceCloseDrawer stores the id before it closes the start drawer, so MenuDrawerToggle can read
 * the id in its close callback and then clear it through resetMenuId.
 */
package ru.ralnolio.hotelier.utils.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

public class MenuDrawerLayout extends DrawerLayout {

    private int mMenuItemId = -1;

    public MenuDrawerLayout(Context context) {
        super(context);
    }

    public MenuDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Remembers the selected menu item so it can be reported once the drawer has closed
    public void forceCloseDrawer(int menuItemId) {
        mMenuItemId = menuItemId;
        closeDrawer(Gravity.START);
    }

    public void resetMenuId() {
        mMenuItemId = -1;
    }

    public int getMenuItemId() {
        return mMenuItemId;
    }
}
