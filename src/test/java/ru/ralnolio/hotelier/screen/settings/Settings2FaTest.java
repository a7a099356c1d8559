/*
 * Covers turning on two-factor codes from settings in three ways: a key typed by hand with the
 * camera denied, a QR code given straight to the camera fragment's barcode processor, and a camera
 * request answered with no result. open2fa answers the camera request that the settings tap raises
 * and returns the two-factor screen. totp works out the expected code on its own with
 * javax.crypto, so the shown code and countdown can be checked against the clock. processor
 * reaches the detector's processor by reflection, so the test can feed detections without a
 * camera.
 */
package ru.ralnolio.hotelier.screen.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.stream.LongStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.Screens;
import ru.ralnolio.hotelier.StandIn;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.screen.code.activity.CodeActivity;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.settings.activity.Settings2FaActivity;
import ru.ralnolio.hotelier.screen.settings.fragment.Settings2FaCameraFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Settings2FaTest {

    /** RFC 6238's SHA1 key "12345678901234567890", Base32-encoded. */
    private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    @Rule
    public StandIn standIn = new StandIn();

    /** Settings, two-factor row; the camera permission asked for is answered as given. */
    private static Settings2FaActivity open2fa(MainActivity main, boolean cameraGranted) {
        // The row tap asks main for the camera permission before the two-factor screen starts.
        SettingsTest.tapSettingsRow(main, "Two-factor authentication");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        if (cameraGranted) {
            // Also granting in the shadow application makes later permission checks agree with the
            // answer given below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The answer is delivered by hand, since Robolectric records permission requests without
        // answering them.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{cameraGranted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return Screens.next(main, Settings2FaActivity.class);
    }

    /** TOTP (RFC 6238) of the key for the given second, with the given HMAC, step and digits. */
    private static String totp(String hmac, long seconds, int period, int digits) throws Exception {
        // An unknown algorithm name throws NoSuchAlgorithmException, which propagates and fails
        // the test.
        Mac mac = Mac.getInstance(hmac);
        // The raw ASCII key bytes, so the expected code does not depend on how the app decodes
        // SECRET.
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "RAW"));
        // The counter is the whole number of periods since the epoch, written as 8 big-endian
        // bytes. E.g. second 59 with period 30 gives counter 1.
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(seconds / period).array());
        // The low four bits of the last byte choose where a 4-byte window starts, from 0 to 15.
        // That always fits inside a 20-byte SHA1 or 32-byte SHA256 hash.
        int offset = hash[hash.length - 1] & 0xf;
        // The top bit is masked off so the value is a non-negative 31-bit int.
        int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
        // The value is reduced modulo 10^digits and zero-padded. E.g. 123456789 with 8 digits
        // gives 23456789, and 1234 with 6 digits gives 001234.
        return String.format("%0" + digits + "d", binary % (int) Math.pow(10, digits));
    }

    /**
     * The camera denied, the key typed by hand: the stand-in takes it, the generator opens from
     * the menu and shows the code RFC 6238 gives for the stand-in's clock; a second setup is
     * refused as already set.
     */
    @Test
    public void manualKeyActivatesGeneratorWithServerTimeCode() throws Exception {
        MainActivity main = Screens.signIn("Riverside Hotel");
        Settings2FaActivity twoFa = open2fa(main, false);

        ((EditText) twoFa.findViewById(R.id.et_code)).setText(SECRET);
        SettingsTest.tap(twoFa, twoFa.getString(R.string.settings_2fa_done));
        // Hands the two-factor screen's result back to main. The waits below expect main to show
        // the generator after that.
        SettingsTest.returnResult(twoFa, main);

        // The window 2 < s mod 30 < 28 keeps the check away from a step boundary, so the code read
        // and the code computed fall in the same 30-second step. E.g. at second 29 of a step the
        // wait goes on until second 3 of the next step.
        StandIn.waitUntil(() -> main.findViewById(R.id.text_code) != null
                && main.findViewById(R.id.process_layout).getVisibility() == View.GONE
                && Instant.now().getEpochSecond() % 30 > 2 && Instant.now().getEpochSecond() % 30 < 28);
        TextView code = main.findViewById(R.id.text_code);
        // Clearing the text and waiting for six digits makes sure the value read was written after
        // the window check.
        code.setText("");
        StandIn.waitUntil(() -> code.getText().length() == 6);
        assertEquals(totp("HmacSHA1", Instant.now().getEpochSecond(), 30, 6), code.getText().toString());
        // Seconds left in the current step, from 1 to 30. The countdown is accepted one second
        // either way, since the screen's tick and this reading need not coincide.
        long left = 30 - Instant.now().getEpochSecond() % 30;
        String countdown = ((TextView) main.findViewById(R.id.text_expire)).getText().toString();
        assertTrue(countdown, LongStream.of(left - 1, left, left + 1)
                .anyMatch(s -> countdown.equals(main.getString(R.string.code_will_be_updated, s))));
        // A key being set adds a Code generator entry to the menu.
        assertNotNull(Screens.find(main.findViewById(R.id.list_menu_items), "Code generator"));

        SettingsTest.tapSettingsRow(main, "Two-factor authentication");
        // Setting up again with the same key must lead to the already-set error text, which the
        // last tap needs in order to find its target.
        Settings2FaActivity again = Screens.next(main, Settings2FaActivity.class);
        ((EditText) again.findViewById(R.id.et_code)).setText(SECRET);
        SettingsTest.tap(again, again.getString(R.string.settings_2fa_done));
        SettingsTest.tap(again, again.getString(R.string.error_2fa_already_set));
    }

    /**
     * The camera given: a QR code of an otpauth:// URI for this user, detected as the library
     * would deliver it, sets the key up with the URI's algorithm, digits and period, and the codes
     * follow them; a generator push (k 1024) then opens the generator screen with such codes.
     */
    @Test
    public void scannedQrCodeActivatesGenerator() throws Exception {
        MainActivity main = Screens.signIn("Riverside Hotel");
        Settings2FaActivity twoFa = open2fa(main, true);
        Settings2FaCameraFragment camera = (Settings2FaCameraFragment) twoFa.getSupportFragmentManager()
                .findFragmentByTag(Settings2FaCameraFragment.class.getName());
        // displayValue is the field set here as the scanned text handed to the processor.
        Barcode qr = new Barcode();
        // The URI asks for SHA256, 8 digits and a 60-second period, unlike the SHA1, 6 and 30 of
        // the first test. So the stored values and the codes show that the URI was read.
        qr.displayValue = "otpauth://totp/RalnoLio:hotelier?secret=" + SECRET + "&algorithm=SHA256&digits=8&period=60";
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, qr);

        // The detection is delivered off the main thread, and join waits for it before the result
        // is passed back.
        Thread detector = new Thread(() -> processor(camera).receiveDetections(
                new Detector.Detections<>(items, new Frame.Metadata(), true)));
        detector.start();
        detector.join();
        SettingsTest.returnResult(twoFa, main);

        DataStore store = DataStore.getInstance();
        // The settings are stored per user name, here hotelier, the name in the URI label.
        assertEquals(SECRET, store.get2faSecret(main, "hotelier"));
        assertEquals(8, store.get2faDigits(main, "hotelier"));
        assertEquals(60, store.get2faPeriod(main, "hotelier"));
        // The wait needs 8 digits, so a 6-digit code cannot satisfy it.
        StandIn.waitUntil(() -> main.findViewById(R.id.text_code) != null
                && ((TextView) main.findViewById(R.id.text_code)).getText().length() == 8);
        assertEquals(totp("HmacSHA256", Instant.now().getEpochSecond(), 60, 8),
                ((TextView) main.findViewById(R.id.text_code)).getText().toString());

        // Opens a push payload with k set to 1024. Handling it must start CodeActivity on top of
        // main.
        OneSignal.handleNotificationOpen(new JSONObject().put("k", "1024").put("pid", "1001").put("bn", ""));
        CodeActivity generator = Screens.next(main, CodeActivity.class);
        StandIn.waitUntil(() -> ((TextView) generator.findViewById(R.id.text_code)).getText().length() == 8);
    }

    /**
     * A camera request that comes back with no answer (interrupted or cancelled): settings still
     * opens the two-factor screen, which asks again; an empty answer there too shows manual entry
     * without saving manual mode for this user.
     */
    @Test
    public void cancelledCameraRequestNeitherCrashesNorForcesManualMode() {
        MainActivity main = Screens.signIn("Riverside Hotel");
        SettingsTest.tapSettingsRow(main, "Two-factor authentication");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // An empty grant array is what an interrupted request delivers. Main must still go on to
        // the two-factor screen.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        Settings2FaActivity twoFa = Screens.next(main, Settings2FaActivity.class);

        request = shadowOf(twoFa).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The two-factor screen asks for the camera itself and gets an empty answer as well.
        twoFa.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        // Lets any fragment change caused by the answer happen before the checks.
        Screens.settle(twoFa);
        assertNull(twoFa.getSupportFragmentManager().findFragmentByTag(Settings2FaCameraFragment.class.getName()));
        assertNotNull(twoFa.findViewById(R.id.et_code));
        // Manual mode must not be stored for hotelier after an empty answer.
        assertFalse(DataStore.getInstance().get2faUseManual(twoFa, "hotelier"));
    }

    /** The processor the fragment gave its barcode detector (the detector keeps it private). */
    @SuppressWarnings("unchecked")
    private static Detector.Processor<Barcode> processor(Settings2FaCameraFragment camera) {
        // barcodeDetector is a private field of the fragment. The processor is the first field
        // declared on Detector whose type is exactly Detector.Processor, so no library field name
        // is needed.
        try {
            Field detectorField = Settings2FaCameraFragment.class.getDeclaredField("barcodeDetector");
            detectorField.setAccessible(true);
            Object detector = detectorField.get(camera);
            for (Field field : Detector.class.getDeclaredFields()) {
                if (field.getType() == Detector.Processor.class) {
                    field.setAccessible(true);
                    return (Detector.Processor<Barcode>) field.get(detector);
                }
            }
            // Reached when Detector declares no field of that type, so the test fails with a
            // message instead of returning a null processor.
            throw new AssertionError("no processor");
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as a fragment with no barcodeDetector field, fails the
            // test as an assertion error.
            throw new AssertionError(e);
        }
    }
}
