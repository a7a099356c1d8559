/*
 * Second onboarding page: its layout id fmt_onboard_2 is given to BaseFragment, and back presses
 * ask the host to show the previous page, so the host must be an OnBoardActivity.
 */
package ru.ralnolio.hotelier.screen.onboard.fragment;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.screen.onboard.activity.OnBoardActivity;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

public class OnBoardFragment2 extends BaseFragment {

    @NonNull
    public static OnBoardFragment2 newInstance() {
        return new OnBoardFragment2();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_onboard_2;
    }

    public void onBackPressed() {
        ((OnBoardActivity) getActivity()).showPrevPage();
    }
}
