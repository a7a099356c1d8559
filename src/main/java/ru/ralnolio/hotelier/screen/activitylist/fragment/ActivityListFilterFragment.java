/*
 * Top filter screen for the activity list. It shows summaries of the chosen accounts and event
 * kinds, and opens the accounts and events screens to edit them. ActivityListFilterPresenter,
 * created in onFirstInit, fills the summaries and caption through setEventsFilterValues,
 * setAccountsFilterValues and setEnabledCount. When an opened screen returns result code 1, this
 * screen also finishes with code 1; any other result goes to the presenter's
 * dispatchActivityResult. The accounts row is visible only when more than one account provider is
 * stored.
 */
package ru.ralnolio.hotelier.screen.activitylist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.content.model.account.AccountProvider;
import ru.ralnolio.hotelier.mvp.activitylist.ActivityListFilterPresenter;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListFilterAccountsActivity;
import ru.ralnolio.hotelier.screen.activitylist.activity.ActivityListFilterEventsActivity;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

public class ActivityListFilterFragment extends BaseFragment implements View.OnClickListener {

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
     * LinearLayout аккаунтов
     */
    private LinearLayout layoutAccount;

    /**
     * LinearLayout события
     */
    private LinearLayout layoutEvent;

    /**
     * Текст выбранных в фильтре аккаунтов
     */
    private TextView tvAccounts;

    /**
     * Текст выбранных в фильтре событий
     */
    private TextView tvEvents;

    /**
     * Тач по изображению
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    /**
     * FILTER_EVENTS_CODE код запроса при открытии окна фильтра
     */
    private int FILTER_EVENTS_CODE = 1;

    /**
     * FILTER_ACCOUNTS_CODE код запроса при открытии окна фильтра
     */
    private int FILTER_ACCOUNTS_CODE = 2;

    /**
     * Конструктор фрагмента фильтра
     * @return Возвращает новый экземпляр
     */
    @NonNull
    public static ActivityListFilterFragment newInstance() {
        return new ActivityListFilterFragment();
    }

    /**
     * Presenter
     */
    private ActivityListFilterPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Caption and reset views come from the hosting activity's layout; the account and event
        // rows and their texts come from this fragment's view.
        tvPrimaryCaption = getActivity().findViewById(R.id.tvPrimaryCaption);
        tvSecondaryCaption = getActivity().findViewById(R.id.tvSecondaryCaption);
        layoutReset = getActivity().findViewById(R.id.layoutReset);

        layoutAccount = Views.findById(view, R.id.layoutAccount);
        layoutEvent = Views.findById(view, R.id.layoutEvent);
        tvEvents = Views.findById(view, R.id.tvEvents);
        tvAccounts = Views.findById(view, R.id.tvAccounts);

        //region Set up view
        tvPrimaryCaption.setText(R.string.activitylist_filter_title);

        // The account row shows only with two or more providers. A null list, an empty list or a
        // single provider hides it; for example, 1 provider gives GONE and 2 give VISIBLE.
        List<AccountProvider> listProviders = DataStore.getInstance().getAccountProviders(getContext());
        if (listProviders != null && listProviders.size() > 1){
            layoutAccount.setVisibility(View.VISIBLE);
        }
        else {
            layoutAccount.setVisibility(View.GONE);
        }

        // Needs the presenter from onFirstInit; called after all views are bound.
        presenter.setUpContent();
        //endregion Set up view
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // The presenter gets getString as a string lookup, plus this view.
        presenter = new ActivityListFilterPresenter(this::getString, this);
    }

    @Override
    public void onClick(View view) {
        // The account row opens the accounts screen and the event row the events screen, each
        // expecting a result. onActivityResult ignores requestCode, so both results are handled
        // the same way.
        if (view.getId() == R.id.layoutAccount){
            ActivityListFilterAccountsActivity.start(ActivityListFilterFragment.this, FILTER_EVENTS_CODE);
        }
        else if (view.getId() == R.id.layoutEvent){
                ActivityListFilterEventsActivity.start(ActivityListFilterFragment.this, FILTER_ACCOUNTS_CODE);
        }
        else if (view.getId() == R.id.layoutReset) {
            // Reset is left entirely to the presenter.
            presenter.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners exist only while resumed and are removed in onPause, so the two lists must
        // match.
        layoutReset.setOnTouchListener(ivTouchListener);
        layoutEvent.setOnClickListener(this);
        layoutAccount.setOnClickListener(this);
        layoutReset.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutReset.setOnTouchListener(null);
        layoutEvent.setOnClickListener(null);
        layoutAccount.setOnClickListener(null);
        layoutReset.setOnClickListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        // Returns the hosting activity, which is null when detached.
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is what the filter fragments' changesApplied sets, so an applied sub-filter
        // closes this screen too with the same code. Activity.RESULT_OK (-1) and RESULT_CANCELED
        // (0) do not match and go to the presenter.
        if (resultCode == 1){
            getActivity().setResult(1);
            getActivity().finish();
        }
        else {
            presenter.dispatchActivityResult();
        }
    }

    public void setEventsFilterValues(String filter) {
        // Shows the event-kind summary text exactly as passed in.
        tvEvents.setText(filter);
    }

    /**
     * Shows the account summary text exactly as passed in.
     */
    public void setAccountsFilterValues(String filter) {
        tvAccounts.setText(filter);
    }

    @Override
    protected void onApplyChangesClick() {
        super.onApplyChangesClick();
        // Base fragment handling runs first, then the presenter saves the filter.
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
        // Shows the base apply-changes notification on this fragment's root view.
        showApplyChangesNotification(
                getView(),
                message,
                action
        );
    }

    public void showApplyingChanges(@NonNull String message) {
        // Shows the base progress dialog with the given message.
        showProgressDialog(message);
    }

    public void hideApplyingChanges() {
        dismissProgressIfExist();
    }

    public void dismissChangesNotification() {
        // sbApplyChanges may be null, so it is checked first; the waiting flag is cleared either
        // way.
        if (sbApplyChanges != null)
            sbApplyChanges.dismiss();
        waitingForApplyChanges = false;
    }

    public void setEnabledCount(int enabledCount, int totalCount) {
        // Fills the caption format with both counts as text; for example, 2 of 6 passes "2" and
        // "6".
        tvSecondaryCaption.setText(
                getString(R.string.activitylist_filter_caption_format, String.valueOf(enabledCount),
                        String.valueOf(totalCount))
        );
    }

    /**
     * Изменения применены. Завершить текущую активность с успехом.
     */
    public void changesApplied() {
        // Finishes with code 1, the same code onActivityResult passes upward from the sub-screens.
        getActivity().setResult(1);
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        // Layout holding the account and event rows and their summary texts.
        return R.layout.fmt_activitylist_filter;
    }
}
