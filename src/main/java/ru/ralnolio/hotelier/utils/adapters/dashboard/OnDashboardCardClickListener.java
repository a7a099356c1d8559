/*
 * Callback for a dashboard card click, giving the page item and the card position that the page
 * view reports.
 */
package ru.ralnolio.hotelier.utils.adapters.dashboard;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.ui.dashboard.DashboardPageItem;

public interface OnDashboardCardClickListener {

    void onDashboardCardClick(@NonNull DashboardPageItem pageItem, int cardPosition);
}
