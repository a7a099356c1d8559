package ru.ralnolio.hotelier;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.onesignal.OneSignal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import extranetstub.ExtranetServer;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.core.session.SessionManager;

/**
 * Starts the extranet API stand-in on the port that base_url names, fresh from its seed for each
 * test, and waits for the app's background work. Robolectric gives each test a new application
 * but keeps the classes' static state: the app's singletons and the push SDK stand-in are put
 * back to how a new process finds them.
 */
public class StandIn extends ExternalResource {

    public ExtranetServer server;

    @Override
    protected void before() throws Throwable {
        freshProcess();
        server = ExtranetServer.start(
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    /**
     * Lets the requests still under way end here first: one that reached the next test's stand-in
     * would carry this test's token, and its 401 would end the next test's session.
     */
    @Override
    protected void after() {
        long end = System.currentTimeMillis() + 5000;
        while (!server.quietFor(100) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        server.stop();
    }

    public static void freshProcess() throws ReflectiveOperationException {
        setStatic(SessionManager.class, "mInstance", null);
        setStatic(DataStore.class, "sInstance", null);
        AppDelegate app = (AppDelegate) RuntimeEnvironment.getApplication();
        set(app, AppDelegate.class, "mDataStore", DataStore.getInstance());
        set(app, AppDelegate.class, "mSessionManager", SessionManager.getInstance());
        ((List<?>) get(OneSignal.class, "sObservers")).clear();
        setStatic(OneSignal.class, "sUserSubscribed", false);
        setStatic(OneSignal.class, "sUserId", null);
        setStatic(OneSignal.class, "sPushToken", null);
        Constructor<?> state = get(OneSignal.class, "sReported").getClass().getDeclaredConstructors()[0];
        state.setAccessible(true);
        setStatic(OneSignal.class, "sReported", state.newInstance(false, null, null));
    }

    private static Object get(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        set(null, type, name, value);
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Ends the signed-in session on the stand-in, so its next request with that token gets 401.
     */
    public static void endSession() throws Exception {
        HttpURLConnection logOut = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication()
                .getString(R.string.base_url) + "authentication/log-out").openConnection();
        logOut.setDoOutput(true);
        logOut.getOutputStream().write(("{\"userIdentity\":{\"xTlToken\":\""
                + SessionManager.getInstance().getUserIdentity().getxTlToken() + "\"}}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, logOut.getResponseCode());
    }

    /**
     * Sets every network's state; the loaders check the connection before they send.
     */
    public static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (Network network : cm.getAllNetworks()) {
            shadowOf(cm.getNetworkInfo(network)).setConnectionStatus(state);
        }
    }

    /**
     * Runs the main looper until the condition holds; loaders answer from their own threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The clock moves on a frame, so layouts asked for by the answers take place too.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
