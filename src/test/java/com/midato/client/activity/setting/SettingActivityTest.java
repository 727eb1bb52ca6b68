/*
 * Checks the settings screen's avatar change and its logout for a logged-in seed user. The avatar
 * test runs the gallery pick and crop flow through for-result intents twice. The first crop writes
 * nothing and must leave the avatar unset. The second writes a 360 px image to the crop intent's
 * EXTRA_OUTPUT file, which must reach the server, the app's stored user and the ImageView. Picture
 * sizes tell the images apart: 600 px for the pick, 360 px for the crop.
 */
package com.midato.client.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.midato.client.AppTest;
import com.midato.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

public class SettingActivityTest extends AppTest {

    private SettingActivity logInAndOpen() {
        logIn("13800000001");
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Writes a square JPEG of side size, filled with one opaque colour. The side is what later
     * assertions use to tell which picture is on screen.
     */
    private static void writeJpeg(File file, int size) throws Exception {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aPickedAndCroppedImageBecomesTheAvatar() throws Exception {
        // Granted before the screen opens, since the picked file is placed on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity screen = logInAndOpen();
        screen.findViewById(R.id.view_face).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        IntentForResult pick = nextStartedForResult(screen, Intent.ACTION_PICK);

        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writeJpeg(picked, 600);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = nextStartedForResult(screen, "com.android.camera.action.CROP");
        // a crop that comes back without its output keeps the avatar
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertNull(screen.facedata);
        // The crop intent names its output file. Writing a 360 px image there and replaying the
        // same result plays a crop app that did write.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()), 360);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        waitFor("upload", () -> server.store().userByPhone("13800000001").tpicurl != null);
        // The app stores the face as the server's base URL followed by the stored tpicurl.
        String face = server.url() + server.store().userByPhone("13800000001").tpicurl;
        waitFor("stored user", () -> face.equals(app().getUserInfo().getFaceShowPath()));
        ImageView shown = screen.findViewById(R.id.img_face);
        waitFor("avatar shown", () -> {
            // Picasso hands a loaded image over after a short wait on the clock, which stands still here
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            // Width 360 identifies the cropped image, as opposed to the 600 px original.
            return shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 360;
        });
    }

    @Test
    public void loggingOutForgetsTheUser() {
        SettingActivity screen = logInAndOpen();
        assertNotNull(app().getUserInfo());
        screen.findViewById(R.id.btn_loginout).performClick();
        // Logout takes effect at once: no waitFor, the screen finishes, and both the user and the
        // token are cleared to an empty string.
        assertTrue(screen.isFinishing());
        assertNull(app().getUserInfo());
        assertEquals("", app().getToken());
    }
}
