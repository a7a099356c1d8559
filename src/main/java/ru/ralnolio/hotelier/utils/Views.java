/*
 * Generic lookups of views and fragments that cast the result to the caller's expected type, so
 * call sites need no explicit cast. A type mismatch surfaces as a ClassCastException where the
 * result is assigned.
 */
package ru.ralnolio.hotelier.utils;

import android.os.Build;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class Views {

	/**
	 * T is inferred from the assignment target; the cast itself is unchecked.
	 */
	@NonNull
	public static <T extends View> T findById(@NonNull View view, @IdRes int id) {
		// noinspection unchecked
		return (T) view.findViewById(id);
	}

	@NonNull
	public static <T extends View> T findById(@NonNull AppCompatActivity activity, @IdRes int id) {
		// noinspection unchecked
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	@Nullable
	public static <T extends Fragment> T findFragmentByTag(@NonNull FragmentManager fragmentManager, @NonNull String fragmentTag) {
		return (T) fragmentManager.findFragmentByTag(fragmentTag);
	}

	@SuppressWarnings("unchecked")
	@Nullable
	public static <T extends Fragment> T findFragmentById(@NonNull FragmentManager fragmentManager, @IdRes int id) {
		return (T) fragmentManager.findFragmentById(id);
	}


	/**
	 * @param context     context
	 * @param containerId container id
	 * @param <T>         T
	 * @return null if nothing was found
	 */
	@SuppressWarnings("unchecked")
	@Nullable
	public static <T extends Fragment> T getNestedFragmentById(@NonNull Fragment context, int containerId) {
		FragmentManager childFragmentManager;
		// Below Lollipop the lookup goes through the fragment's own FragmentManager rather than
		// its child manager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			childFragmentManager = context.getFragmentManager();
		} else {
			childFragmentManager = context.getChildFragmentManager();
		}
		return (T) childFragmentManager.findFragmentById(containerId);
	}
}
