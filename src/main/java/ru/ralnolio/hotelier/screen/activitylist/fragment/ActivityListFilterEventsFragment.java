/*
 * Lets the user choose which event kinds the activity list shows, with one row and checkbox per
 * kind: new, changed, cancelled, restored and imported bookings, booking and settlement reports,
 * PMS availability status, and messages. Tapping a row in onClick flips its checkbox and passes
 * the new state to ActivityListFilterEventsPresenter. The setters near the end set checkboxes from
 * outside, and setEnabledCount sets the caption. onFirstInit must create the presenter before
 * onViewCreated calls setUpContent. Saving runs through onApplyChangesClick to submitSaveChanges,
 * and changesApplied closes the activity with result code 1.
 */
package ru.ralnolio.hotelier.screen.activitylist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.mvp.activitylist.ActivityListFilterEventsPresenter;
import ru.ralnolio.hotelier.utils.ImageViewTouchListener;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.BaseFragment;

public class ActivityListFilterEventsFragment extends BaseFragment implements View.OnClickListener {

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
     * RelativeLayout нового бронирования
     */
    private RelativeLayout layoutNewBooking;

    /**
     * RelativeLayout изменения бронирования
     */
    private RelativeLayout layoutChangedBooking;

    /**
     * RelativeLayout отмены бронирования
     */
    private RelativeLayout layoutCancelledBooking;

    /**
     * RelativeLayout бронирования отчета
     */
    private RelativeLayout layoutReportBooking;

    /**
     * RelativeLayout расчетов отчета
     */
    private RelativeLayout layoutReportSettlements;

    /**
     * RelativeLayout статуса доступности PMS
     */
    private RelativeLayout layoutPmsAvailabilityStatus;

    /**
     * RelativeLayout сообщения
     */
    private RelativeLayout layoutMessages;

    /**
     * RelativeLayout восстановления бронирования
     */
    private RelativeLayout layoutRestoredBooking;

    /**
     * RelativeLayout импорта бронирования
     */
    private RelativeLayout layoutImportedBooking;

    /**
     * CheckBox нового бронирования
     */
    private CheckBox cbNewBooking;

    /**
     * CheckBox изменения бронирования
     */
    private CheckBox cbChangedBooking;

    /**
     * CheckBox отмены бронирования
     */
    private CheckBox cbCancelledBooking;

    /**
     * CheckBox отчета бронирования
     */
    private CheckBox cbReportBooking;

    /**
     * CheckBox расчетов отчета
     */
    private CheckBox cbReportSettlements;

    /**
     * CheckBox статуса доступности PMS
     */
    private CheckBox cbPmsAvailabilityStatus;

    /**
     * CheckBox восстановления бронирования
     */
    private CheckBox cbRestoredBooking;

    /**
     * CheckBox импорта бронирования
     */
    private CheckBox cbImportedBooking;

    /**
     * CheckBox центра возможностей
     */
    private CheckBox cbOpportunityCenterMessages;

    /**
     * Тач по изображению
     */
    private ImageViewTouchListener ivTouchListener = new ImageViewTouchListener();

    /**
     * Конструктор фрагмента фильтра событий
     * @return Возвращает новый экземпляр
     */
    @NonNull
    public static ActivityListFilterEventsFragment newInstance() {
        return new ActivityListFilterEventsFragment();
    }

    /**
     * Presenter
     */
    private ActivityListFilterEventsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Caption and reset views are found through getActivity(), so they come from the hosting
        // activity's layout; rows and checkboxes come from this fragment's own view.
        tvPrimaryCaption = getActivity().findViewById(R.id.tvPrimaryCaption);
        tvSecondaryCaption = getActivity().findViewById(R.id.tvSecondaryCaption);
        layoutReset = getActivity().findViewById(R.id.layoutReset);

        layoutNewBooking = Views.findById(view, R.id.layoutNewBooking);
        layoutChangedBooking = Views.findById(view, R.id.layoutChangedBooking);
        layoutCancelledBooking = Views.findById(view, R.id.layoutCancelledBooking);
        layoutReportBooking = Views.findById(view, R.id.layoutReportBooking);
        layoutReportSettlements = Views.findById(view, R.id.layoutReportSettlements);
        layoutMessages = Views.findById(view, R.id.layoutMessages);
        layoutRestoredBooking = Views.findById(view, R.id.layoutRestoredBooking);
        layoutImportedBooking = Views.findById(view, R.id.layoutImportedBooking);
        layoutPmsAvailabilityStatus = Views.findById(view, R.id.layoutPmsAvailabilityStatus);

        cbNewBooking = Views.findById(view, R.id.cbNewBooking);
        cbChangedBooking = Views.findById(view, R.id.cbChangedBooking);
        cbCancelledBooking = Views.findById(view, R.id.cbCancelledBooking);
        cbReportBooking = Views.findById(view, R.id.cbReportBooking);
        cbReportSettlements = Views.findById(view, R.id.cbReportSettlements);
        // The messages checkbox has the id cbMessages and pairs with the layoutMessages row.
        cbOpportunityCenterMessages = Views.findById(view, R.id.cbMessages);
        cbRestoredBooking = Views.findById(view, R.id.cbRestoredBooking);
        cbImportedBooking = Views.findById(view, R.id.cbImportedBooking);
        cbPmsAvailabilityStatus = Views.findById(view, R.id.cbPmsAvailabilityStatus);

        //region Set up view
        tvPrimaryCaption.setText(R.string.activitylist_filter_event_title);
        // Needs the presenter from onFirstInit. Called after every view is bound, so any setter it
        // reaches finds its checkbox.
        presenter.setUpContent();
        //endregion Set up view

        // Analytics
        AppDelegate.get().gaScreen(AppDelegate.ACTIVITY_LIST_TYPE_FILTER_SCREEN_NAME);
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // Only the presenter is created here; its first argument is getString used as a string
        // lookup.
        presenter = new ActivityListFilterEventsPresenter(this::getString, this);
    }

    @Override
    public void onClick(View view) {
        // Each row toggles its own checkbox first, then sends that checkbox's new state, so the
        // presenter gets the value now on screen. For example, if cbCancelledBooking is unchecked,
        // tapping its row checks it and calls setBookingCancelled(true).
        switch (view.getId()) {
            case R.id.layoutNewBooking:
                cbNewBooking.setChecked(!cbNewBooking.isChecked());
                presenter.setBookingNew(cbNewBooking.isChecked());
                break;
            case R.id.layoutChangedBooking:
                cbChangedBooking.setChecked(!cbChangedBooking.isChecked());
                presenter.setBookingChanged(cbChangedBooking.isChecked());
                break;
            case R.id.layoutCancelledBooking:
                cbCancelledBooking.setChecked(!cbCancelledBooking.isChecked());
                presenter.setBookingCancelled(cbCancelledBooking.isChecked());
                break;
            case R.id.layoutReportBooking:
                cbReportBooking.setChecked(!cbReportBooking.isChecked());
                presenter.setBookingReport(cbReportBooking.isChecked());
                break;
            case R.id.layoutReportSettlements:
                cbReportSettlements.setChecked(!cbReportSettlements.isChecked());
                presenter.setSettlementsReport(cbReportSettlements.isChecked());
                break;
            case R.id.layoutImportedBooking:
                cbImportedBooking.setChecked(!cbImportedBooking.isChecked());
                presenter.setBookingImported(cbImportedBooking.isChecked());
                // The imported state is also passed to setBookingNew, so the presenter's
                // new-booking value follows it; cbNewBooking on screen is not touched here.
                presenter.setBookingNew(cbImportedBooking.isChecked());
                break;
            case R.id.layoutPmsAvailabilityStatus:
                cbPmsAvailabilityStatus.setChecked(!cbPmsAvailabilityStatus.isChecked());
                presenter.setPmsAvailabiltyStatus(cbPmsAvailabilityStatus.isChecked());
                break;
            case R.id.layoutMessages:
                cbOpportunityCenterMessages.setChecked(!cbOpportunityCenterMessages.isChecked());
                presenter.setOpportunityCenterMessages(cbOpportunityCenterMessages.isChecked());
                break;
            case R.id.layoutRestoredBooking:
                cbRestoredBooking.setChecked(!cbRestoredBooking.isChecked());
                presenter.setBookingRestored(cbRestoredBooking.isChecked());
                // The restored state is likewise passed to setBookingChanged with the same value,
                // and cbChangedBooking itself is not toggled here.
                presenter.setBookingChanged(cbRestoredBooking.isChecked());
                break;
            case R.id.layoutReset:
                // Reset is left wholly to the presenter; this handler changes no checkbox itself.
                presenter.reset();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every row and the reset row get a click listener only while resumed, and onPause removes
        // the same set, so a new row must be added to both lists.
        layoutNewBooking.setOnClickListener(this);
        layoutChangedBooking.setOnClickListener(this);
        layoutCancelledBooking.setOnClickListener(this);
        layoutReportBooking.setOnClickListener(this);
        layoutReportSettlements.setOnClickListener(this);
        layoutMessages.setOnClickListener(this);
        layoutRestoredBooking.setOnClickListener(this);
        layoutImportedBooking.setOnClickListener(this);
        layoutPmsAvailabilityStatus.setOnClickListener(this);
        layoutReset.setOnClickListener(this);
        // The reset row also gets the shared ImageViewTouchListener, which is removed again in
        // onPause.
        layoutReset.setOnTouchListener(ivTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutNewBooking.setOnClickListener(null);
        layoutChangedBooking.setOnClickListener(null);
        layoutCancelledBooking.setOnClickListener(null);
        layoutReportBooking.setOnClickListener(null);
        layoutReportSettlements.setOnClickListener(null);
        layoutMessages.setOnClickListener(null);
        layoutRestoredBooking.setOnClickListener(null);
        layoutImportedBooking.setOnClickListener(null);
        layoutPmsAvailabilityStatus.setOnClickListener(null);
        layoutReset.setOnClickListener(null);
        layoutReset.setOnTouchListener(null);
    }

    @NonNull
    public Context getPresenterContext() {
        // Returns the hosting activity, which is null when the fragment is detached.
        return getActivity();
    }

    @Override
    protected void onApplyChangesClick() {
        // Base fragment handling runs first, then the presenter saves the selected event kinds.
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
        // Shows the base apply-changes notification on this fragment's root view, with the given
        // text and action label.
        showApplyChangesNotification(
                getView(),
                message,
                action
        );
    }

    public void showApplyingChanges(@NonNull String message) {
        // Shows the base progress dialog with the given message while changes are applied.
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

    public void setBookingNew(boolean setBookingNew) {
        // These setters only set checkbox state. No listener is attached to the checkboxes in this
        // class, so setting them does not call back into the presenter.
        cbNewBooking.setChecked(setBookingNew);
    }

    public void setBookingChanged(boolean setBookingChanged) {
        cbChangedBooking.setChecked(setBookingChanged);
    }

    public void setBookingCancelled(boolean setBookingCancelled) {
        cbCancelledBooking.setChecked(setBookingCancelled);
    }

    public void setBookingReport(boolean setBookingReport) {
        cbReportBooking.setChecked(setBookingReport);
    }

    public void setSettlementsReport(boolean setSettlementsReport) {
        cbReportSettlements.setChecked(setSettlementsReport);
    }

    public void setOpportunityCenterMessages(boolean setOpportunityCenterMessages) {
        cbOpportunityCenterMessages.setChecked(setOpportunityCenterMessages);
    }

    public void setBookingRestored(boolean setBookingRestored) {
        cbRestoredBooking.setChecked(setBookingRestored);
    }

    public void setBookingImported(boolean setBookingImported) {
        cbImportedBooking.setChecked(setBookingImported);
    }

    public void setPmsAvailabilityStatus(boolean setPmsAvailabilityStatus) {
        cbPmsAvailabilityStatus.setChecked(setPmsAvailabilityStatus);
    }

    public void setEnabledCount(int enabledCount, int totalCount) {
        // Fills the shared caption format with both counts as text; for example, 4 of 9 kinds
        // checked passes "4" and "9".
        tvSecondaryCaption.setText(
                getString(R.string.activitylist_filter_caption_format, String.valueOf(enabledCount),
                        String.valueOf(totalCount))
        );
    }

    /**
     * Изменения применены. Завершить текущую активность с успехом.
     */
    public void changesApplied() {
        // Result code 1 is what ActivityListFilterFragment.onActivityResult treats as applied.
        getActivity().setResult(1);
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        // Layout holding the rows and checkboxes bound in onViewCreated.
        return R.layout.fmt_activitylist_filter_events;
    }
}
