/*
 * Robolectric tests of MainActivity's home screen. They check that banners, hot matches, hot
 * events and daily stars load, and that each opens its detail screen carrying the right entity.
 * They check that the header prompts for login and later shows the nickname. They check that the
 * weather line uses a location fed through shadowed LocationManager and geocoder, with Sent
 * capturing the request it makes. The helpers collect visible texts, tap a view and read the
 * entity from the intent it started, and pick a cell from a grid of row groups.
 */
package com.midato.client.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.TestGeocoder;
import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.huodong.HuodongDetailActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.macth.MacthDetailActivity;
import com.midato.client.activity.macth.XuanShouActivity;
import com.midato.client.activity.macth.XuanShouListActivity;
import com.midato.client.core.imageslider.SliderLayout;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.MacthEntity;
import com.midato.client.data.XuanShouInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ShouYeFragmentTest extends AppTest {

    /**
     * Collects the visible texts of the view's tree, in view order, through the inherited
     * visibleTexts.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        visibleTexts(view, texts);
        return texts;
    }

    /** the screen the tap opened, and the entity it was handed under "info" */
    private static Object opened(Activity screen, View tapped, Class<?> target) {
        // The click must come first: nextStarted then reads the intent this tap started for
        // target, and the caller casts the "info" extra.
        tapped.performClick();
        Intent intent = nextStarted(screen, target);
        return intent.getSerializableExtra("info");
    }

    /**
     * The grid holds one ViewGroup per row, so a cell is a child of the row child: cell(matches,
     * 1, 1) is the second slot of the second row.
     */
    private static View cell(ViewGroup grid, int row, int column) {
        return ((ViewGroup) grid.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void homeShowsBannersHotMatchesAndEventsAndDailyStarsEachOpeningItsScreen() {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        SliderLayout banners = screen.findViewById(R.id.lun_xiang);
        ViewGroup matches = screen.findViewById(R.id.view_hotmacth);
        ViewGroup events = screen.findViewById(R.id.view_hothuodong);
        ViewGroup stars = screen.findViewById(R.id.view_meirizhixing);
        // Waits until every section is filled: 2 banners, 2 rows for three matches, 1 row for two
        // events, and 4 stars.
        waitFor("home", () -> banners.getSliderCount() == 2 && matches.getChildCount() == 2
                && events.getChildCount() == 1 && stars.getChildCount() == 4);

        // Banner 0 carries match mat201 and banner 1 carries event act101.
        assertEquals("mat201", ((MacthEntity) opened(screen, banners.getSliderView(0).getView(), MacthDetailActivity.class)).getCode());
        assertEquals("act101", ((HuodongEntity) opened(screen, banners.getSliderView(1).getView(), HuodongDetailActivity.class)).getCode());

        // three hot matches, most signed up first, in rows of two: the odd one out gets a blank beside it
        assertEquals("[星光杯青年歌手大赛, 原创歌词征集赛, 钢琴新秀视频大赛]", texts(matches).toString());
        // The second row still has two children: the third match and the blank filler.
        assertEquals(2, ((ViewGroup) matches.getChildAt(1)).getChildCount());
        // Cell (0,1) is the second match in the list, 原创歌词征集赛, whose code is mat203.
        assertEquals("mat203", ((MacthEntity) opened(screen, cell(matches, 0, 1), MacthDetailActivity.class)).getCode());
        // The blank filler in cell (1,1) starts no screen when tapped.
        cell(matches, 1, 1).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        assertEquals("[声乐公开课, 新年合唱音乐会]", texts(events).toString());
        // The second event is act101, the same event banner 1 opens.
        assertEquals("act101", ((HuodongEntity) opened(screen, cell(events, 0, 1), HuodongDetailActivity.class)).getCode());

        // A name may appear twice among the stars; the second star opens contestant maj302.
        assertEquals("[李红, 张杰, 李红, 王明]", texts(stars).toString());
        assertEquals("maj302", ((XuanShouInfo) opened(screen, stars.getChildAt(1), XuanShouActivity.class)).getId());
    }

    @Test
    public void theHeaderAsksToLogInThenShowsTheNicknameAndTheShortcutsOpenTheirScreens() {
        // The controller is kept so the screen can later be taken through stop and restart.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = controller.get();
        View login = screen.findViewById(R.id.btn_login);
        // When logged out, the login prompt shows and the name field is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_login).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_name).getVisibility());
        login.performClick();
        ShadowActivity.IntentForResult asked = nextStartedForResult(screen, LoginActivity.class);

        // The contestant list opens without login, but the event shortcut sends the user to
        // LoginActivity for a result.
        screen.findViewById(R.id.btn_xuanshou).performClick();
        nextStarted(screen, XuanShouListActivity.class);
        screen.findViewById(R.id.btn_act).performClick();
        asked = nextStartedForResult(screen, LoginActivity.class);

        // back from the login screen
        logIn("13800000001");
        // The header is checked only after the screen has been taken through pause and stop and
        // back to resume.
        controller.pause().stop().restart().start().resume();
        assertEquals("小明", ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_login).getVisibility());
        // Once logged in, the login button is disabled.
        assertFalse(login.isEnabled());

        // (last: the match list's own requests would make a login started after them stale)
        screen.findViewById(R.id.btn_macth).performClick();
        // MainActivityTest.shown reports the fragment now on display.
        assertTrue(MainActivityTest.shown(screen) instanceof BiSaiFragment);
    }

    @Test
    public void theWeatherLineShowsTheWeatherOfTheCityWhereTheDeviceIs() {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // A network fix at latitude 39.92, longitude 116.46, stamped now, is set as the enabled
        // provider's last known location.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.92);
        fix.setLongitude(116.46);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("朝阳区");
        // The geocoder behind the app's location client answers with this one address: province
        // and city 北京市, district 朝阳区.
        shadowOf(TestGeocoder.of(app().mLocationClient)).setFromLocation(Collections.singletonList(address));
        // Recording starts before the activity is built, so the weather request is caught.
        Sent sent = Sent.record();

        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView weather = screen.findViewById(R.id.txt_address);
        waitFor("weather", () -> weather.getText().length() > 0);
        assertEquals("北京市 晴转多云 3℃~12℃", weather.getText().toString());
        // the city goes as the name, the district as the district
        Map<String, String> asked = sent.last("/weather/api");
        assertEquals("北京市", asked.get("name"));
        assertEquals("朝阳区", asked.get("dis"));
        assertEquals("北京市", asked.get("pro"));
    }
}
