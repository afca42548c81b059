/*
 * Calls the API request classes against the test backend from AppTestBase and collects each answer
 * in a Reply. The tests cover user calls that fail until a login is saved, order paging and status
 * filtering, and order state rules for agree and reject. They also cover the failure returned when
 * the server is stopped and a profile update that uploads an avatar file. Calls that need
 * credentials run after login(), which saves the sample admin's reply through LoginUser.
 */
package com.alneren.txhAdmin.service;

import android.net.Uri;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.controllers.main.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ServiceTest extends AppTestBase {

    /**
     * What reached the callback: which method, the original response and the JSON.
     */
    static class Reply implements ICHttpManager.HttpServiceRequestCallBack {
        /**
         * Stays null until a callback runs, and await polls on it, so a reused Reply would let
         * await return at once with the old answer; each call gets a new one.
         */
        Boolean success;
        Object original;
        JSONObject json;

        @Override
        public void onSuccess(Object originalResponse, JSONObject response) {
            success = true;
            original = originalResponse;
            json = response;
        }

        @Override
        public void onFailure(Object originalResponse, JSONObject errorResponse) {
            success = false;
            original = originalResponse;
            json = errorResponse;
        }

        /**
         * Waits for either callback, then checks that both the raw response and the JSON were
         * passed.
         */
        Reply await() throws Exception {
            waitFor(() -> success != null);
            assertNotNull(original);
            assertNotNull(json);
            return this;
        }
    }

    /**
     * The login reply's JSON is saved as the LoginUser with auto-login on, which the user calls in
     * the tests then depend on.
     */
    private void login() throws Exception {
        Reply reply = new Reply();
        APIUserRequest.login(app, ADMIN, PASSWORD, reply);
        reply.await();
        com.alneren.txhAdmin.models.LoginUser.getInstance(app).save(app, reply.json, PASSWORD, true);
    }

    @Test
    public void userCallsNeedTheSavedAdminsCredentials() throws Exception {
        Reply reply = new Reply();
        // Before login, the columns call fails with the server's login-expired detail; after
        // login(), the same call succeeds.
        APIHomeRequest.columns(app, 0, 0, reply);
        assertEquals(false, reply.await().success);
        assertEquals("登录信息已失效，请重新登录", reply.json.optString("detail"));

        login();
        reply = new Reply();
        APIHomeRequest.columns(app, 0, 0, reply);
        assertEquals(true, reply.await().success);
    }

    @Test
    public void ordersPageByOffsetAndFilterByStatus() throws Exception {
        login();
        Reply all = new Reply();
        // There are 26 orders in total, and starting at offset 20 leaves 6 on this page.
        APISchoolMarket.orders(app, 20, 0, Constants.SchoolMarketOrderStatus.ORDER_STATUS_ALL.ordinal(), all);
        all.await();
        assertEquals(26, all.json.getInt("total_count"));
        assertEquals(6, all.json.getJSONArray("orders").length());

        Reply waiting = new Reply();
        APISchoolMarket.orders(app, 0, 1, Constants.SchoolMarketOrderStatus.ORDER_STATUS_WAIT_RECEIVE.value, waiting);
        JSONArray orders = waiting.await().json.getJSONArray("orders");
        assertTrue(orders.length() > 0);
        // Every filtered row has status 1, the value of the waiting-to-receive filter passed
        // above, and school id 1.
        for (int i = 0; i < orders.length(); i++) {
            assertEquals(1, orders.getJSONObject(i).getInt("status"));
            assertEquals(1, orders.getJSONObject(i).getInt("school_id"));
        }
    }

    @Test
    public void anOrderMovesOnlyAsItsStateAllows() throws Exception {
        login();
        Reply agree = new Reply();
        // Agreeing moves the order to the wait-send status. The reject that follows is refused
        // with a detail, and the backend still reports status 2, so the refused call changed
        // nothing.
        APISchoolMarket.agree(app, "2026030001", agree);
        assertEquals(Constants.SchoolMarketOrderStatus.ORDER_STATUS_WAIT_SEND.value, agree.await().json.getInt("status"));

        Reply reject = new Reply();
        APISchoolMarket.reject(app, "2026030001", reject);
        assertEquals(false, reject.await().success);
        assertTrue(reject.json.optString("detail").contains("不能执行此操作"));
        assertEquals(2, backend.orderStatus("2026030001"));
    }

    @Test
    public void noServerGivesAFailureWithADetail() throws Exception {
        // With the backend stopped, the call fails on the client side: the raw response is the
        // exception, and the JSON carries a network-failure detail.
        backend.stop();
        Reply reply = new Reply();
        APIUserRequest.login(app, ADMIN, PASSWORD, reply);
        assertEquals(false, reply.await().success);
        assertTrue(reply.original instanceof Exception);
        assertTrue(reply.json.optString("detail").startsWith("网络连接失败"));
    }

    @Test
    public void updateProfileUploadsTheAvatar() throws Exception {
        login();
        // Writes a four-byte .jpg file in the cache directory so there is a file to upload.
        File avatar = new File(app.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        Reply reply = new Reply();
        APIUserRequest.updateProfile(app, Uri.fromFile(avatar), "新昵称", reply);
        assertEquals(true, reply.await().success);

        // The backend stores the new nickname and an avatar path ending in .jpg, and the reply's
        // member.avatar matches what was stored.
        assertEquals("新昵称", backend.adminNickname(1));
        assertEquals(backend.adminAvatar(1), reply.json.getJSONObject("member").getString("avatar"));
        assertTrue(backend.adminAvatar(1).endsWith(".jpg"));
    }
}
