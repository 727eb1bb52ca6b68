/*
 * Tests that DataTimePicker writes its chosen start and end into the HuodongEntity held by
 * BaseClass, with the title extra choosing which pair of fields. An end earlier than the start is
 * refused with a toast, and the screen stays open.
 */
package com.midato.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.data.HuodongEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DataTimePickerTest extends AppTest {

    /**
     * The title extra picks the field pair; 活动时间 fills the event times and 报名时间 fills the sign-up
     * times.
     */
    private static DataTimePicker open(String title) {
        Intent intent = new Intent(app(), DataTimePicker.class).putExtra("title", title);
        return Robolectric.buildActivity(DataTimePicker.class, intent).setup().get();
    }

    /**
     * DatePicker months count from zero, so month 4 is May; that is why the expected strings read
     * 2030-5-day.
     */
    private static void pick(Activity screen, int date, int time, int day, int hour, int minute) {
        ((DatePicker) screen.findViewById(date)).updateDate(2030, 4, day);
        ((TimePicker) screen.findViewById(time)).setHour(hour);
        ((TimePicker) screen.findViewById(time)).setMinute(minute);
    }

    @Test
    public void theChosenTimesLandInTheEventAndAnEndBeforeTheStartIsRefused() {
        // A new entity keeps values left by an earlier test out of the null check on the sign-up
        // start.
        BaseClass.setHuodongEntity(new HuodongEntity());
        DataTimePicker event = open("活动时间");
        pick(event, R.id.dpPicker, R.id.tpPicker, 1, 9, 5);
        pick(event, R.id.enddpPicker, R.id.endtpPicker, 2, 18, 30);
        event.findViewById(R.id.btn_ok).performClick();
        assertTrue(event.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(event).getResultCode());
        HuodongEntity entity = BaseClass.getHuodongEntity();
        // The stored text has no zero padding: 9 hours 5 minutes becomes "9:5".
        assertEquals("2030-5-1 9:5", entity.getShowstarthuodongtime());
        assertEquals("2030-5-2 18:30", entity.getShowendbhuodongtime());

        DataTimePicker signUp = open("报名时间");
        pick(signUp, R.id.dpPicker, R.id.tpPicker, 3, 8, 0);
        // An end on day 2 before a start on day 3, both at 8:00, has to be refused.
        pick(signUp, R.id.enddpPicker, R.id.endtpPicker, 2, 8, 0);
        signUp.findViewById(R.id.btn_ok).performClick();
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
        // The refused tap must leave the entity's sign-up start unset.
        assertNull(entity.getStartbaomingtime());

        // Moving the end to day 4 makes the range valid, and the same screen accepts a second tap.
        pick(signUp, R.id.enddpPicker, R.id.endtpPicker, 4, 8, 0);
        signUp.findViewById(R.id.btn_ok).performClick();
        assertTrue(signUp.isFinishing());
        assertEquals("2030-5-3 8:0", entity.getStartbaomingtime());
        assertEquals("2030-5-4 8:0", entity.getEndbaomingtime());
        // Setting the sign-up times leaves the event times from the first screen unchanged.
        assertEquals("2030-5-1 9:5", entity.getShowstarthuodongtime());
    }
}
