/*
 * Abstract base for bottom-sheet dialogs. It applies the app's bottom-sheet theme, inflates the
 * subclass layout, looks up a close icon and a root item container, then hands off to
 * initializeData. The close icon's touch and click listeners are set only between onResume and
 * onPause, and a click on the icon dismisses the sheet. Subclasses reach the selection callback
 * through the protected listener field.
 */
package ru.ralnolio.hotelier.utils.widget.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.createbooking.widgets.OnBSItemSelectListener;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;

public abstract class BottomSheetBaseFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    protected ImageViewTouchListener imageViewTouchListener = new ImageViewTouchListener();
    private ImageView ivClose;
    protected LinearLayout rootItem;
    protected OnBSItemSelectListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, or the theme is not
        // applied.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout from getLayoutId must contain ivClose, because onResume uses it without a
        // null check.
        ivClose = Views.findById(view, R.id.ivClose);
        rootItem = Views.findById(view, R.id.item_root);

        initializeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ivClose.setOnTouchListener(imageViewTouchListener);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ivClose.setOnTouchListener(null);
        ivClose.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            dismiss();
        }
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initializeData();

    /**
     * Null is accepted, so listener may be null when subclasses use it.
     */
    public void setBSItemSelectListener(@Nullable OnBSItemSelectListener listener) {
        this.listener = listener;
    }
}
