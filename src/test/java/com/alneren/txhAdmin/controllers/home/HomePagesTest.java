/*
 * Drives the home fragment inside the started main screen against the backend replacement and
 * checks its title strip and its three list pages. openHome saves a login, starts MainTabActivity,
 * takes the home fragment by tag "tab0" and waits until all three pages have rows and the latest
 * dialog is closed. Every test but the last begins with it. The helpers list and title reach into
 * the home's child fragments and its title strip. The tests cover selection, paging of the two
 * statistics lists, logout, rebuilding the home's view, and a login broadcast sent before any page
 * has a view.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.home.SchoolMarket.SchoolMarketOrderListFragment;
import com.alneren.txhAdmin.controllers.main.MainTabActivity;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerAdapter;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The home fragment's top tabs and its statistics pages, reached from the app's start. */
public class HomePagesTest extends AppTestBase {
    private MainTabActivity main;
    private HomeFragment home;

    private void openHome() throws Exception {
        saveLogin();
        main = start(MainTabActivity.class, new Intent(app, MainTabActivity.class));
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        // Needs a dialog to have been shown. The wait ends only once every page has rows and that
        // latest dialog is no longer showing.
        waitFor(() -> list(AdListFragment.class).getAdapter().getItemCount() > 0
                && list(ColumnListFragment.class).getAdapter().getItemCount() > 0
                && list(SchoolMarketOrderListFragment.class).getAdapter().getItemCount() > 0
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private ICRecyclerView list(Class<? extends Fragment> page) {
        // The pager's pages are the home's child fragments. The first one of the asked class is
        // used.
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (page.isInstance(f)) return (ICRecyclerView) f.getView().findViewById(R.id.recyclerView);
        throw new AssertionError("no page " + page);
    }

    private TextView title(int i) {
        // Child 0 of the tab layout is its inner strip, whose children are the title views in page
        // order.
        return (TextView) ((ViewGroup) home.slidingTabLayout.getChildAt(0)).getChildAt(i);
    }

    private void assertSelected(int page) {
        assertEquals(page, home.viewPager.getCurrentItem());
        // Mirrors the strip's select rule: only the chosen title is selected and at alpha 1, the
        // rest stay at 0.6. The 0.001 delta allows for float rounding.
        for (int i = 0; i < 3; i++) {
            assertEquals(i == page, title(i).isSelected());
            assertEquals(i == page ? 1f : 0.6f, title(i).getAlpha(), 0.001f);
        }
    }

    @Test
    public void threeTitlesAndATapSelectsItsPage() throws Exception {
        openHome();
        assertEquals(3, ((ViewGroup) home.slidingTabLayout.getChildAt(0)).getChildCount());
        assertEquals("校园集市", title(0).getText().toString());
        assertEquals("栏目统计", title(1).getText().toString());
        assertEquals("广告统计", title(2).getText().toString());
        assertSelected(0);

        // The click sets the pager's page, and the pager's selection callback updates the strip.
        // Idling the looper runs the posted work before the check.
        title(2).performClick();
        ShadowLooper.idleMainLooper();
        assertSelected(2);
        // a swipe moves the strip's selection along with the pager
        home.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertSelected(1);
    }

    private void firstPageThenLoadMore(int tab, Class<? extends Fragment> page, String firstTitle,
                                       String firstViews, long firstTime, String lastTitle) throws Exception {
        openHome();
        title(tab).performClick();
        ShadowLooper.idleMainLooper();
        ICRecyclerView list = list(page);
        ICRecyclerAdapter adapter = list.getAdapter();
        // The first page holds 20 rows at positions 0 to 19, followed by the footer at 20.
        assertEquals(21, adapter.getItemCount());
        assertEquals(ICRecyclerAdapter.TYPE_FOOTER, adapter.getItemViewType(20));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(firstTitle, ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(firstViews, ((TextView) first.findViewById(R.id.tvViewCount)).getText().toString());
        // firstTime is in seconds, so multiplying by 1000 gives the milliseconds Date takes, e.g.
        // 1773231360 becomes 1773231360000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(firstTime * 1000)),
                ((TextView) first.findViewById(R.id.tvTime)).getText().toString());

        // Scrolling far past the end brings the footer on screen, which asks for the next page.
        // Advancing the looper clock 600 ms runs posts delayed up to that long, and waitFor then
        // covers the reply from the worker thread.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> adapter.getItemCount() == 26);
        // The last of the 26 items is a row, so no footer follows the end of the list.
        assertNotEquals(ICRecyclerAdapter.TYPE_FOOTER, adapter.getItemViewType(25));
        list.scrollToPosition(25);
        ShadowLooper.idleMainLooper();
        // The last row is scrolled into view so it is laid out. Its title must show and the
        // footer's loading text must be gone.
        assertTrue(shows(list, lastTitle));
        assertFalse(shows(list, "正在加载…"));
    }

    @Test
    public void columnStatisticsFirstPageThenLoadMoreToTheEnd() throws Exception {
        firstPageThenLoadMore(1, ColumnListFragment.class, "周末电影放映表", "浏览 100 次", 1773231360L, "校园卡充值指南");
    }

    @Test
    public void adStatisticsFirstPageThenLoadMoreToTheEnd() throws Exception {
        firstPageThenLoadMore(2, AdListFragment.class, "外卖新人红包", "浏览 256 次", 1773231600L, "理发店周三特价");
    }

    /**
     * The three page classes the home's pager holds, shared by the logout and early-login tests.
     */
    private static final Class[] PAGES = {SchoolMarketOrderListFragment.class, ColumnListFragment.class, AdListFragment.class};

    @Test
    public void logoutEmptiesEveryHomeListAndHidesLoadMore() throws Exception {
        openHome();
        // Sent through the same LocalBroadcastManager the pages listen on. Each list must then
        // hold no items at all, footer included, with load-more switched off.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("USER_LOGOUT"));
        ShadowLooper.idleMainLooper();
        for (Class<? extends Fragment> page : PAGES) {
            assertEquals(page.getSimpleName(), 0, list(page).getAdapter().getItemCount());
            assertFalse(list(page).isEnableLoadMore());
        }
    }

    @Test
    public void pagesComeBackWithTheHomeView() throws Exception {
        openHome();
        // commitNow detaches and reattaches synchronously, so the home's view is rebuilt while its
        // child pages live on. Each page's view must then sit directly under the pager the home
        // now holds and still have its rows.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(3, home.getChildFragmentManager().getFragments().size());
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            assertSame(home.viewPager, page.getView().getParent());
            assertTrue(((ICRecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void aLoginBeforeThePagesHaveTheirViewsIsIgnored() throws Exception {
        // The host is only created, not started, so the pages added below get no views before the
        // login broadcast arrives. There is no assertion: the test passes if handling the
        // broadcast throws nothing.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().get();
        for (Class page : PAGES)
            host.getSupportFragmentManager().beginTransaction().add(Fragment.instantiate(host, page.getName()), page.getName()).commitNow();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("USER_LOGIN"));
        ShadowLooper.idleMainLooper();
    }
}
