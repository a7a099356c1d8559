/*
 * Persists the login session and per-user app settings as preference entries. The session is kept
 * as one string under a single key through Prefs and parsed back with the shared Gson instance.
 * The other values go to the default SharedPreferences with apply(), which updates memory at once
 * and saves to disk in the background. Onboarding markers are keyed per hotel and two-factor
 * settings per guest ID by appending that ID to a fixed key prefix, and each getter returns a
 * default when nothing is stored.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.core.session.SessionContainer;
import ru.ralnolio.hotelier.utils.GsonHolder;
import ru.ralnolio.hotelier.utils.Logger;
import ru.ralnolio.hotelier.utils.Prefs;

class SessionHelper {

	/**
	 * These key strings are the stored layout, so renaming one makes values saved under the old
	 * name unreadable.
	 */
	private static final String KEY_SESSION = "Session";
	private static final String KEY_QUOTA_ID = "QuotaId";
	private static final String KEY_PROVIDERS_COUNT = "ProvidersCount";
	private static final String KEY_QUOTA_NAME = "QuotaName";
	private static final String KEY_PUSH_ONBOARD_SHOWN = "PushOnBoardShown";
	private static final String KEY_RULES_SEARCH_ONBOARD_SHOWN = "RulesSearchOnBoardShown";
	private static final String KEY_FRONTDESK_ONBOARD_SHOWN = "FrontdeskOnBoardShown";
	private static final String KEY_VERSION_CHECK_TIME = "VersionCheckTime";
	/**
	 * The 2FA keys are prefixes joined with a guest ID. For example, guest "17" stores its digit
	 * count under "2faDigits17".
	 */
	private static final String KEY_2FA_USE_MANUAL = "2faUseManual";
	private static final String KEY_2FA_ENABLED = "2faEnabled";
	private static final String KEY_2FA_SECRET = "2faSecret";
	private static final String KEY_2FA_ALGORITHM = "2faAlgorithm";
	private static final String KEY_2FA_ISSUER = "2faIssuer";
	private static final String KEY_2FA_DIGITS = "2faDigits";
	private static final String KEY_2FA_PERIOD = "2faPeriod";

	/**
	 * Returns null when nothing is stored or when the stored text fails to parse as a
	 * SessionContainer; the parse error is logged, not thrown.
	 */
	@Nullable
	static SessionContainer getSessionContainer(@NonNull Context context) {
		String sessionContainer = Prefs.getString(context, KEY_SESSION);
		if(TextUtils.isEmpty(sessionContainer)) {
			return null;
		}
		try {
			return GsonHolder.getGson().fromJson(sessionContainer, SessionContainer.class);
		} catch (Exception e) {
			Logger.print(e);
			return null;
		}
	}

	/**
	 * Writes under the same key that getSessionContainer reads, and passes on whatever
	 * Prefs.putString reports.
	 */
	static boolean setSessionContainer(@NonNull Context context, @Nullable SessionContainer sessionContainer) {
		return Prefs.putString(context, KEY_SESSION, sessionContainer);
	}

	static void setQuotaId(@NonNull Context context, int quotaId) {
		// apply() returns before the disk write finishes, but a read right after still sees the
		// new value in memory.
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putInt(KEY_QUOTA_ID, quotaId);
		preferences.apply();
	}

	static int getQuotaId(@NonNull Context context) {
		// Returns -1 when no id has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_QUOTA_ID, -1);
	}

	static void setProvidersCount(@NonNull Context context, int providersCount) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putInt(KEY_PROVIDERS_COUNT, providersCount);
		preferences.apply();
	}

	static int getProvidersCount(@NonNull Context context) {
		// Defaults to 2 when no count has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_PROVIDERS_COUNT, 2);
	}

	static void setQuotaName(@NonNull Context context, @Nullable String quotaName) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putString(KEY_QUOTA_NAME, quotaName);
		preferences.apply();
	}

	static String getQuotaName(@NonNull Context context) {
		// Returns an empty string, not null, when nothing is stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_QUOTA_NAME, "");
	}

	//Push OnBoard
	static void setPushOnBoardShownName(@NonNull Context context, String hotel, String date) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// The hotel value is appended to the key, so each hotel keeps its own shown date. A null
		// hotel gives the key "PushOnBoardShownnull".
		preferences.putString(KEY_PUSH_ONBOARD_SHOWN+hotel, date);
		preferences.apply();
	}

	static String getPushOnBoardShown(@NonNull Context context, String hotel) {
		// An empty string means no date has been stored for this hotel.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PUSH_ONBOARD_SHOWN+hotel, "");
	}

	//Rules&Search OnBoard
	static void setRulesSearchOnBoardShown(@NonNull Context context, String hotel, String date) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putString(KEY_RULES_SEARCH_ONBOARD_SHOWN+hotel, date);
		preferences.apply();
	}

	static String getRulesSearchOnBoardShown(@NonNull Context context, String hotel) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_RULES_SEARCH_ONBOARD_SHOWN+hotel, "");
	}

	//Frontdesk OnBoard
	static void setFrontdeskOnBoardShown(@NonNull Context context, String hotel, String date) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Uses the same per-hotel keying as the other onboarding markers.
		preferences.putString(KEY_FRONTDESK_ONBOARD_SHOWN+hotel, date);
		preferences.apply();
	}

	static String getFrontdeskOnBoardShown(@NonNull Context context, String hotel) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FRONTDESK_ONBOARD_SHOWN +hotel, "");
	}

	static void setVersionCheckTime(@NonNull Context context, long versionCheckTime) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putLong(KEY_VERSION_CHECK_TIME, versionCheckTime);
		preferences.apply();
	}

	static long getVersionCheckTime(@NonNull Context context) {
		// Returns 0 when no check time has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_VERSION_CHECK_TIME, 0);
	}

	static void set2faDuration(@NonNull Context context, String guestID, int duration) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// The duration is stored under the "2faPeriod" prefix, so duration and period name the
		// same entry.
		preferences.putInt(KEY_2FA_PERIOD+guestID, duration);
		preferences.apply();
	}

	static int get2faDuration(@NonNull Context context, String guestID) {
		// Defaults to 30 when nothing is stored for this guest.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_2FA_PERIOD+guestID, 30);
	}

	static void set2faDigits(@NonNull Context context, String guestID, int digits) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putInt(KEY_2FA_DIGITS+guestID, digits);
		preferences.apply();
	}

	static int get2faDigits(@NonNull Context context, String guestID) {
		// Defaults to 6 digits.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_2FA_DIGITS+guestID, 6);
	}

	static void set2faIssuer(@NonNull Context context, String guestID, String issuer) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putString(KEY_2FA_ISSUER+guestID, issuer);
		preferences.apply();
	}

	static String get2faIssuer(@NonNull Context context, String guestID) {
		// Falls back to a fixed issuer string when none is stored for this guest.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_2FA_ISSUER+guestID, "RalnoLio");
	}

	static void set2faAlgorithm(@NonNull Context context, String guestID, String algorithm) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putString(KEY_2FA_ALGORITHM+guestID, algorithm);
		preferences.apply();
	}

	static String get2faAlgorithm(@NonNull Context context, String guestID) {
		// Defaults to "SHA1".
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_2FA_ALGORITHM+guestID, "SHA1");
	}

	static void set2faSecret(@NonNull Context context, String guestID, String secret) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		preferences.putString(KEY_2FA_SECRET+guestID, secret);
		preferences.apply();
	}

	static String get2faSecret(@NonNull Context context, String guestID) {
		// Falls back to a fixed built-in string when no secret is stored for this guest.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_2FA_SECRET+guestID, "JBVGD3FQSBEY1QTX");
	}

	static void set2faEnabled(@NonNull Context context, String guestID, Boolean enabled) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// enabled is auto-unboxed here, so passing null throws NullPointerException.
		preferences.putBoolean(KEY_2FA_ENABLED+guestID, enabled);
		preferences.apply();
	}

	static Boolean get2faEnabled(@NonNull Context context, String guestID) {
		// Defaults to false; the primitive result is boxed to Boolean.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_2FA_ENABLED+guestID, false);
	}

	static Boolean get2faUseManual(@NonNull Context context, String guestID) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_2FA_USE_MANUAL+guestID, false);
	}

	static void set2faUseManual(@NonNull Context context, String guestID, Boolean useManual) {
		SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// useManual is auto-unboxed, so null throws NullPointerException.
		preferences.putBoolean(KEY_2FA_USE_MANUAL+guestID, useManual);
		preferences.apply();
	}
}
