/*
 * Sends school market order requests through ICHttpManager with user auth and returns results
 * through the callback. orders fetches a paged, optionally filtered list and orderDetail fetches
 * one order. agree, reject and deliver POST to the confirm, deny and deliver paths. Every
 * per-order call sends only "order_id".
 */
package com.alneren.txhAdmin.service;

import android.content.Context;

import com.alneren.txhAdmin.controllers.main.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class APISchoolMarket {
    public static void orders(Context context, int page, int schoolId, int status, final ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("page_index", page);
            // The page size is fixed at 20, matching the home lists.
            params.put("page_size", 20);
            // Positive ids add the school filter; 0 or a negative id requests all schools.
            if (schoolId > 0) {
                params.put("school_id", schoolId);
            }
            // status is compared against the ordinal of ORDER_STATUS_ALL and omitted when equal,
            // so callers must pass ordinals of Constants.SchoolMarketOrderStatus. Reordering that
            // enum changes both this check and the numbers sent.
            if (status != Constants.SchoolMarketOrderStatus.ORDER_STATUS_ALL.ordinal()) {
                params.put("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/schoolMarket/orders", ICHttpManager.HttpMethod.HTTP_METHOD_GET, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callBack);
    }

    public static void orderDetail(final Context context, String orderId, final ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the singular "order" path with GET, while the three actions below POST to sub-paths
        // of it.
        ICHttpManager.getInstance().request(context, "admin/schoolMarket/order", ICHttpManager.HttpMethod.HTTP_METHOD_GET, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callBack);
    }

    /**
     * agree maps to the "confirm" endpoint.
     */
    public static void agree(final Context context, String orderId, final ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/schoolMarket/order/confirm", ICHttpManager.HttpMethod.HTTP_METHOD_POST, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callBack);
    }

    /**
     * reject maps to the "deny" endpoint.
     */
    public static void reject(final Context context, String orderId, final ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/schoolMarket/order/deny", ICHttpManager.HttpMethod.HTTP_METHOD_POST, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callBack);
    }

    public static void deliver(final Context context, String orderId, final ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/schoolMarket/order/deliver", ICHttpManager.HttpMethod.HTTP_METHOD_POST, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callBack);
    }
}
