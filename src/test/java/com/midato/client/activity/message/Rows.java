package com.midato.client.activity.message;

import android.view.View;
import android.widget.ListView;

import com.midato.client.AppTest;

import java.util.ArrayList;
import java.util.List;

/** The rows of a list as drawn by its adapter (headers and footers left out). */
abstract class Rows extends AppTest {

    static View row(ListView list, int item) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + item, null, list);
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Each row's visible texts, times left out, joined by spaces. */
    static List<String> texts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            List<String> texts = new ArrayList<>();
            visibleTexts(row(list, i), texts);
            texts.removeIf(t -> t.matches(".*\\d:\\d\\d.*"));
            rows.add(String.join(" ", texts));
        }
        return rows;
    }
}
