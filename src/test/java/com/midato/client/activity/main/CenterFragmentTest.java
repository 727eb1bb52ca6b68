/*
 * Walks the profile tab through the logged-out and the logged-in state. Two tables pair each
 * entry's view id with the screen it should open. OPEN entries start their screen either way. USER
 * entries start LoginActivity for a result while no one is logged in, and their own screen once a
 * user is. After logIn the activity goes through a pause-to-resume cycle, and the tab is then
 * checked for the user's name, face and album strip.
 */
package com.midato.client.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midato.client.AppTest;
import com.midato.client.R;
import com.midato.client.activity.caogao.CaogaoActivity;
import com.midato.client.activity.dongtai.DLLActivity;
import com.midato.client.activity.fenxiao.FenXiaoActivity;
import com.midato.client.activity.goods.MyDingDangActivity;
import com.midato.client.activity.huodong.CanJiaInfoActivity;
import com.midato.client.activity.huodong.MyActiviesActivity;
import com.midato.client.activity.huodong.ReleaseHuodongTypeActivity;
import com.midato.client.activity.login.LoginActivity;
import com.midato.client.activity.luck.GoodswebActivity;
import com.midato.client.activity.macth.MyMacthActivity;
import com.midato.client.activity.macth.bangdingActivity;
import com.midato.client.activity.message.FabuXinqingActivity;
import com.midato.client.activity.message.MyXiaoxiActivity;
import com.midato.client.activity.message.MyhaoyouActivity;
import com.midato.client.activity.photo.ImageListActivity;
import com.midato.client.activity.setting.SettingActivity;
import com.midato.client.activity.shoucang.ShuoChangActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.data.ImageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CenterFragmentTest extends AppTest {

    /** entries open their screen whoever is there */
    private static final Object[][] OPEN = {
            {R.id.view_setting, SettingActivity.class}, {R.id.area_fenxiao, FenXiaoActivity.class},
            {R.id.view_myorder, MyDingDangActivity.class}, {R.id.view_goumai, GoodswebActivity.class}};
    /** entries that need a user */
    private static final Object[][] USER = {
            {R.id.btn_huodong, MyActiviesActivity.class}, {R.id.btn_match, MyMacthActivity.class},
            {R.id.area_dingdan, com.midato.client.activity.message.MainActivity.class}, {R.id.btn_caogao, CaogaoActivity.class},
            {R.id.btn_release, ReleaseHuodongTypeActivity.class}, {R.id.area_info, DLLActivity.class},
            {R.id.area_xiaoxi, MyXiaoxiActivity.class}, {R.id.area_haoyou, MyhaoyouActivity.class},
            {R.id.area_haoyoudongtai, DLLActivity.class}, {R.id.btn_shouchang, ShuoChangActivity.class},
            {R.id.myxiang, ImageListActivity.class}, {R.id.newxiang, ImageListActivity.class},
            {R.id.btn_ziliao, CanJiaInfoActivity.class}, {R.id.area_fabudongtai, FabuXinqingActivity.class}};

    /**
     * With forResult the next start must be a for-result request, otherwise a plain start; either
     * way it is matched against the target class.
     */
    private static Intent opens(Activity screen, View view, Class<?> target, boolean forResult) {
        view.performClick();
        return forResult ? nextStartedForResult(screen, target).intent : nextStarted(screen, target);
    }

    @Test
    public void meOffersTheLoginThenShowsTheUserAndAlbumsAndEachEntryOpensItsScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = controller.get();
        View me = BiSaiFragmentTest.tab(screen, R.id.area_5);
        // Logged out, only the login view shows; the user view and the album strip are gone.
        assertEquals(View.VISIBLE, me.findViewById(R.id.view_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.view_user).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.view_imglistmain).getVisibility());
        opens(screen, me.findViewById(R.id.view_login), LoginActivity.class, true);
        // Each USER entry sends a logged-out user to LoginActivity for a result instead of its own
        // screen.
        for (Object[] entry : USER) opens(screen, me.findViewById((Integer) entry[0]), LoginActivity.class, true);
        for (Object[] entry : OPEN) opens(screen, me.findViewById((Integer) entry[0]), (Class<?>) entry[1], false);

        // back from the login screen
        logIn("13800000001");
        // The pass from pause back to resume models the return from the login screen, and it is
        // after this that the tab must show the user.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, me.findViewById(R.id.view_login).getVisibility());
        assertEquals("小明", ((TextView) me.findViewById(R.id.txt_name)).getText().toString());
        assertNotNull(((ImageView) me.findViewById(R.id.img_face)).getDrawable());
        assertEquals(View.VISIBLE, me.findViewById(R.id.view_imglistmain).getVisibility());
        ViewGroup albums = me.findViewById(R.id.view_imglist);
        // Three album tiles are expected, the last being the manage entry that opens with show
        // type 1.
        waitFor("albums", () -> ShouYeFragmentTest.texts(albums).size() == 3);
        assertEquals("[2026演出照, 练习日常, 管理相册]", ShouYeFragmentTest.texts(albums).toString());
        Intent album = opens(screen, albums.getChildAt(0), ImageListActivity.class, false);
        // An album tile opens ImageListActivity with show type 0 and that album's ImageInfo.
        assertEquals(0, album.getIntExtra(BaseConfig.ImageShowType, -1));
        assertEquals("alb401", ((ImageInfo) album.getSerializableExtra(BaseConfig.ImageInfoKey)).getCode());
        assertEquals(1, opens(screen, albums.getChildAt(2), ImageListActivity.class, false).getIntExtra(BaseConfig.ImageShowType, -1));

        // Logged in, each USER entry now reaches its own screen; two entries share DLLActivity and
        // two share ImageListActivity, which is allowed because only the class is checked.
        for (Object[] entry : USER) opens(screen, me.findViewById((Integer) entry[0]), (Class<?>) entry[1], false);
        for (Object[] entry : OPEN) opens(screen, me.findViewById((Integer) entry[0]), (Class<?>) entry[1], false);
        // area_changba starts the binding screen for a result.
        opens(screen, me.findViewById(R.id.area_changba), bangdingActivity.class, true);
    }
}
