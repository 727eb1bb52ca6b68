package com.midato.client.activity.macth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonObject;
import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.data.MacthEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/** What the tests of the match, photo, stats and favourite screens share. */
public abstract class MatchAppTest extends AppTest {

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        visibleTexts(view, texts);
        return texts;
    }

    /** the screen's own adapter of a list, without the rows the list widget adds */
    protected static ListAdapter adapterOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        while (adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        return adapter;
    }

    /** a row of a list as the screen's adapter draws it */
    protected static View rowView(ListView list, int position) {
        return adapterOf(list).getView(position, null, list);
    }

    protected static List<String> row(ListView list, int position) {
        return texts(rowView(list, position));
    }

    /** the texts of every row the screen's adapter holds */
    protected static List<String> rows(ListView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < adapterOf(list).getCount(); i++) {
            View view = rowView(list, i);
            if (view != null) visibleTexts(view, all);
        }
        return all;
    }

    /** the detail of a match as a banner opens it: from the match's code alone */
    protected static MacthDetailActivity openDetail(String code) {
        MacthEntity match = new MacthEntity();
        match.setCode(code);
        Intent open = new Intent().putExtra("info", match);
        MacthDetailActivity screen = Robolectric.buildActivity(MacthDetailActivity.class, open).setup().get();
        waitFor("match loaded", () -> shown(screen, R.id.txt_name).length() > 0);
        return screen;
    }

    protected static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** what the share chooser was handed */
    protected static Intent shared(Activity from) {
        return nextStarted(from, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** copies of a list the replacement server keeps (matjoins, votes, comments, favorites), read under its lock */
    @SuppressWarnings("unchecked")
    protected static List<JsonObject> stored(String name) {
        synchronized (server.store()) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject item : (List<JsonObject>) storeField(name)) copy.add(item.deepCopy());
            return copy;
        }
    }

    /** adds to a list the replacement server keeps, under its lock */
    @SuppressWarnings("unchecked")
    protected static void addStored(String name, JsonObject item) {
        synchronized (server.store()) {
            ((List<JsonObject>) storeField(name)).add(item);
        }
    }

    /** a copy of the server's match */
    @SuppressWarnings("unchecked")
    protected static JsonObject storedMatch(String code) {
        synchronized (server.store()) {
            return ((Map<String, JsonObject>) storeField("matches")).get(code).deepCopy();
        }
    }

    /** a copy of the server's contestant with that code, or null */
    protected static JsonObject storedJoin(String code) {
        for (JsonObject j : stored("matjoins")) {
            if (j.get("code").getAsString().equals(code)) return j;
        }
        return null;
    }

    private static Object storeField(String name) {
        try {
            Field field = server.store().getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(server.store());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String user(String phone) {
        return server.store().userByPhone(phone).code;
    }
}
