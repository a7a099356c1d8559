/*
 * Callback that receives the ActivityListItemBase of a clicked activity list entry.
 */
package ru.ralnolio.hotelier.screen.activitylist.fragment;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListItemBase;

public interface OnActivityListItemClickListener {

	void onActivityListItemClick(@NonNull ActivityListItemBase item);
}
