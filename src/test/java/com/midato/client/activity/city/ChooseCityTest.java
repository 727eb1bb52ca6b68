/*
 * Tests the two-level city picker. ChooseShenActivity shows provinces and hot cities and searches
 * across cities. ChooseShiActivity shows the cities of one province and filters them. A chosen
 * city travels back as a CityInfo extra under BaseConfig.CityInfoKey with RESULT_OK, and the
 * province screen passes the result on to its own caller. Rows are found by the CityInfo tag on
 * their views, and cities are counted by their visible texts.
 */
package com.midato.client.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.data.CityInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ChooseCityTest extends AppTest {

    private static List<String> texts(View view) {
        // Uses AppTest's visibleTexts, so each list entry is one shown text and its size is the
        // number of cities displayed.
        List<String> texts = new ArrayList<>();
        visibleTexts(view, texts);
        return texts;
    }

    /** the row of a drawn list whose text is name: the view that carries the city as its tag */
    private static View row(View list, String name) {
        // Depth-first search: a view whose own tag matches is returned before its children are
        // searched. Null comes back if nothing in the tree matches.
        if (list.getTag() instanceof CityInfo && name.equals(((CityInfo) list.getTag()).getName())) return list;
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View found = row(((ViewGroup) list).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static CityInfo chosen(Activity screen) {
        // Fails unless the screen is finishing with RESULT_OK; otherwise returns the CityInfo it
        // sent back.
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (CityInfo) shadow.getResultIntent().getSerializableExtra(BaseConfig.CityInfoKey);
    }

    @Test
    public void aProvinceOpensItsCitiesAndTheChosenCityGoesBackToTheCaller() {
        ChooseShenActivity shen = Robolectric.buildActivity(ChooseShenActivity.class).setup().get();
        View provinces = shen.findViewById(R.id.view_shen);
        waitFor("provinces", () -> row(provinces, "广东省") != null);
        List<String> hot = texts(shen.findViewById(R.id.view_hotcity));
        // The hot list holds 北京市 and 深圳市 but not 珠海市.
        assertTrue(hot.toString(), hot.contains("北京市") && hot.contains("深圳市") && !hot.contains("珠海市"));

        row(provinces, "广东省").performClick();
        // The province screen opens the city screen for result. Its intent is fed to the built
        // city screen, so the chosen province arrives there.
        Intent open = nextStartedForResult(shen, ChooseShiActivity.class).intent;
        ChooseShiActivity shi = Robolectric.buildActivity(ChooseShiActivity.class, open).setup().get();
        assertEquals("广东省", ((TextView) shi.findViewById(R.id.txt_shen)).getText().toString());
        View cities = shi.findViewById(R.id.view_shi);
        // 广东省 shows four cities. Typing "珠" leaves one, and the filter applies on the text change
        // without any wait.
        assertEquals(4, texts(cities).size());
        ((EditText) shi.findViewById(R.id.txt_condition)).setText("珠");
        assertEquals(1, texts(cities).size());
        row(cities, "珠海市").performClick();

        CityInfo city = chosen(shi);
        assertEquals("广东省", city.getPname());
        // The city screen's result is handed back with the same request intent. The province
        // screen must then finish with the city it received.
        shadowOf(shen).receiveResult(open, Activity.RESULT_OK, shadowOf(shi).getResultIntent());
        assertEquals("珠海市", chosen(shen).getName());
    }

    @Test
    public void aSearchFindsACityAndClearingShowsTheHotCitiesAgain() {
        ChooseShenActivity shen = Robolectric.buildActivity(ChooseShenActivity.class).setup().get();
        View provinces = shen.findViewById(R.id.view_shen);
        waitFor("provinces", () -> row(provinces, "广东省") != null);

        ((EditText) shen.findViewById(R.id.txt_condition)).setText("宁");
        // Typing hides the hot section at once, while the search results arrive later in the same
        // view that held the provinces.
        assertEquals(View.GONE, shen.findViewById(R.id.view_hot).getVisibility());
        waitFor("search result", () -> row(provinces, "宁波市") != null);
        assertEquals(1, texts(provinces).size());

        // Clearing the search shows the hot section and the province list again.
        shen.findViewById(R.id.btn_clear).performClick();
        assertEquals(View.VISIBLE, shen.findViewById(R.id.view_hot).getVisibility());
        assertTrue(row(provinces, "浙江省") != null);

        // A hot city returns straight from the province screen, without opening the city screen.
        row(shen.findViewById(R.id.view_hotcity), "杭州市").performClick();
        assertEquals("杭州市", chosen(shen).getName());
    }
}
