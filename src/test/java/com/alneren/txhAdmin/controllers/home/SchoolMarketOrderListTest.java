/*
 * Exercises the market order list on the home page against the backend replacement. openOrders
 * saves a login, starts the main screen, picks the order list page out of tab0's child fragments
 * and waits until it has rows and the latest dialog is closed. row scrolls a position into view
 * before reading it, because the list binds only the rows it lays out. The other helpers read
 * texts, visibility and the footer, or search the whole window. The tests cover paging and
 * refresh, the goods dialog, the row actions with the backend's stored status read back, and a
 * refusal from the server.
 */
package com.alneren.txhAdmin.controllers.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.home.SchoolMarket.SchoolMarketOrderListFragment;
import com.alneren.txhAdmin.controllers.main.MainTabActivity;
import com.alneren.txhAdmin.service.APISchoolMarket;
import com.alneren.txhAdmin.service.ICHttpManager;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerAdapter;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The market order list on the home page, reached from the app's start with a saved login. */
public class SchoolMarketOrderListTest extends AppTestBase {
    private MainTabActivity main;
    private ICRecyclerView list;

    private void openOrders() throws Exception {
        saveLogin();
        main = start(MainTabActivity.class, new Intent(app, MainTabActivity.class));
        Fragment page = null;
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("tab0").getChildFragmentManager().getFragments())
            if (f instanceof SchoolMarketOrderListFragment) page = f;
        list = (ICRecyclerView) page.getView().findViewById(R.id.recyclerView);
        // Needs a dialog to have been shown. The wait ends once the list has rows and that latest
        // dialog is closed.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
    }

    private View row(int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // Returns null for a position that is not laid out, hence the scroll and idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean visible(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean footerLast() {
        ICRecyclerAdapter adapter = list.getAdapter();
        // Looks only at the type of the last item, so call it with a non-empty list.
        return adapter.getItemViewType(adapter.getItemCount() - 1) == ICRecyclerAdapter.TYPE_FOOTER;
    }

    private void tap(int position, int button) {
        row(position).findViewById(button).performClick();
    }

    private boolean snackbar(String text) {
        // Searches the whole window, where the snackbar's text ends up, not only the list.
        return shows(main.getWindow().getDecorView(), text);
    }

    @Test
    public void firstPageThenLoadMoreToTheEndThenRefreshStartsOver() throws Exception {
        openOrders();
        // 20 rows plus the footer.
        assertEquals(21, list.getAdapter().getItemCount());
        assertTrue(footerLast());
        View first = row(0);
        assertEquals("待接单", text(first, R.id.tvOrderStatus));
        assertEquals("李明", text(first, R.id.tvBuyerName));
        assertEquals("竹园2栋117", text(first, R.id.tvAddress));
        // Kept so later checks can show that load more and refresh open no new dialog.
        Dialog progress = ShadowDialog.getLatestDialog();

        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        // One idle is enough for the footer to show its loading text, before the clock is
        // advanced.
        assertTrue(shows(list, "正在加载…"));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        // 26 items with a row last: the second page ended the list.
        assertFalse(footerLast());
        assertEquals("待接单", text(row(25), R.id.tvOrderStatus));
        assertEquals("张晓雨", text(row(25), R.id.tvBuyerName));
        // the footer showed the progress, so no modal dialog was opened for the page
        assertSame(progress, ShadowDialog.getLatestDialog());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // SwipeRefreshLayout has no public getter for its listener, so it is read by reflection.
        // Setting refreshing first matches the state a pull leaves, and the wait ends once the
        // page clears it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> !swipe.isRefreshing());
        // The refresh replaces the list with the first page again, footer included.
        assertEquals(21, list.getAdapter().getItemCount());
        assertTrue(footerLast());
        assertEquals("李明", text(row(0), R.id.tvBuyerName));
        assertSame(progress, ShadowDialog.getLatestDialog());

        // paging starts over after the refresh: the next page follows the 20 rows held
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertEquals("王小帅", text(row(20), R.id.tvBuyerName));
    }

    @Test
    public void allGoodsDialogListsEveryItemOfTheRowsOrder() throws Exception {
        openOrders();
        View first = row(0);
        // Count and total come from the first row's backend order.
        assertEquals("共3件商品", text(first, R.id.tvGoodsTotal));
        assertEquals("总计：￥92.80", text(first, R.id.tvPriceTotal));
        // Row 1 shows no goods summary layout, while the first row does.
        assertFalse(visible(row(1), R.id.layoutAllGoods));
        assertTrue(visible(first, R.id.layoutAllGoods));

        first.findViewById(R.id.btnAllGoods).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog lists two goods lines. Their quantities, 2 and 1, add up to the 3 the row
        // counts.
        assertEquals(2, ((ICRecyclerView) dialog.getCustomView()).getAdapter().getItemCount());
        View content = dialog.getWindow().getDecorView();
        for (String s : new String[]{"全部商品", "洗衣凝珠", "30颗", "￥39.90", "x2", "农夫山泉", "550ml×12", "￥18.00", "x1"})
            assertTrue(s, shows(content, s));
    }

    @Test
    public void agreeAndDeliverReplaceOnlyTheirOwnRow() throws Exception {
        openOrders();
        // Agrees on row 0's order, 2026030026. The backend moves it from status 1 to 2 and the row
        // is rebound.
        tap(0, R.id.btnAgree);
        waitFor(() -> "待发货".equals(text(row(0), R.id.tvOrderStatus)));
        assertEquals(2, backend.orderStatus("2026030026"));
        // The row swaps its waiting buttons for the send layout.
        assertTrue(visible(row(0), R.id.layoutSend));
        assertFalse(visible(row(0), R.id.layoutWaitReceive));
        // The snackbar is awaited on its own, since it need not arrive with the row update.
        waitFor(() -> snackbar("操作成功"));

        assertEquals("待发货", text(row(1), R.id.tvOrderStatus));
        // Sending on row 1's order, 2026030025, moves its backend status to 3. Row 0 must keep the
        // status it was given before.
        tap(1, R.id.btnSend);
        waitFor(() -> "已发货".equals(text(row(1), R.id.tvOrderStatus)));
        assertEquals(3, backend.orderStatus("2026030025"));
        assertFalse(visible(row(1), R.id.layoutSend));
        assertEquals("待发货", text(row(0), R.id.tvOrderStatus));
    }

    @Test
    public void rejectAsksFirstAndOnlyThePositiveButtonRejects() throws Exception {
        openOrders();
        // Reject opens a confirmation first; nothing is sent until its positive button is pressed.
        tap(0, R.id.btnReject);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定要拒绝这个订单吗？"));
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        // Gives a request time to reach the backend, so a status still at 1 shows the negative
        // button sent none.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, backend.orderStatus("2026030026"));
        assertEquals("待接单", text(row(0), R.id.tvOrderStatus));

        tap(0, R.id.btnReject);
        confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "已拒绝".equals(text(row(0), R.id.tvOrderStatus)));
        // Status 5 after the rejection, with both button layouts hidden.
        assertEquals(5, backend.orderStatus("2026030026"));
        assertFalse(visible(row(0), R.id.layoutWaitReceive));
        assertFalse(visible(row(0), R.id.layoutSend));
    }

    @Test
    public void actionTheServerRefusesOnAStaleRowShowsItsDetail() throws Exception {
        openOrders();
        // Agrees through the API directly, bypassing the list. The backend moves to status 2 while
        // row 0 still shows the earlier status.
        APISchoolMarket.agree(app, "2026030026", new ICHttpManager.HttpServiceRequestCallBack() {
            public void onSuccess(Object o, JSONObject r) {
            }

            public void onFailure(Object o, JSONObject r) {
            }
        });
        waitFor(() -> backend.orderStatus("2026030026") == 2);

        tap(0, R.id.btnReject);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The server refuses the rejection and its message appears in the snackbar. Neither the
        // backend status nor the row changes.
        waitFor(() -> snackbar("订单操作失败：订单状态为“待发货”，不能执行此操作"));
        assertEquals(2, backend.orderStatus("2026030026"));
        assertEquals("待接单", text(row(0), R.id.tvOrderStatus));
    }
}
