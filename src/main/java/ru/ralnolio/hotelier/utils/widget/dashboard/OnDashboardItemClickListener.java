/*
 * Callback that receives the DashboardItemType of the tapped dashboard tile.
 */
package ru.ralnolio.hotelier.utils.widget.dashboard;

public interface OnDashboardItemClickListener {
    void onDashboardItemClick(@DashboardItemType int position);
}
