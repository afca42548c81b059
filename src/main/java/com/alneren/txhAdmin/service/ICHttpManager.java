package com.alneren.txhAdmin.service;

import android.content.Context;
import android.util.Base64;

import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.utils.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The one way to the backend. A request runs on a worker thread; its reply reaches the callback
 * on the main thread. The base URL is the api_base_url string resource.
 */
public class ICHttpManager {

    private static ICHttpManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ICHttpManager getInstance() {
        if (instance == null)
            instance = new ICHttpManager();
        return instance;
    }

    /**
     * GET and DELETE send the params as the query, POST as form fields, or as a multipart body
     * when a param is a java.io.File. AUTH_TYPE_USER signs the request with the logged-in admin's
     * name and md5 password, read now, so a logout right after the call does not change it.
     */
    public void request(Context context, String path, HttpMethod method, AuthType authType, JSONObject params, HttpServiceRequestCallBack callBack) {
        String url = context.getString(R.string.api_base_url) + path;
        String authorization = null;
        if (authType == AuthType.AUTH_TYPE_USER) {
            LoginUser user = LoginUser.getInstance(context);
            String credentials = user.getName() + ":" + StringUtil.getMD5(user.getPassword());
            authorization = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        }
        executor.execute(new HttpRequestTask(url, method, authorization, params, callBack));
    }

    public enum HttpMethod {
        HTTP_METHOD_GET, HTTP_METHOD_POST, HTTP_METHOD_DELETE
    }

    public enum AuthType {
        AUTH_TYPE_BASIC, AUTH_TYPE_USER
    }

    /**
     * onSuccess gets a 2xx reply, with null JSON for an empty body. onFailure gets everything
     * else, always with a JSON object that has a "detail": the server's, or one made from the
     * error. originalResponse is the reply's text, or the exception when there was no reply.
     */
    public interface HttpServiceRequestCallBack {
        void onSuccess(Object originalResponse, JSONObject response);

        void onFailure(Object originalResponse, JSONObject errorResponse);
    }
}
