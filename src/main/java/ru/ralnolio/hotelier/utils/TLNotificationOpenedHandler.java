/*
 * Routes taps on OneSignal push notifications to app screens. notificationOpened reads string
 * fields from the payload's additional data and picks a branch by the value of k. It then either
 * calls a show method on the MainActivity held by AppDelegate or starts an activity from the
 * application context, passing the fields as extras. A user counts as signed in when
 * SessionManager's user name is non-empty. Only then is MainActivity used; otherwise LoginActivity
 * receives the extras. isForeground separately reports whether this process is in the foreground
 * or visible.
 */
package ru.ralnolio.hotelier.utils;

import android.app.ActivityManager;
import android.content.Intent;
import android.text.TextUtils;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.core.session.SessionManager;
import ru.ralnolio.hotelier.screen.code.activity.CodeActivity;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

public class TLNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

	/**
	 * Fills a RunningAppProcessInfo for this process via getMyMemoryState and treats both
	 * IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE as foreground, so a process whose UI is visible
	 * but not focused also returns true.
	 */
	@SuppressWarnings("deprecation")
	public boolean isForeground() {
		ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(myProcess);
		return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
				myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
	}

	/**
	 * Only the Opened action type is handled; any other action type, or a payload without
	 * additional data, returns without doing anything.
	 */
	@Override
	public void notificationOpened(OSNotificationOpenResult result) {
		OSNotificationAction.ActionType actionType = result.action.type;
		JSONObject data = result.notification.payload.additionalData;

		if (null != data) {
			// optString yields an empty string for a missing key, so absent fields are passed on
			// as empty strings.
			final String pid = data.optString("pid");
			final String nid = data.optString("nid");
			final String bn = data.optString("bn");
			final String k = data.optString("k");
			final String s = data.optString("s");
			final String ed = data.optString("ed");
			final String sd = data.optString("sd");

			if (pid == null || bn == null) {
				return;
			}

			if (actionType == OSNotificationAction.ActionType.Opened) {
				// k is compared as decimal text, so "16" or "32" match here, but "016" falls
				// through to the booking branch at the end.
				if (k.equals(String.valueOf(16)) ||
						k.equals(String.valueOf(32))) {
					// The direct call is made only when AppDelegate still holds a live
					// MainActivity and a user name is stored; otherwise a fresh activity is
					// launched carrying the same fields as extras.
					if (AppDelegate.get().mainActivity != null && AppDelegate.get().mainActivity.get() != null && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
						AppDelegate.get().mainActivity.get().showNotificationReport(sd, ed, pid, k);

					} else {
						Intent intent;
						if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
							intent = new Intent(AppDelegate.getContext(), MainActivity.class);

						} else {
							// Without a stored user name the extras go to LoginActivity;
							// SINGLE_TOP lets an instance already at the top of its task receive
							// the intent instead of being recreated.
							intent = new Intent(AppDelegate.getContext(), LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						intent.putExtra("pid", pid);
						intent.putExtra("ed", ed);
						intent.putExtra("sd", sd);
						intent.putExtra("k", k);
						// NEW_TASK is required because the activity is started from the
						// application context rather than from an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppDelegate.getContext().startActivity(intent);
					}
				} else if (k.equals(String.valueOf(256))) {
					// For "256" the same routing applies, with nid and pid as the fields carried.
					if (AppDelegate.get().mainActivity != null && AppDelegate.get().mainActivity.get() != null && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
						AppDelegate.get().mainActivity.get().showNotificationMessage(nid, pid);

					} else {
						Intent intent;
						if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
							intent = new Intent(AppDelegate.getContext(), MainActivity.class);

						} else {
							intent = new Intent(AppDelegate.getContext(), LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						intent.putExtra("nid", nid);
						intent.putExtra("pid", pid);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppDelegate.getContext().startActivity(intent);
					}
				} else if (k.equals(String.valueOf(128))) {
					if (AppDelegate.get().mainActivity != null && AppDelegate.get().mainActivity.get() != null && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
						AppDelegate.get().mainActivity.get().showNotificationPms(nid, pid);

					} else {
						Intent intent;
						if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
							intent = new Intent(AppDelegate.getContext(), MainActivity.class);

						} else {
							intent = new Intent(AppDelegate.getContext(), LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						intent.putExtra("nid", nid);
						intent.putExtra("pid", pid);
						// For "128" the s field is also passed as an extra, although the direct
						// showNotificationPms call does not receive it.
						intent.putExtra("s", s);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppDelegate.getContext().startActivity(intent);
					}
				} else if (k.equals(String.valueOf(512))) {

					// For "512" and "1024" nothing happens when no user name is stored, because
					// neither branch has a LoginActivity fallback.
					if (AppDelegate.get().mainActivity != null && AppDelegate.get().mainActivity.get() != null && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
						AppDelegate.get().mainActivity.get().showNotification2faSettings();

					} else if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
						Intent intent = new Intent(AppDelegate.getContext(), MainActivity.class);
						intent.putExtra("2fasetup", "true");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppDelegate.getContext().startActivity(intent);
					}
				} else if (k.equals(String.valueOf(1024))) {

					if (AppDelegate.get().mainActivity != null && AppDelegate.get().mainActivity.get() != null && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
						AppDelegate.get().mainActivity.get().showNotificationGenerator();

					} else if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
						// This case opens CodeActivity rather than MainActivity and signals it
						// with the gen extra set to the string "true".
						Intent intent = new Intent(AppDelegate.getContext(), CodeActivity.class);
						intent.putExtra("gen", "true");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppDelegate.getContext().startActivity(intent);
					}
				} else {
					// Any other k, including the empty string from a missing key, is treated as a
					// booking and routes bn and pid.
					if (AppDelegate.get().mainActivity != null && AppDelegate.get().mainActivity.get() != null && !TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
						AppDelegate.get().mainActivity.get().showNotificationBooking(bn, pid);

					} else {
						Intent intent;
						if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
							intent = new Intent(AppDelegate.getContext(), MainActivity.class);

						} else {
							intent = new Intent(AppDelegate.getContext(), LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						intent.putExtra("pid", pid);
						intent.putExtra("bn", bn);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppDelegate.getContext().startActivity(intent);
					}
				}
			}
		}
	}

}
