package ru.ralnolio.hotelier.utils.customizableactionbardrawertoggle;

import android.view.View;

/**
 * Asked first when the toolbar navigation button is tapped. Returning true lets the drawer toggle
 * go on and open or close the drawer; false keeps the drawer as it is.
 */
public interface ToolbarNavigationClickListener {

    boolean onClick(View view);
}
