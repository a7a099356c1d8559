/*
 * Checks the forced-update path at launch. The StandIn rule's server is told which client versions
 * it supports before LoginActivity starts. The test then polls until a dialog is showing and reads
 * its message text and buttons.
 */
package ru.ralnolio.hotelier.screen.login;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.screen.login.activity.LoginActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** A release that no longer supports the running version: the start shows the forced update dialog. */
    @Test
    public void unsupportedVersionShowsForcedUpdateDialog() {
        // This must come before Screens.launch(), because the dialog is expected from the screen's
        // start, so the server must already answer with these versions.
        standIn.server.supportClientVersions("1.4.0", "1.3.9");

        LoginActivity login = Screens.launch();

        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.update_text_hard),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // A hard update offers no way to dismiss it, so the negative button must be gone, not only
        // disabled.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_negative).getVisibility());
    }
}
