/*
 * First onboarding page: its layout id fmt_onboard_1 is given to BaseFragment, and back presses
 * ask the host to show the previous page, so the host must be an OnBoardActivity.
 */
package ru.ralnolio.hotelier.screen.onboard.fragment;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.onboard.activity.OnBoardActivity;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

public class OnBoardFragment1 extends BaseFragment {

    @NonNull
    public static OnBoardFragment1 newInstance() {
        return new OnBoardFragment1();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_onboard_1;
    }

    public void onBackPressed() {
        ((OnBoardActivity) getActivity()).showPrevPage();
    }
}
