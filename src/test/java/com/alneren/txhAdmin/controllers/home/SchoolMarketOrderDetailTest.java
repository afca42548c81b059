package com.alneren.txhAdmin.controllers.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.controllers.home.SchoolMarket.SchoolMarketOrderDetailActivity;
import com.alneren.txhAdmin.controllers.main.MainTabActivity;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The order detail screen, opened from the running app by extra and by deep link. */
@Config(qualifiers = "h1600dp")
public class SchoolMarketOrderDetailTest extends AppTestBase {
    private MainTabActivity main;

    private void startApp() throws Exception {
        saveLogin();
        main = start(MainTabActivity.class, new Intent(app, MainTabActivity.class));
        // A row's status text on screen means the order list has loaded.
        waitFor(() -> shows(main.getWindow().getDecorView(), "待接单"));
    }

    /** Opens the link the way the app does, checks what it asked for, and starts what the manifest routes it to. */
    private Activity openLink(String link) {
        SystemUtil.openUrl(main, link);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(link), intent.getData());
        assertTrue(intent.hasCategory(Intent.CATEGORY_DEFAULT));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Resolving with no flags checks that the manifest routes the link to the detail screen.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SchoolMarketOrderDetailActivity.class.getName(), target.activityInfo.name);
        // Robolectric only records the started intent, so a copy made explicit with the resolved
        // class name is started by hand.
        return start(SchoolMarketOrderDetailActivity.class, new Intent(intent).setClassName(app, target.activityInfo.name));
    }

    private static void assertShows(View screen, String... texts) {
        for (String text : texts)
            assertTrue(text, shows(screen, text));
    }

    @Test
    public void startInstanceShowsEveryPartOfTheOrder() throws Exception {
        startApp();
        SchoolMarketOrderDetailActivity.Companion.startInstance(main, "2026030003");
        View screen = startNext().getWindow().getDecorView();
        waitFor(() -> shows(screen, "2026030003"));
        // The order's time, 1772458238 seconds, times 1000 for Date, formatted in the default time
        // zone.
        String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(1772458238L * 1000));
        assertShows(screen, "陈可可", "13800001004", "图书馆东门", "买家留言：到了打电话",
                "期望送达时间：" + expected, "店铺：东湖便利店",
                "抽纸", "3层×6包", "￥19.90", "洗衣凝珠", "x2", "农夫山泉",
                "商品金额", "￥117.70", "配送费", "￥2.00");
    }

    @Test
    public void deepLinkOpensTheOrderAndFillsWhatItLacks() throws Exception {
        startApp();
        View screen = openLink("txhadmin://orderDetail?order_id=2026030008").getWindow().getDecorView();
        waitFor(() -> shows(screen, "2026030008"));
        // Placeholder texts fill the missing buyer message and delivery time, and a discount row
        // shows a negative amount.
        assertShows(screen, "李明", "竹园2栋117", "买家留言：无", "期望送达时间：未指定", "护眼台灯", "纯牛奶", "优惠", "￥-5.00");
        // With no shop, the shop line is left out entirely.
        assertFalse(shows(screen, "店铺："));
    }

    @Test
    public void unknownOrderToastsTheDetailAndCloses() throws Exception {
        startApp();
        Activity detail = openLink("txhadmin://orderDetail?order_id=2026039999");
        // The backend has no such order. The screen toasts the failure with the server's detail
        // and finishes itself.
        waitFor(detail::isFinishing);
        assertEquals("获取数据失败：订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
