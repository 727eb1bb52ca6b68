package com.midato.client.activity.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.DataTimePicker;
import com.midato.client.activity.city.ChooseShenActivity;
import com.midato.client.activity.city.ChooseShiActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.data.CityInfo;
import com.midato.client.data.HuodongEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests of the events and drafts screens share: a clean release entity, pictures, and setup through the server. */
public abstract class EventsTest extends AppTest {

    @Before
    public void freshRelease() {
        BaseClass.setHuodongEntity(new HuodongEntity());
        BaseConfig.macthApplyinfo = null;
        BaseConfig.listActivity.clear();
        // the album folder, as the launcher leaves it
        new File(app().getCacheDir(), BaseConfig.XiangCeName).mkdirs();
    }

    /** A real JPEG on disk, as a camera, the gallery or the crop screen leaves it. */
    protected static File jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A request to the server for a test's setup or check, as the app sends them; returns the reply's data. */
    protected static JSONObject call(String token, String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder("token=" + (token == null ? "" : token));
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject send(String path, String type, byte[] body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONObject reply = new JSONObject(all.next());
            assertTrue(path + ": " + reply, reply.getBoolean("result"));
            return reply.getJSONObject("data");
        }
    }

    protected static String token(String phone) throws Exception {
        return call(null, "/login", "uname", phone, "pwd", "123456").getString("token");
    }

    /** A new account with that phone; returns its token. */
    protected static String register(String phone) throws Exception {
        call(null, "/yzm/geturl", "tel", phone);
        JSONObject sms = call(null, "/getCode", "key", phone, "yzm", server.store().captcha(phone), "type", "1");
        return call(null, "/reg", "code", sms.getString("code"), "validateCode", sms.getString("validatecode"), "pwd", "123456")
                .getString("token");
    }

    /** Signs the token's user up to a free event, every field of its own answered. */
    protected static void join(String token, String act, String name) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("act", act, "name", name, "phone", "13900000000", "sex", "2"));
        JSONArray own = call(token, "/activity/getProperty", "biz", act).getJSONArray("content");
        for (int i = 0; i < own.length(); i++) {
            form.add(own.getJSONObject(i).getString("code"));
            form.add("女高音");
        }
        call(token, "/actjoin/save", form.toArray(new String[0]));
    }

    /** The detail screen as the home page opens it: an event that holds its code only. */
    protected static ActivityController<HuodongDetailActivity> openDetail(String code) {
        HuodongEntity event = new HuodongEntity();
        event.setCode(code);
        Intent intent = new Intent(app(), HuodongDetailActivity.class).putExtra("info", event);
        return Robolectric.buildActivity(HuodongDetailActivity.class, intent).setup();
    }

    /** The screen the activity started last, opened as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup().get();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** the items a list shows (its pull header and load-more footer left out) */
    protected static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A tap on the list's footer, 加载更多. */
    protected static void loadMore(ListView list) {
        ListAdapter all = list.getAdapter();
        all.getView(all.getCount() - 1, null, list).performClick();
    }

    /** Step 1: waits for the type grid, taps the type and returns the details screen it opens. */
    protected static ReleaeHuodongxiangxiActivity chooseType(ReleaseHuodongTypeActivity types, String code) {
        View grid = types.findViewById(R.id.lin_data);
        waitFor("types", () -> grid.findViewWithTag(code) != null);
        grid.findViewWithTag(code).performClick();
        return follow(types, ReleaeHuodongxiangxiActivity.class);
    }

    /** Fills the details screen as a person does, all but the cover: texts, fee, sections, times, city, two album images. */
    protected static void fillDetails(ReleaeHuodongxiangxiActivity form) throws Exception {
        type(form, R.id.ed_zhuti, "夏日合唱节");
        type(form, R.id.ed_dizixiangxi, "香洲区情侣路8号");
        type(form, R.id.txt_phone, "13800000001");
        type(form, R.id.txt_shangxian, "20");
        form.findViewById(R.id.im_ismianfei).performClick();
        type(form, R.id.ed_money, "30");
        section(form, R.id.txt_hdzt, "以歌会友");
        section(form, R.id.txt_hdxq, "海边合唱");
        section(form, R.id.txt_hddx, "合唱爱好者");
        section(form, R.id.txt_hdyq, "自备饮水");
        section(form, R.id.txt_zdy, "雨天顺延");
        period(form, R.id.txt_baomingtime, 3, 4);
        period(form, R.id.txt_huodongtime, 10, 11);
        city(form, "广东省", "珠海市");
        albumImage(form, R.id.im_xiangce1, 0xffcc3333);
        albumImage(form, R.id.im_xiangce2, 0xff3333cc);
    }

    /** One text section through its own screen. */
    private static void section(ReleaeHuodongxiangxiActivity form, int id, String text) {
        form.findViewById(id).performClick();
        IntentForResult asked = nextStartedForResult(form, ReleaeHuodongxx.class);
        ReleaeHuodongxx screen = Robolectric.buildActivity(ReleaeHuodongxx.class, asked.intent).setup().get();
        type(screen, R.id.ed_content, text);
        screen.findViewById(R.id.btn_ok).performClick();
        shadowOf(form).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A period through the date-time picker: from day `from` 9:30 to day `to` 18:00 of May 2030. */
    private static void period(ReleaeHuodongxiangxiActivity form, int id, int from, int to) {
        form.findViewById(id).performClick();
        IntentForResult asked = nextStartedForResult(form, DataTimePicker.class);
        DataTimePicker picker = Robolectric.buildActivity(DataTimePicker.class, asked.intent).setup().get();
        ((DatePicker) picker.findViewById(R.id.dpPicker)).updateDate(2030, 4, from);
        ((TimePicker) picker.findViewById(R.id.tpPicker)).setHour(9);
        ((TimePicker) picker.findViewById(R.id.tpPicker)).setMinute(30);
        ((DatePicker) picker.findViewById(R.id.enddpPicker)).updateDate(2030, 4, to);
        ((TimePicker) picker.findViewById(R.id.endtpPicker)).setHour(18);
        ((TimePicker) picker.findViewById(R.id.endtpPicker)).setMinute(0);
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The city through the province and city choosers. */
    private static void city(ReleaeHuodongxiangxiActivity form, String province, String city) {
        form.findViewById(R.id.ed_dizi).performClick();
        IntentForResult asked = nextStartedForResult(form, ChooseShenActivity.class);
        ChooseShenActivity shen = Robolectric.buildActivity(ChooseShenActivity.class, asked.intent).setup().get();
        waitFor("provinces", () -> cityRow(shen.findViewById(R.id.view_shen), province) != null);
        cityRow(shen.findViewById(R.id.view_shen), province).performClick();
        IntentForResult open = nextStartedForResult(shen, ChooseShiActivity.class);
        ChooseShiActivity shi = Robolectric.buildActivity(ChooseShiActivity.class, open.intent).setup().get();
        cityRow(shi.findViewById(R.id.view_shi), city).performClick();
        shadowOf(shen).receiveResult(open.intent, shadowOf(shi).getResultCode(), shadowOf(shi).getResultIntent());
        shadowOf(form).receiveResult(asked.intent, shadowOf(shen).getResultCode(), shadowOf(shen).getResultIntent());
    }

    /** the drawn row that carries the city `name` as its tag */
    private static View cityRow(View list, String name) {
        if (list.getTag() instanceof CityInfo && name.equals(((CityInfo) list.getTag()).getName())) return list;
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View found = cityRow(((ViewGroup) list).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An album slot: 相册, the gallery answers with a picture, the crop screen writes its output file. */
    private static void albumImage(ReleaeHuodongxiangxiActivity form, int slot, int color) throws Exception {
        form.findViewById(slot).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult pick = nextStartedForResult(form, Intent.ACTION_PICK);
        File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + color + ".jpg"), color);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = nextStartedForResult(form, "com.android.camera.action.CROP");
        writeJpeg((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), color);
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** The cover: the album screen shows the album images, a tap on the n-th (1-based) chooses it. */
    protected static void cover(ReleaeHuodongxiangxiActivity form, int n) {
        form.findViewById(R.id.im_fengmian).performClick();
        IntentForResult asked = nextStartedForResult(form, XiangceActivity.class);
        XiangceActivity album = Robolectric.buildActivity(XiangceActivity.class, asked.intent).setup().get();
        album.findViewById(n == 1 ? R.id.imageView1 : R.id.imageView2).performClick();
        shadowOf(form).receiveResult(asked.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** Step 3: 兴趣 becomes required and a field of one's own, 声部, is added through the 自定义 tile. */
    protected static void chooseFields(ReleaeHuodongApply fields) {
        View grid = fields.findViewById(R.id.lin_content);
        withText(grid, "兴趣").performClick();
        withText(grid, "自定义").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("声部");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An event published straight to the server, as the app's publish sends it; returns its code. */
    protected static String publish(String token, String title, String applystart) throws Exception {
        String[] fields = {"token", token, "desc", title, "typ", "ACT01", "typetheme", "以歌会友", "typecontent", "海边合唱",
            "typeobject", "合唱爱好者", "typerequire", "自备饮水", "address", "香洲区情侣路8号", "areabdesc", "广东省",
            "areacdesc", "珠海市", "areaa", "1", "areab", "440000", "areac", "440400", "applystart", applystart,
            "applystop", "2030-06-01 18:00", "start", "2030-07-01 09:00", "stop", "2030-07-01 18:00", "limitnum", "0",
            "phone", "13800000001", "needcost", "-", "property", "[{\"name\":\"声部\",\"xuan\":\"+\"}]"};
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (String file : new String[] {"cover", "poster"}) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file + "\"; filename=\"" + file
                    + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, body);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send("/activity/save", "multipart/form-data; boundary=" + boundary, body.toByteArray()).getString("code");
    }

    /** The row the list draws for the item that shows `text`, drawn afresh whether or not it is on screen. */
    protected static View row(ListView list, String text) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (row != null && withText(row, text) != null) return row;
        }
        return null;
    }
}
