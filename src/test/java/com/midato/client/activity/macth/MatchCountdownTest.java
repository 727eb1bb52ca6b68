/*
 * Tests AquareAdapter's per-row sign-up countdown and checks that it stops once its screen is
 * destroyed. Two entries end their sign-up 1 day 2 h 30 min and 5 h 30 min ahead. The check after
 * destroy is that handler message 1 is no longer queued.
 */
package com.midato.client.activity.macth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.data.MacthEntity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MatchCountdownTest extends AppTest {

    private static String dayAndHour(View row) {
        // Joins the day and hour fields with a space, for example "1 2".
        return ((TextView) row.findViewById(R.id.txt_d)).getText() + " " + ((TextView) row.findViewById(R.id.txt_h)).getText();
    }

    @Test
    public void eachRowCountsDownToItsOwnSignUpEndUntilTheScreenIsGone() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Times are formatted to the minute, so seconds are dropped. The extra 30 minutes keeps
        // the floor steady: 1 d 2 h 30 min less up to a minute still reads 1 day 2 hours.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        MacthEntity later = new MacthEntity();
        later.setEndbaomingtime(minute.format(new Date(now + Duration.ofDays(1).plusHours(2).plusMinutes(30).toMillis())));
        MacthEntity sooner = new MacthEntity();
        sooner.setEndbaomingtime(minute.format(new Date(now + Duration.ofHours(5).plusMinutes(30).toMillis())));
        AquareAdapter adapter = new AquareAdapter(screen.get(), Arrays.asList(later, sooner), null);
        ListView list = new ListView(screen.get());
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("1 2", dayAndHour(first));
        assertEquals("0 5", dayAndHour(second));

        screen.pause().stop().destroy();
        // Runs any tick the adapter posted within the next minute, so one that reschedules itself
        // would still be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse("the countdown ticks on", adapter.handler.hasMessages(1));
    }
}
