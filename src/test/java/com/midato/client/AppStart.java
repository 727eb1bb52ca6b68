/*
 * Starts the app from its launch intent against the replacement server and waits until the home
 * tab shows data from it. It then advances the stopped clock so images can arrive, prints the
 * visible texts and saves a screenshot. It relies on AppTest's setup having pointed the app's
 * addresses at the server.
 */
package com.midato.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.midato.client.activity.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start: the replacement server on loopback, the Application, then the launcher as the system
 * opens it, with its home tab filled from the server; prints its visible texts and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("replacement server: " + server.url());
        // The package manager's launcher intent opens the same activity the system would open; the
        // next assert checks that this is MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(launch.getComponent().getClassName(), MainActivity.class.getName());
        // This title appears only after the server's reply to the home request has been put on
        // screen.
        waitFor("home", () -> {
            List<String> shown = new ArrayList<>();
            visibleTexts(screen.getWindow().getDecorView(), shown);
            return shown.contains("新年合唱音乐会");
        });
        // let the pictures arrive: Picasso hands them over on the clock, which stands still here
        for (int i = 0; i < 30; i++) {
            // Thirty steps of 100 ms move the shadow clock by 3 seconds. The real sleep gives
            // Picasso's worker threads time before the looper is idled.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + texts);

        // The bitmap takes the decor view's laid-out size; drawing real pixels needs the NATIVE
        // graphics mode set on the class.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
        // 首页 is asserted only after the picture is written, so the screenshot exists even when
        // this check fails.
        assertTrue(texts.contains("首页"));
    }
}
