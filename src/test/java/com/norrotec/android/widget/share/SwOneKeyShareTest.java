/*
 * Opens the share dialog for a web page and taps its second icon. It then checks that a chooser
 * wrapping an ACTION_SEND intent was started, with the page title as subject and the text and link
 * joined by a newline, and that the dialog is no longer showing.
 */
package com.norrotec.android.widget.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridLayout;

import com.norrotec.android.R;
import com.norrotec.android.SwApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SwOneKeyShareTest {

    @Test
    public void aTapHandsTheWebPageToTheShareChooser() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SwApplication.setContext(activity);
        SwOneKeyShare.getInstance().initWeixin("app-id");
        SwOneKeyShare.getInstance().share(activity, SwShareBody.WebShare("赛事", "快来投票", "http://127.0.0.1/m/1", null));

        SwShareDialog dialog = (SwShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridLayout icons = dialog.findViewById(R.id.sw_share_icoarea);
        // After initWeixin the grid holds two icons. Index 1, the second, is the one that leads to
        // the system chooser.
        assertEquals(2, icons.getChildCount());

        icons.getChildAt(1).performClick();
        // The chooser is read from the application shadow, where started activities are recorded.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("赛事", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text comes first, then a newline, then the link.
        assertEquals("快来投票\nhttp://127.0.0.1/m/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!dialog.isShowing());
    }
}
