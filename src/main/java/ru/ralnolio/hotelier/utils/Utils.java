/*
 * Static helpers shared across screens. They build TaskConfig requests with Gson-serialized
 * parameters, convert strings and integers while tolerating null, parse HTML across API levels and
 * adjust snackbar layout. They also hide the soft keyboard, style enabled state, measure adapter
 * widths and convert sp to pixels. No state is kept; setUpUndismissableSnackbar relies on
 * compatRemoveGlobalLayoutListener so that its listener runs once.
 */
package ru.ralnolio.hotelier.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.utils.widget.DisableSwipeBehavior;

public class Utils {

	@NonNull
	public static TaskConfig createTaskConfig(int id, @NonNull Object paramsObject) {
		// Serializes the whole parameter object to JSON with the shared Gson instance and attaches
		// it to the request id.
		TaskConfig taskConfig = new TaskConfig(id);
		taskConfig.setParamsJson(GsonHolder.getGson().toJson(paramsObject));
		return taskConfig;
	}

	@NonNull
	public static String getNonNullString(@Nullable CharSequence string) {
		// Both null and empty input return "", so callers never need a null check on the result.
		return TextUtils.isEmpty(string) ? "" : string.toString();
	}

	@SuppressWarnings("deprecation")
	@NonNull
	public static CharSequence fromHtml(@NonNull String htmlString) {
		// API 24 and above uses FROM_HTML_MODE_LEGACY, which corresponds to the behaviour of the
		// single-argument form used on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(htmlString);
		}
	}

	public static void setUpUndismissableSnackbar(@NonNull final View layout) {
		final ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		// The width is widened immediately; the behavior is set later because the
		// CoordinatorLayout-specific params only exist once the view has been laid out in such a
		// parent.
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layout.setLayoutParams(layoutParams);

		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams params = layout.getLayoutParams();
				// If the parent does not supply CoordinatorLayout params, the behavior is left
				// unchanged.
				if (params instanceof CoordinatorLayout.LayoutParams) {
					CoordinatorLayout.LayoutParams snackBarLayoutParams = (CoordinatorLayout.LayoutParams) params;
					DisableSwipeBehavior behavior = new DisableSwipeBehavior();

					snackBarLayoutParams.setBehavior(behavior);
					layout.setLayoutParams(snackBarLayoutParams);
				}
				// The listener removes itself, so the behavior is applied on the first layout pass
				// only.
				compatRemoveGlobalLayoutListener(layout, this);
			}
		});
	}

	@SuppressWarnings("deprecation")
	public static void compatRemoveGlobalLayoutListener(@NonNull View view, @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

		} else {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}

	public static int getViewScreenPositionY(View view) {
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		return viewLocation[1];
	}

	public static int getInteger(String str, int def) {
		try {
			// Any parse failure, including null or "abc", returns def; for example, "12" gives 12.
			return Integer.parseInt(str);
		} catch (Exception e) {
			return def;
		}
	}

	public static void hideKeyboard(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		View view = fragment.getView();
		if (view != null) {
			if (view instanceof EditText) {
				((EditText) view).setCursorVisible(false);
			}
			InputMethodManager inputMethodManager
					= (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void enableView(View view, final boolean enabled) {
		if (view == null) {
			return;
		}
		// Disabled views are dimmed to half opacity as well as made non-interactive.
		view.setAlpha(enabled ? 1.0f : 0.5f);
		view.setEnabled(enabled);
	}

	/**
	 * Returns the width of the widest item view of the adapter.
	 */
	public static int measureContentWidth(Context context, ListAdapter listAdapter) {
		View mView = null;
		FrameLayout mMeasureParent = null;
		int maxWidth = 0;
		int width;
		int viewSize = 0;
		int viewType;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			viewType = listAdapter.getItemViewType(i);
			// A convert view is reused only while consecutive items share a view type. For types
			// 0, 0, 1, item 1 reuses item 0's view and item 2 starts from null; an empty adapter
			// returns 0.
			if (viewType != viewSize) {
				viewSize = viewType;
				mView = null;
			}
			mMeasureParent = (mMeasureParent != null) ? mMeasureParent : new FrameLayout(context);
			mView = listAdapter.getView(i, mView, mMeasureParent);
			// UNSPECIFIED specs let each item report its natural width, unconstrained by any
			// parent.
			mView.measure(widthMeasureSpec, heightMeasureSpec);
			width = mView.getMeasuredWidth();
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		return maxWidth;
	}

	public static int spToPx(float sp, Context context) {
		// applyDimension scales by the display's font scale, and the cast truncates the result, so
		// 14.7 px becomes 14.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

}
