/*
 * Runs one HTTP call: send builds the URL, headers and body from the params, and run reads the
 * status and body and sorts the result into success or failure. Both the reply path and the
 * IOException path end by posting one HttpReplyRunnable to the main looper, so the callback is not
 * called on the worker thread.
 */
package com.alneren.txhAdmin.service;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request on a worker thread and hands the reply to the main thread.
 */
class HttpRequestTask implements Runnable {
    final String url;
    final ICHttpManager.HttpMethod method;
    final String authorization;
    final JSONObject params;
    final ICHttpManager.HttpServiceRequestCallBack callBack;

    HttpRequestTask(String url, ICHttpManager.HttpMethod method, String authorization, JSONObject params, ICHttpManager.HttpServiceRequestCallBack callBack) {
        this.url = url;
        this.method = method;
        this.authorization = authorization;
        // A null params becomes an empty object, so the body helpers can iterate without checks.
        this.params = params == null ? new JSONObject() : params;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Object original;
        JSONObject json = null;
        boolean success = false;
        try {
            HttpURLConnection connection = send();
            int code = connection.getResponseCode();
            // Below 400 the body comes from the normal stream, otherwise from the error stream,
            // which may be null and then counts as an empty body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            connection.disconnect();
            original = body;
            // Only 2xx is success; 3xx and 4xx count as failure even when they have a body.
            success = code >= 200 && code < 300;
            try {
                // An empty body leaves json null and keeps success, while a non-empty body that is
                // not JSON makes any status a failure.
                if (body.trim().length() > 0)
                    json = new JSONObject(body);
            } catch (JSONException e) {
                success = false;
            }
            // A failure keeps the server's JSON when it has a detail; for example, a 500 reply
            // with an HTML page gets a detail built from the status code 500 instead.
            if (!success && (json == null || !json.has("detail")))
                json = errorJson(String.format("服务器错误（%d）", code));
        } catch (IOException e) {
            // With no reply, the callback gets the exception itself as the original response.
            original = e;
            json = errorJson(String.format("网络连接失败（%s）", e.getMessage()));
        }
        // A new Handler on the main looper moves the callback off this worker thread.
        new Handler(Looper.getMainLooper()).post(new HttpReplyRunnable(callBack, success, original, json));
    }

    private HttpURLConnection send() throws IOException {
        boolean post = method == ICHttpManager.HttpMethod.HTTP_METHOD_POST;
        // GET and DELETE put the params in the query; params {"page":1} give url?page=1, and empty
        // params leave a trailing question mark.
        HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + formBody()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Any method other than POST and DELETE is sent as GET.
        connection.setRequestMethod(method == ICHttpManager.HttpMethod.HTTP_METHOD_DELETE ? "DELETE" : post ? "POST" : "GET");
        if (authorization != null)
            connection.setRequestProperty("Authorization", authorization);
        if (post) {
            byte[] body;
            // A single File param turns the whole POST into multipart, text fields included.
            if (hasFile()) {
                String boundary = UUID.randomUUID().toString();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipartBody(boundary);
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                body = formBody().getBytes("UTF-8");
            }
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        return connection;
    }

    private boolean hasFile() {
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            if (params.opt(keys.next()) instanceof File)
                return true;
        }
        return false;
    }

    private String formBody() {
        StringBuilder builder = new StringBuilder();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (builder.length() > 0)
                builder.append('&');
            // Uri.encode percent-encodes keys and values, so {"name":"a b"} becomes name=a%20b.
            builder.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(params.opt(key))));
        }
        return builder.toString();
    }

    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = params.opt(key);
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (value instanceof File) {
                File file = (File) value;
                // File parts carry the file name and a generic binary type; the file is read
                // wholly into memory.
                out.write(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: application/octet-stream\r\n\r\n", key, file.getName()).getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(file);
                out.write(readAll(in));
                in.close();
            } else {
                out.write(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s", key, value).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary has two trailing dashes and ends the body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static JSONObject errorJson(String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
