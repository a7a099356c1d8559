/*
 * Keeps a booking search form in step with its fragment: the chosen search type, the date range
 * text, and whether a prompt to show results is displayed. Each input change (type, date range,
 * search text or the use-parameters switch) ends in dispatchWaitingChangesStatus. That method
 * decides whether the form has enough to search, and it shows or dismisses the prompt only when
 * that answer differs from the fragment's waiting flag. Search types are matched to list positions
 * by their name string, and all form state is read back from the fragment on each call.
 */
package ru.ralnolio.hotelier.mvp.booking;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.model.booking.request.BookingFilterType;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.screen.booking.adapters.BookingSearchFilterItem;
import ru.ralnolio.hotelier.screen.booking.fragment.BookingSearchFragment;

public class BookingSearchPresenter {
    private static final String DEFAULT_OPERATION_VALUE = "0";
    private StringResourcesHandler mHandler;
    private BookingSearchFragment view;

    public BookingSearchPresenter(@NonNull StringResourcesHandler handler, @NonNull BookingSearchFragment view) {
        mHandler = handler;
        this.view = view;
    }

    public void setUpContent() {
        setUpTypeSelection();
        setUpSelectedDates();
    }

    private void setUpSelectedDates() {
        QuotaDateRange selectedDates = view.getSelectedDates();
        view.setDateRangeDescription(getDateRangeText(selectedDates));
    }

    @NonNull
    private String getDateRangeText(@Nullable QuotaDateRange selectedDates) {
        String text;
        if (selectedDates != null) {
            text = QuotaHelper.getDateRangeString(view.getPresenterContext(), selectedDates);
        } else {
            text = mHandler.getString(R.string.quota_group_block_date_range_not_selected);
        }
        return text;
    }

    /**
     * Linear scan that returns the first position whose name equals selectionValue, or -1 when
     * nothing matches or the list is empty.
     */
    private static int getTypeIndex(@NonNull List<BookingSearchFilterItem> items, String selectionValue) {
        int index = -1;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BookingSearchFilterItem item = items.get(i);
            if (item.name.equals(selectionValue)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Sets up currently defined search type selection
     */
    public void setUpTypeSelection() {
        BookingSearchFilterItem selection = view.getTypeSelection();
        // With no current selection, an arrival-date item is built as the default.
        if (selection == null) {
            selection = new BookingSearchFilterItem(BookingFilterType.FilterArrivalDate, view.getString(R.string.booking_search_booking_type_arrival_date));
        }

        // The index is passed on unchanged, including -1 when the default item's name is absent
        // from the type list.
        int index = getTypeIndex(view.getTypeItems(), selection.name);
        view.selectType(selection, index);

    }

    /**
     * Selects search type
     *
     * @param type - type to select
     */
    public void selectType(String type) {
        // Finds the position of the named type and passes the list's own item at that position to
        // the fragment.
        int index = getTypeIndex(view.getTypeItems(), type);

        view.selectType(view.getTypeItems().get(index), index);
    }

    /**
     * Processes date range chooser invoking
     */
    public void submitDateRangeChooser() {
        view.showDateRangeChooser();
    }

    /**
     * Submits date range selection result
     *
     * @param dateRange - selected date range
     */
    public void submitDateRangeSelection(@NonNull QuotaDateRange dateRange) {
        // The description is updated from the new range before the readiness check runs again.
        view.setDateRangeDescription(getDateRangeText(dateRange));

        dispatchWaitingChangesStatus();
    }

    /**
     * Dispatches search type selection result
     *
     * @param type - selected type
     */
    public void dispatchSearchTypeSelection(@NonNull BookingSearchFilterItem type, int index) {
        // The fragment records the selection, closes the picker, and then readiness is
        // re-evaluated.
        view.selectType(type, index);
        view.dismissSearchTypeSelection();

        dispatchWaitingChangesStatus();
    }

    /**
     * Dispatches new string search
     */
    public void dispatchSearchTextChanged() {
        dispatchWaitingChangesStatus();
    }

    /**
     * Dispatches parameters changed status
     */
    public void dispatchWaitingChangesStatus() {

        BookingSearchFilterItem typeSelection;
        boolean parametersPreFilled;
        boolean hasRequestParameters;

        typeSelection = view.getTypeSelection();
        // Two modes decide readiness. Without parameters, the form needs a type and non-empty
        // search text; with parameters, it needs a type and a date range. For example, with
        // parameters on, a type chosen and no range, the result is false.
        if (!view.getUseParameters()) {
            parametersPreFilled = typeSelection != null
                    && !TextUtils.isEmpty(view.getSearchText());
        } else {
            parametersPreFilled = typeSelection != null
                    && view.getSelectedDates() != null;
        }

        hasRequestParameters = parametersPreFilled;

        boolean isWaitingForChanges = view.isWaitingForApplyChanges();

        // Only the two transitions act: waiting without parameters dismisses the prompt, and
        // parameters present while not waiting shows it. Other combinations change nothing, so
        // repeated calls do not show the prompt again.
        if (isWaitingForChanges && !hasRequestParameters) {
            view.setWaitingForApplyChangesState(false);
            view.dismissCheckChangesNotification();
        } else if (!isWaitingForChanges && hasRequestParameters) {
            view.setWaitingForApplyChangesState(true);
            String title = new String();
            // The action caption is upper-cased with the default locale before the prompt is
            // shown.
            String actionTitle = mHandler.getString(R.string.booking_search_button_title_show_results).toUpperCase();
            view.showWaitingForApplyChanges(title, actionTitle);
        }
    }

    public void search() {
        view.search();
    }

    public void setUseParameters(boolean useParams) {
        // The date range and type controls are toggled, then readiness is rechecked because the
        // mode changes which inputs are required.
        view.enableDateRange(useParams);
        view.enableType(useParams);
        dispatchWaitingChangesStatus();
    }
}
