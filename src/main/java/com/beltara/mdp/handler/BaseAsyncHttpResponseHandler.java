package com.beltara.mdp.handler;

import android.content.Context;

import com.beltara.mdp.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Receives the answer of one request to the location collection server: onSuccess with the body
 * of a 2xx answer, else onFailure with the status (0 when no answer came) and the body or error.
 */
public abstract class BaseAsyncHttpResponseHandler {
    protected Context mContext;

    public BaseAsyncHttpResponseHandler(Context context) {
        mContext = context;
    }

    public abstract void onSuccess(String content);

    public void onFailure(int statusCode, String content) {
        LogUtil.e("request failed: " + statusCode + " " + content);
    }

    /**
     * Sends the request on the calling thread (a GET when jsonBody is null, else a JSON POST) and
     * hands its answer to handler.
     */
    public static void send(String url, String jsonBody, BaseAsyncHttpResponseHandler handler) {
        int status = 0;
        String content;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (jsonBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(jsonBody.getBytes("UTF-8"));
                }
            }
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                in.close();
            }
            content = buf.toString("UTF-8");
            conn.disconnect();
        } catch (Exception e) {
            if (conn != null) conn.disconnect();
            handler.onFailure(status, String.valueOf(e));
            return;
        }
        if (status >= 200 && status < 300) {
            handler.onSuccess(content);
        } else {
            handler.onFailure(status, content);
        }
    }
}
