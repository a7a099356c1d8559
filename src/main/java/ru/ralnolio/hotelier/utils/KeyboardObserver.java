package ru.ralnolio.hotelier.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Tells a listener when the soft keyboard opens or closes, judged by how much of the root view the
 * window still shows.
 */
public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The keyboard counts as shown when it covers more than this share of the root view.
     */
    private static final float KEYBOARD_RATIO = 0.15f;

    private View mRoot;
    private OnKeyboardVisibilityChangeListener mListener;
    private boolean mVisible;

    public void register(@Nullable View root, @NonNull OnKeyboardVisibilityChangeListener listener) {
        deregister();
        if (root == null) {
            return;
        }
        mRoot = root;
        mListener = listener;
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void deregister() {
        if (mRoot != null) {
            mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        mRoot = null;
        mListener = null;
    }

    @Override
    public void onGlobalLayout() {
        if (mRoot == null) {
            return;
        }
        Rect visible = new Rect();
        mRoot.getWindowVisibleDisplayFrame(visible);
        int height = mRoot.getRootView().getHeight();
        boolean shown = height - visible.bottom > height * KEYBOARD_RATIO;
        if (shown != mVisible) {
            mVisible = shown;
            mListener.onKeyboardVisibilityChanged(shown);
        }
    }

    public interface OnKeyboardVisibilityChangeListener {

        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }
}
