package ru.ralnolio.hotelier.screen.createbooking;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.FrontdeskHelper;
import ru.ralnolio.hotelier.screen.createbooking.fragment.CreateBookingMainFragment2;
import ru.ralnolio.hotelier.utils.widget.bottomsheet.BottomSheetBaseFragment;

/**
 * The create-booking pages as a user works them: choosers, dialogs and the guest rows.
 */
public final class Pages {

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The digits of a money label: "4 680 RUB" gives 4680. */
    static long money(Activity activity, int id) {
        return Long.parseLong(text(activity, id).replaceAll("\\D", ""));
    }

    /** Waits until the draft or the stay has loaded and no change is on its way to the server. */
    static void waitLoaded(Activity activity) {
        StandIn.waitUntil(() -> activity.findViewById(R.id.tvTotalCost) != null
                && text(activity, R.id.tvTotalCost).length() > 0
                && activity.findViewById(R.id.process_layout2).getVisibility() != View.VISIBLE);
    }

    /** Taps the row, picks the option with that text in the bottom sheet and waits for the server. */
    static void choose(FragmentActivity activity, int row, String option) {
        activity.findViewById(row).performClick();
        StandIn.waitUntil(() -> dialog(activity.getSupportFragmentManager(), BottomSheetBaseFragment.class) != null);
        DialogFragment sheet = dialog(activity.getSupportFragmentManager(), BottomSheetBaseFragment.class);
        Screens.find(sheet.getDialog().getWindow().getDecorView(), option).performClick();
        waitLoaded(activity);
    }

    /** Taps the amount, types the new one into its dialog, saves and waits for the server. */
    static void enterAmount(FragmentActivity activity, int amount, Class<?> dialogType, int field, String value) {
        activity.findViewById(amount).performClick();
        DialogFragment dialog = dialog(activity.getSupportFragmentManager(), dialogType);
        ((EditText) dialog.getDialog().findViewById(field)).setText(value);
        dialog.getDialog().findViewById(R.id.dialog_btn_save).performClick();
        waitLoaded(activity);
    }

    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps the arrival or departure date and picks the given day, as the date picker reports it. */
    static void pickDate(FragmentActivity activity, int dateRow, Calendar day) {
        activity.findViewById(dateRow).performClick();
        Calendar noon = (Calendar) day.clone();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        fragment(activity.getSupportFragmentManager(), CreateBookingMainFragment2.class).onDateSelected(noon.getTimeInMillis());
        waitLoaded(activity);
    }

    static Calendar day(Calendar from, int days) {
        Calendar day = (Calendar) from.clone();
        day.add(Calendar.DATE, days);
        return day;
    }

    static String dateText(Activity activity, Calendar day) {
        return FrontdeskHelper.getSingleDate(activity, day.getTimeInMillis());
    }

    static <T extends DialogFragment> T dialog(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                return (T) f;
            }
            T child = dialog(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The text of the message dialog once it shows. */
    static String message(FragmentActivity activity) {
        StandIn.waitUntil(() -> dialog(activity.getSupportFragmentManager(), ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment.class) != null);
        DialogFragment dialog = dialog(activity.getSupportFragmentManager(), ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment.class);
        return ((TextView) dialog.getDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    static void closeMessage(FragmentActivity activity) {
        DialogFragment dialog = dialog(activity.getSupportFragmentManager(), ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment.class);
        dialog.getDialog().findViewById(R.id.dialog_btn_positive).performClick();
    }

    /** Opens the guests page and returns its list, laid out. */
    static RecyclerView guests(Activity activity) {
        Screens.find(screen(activity), activity.getString(R.string.createbooking_guests)).performClick();
        StandIn.waitUntil(() -> guestList(activity) != null && guestList(activity).getAdapter().getItemCount() > 1);
        return guestList(activity);
    }

    private static RecyclerView guestList(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        return pager.getChildCount() < 2 ? null : pager.getChildAt(1).findViewById(R.id.rvList);
    }

    static View guest(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        return list.getChildAt(index);
    }

    static void fillGuest(RecyclerView list, int index, String surname, String name, String phone, String email) {
        View guest = guest(list, index);
        ((EditText) guest.findViewById(R.id.etSurname)).setText(surname);
        ((EditText) guest.findViewById(R.id.etName)).setText(name);
        ((EditText) guest.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) guest.findViewById(R.id.etEmail)).setText(email);
    }

    /** In the editor, moves the departure a day on and saves it, as details 2's "Edit" is used. */
    public static void saveOneMoreNight(FragmentActivity edit) {
        waitLoaded(edit);
        Calendar end = fragment(edit.getSupportFragmentManager(), CreateBookingMainFragment2.class).getEndDate();
        pickDate(edit, R.id.layoutEndDate, day(end, 1));
        guests(edit);
        apply(edit, R.string.createbooking_save);
        message(edit);
        closeMessage(edit);
    }

    /** Taps the action of the shown apply-changes bar ("Next", "Save"). */
    static void apply(Activity activity, int label) {
        StandIn.waitUntil(() -> Screens.find(screen(activity), activity.getString(label)) != null);
        Screens.find(screen(activity), activity.getString(label)).performClick();
    }
}
