/*
 * Checks two utilities under Robolectric. SharedPreferenceUtil saves a map and an integer and
 * reads them back by type, from the default store and from a named file. TimeUtils formats and
 * parses dates with given patterns, including text that carries a fractional-second tail.
 */
package com.norrotec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norrotec.android.SwApplication;
import com.norrotec.android.storage.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class StoredValuesTest {

    @Test
    public void preferencesStoreAndReadBack() {
        // The two-argument save and load use the context set here, while the four-argument forms
        // take the context and file name explicitly.
        SwApplication.setContext(RuntimeEnvironment.getApplication());
        HashMap<String, String> user = new HashMap<>();
        user.put("name", "li");
        SharedPreferenceUtil.save("user", user);
        SharedPreferenceUtil.save(RuntimeEnvironment.getApplication(), "other.cfg", "count", 5);

        assertEquals("li", SharedPreferenceUtil.load("user", HashMap.class).get("name"));
        assertEquals(Integer.valueOf(5), SharedPreferenceUtil.load(RuntimeEnvironment.getApplication(), "other.cfg", "count", Integer.class));
        // A key that was never saved loads as null.
        assertNull(SharedPreferenceUtil.load("nothing", String.class));
    }

    @Test
    public void timesFormatAndParse() throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-07-21 16:15:59");
        assertEquals("07/21/2017 16:15", TimeUtils.get("MM/dd/yyyy HH:mm", date));
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), TimeUtils.get("yyyy"));
        // The date-time text is parsed first, then formatted with the given pattern.
        assertEquals("2017/07/21", TimeUtils.get("yyyy/MM/dd", "2017-07-21 16:15:59"));
        assertEquals(date, TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", "2017-07-21 16:15:59"));
        assertEquals("16:15:59", TimeUtils.get("HH:mm:ss", "2017-07-21 16:15:59.98"));
        // The ".098" tail is dropped: the parsed Date equals the one without it, rather than
        // carrying 98 ms.
        assertEquals(date, TimeUtils.getDate("yyyy-MM-dd HH:mm:ss", "2017-07-21 16:15:59.098"));
        // Both blank and unparseable text give null instead of throwing.
        assertNull(TimeUtils.getDate("yyyy-MM-dd", " "));
        assertNull(TimeUtils.getDate("yyyy-MM-dd", "soon"));
    }
}
