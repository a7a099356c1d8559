/*
 * Robolectric tests that drive the second booking search screen from the front desk. Each test
 * signs in through openSearch and submits the form with the keyboard's search action. It then
 * follows each screen that Screens.next reports as started. The first test carries a found booking
 * from the results list through its details to the front desk. The second checks what the form
 * shows after coming back from a text-only search. StandIn.waitUntil holds each step until the
 * asynchronous result it needs is on screen.
 */
package ru.ralnolio.hotelier.screen.booking;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.booking.activity.BookingDetailsActivity2;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchActivity2;
import ru.ralnolio.hotelier.screen.booking.activity.BookingSearchResultsActivity2;
import ru.ralnolio.hotelier.screen.frontdesk.FrontdeskTest;
import ru.ralnolio.hotelier.screen.frontdesk.activity.FrontdeskActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingSearch2Test {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void searchFromTheGridFindsByNameAndArrivalThenShowsTheStayOnTheFrontdesk() {
        BookingSearchActivity2 search = openSearch();
        EditText text = search.findViewById(R.id.etSearch);
        text.setText("Novak");
        // The query is sent through onEditorAction with IME_ACTION_SEARCH, as the keyboard's
        // search key would send it; setting the text only fills the field.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Arrivals from today for a week, the search screen's default: the Novaks come later.
        BookingSearchResultsActivity2 results = Screens.next(search, BookingSearchResultsActivity2.class);
        // The empty layout turning visible marks that the default-range search has finished with
        // no match; checking earlier would race the load.
        StandIn.waitUntil(() -> results.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // The results screen has its own search field, so the second query runs there without
        // going back to the form.
        EditText again = results.findViewById(R.id.etSearch);
        again.setText("Mueller");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = results.findViewById(R.id.rvList);
        // Waiting for the named row makes sure the second query's rows are bound before the count
        // is read; the list must then hold exactly three items.
        StandIn.waitUntil(() -> Screens.find(list, "Karl Mueller") != null);
        assertEquals(3, list.getAdapter().getItemCount());
        Screens.find(list, "Karl Mueller").performClick();

        BookingDetailsActivity2 details = Screens.next(results, BookingDetailsActivity2.class);
        BookingDetails2Test.roomMenu(details, 3, "Karl Mueller");
        BookingDetails2Test.tap(details, details.getString(R.string.booking_menu_show_on_frontdesk));
        FrontdeskActivity desk = Screens.next(details, FrontdeskActivity.class);
        // The desk fills in asynchronously, so the wait is on stay 5008 first; once it is drawn,
        // stay 5007 must already be on the same desk.
        StandIn.waitUntil(() -> FrontdeskTest.stay(desk.getWindow().getDecorView(), 5008) != null);
        assertTrue(FrontdeskTest.stay(desk.getWindow().getDecorView(), 5007) != null);
    }

    /**
     * A search by text alone hands back no dates; with the switch turned on again, the dates row
     * still opens the date chooser.
     */
    @Test
    public void afterATextOnlySearchTheDatesRowOpensTheChooser() {
        BookingSearchActivity2 search = openSearch();
        // The first click on this row turns the use-parameters switch off, so the search below
        // carries the text alone.
        search.findViewById(R.id.layoutUseParameters).performClick();
        EditText text = search.findViewById(R.id.etSearch);
        text.setText("Novak");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BookingSearchResultsActivity2 results = Screens.next(search, BookingSearchResultsActivity2.class);
        // Returning from the results hands their search parameters back to this form, which is why
        // the date label changes.
        BookingScreens.back(search, results);
        assertEquals(search.getString(R.string.quota_group_block_date_range_not_selected),
                ((TextView) search.findViewById(R.id.tvDateRange)).getText().toString());

        // The second click turns the switch back on, which the dates row needs before it reacts to
        // taps.
        search.findViewById(R.id.layoutUseParameters).performClick();
        search.findViewById(R.id.date_range_layout).performClick();
        // settle lets the pending fragment transaction run, so the dialog can be found by its tag.
        Screens.settle(search);
        DialogFragment chooser = (DialogFragment) search.getSupportFragmentManager()
                .findFragmentByTag("DateRangeSelectionDialogFragment");
        // Both the fragment and a showing dialog are required; a fragment whose dialog was
        // dismissed would fail here.
        assertTrue(chooser != null && chooser.getDialog().isShowing());
    }

    /**
     * Opens the search from the front desk's menu, signed in to Riverside Hotel.
     */
    private static BookingSearchActivity2 openSearch() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        FrontdeskTest.openFrontdesk(main);
        // Robolectric's clickMenuItem hands a menu item with id 2 straight to the activity's menu
        // handler, without inflating the menu.
        shadowOf(main).clickMenuItem(2);
        return Screens.next(main, BookingSearchActivity2.class);
    }
}
