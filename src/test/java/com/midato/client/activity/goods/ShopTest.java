/*
 * Tests the shop, driving each screen by hand from the intent the previous one started. The first
 * test picks goods from a menu, builds a cart, saves an address through a result, and pays through
 * the TestWallet stub. It then checks the order the server stored and that the address is read
 * back. The second test seeds an address and eleven orders by posting forms directly, then checks
 * paging with a failed load-more, the unpaid and paid order details, and confirming receipt.
 * TestWallet is reset after each test, so its settings and recorded requests do not carry over.
 */
package com.midato.client.activity.goods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alipay.sdk.app.TestWallet;
import com.google.gson.JsonObject;
import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.config.BaseConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppTest {

    @After
    public void putTheWalletBack() {
        TestWallet.reset();
    }


    /** the screen's own adapter behind the list's header, footer and swipe-menu wrappers */
    private static ListAdapter rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.list_data)).getAdapter();
        while (adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        return adapter;
    }

    private static View row(Activity screen, int position) {
        // Renders a fresh row view each call, so values read from it reflect the data at that
        // moment.
        return rows(screen).getView(position, null, screen.findViewById(R.id.list_data));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Looks through the whole window, so views outside the activity's content are also found.
        return text(screen.getWindow().getDecorView(), id);
    }


    /** what the buyer's own earlier visits left on the server, in the app's request shape */
    private static void post(String path, String form) throws Exception {
        // Sends the token first, then the caller's form, which must already be URL-encoded. The
        // whole reply is read through the "\A" delimiter and must report result true.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("token=" + app().getToken() + "&" + form).getBytes("UTF-8"));
        }
        String reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(reply, reply.contains("\"result\":true"));
    }

    @Test
    public void goodsFromAMenuBecomeAnUnpaidOrderToTheSavedAddress() {
        logIn("13800000001");
        TestWallet.answer(false);
        TypeListActivity menus = Robolectric.buildActivity(TypeListActivity.class).setup().get();
        waitFor("menus", () -> rows(menus).getCount() == 2);
        View books = row(menus, 0);
        assertEquals("曲谱书籍", text(books, R.id.txt_name));
        books.performClick();

        GoodListActivity goods = Robolectric.buildActivity(GoodListActivity.class,
                nextStarted(menus, GoodListActivity.class)).setup().get();
        goods.findViewById(R.id.btn_buy).performClick();
        // With nothing in the cart, the buy button must not start any screen.
        assertNull("an empty cart is refused", shadowOf(goods).getNextStartedActivity());
        View songs = row(goods, 0);
        // Three additions and one removal leave 2 of the first good. One addition gives 1 of the
        // second.
        for (int i = 0; i < 3; i++) songs.findViewById(R.id.btn_jia).performClick();
        songs.findViewById(R.id.btn_jian).performClick();
        row(goods, 1).findViewById(R.id.btn_jia).performClick();
        assertEquals("2", text(songs, R.id.txt_num));
        assertEquals("应付:￥121.5", text(goods, R.id.txt_tishi));
        goods.findViewById(R.id.btn_buy).performClick();
        // The cart intent is kept so a second cart can be built from it at the end.
        Intent toCart = nextStarted(goods, GouWuCheActivity.class);

        GouWuCheActivity cart = Robolectric.buildActivity(GouWuCheActivity.class, toCart).setup().get();
        assertEquals("应付:￥121.5", text(cart, R.id.txt_tishi));
        assertEquals(2, rows(cart).getCount());
        cart.findViewById(R.id.view_dizhi).performClick();
        Intent toAddress = nextStartedForResult(cart, GoodAdressActivity.class).intent;
        GoodAdressActivity address = Robolectric.buildActivity(GoodAdressActivity.class, toAddress).setup().get();
        type(address, R.id.txt_name, "李雷");
        type(address, R.id.txt_tel, "13900000000");
        type(address, R.id.txt_address, "北京市海淀区1号");
        address.findViewById(R.id.btn_save).performClick();
        waitFor("address saved", address::isFinishing);
        // The address screen's own result code and intent are forwarded to the cart, as the system
        // would do.
        shadowOf(cart).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        waitFor("address shown", () -> "李雷".equals(text(cart, R.id.txt_name)));

        cart.findViewById(R.id.btn_goumai).performClick();
        // The payment dialog appears asynchronously, and the view_zhifubao option is chosen in it.
        waitFor("payment choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.view_zhifubao).performClick();
        // Exactly one billing request is expected. It carries a subject, the new order's code, and
        // the amount with two decimals.
        waitFor("billing asked", () -> TestWallet.asked.size() == 1);
        List<JsonObject> orders = server.store().orders();
        // The last stored order is the one just created: unpaid, sent to the saved address, with
        // two lines.
        JsonObject order = orders.get(orders.size() - 1);
        assertArrayEquals(new String[] {"购买商品", order.get("orderCode").getAsString(), "121.50"}, TestWallet.asked.get(0));
        assertEquals("未支付", order.get("payStateDesc").getAsString());
        assertEquals("北京市海淀区1号", order.get("shouhuoaddress").getAsString());
        assertEquals(2, order.getAsJsonArray("orderGoodsList").size());
        assertFalse(cart.isFinishing());

        // A new cart built from the same intent must load the address from the server, which shows
        // the save was kept.
        GouWuCheActivity next = Robolectric.buildActivity(GouWuCheActivity.class, toCart).setup().get();
        waitFor("address read back", () -> "李雷".equals(text(next, R.id.txt_name)));
        assertEquals("13900000000", text(next, R.id.txt_tel));
    }

    @Test
    public void myOrdersPageByTenAndAPaidShippedOrderCanBeConfirmedReceived() throws Exception {
        logIn("13800000002");
        post("/address/shouhuodizhi", "name=" + URLEncoder.encode("韩梅梅", "UTF-8") + "&phone=13700000000&address="
                + URLEncoder.encode("上海市1号", "UTF-8"));
        // Eleven orders of good 51 are created, and only the last has a size of 2. That last one
        // is then paid and shipped, and it shows 398.00, twice the single-item price of 199.00.
        for (int i = 1; i <= 11; i++) {
            post("/order/generateOrder", "cart=" + URLEncoder.encode(
                    "{\"goods\":[{\"id\":51,\"size\":" + (i == 11 ? 2 : 1) + "}],\"bindlin\":\"u1002\",\"meunid\":5}", "UTF-8"));
        }
        List<JsonObject> orders = server.store().orders();
        String code = orders.get(orders.size() - 1).get("orderCode").getAsString();
        server.store().payAndShip(code);

        MyDingDangActivity mine = Robolectric.buildActivity(MyDingDangActivity.class).setup().get();
        // The first page holds ten of the eleven orders.
        waitFor("first page", () -> rows(mine).getCount() == 10);
        ListView list = mine.findViewById(R.id.list_data);
        // a load-more that fails gives its page back, so the next one asks for it again
        pointAppAtClosedPort();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("failed", () -> "当前没有网络正在尝试重连！".equals(ShadowToast.getTextOfLatestToast()));
        // Points the app back at the live server, so the retried load-more succeeds.
        BaseConfig.url = server.url();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("second page", () -> rows(mine).getCount() == 11);
        // Newest first: row 0 is the paid and shipped order.
        View newest = row(mine, 0);
        assertEquals("398.00", text(newest, R.id.txt_price));
        assertEquals(code, text(newest, R.id.txt_ddh));
        assertEquals("已支付", text(newest, R.id.txt_status));

        // Row 1 is an unpaid order. Its detail offers the pay button and hides the confirm button.
        row(mine, 1).findViewById(R.id.btn_ok).performClick();
        DingdanxxActivity unpaid = Robolectric.buildActivity(DingdanxxActivity.class,
                nextStarted(mine, DingdanxxActivity.class)).setup().get();
        waitFor("detail", () -> "韩梅梅".equals(text(unpaid, R.id.txt_name)));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_zf).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.btn_ok).getVisibility());

        newest.findViewById(R.id.btn_ok).performClick();
        DingdanxxActivity detail = Robolectric.buildActivity(DingdanxxActivity.class,
                nextStarted(mine, DingdanxxActivity.class)).setup().get();
        waitFor("detail", () -> "韩梅梅".equals(text(detail, R.id.txt_name)));
        assertEquals("13700000000", text(detail, R.id.txt_phone));
        assertEquals("上海市1号", text(detail, R.id.txt_dizi));
        View line = row(detail, 0);
        assertEquals("无线话筒", text(line, R.id.txt_name));
        assertEquals("398.00", text(line, R.id.txt_sumPrice));
        TextView confirm = detail.findViewById(R.id.btn_ok);
        assertTrue(confirm.isEnabled() && confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        // Confirming relabels the button and disables it.
        waitFor("received", () -> "已收货".equals(confirm.getText().toString()));
        assertFalse(confirm.isEnabled());
        for (JsonObject o : server.store().orders()) {
            // Only the confirmed order's status changes to "8"; every other order stays at "1".
            assertEquals(o.get("orderCode").getAsString().equals(code) ? "8" : "1", o.get("status").getAsString());
        }
    }
}
