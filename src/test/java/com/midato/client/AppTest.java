package com.midato.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midato.client.activity.login.LoginActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.utils.XiaoMiPushReceiver;
import com.norrotec.android.SwApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ReplacementServer;

/**
 * Runs the app under Robolectric against the replacement server, started on loopback for each
 * test class; the app's hosts point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        // Robolectric keeps static fields between tests while each test has a new Application:
        // the app holds its Application (and the push ids it was handed) in these, once per
        // process on a device.
        Field cached = BaseRequest.class.getDeclaredField("baseClass");
        cached.setAccessible(true);
        cached.set(null, null);
        for (String name : new String[] {"deviceId", "XiaoMiClientId"}) {
            Field id = BaseClass.class.getDeclaredField(name);
            id.setAccessible(true);
            id.set(null, "");
        }
        Field handler = BaseClass.class.getDeclaredField("handler");
        handler.setAccessible(true);
        handler.set(null, new XiaoMiPushReceiver.XiaoMiPushHandler(RuntimeEnvironment.getApplication()));
        // the file provider keeps its folders per authority, and each test has a new data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        SwApplication.setContext(RuntimeEnvironment.getApplication());
        BaseConfig.url = server.url();
        BaseConfig.updateUrl = server.url();
        BaseConfig.weatherUrl = server.url();
    }

    protected static BaseClass app() {
        return (BaseClass) RuntimeEnvironment.getApplication();
    }

    /** Logs a seed user in through the login screen (seed password 123456). */
    protected static void logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_uname, phone);
        type(login, R.id.txt_pwd, "123456");
        // The app delivers only the newest indexed request's reply: when a screen behind starts one
        // meanwhile, the login reply is dropped, as a person's tap would be; tap again then.
        for (int tap = 0; tap < 3 && !login.isFinishing(); tap++) {
            login.findViewById(R.id.btn_login).performClick();
            long end = System.currentTimeMillis() + 5000;
            while (!login.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(20);
            }
        }
        assertTrue("login", login.isFinishing());
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A JPEG written through the address a camera or crop app was handed, as that other app writes it. */
    protected static void writeJpeg(Uri address, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (OutputStream out = app().getContentResolver().openOutputStream(address)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * 拍照 in the open picture dialog: the camera and then the crop app are handed content addresses
     * with the grants they need and write through them; the crop writes its output only if asked.
     */
    protected static void shootAndCrop(Activity screen, boolean cropWrites) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent shot = nextStartedForResult(screen, MediaStore.ACTION_IMAGE_CAPTURE).intent;
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals(photo, shot.getClipData().getItemAt(0).getUri());
        assertTrue((shot.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        writeJpeg(photo, 0xff33cc33);
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);

        Intent crop = nextStartedForResult(screen, "com.android.camera.action.CROP").intent;
        assertEquals(photo, crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        int granted = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(granted, crop.getFlags() & granted);
        if (cropWrites) {
            writeJpeg(output, 0xff33cc33);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Points the app at a loopback port nothing listens on, so each request fails as with no network. */
    protected static void pointAppAtClosedPort() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            BaseConfig.url = "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    /** Lets the main looper run (volley delivers there) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    /**
     * The expected screen (its class, or the intent's action) once it is the newest one started;
     * the started screens are one list for the whole application, and a screen opened earlier in
     * the test may have left its start there. Each start is kept twice, with and without its
     * request code; both are taken, so a start taken once is not found again.
     */
    protected static Intent nextStarted(Activity from, Object expected) {
        return nextStartedForResult(from, expected).intent;
    }

    protected static IntentForResult nextStartedForResult(Activity from, Object expected) {
        waitFor(expected + " started", () -> is(shadowOf(from).peekNextStartedActivity(), expected));
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static boolean is(Intent intent, Object expected) {
        return intent != null && (expected instanceof Class
                ? intent.getComponent() != null && intent.getComponent().getClassName().equals(((Class<?>) expected).getName())
                : expected.equals(intent.getAction()));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on the view and its children, in order. */
    protected static void visibleTexts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), into);
        }
    }
}
