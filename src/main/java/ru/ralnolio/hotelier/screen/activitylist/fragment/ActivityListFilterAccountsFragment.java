/*
 * Lets the user pick which accounts the activity list shows, acting as a passive view driven by
 * ActivityListFilterAccountsPresenter. onFirstInit builds the presenter and the accounts adapter.
 * onViewCreated binds the views, attaches the adapter and asks the presenter to fill the content,
 * while setItems and setEnabledCount update the rows and caption from outside. Checkbox changes
 * from the adapter reach the presenter by position. The base fragment's apply action ends in
 * submitSaveChanges, and changesApplied closes the activity with result code 1. Listeners are
 * attached only between onResume and onPause.
 */
package ru.ralnolio.hotelier.screen.activitylist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.mvp.activitylist.ActivityListFilterAccountsPresenter;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListAccountItem;
import ru.ralnolio.hotelier.screen.activitylist.adapters.ActivityListAccountsAdapter;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.base.ExtendedAdapter;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

public class ActivityListFilterAccountsFragment extends BaseFragment implements View.OnClickListener,
        ExtendedAdapter.OnItemClickListener,
        ActivityListAccountsAdapter.OnItemChangeListener{

    /**
     * Заголовок
     */
    private TextView tvPrimaryCaption;

    /**
     * Подзаголовок
     */
    private TextView tvSecondaryCaption;

    /**
     * LinearLayout сброса
     */
    private LinearLayout layoutReset;

    /**
     * список аккаунтов
     */
    private RecyclerView rvAccounts;

    /**
     * Лист чекбоксов аконтов
     */
    private RecyclerView rvList;

    /**
     * Адаптер аккаунтов
     */
    private ActivityListAccountsAdapter adapter;

    /**
     * Тач по изображению
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    /**
     * Конструктор фрагмента списка аккаунтов
     * @return Возвращает новый экземпляр
     */
    @NonNull
    public static ActivityListFilterAccountsFragment newInstance() {
        return new ActivityListFilterAccountsFragment();
    }

    /**
     * Presenter
     */
    private ActivityListFilterAccountsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Captions and the reset row are looked up through getActivity() rather than this fragment's
     * view, so they come from the hosting activity's layout. Presenter and adapter must already
     * exist from onFirstInit, or the calls below throw a NullPointerException.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = Views.findById(view, R.id.rvList);
        tvPrimaryCaption = getActivity().findViewById(R.id.tvPrimaryCaption);
        tvSecondaryCaption = getActivity().findViewById(R.id.tvSecondaryCaption);
        layoutReset = getActivity().findViewById(R.id.layoutReset);
        rvAccounts = Views.findById(view, R.id.rvAccounts);

        //region Set up view
        tvPrimaryCaption.setText(R.string.activitylist_filter_account_title);
        rvAccounts.setAdapter(adapter);

        // Called last, so every view and the adapter it may update are already bound.
        presenter.setUpContent();
        //endregion Set up view

        // Analytics
        AppDelegate.get().gaScreen(AppDelegate.ACTIVITY_LIST_PROVIDER_FILTER_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as a method reference for string lookup, plus this view.
        // Both objects are created here; onViewCreated only attaches and uses them.
        presenter = new ActivityListFilterAccountsPresenter(this::getString, this);
        adapter = new ActivityListAccountsAdapter(getActivity());
    }

    @Override
    public void onClick(View view) {
        // Only the reset row is handled here, and the reset itself is left to the presenter.
        switch (view.getId()) {
            case R.id.layoutReset:
                presenter.reset();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click, touch and adapter listeners are set only while resumed and cleared in onPause, so
        // nothing reaches the presenter while the fragment is paused. Keep both methods in step
        // when adding listeners.
        layoutReset.setOnClickListener(this);
        layoutReset.setOnTouchListener(ivTouchListener);
        adapter.setOnItemClickListener(this);
       adapter.setOnItemCheckedChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutReset.setOnClickListener(null);
        layoutReset.setOnTouchListener(null);
        adapter.setOnItemClickListener(null);
        adapter.setOnItemCheckedChangeListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        // Returns the hosting activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    protected void onApplyChangesClick() {
        // Base fragment handling runs first, then the presenter saves the chosen accounts.
        super.onApplyChangesClick();
        presenter.submitSaveChanges();
    }

    public void setWaitingForApplyChangesState(boolean waiting) {
        // Sets the waitingForApplyChanges flag inherited from BaseFragment.
        this.waitingForApplyChanges = waiting;
    }

    public boolean isWaitingForApplyChanges() {
        return waitingForApplyChanges;
    }

    public void showWaitingForApplyChanges(@NonNull String message, @NonNull String action) {
        // Shows the base fragment's apply-changes notification on this fragment's root view, with
        // the given text and action label.
        showApplyChangesNotification(
                getView(),
                message,
                action
        );
    }

    public void showApplyingChanges(@NonNull String message) {
        showProgressDialog(message);
    }

    public void hideApplyingChanges() {
        dismissProgressIfExist();
    }

    public void dismissChangesNotification() {
        // sbApplyChanges may be null, so it is checked first; the waiting flag is cleared whether
        // or not anything was dismissed.
        if (sbApplyChanges != null)
            sbApplyChanges.dismiss();
        waitingForApplyChanges = false;
    }

    @Override
    public void onItemClick(@NonNull Object item, int position) {

    }

    @Override
    public void onCheckedChange(@NonNull ActivityListAccountItem item, int position, boolean isChecked) {
        // Only the row position and new checked state go to the presenter; the item object is not
        // used.
        presenter.submitItemCheck(position, isChecked);
    }

    public void setItems(List<ActivityListAccountItem> items) {
        // Replaces the whole list and then refreshes every row, not single changed rows.
        adapter.setItems(items);
        adapter.compatNotifyDataSetChanged();
    }

    public void setEnabledCount(int enabledCount, int totalCount) {
        // Fills the caption format with both counts as text; for example, 3 of 5 accounts enabled
        // passes "3" and "5".
        tvSecondaryCaption.setText(
                getString(R.string.activitylist_filter_caption_format, String.valueOf(enabledCount),
                        String.valueOf(totalCount)));
    }

    /**
     * Изменения применены. Завершить текущую активность с успехом.
     */
    public void changesApplied() {
        // Result code 1 is the value ActivityListFilterFragment.onActivityResult treats as
        // applied, which makes that screen finish as well.
        getActivity().setResult(1);
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fmt_activitylist_filter_accounts;
    }
}
