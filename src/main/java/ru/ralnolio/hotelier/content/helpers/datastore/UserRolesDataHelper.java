/*
 * Keeps the user's role names as one stored string under a single key, written through Prefs and
 * read back as a JSON list of strings with the shared Gson instance.
 */
package ru.ralnolio.hotelier.content.helpers.datastore;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.ralnolio.hotelier.utils.GsonHolder;
import ru.ralnolio.hotelier.utils.Logger;
import ru.ralnolio.hotelier.utils.Prefs;

class UserRolesDataHelper {

	/**
	 * The key ends with a space, and reads and writes must use this exact string.
	 */
	private static final String KEY_USER_ROLES = "UserRoles ";

	/**
	 * Empty or unparsable stored text gives a new empty list; parse errors are logged rather than
	 * thrown.
	 */
	@NonNull
	static List<String> getUserRoles(@NonNull Context context) {
		String userRolesStr = Prefs.getString(context, KEY_USER_ROLES);
		if(TextUtils.isEmpty(userRolesStr)) {
			return new ArrayList<>();
		}
		try {
			// The anonymous TypeToken subclass keeps the List<String> element type, which Gson
			// needs to build a list of strings.
			Type type = new TypeToken<List<String>>(){}.getType();
			return GsonHolder.getGson().fromJson(userRolesStr, type);
		} catch (Exception e) {
			Logger.print(e);
			return new ArrayList<>();
		}
	}

	static boolean setUserRoles(@NonNull Context context, @Nullable List<String> roles) {
		return Prefs.putString(context, KEY_USER_ROLES, roles);
	}
}
