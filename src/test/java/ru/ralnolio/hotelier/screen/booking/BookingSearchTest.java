/*
 * Robolectric test of the calendar's booking search form, its results screen and the results'
 * parameters dialog, on an h2000dp screen height. One test makes the full round trip. It searches
 * by name, searches again by a kind of date in a range, and changes the kind in the dialog. Back
 * on the form, it checks what the results handed back. resultRows waits for and reads the result
 * list. pickRange and tapDay drive the date range dialog by paging its months and tapping day
 * numbers.
 */
package ru.ralnolio.hotelier.screen.booking;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchActivity;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchResultsActivity;
import ru.ralnolio.hotelier.screen.booking.dialog.BookingSearchDialogFragment;
import ru.ralnolio.hotelier.screen.main.fragment.BookingFragment;
import ru.ralnolio.hotelier.utils.widget.spinner.CloseableSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingSearchTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The calendar's search finds bookings by a guest's name alone, then by a kind of date in a
     * range, changed again in the results' parameters dialog; the results hand their parameters
     * back to the form.
     */
    @Test
    public void searchByNameThenByKindOfDateInARange() {
        BookingFragment calendar = BookingScreens.openCalendar();
        // clickMenuItem delivers a menu item with id 3 to the calendar's activity; the form it
        // starts is then taken from Screens.next.
        shadowOf(calendar.getActivity()).clickMenuItem(3);
        BookingSearchActivity form = Screens.next(calendar.getActivity(), BookingSearchActivity.class);
        // The form's views are read only after settle, once its pending work has run.
        BookingScreens.settle(form);
        EditText text = form.findViewById(R.id.etSearch);
        SwitchCompat useParameters = form.findViewById(R.id.swUseParameters);

        // This click turns parameters off, so the first search uses the name alone; the check
        // after returning expects the switch to come back off.
        form.findViewById(R.id.layoutUseParameters).performClick();
        text.setText("volkov");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BookingSearchResultsActivity results = Screens.next(form, BookingSearchResultsActivity.class);
        // The first row is the count header and each further row a booking number, so one match
        // gives two rows.
        assertEquals(Arrays.asList("Found 1", "LV-2001"), resultRows(results));
        BookingScreens.back(form, results);
        assertEquals("volkov", text.getText().toString());
        assertFalse(useParameters.isChecked());

        // The range is built from BookingScreens.hotelToday plus one and two days, so it never
        // depends on a fixed date.
        LocalDate today = BookingScreens.hotelToday();
        form.findViewById(R.id.layoutUseParameters).performClick();
        // Clearing the text makes the second search run on the parameters only; the form must get
        // the empty text back at the end.
        form.findViewById(R.id.ivClear).performClick();
        CloseableSpinner type = form.findViewById(R.id.type_spinner);
        type.performClick();
        // The drop-down row at position 1 is built straight from the adapter and its name clicked,
        // which selects that kind of date without drawing the popup.
        type.getAdapter().getDropDownView(1, null, type).findViewById(R.id.item_name).performClick();
        form.findViewById(R.id.date_range_layout).performClick();
        pickRange(form, today.plusDays(1), today.plusDays(2));
        // The label is kept so it can be compared with the range the results hand back after the
        // round trip.
        String range = ((TextView) form.findViewById(R.id.tvDateRange)).getText().toString();
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results = Screens.next(form, BookingSearchResultsActivity.class);
        assertEquals(Arrays.asList("Found 3", "LV-2001", "LV-2002", "LV-2005"), resultRows(results));
        assertEquals(View.VISIBLE, results.findViewById(R.id.tvBadge).getVisibility());

        // The parameters dialog is a BookingSearchDialogFragment, added under its class's simple
        // name as the tag.
        results.findViewById(R.id.layout_params).performClick();
        BookingScreens.settle(results);
        View params = ((DialogFragment) results.getSupportFragmentManager()
                .findFragmentByTag(BookingSearchDialogFragment.class.getSimpleName())).getDialog().getWindow().getDecorView();
        CloseableSpinner paramsType = params.findViewById(R.id.type_spinner);
        // Position 2 is a different kind of date; saving it must widen the results from three
        // bookings to four.
        paramsType.getAdapter().getDropDownView(2, null, paramsType).findViewById(R.id.item_name).performClick();
        params.findViewById(R.id.dialog_btn_save).performClick();
        // results was reassigned above, so it is not effectively final; this copy is what the
        // lambda may capture.
        BookingSearchResultsActivity searched = results;
        StandIn.waitUntil(() -> Arrays.asList("Found 4", "LV-2001", "LV-2002", "LV-2004", "LV-2005")
                .equals(BookingScreens.rows(searched.findViewById(R.id.rvList))));

        // The form is expected to take the dialog's choices: switch on, empty text, the same
        // range, and the kind from the dialog rather than the one picked on the form.
        BookingScreens.back(form, results);
        BookingScreens.settle(form);
        assertTrue(useParameters.isChecked());
        assertEquals("", text.getText().toString());
        assertEquals(range, ((TextView) form.findViewById(R.id.tvDateRange)).getText().toString());
        assertEquals("Stay date", ((TextView) type.getSelectedView().findViewById(R.id.item_name)).getText().toString());
    }

    private static List<String> resultRows(BookingSearchResultsActivity results) {
        RecyclerView list = results.findViewById(R.id.rvList);
        // waitForList holds until the list is filled, so rows are never read from a half-loaded
        // screen.
        BookingScreens.waitForList(results, list);
        return BookingScreens.rows(list);
    }

    /**
     * Taps the two days in the date range dialog and saves; a tap that only cleared the range the
     * dialog opened with is repeated.
     */
    private static void pickRange(BookingSearchActivity form, LocalDate from, LocalDate to) {
        // settle first, so the dialog fragment added by the earlier click is in the fragment
        // manager.
        BookingScreens.settle(form);
        DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("DateRangeSelectionDialogFragment");
        View root = dialog.getDialog().getWindow().getDecorView();
        tapDay(form, root, from);
        // An empty range title after the first tap is how a tap that only cleared the preselected
        // range is told apart from one that started a new range.
        if (((TextView) root.findViewById(R.id.calendar_title_range)).getText().length() == 0) {
            tapDay(form, root, from);
        }
        tapDay(form, root, to);
        // Saving applies the range to the form, and settle lets the dialog close before the form's
        // label is read.
        root.findViewById(R.id.dialog_btn_save).performClick();
        BookingScreens.settle(form);
    }

    private static void tapDay(BookingSearchActivity form, View root, LocalDate day) {
        // LocalDate months run from 1 to 12 while the array is indexed from 0, so March, with
        // month value 3, reads index 2.
        String month = form.getResources().getStringArray(R.array.month_list)[day.getMonthValue() - 1];
        TextView shown = root.findViewById(R.id.month_name);
        // Months are paged only forward, one click at a time, until the header begins with the
        // wanted month name.
        while (!shown.getText().toString().startsWith(month)) {
            root.findViewById(R.id.month_plus).performClick();
            BookingScreens.settle(form);
        }
        // The day is found by its number as text inside the range grid; the 5th is looked up as
        // "5".
        Screens.find(root.findViewById(R.id.calendar_range_dates), String.valueOf(day.getDayOfMonth())).performClick();
        BookingScreens.settle(form);
    }
}
