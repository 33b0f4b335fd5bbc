/*
 * Sends JSON POST and query-string GET requests through one OkHttp client and hands the results
 * back on the thread that built the client. Signed calls read the token and secret from the
 * current user in the application core. They send the token, a timestamp and a signature as
 * headers, then sort each parsed reply into success, error, re-login or session-refresh handling.
 * requestWithoutToken skips the headers and the session handling. requestToken uses it to log in
 * again with the stored phone and password, then replaces the core's user.
 */
package com.beldalin.yundaole.data.remote;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.yundaole.constants.AppConstants;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.HttpResponseModel;
import com.beldalin.yundaole.data.model.UserModel;
import com.beldalin.yundaole.ui.login.LoginActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.MD5Utils;
import com.beldalin.yundaole.utils.SignUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its own client, handler and context, so the thread that constructs it
 * decides where the callbacks run.
 */
public class EHttpClient {
    public static final String TAG = "EHttpClient";
    private OkHttpClient mOkHttpClient;
    /**
     * Created with the no-argument constructor, so it binds to the constructing thread's Looper;
     * that thread must have one, and every HttpCallBack method runs on it.
     */
    private Handler mHandler;
    private Context mContext;

    public EHttpClient() {
        // Both read and connect time out after 30 seconds, and a timeout reaches onFailure as an
        // IOException.
        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .connectTimeout(30000L, TimeUnit.MILLISECONDS).build();
        mHandler = new Handler();
        // Used for string resources and for the session dialog.
        mContext = YunDaoleApplication.getInstance();

    }

    /**
     * Posts the JSON text of ao, or an empty body when ao is null, and reports the outcome through
     * httpCallback.
     */
    public void request(final String url, JSONObject ao, final HttpCallBack httpCallback) {
        String params = "";
        if (ao != null) {
            params = ao.toString();
        }

        RequestBody body = RequestBody.create(AppConstants.HTTP_MEIDA_TYPE, params);
        // The token and secret are read at call time, so a request made after requestToken
        // finishes uses the refreshed values.
        String token = YunDaoleApplication.getInstance().getCore().getModelUser().getToken();
        String timestamp = String.valueOf(new Date().getTime());
        String secret = YunDaoleApplication.getInstance().getCore().getModelUser().getSecret();
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", token);
        bodyMap.put("timestamp", timestamp);
        // Only the token and timestamp go into the signature, not the body, and the headers below
        // reuse these exact values.
        String sign = SignUtils.sign(bodyMap, secret);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("token", token)
                .addHeader("timestamp", timestamp)
                .addHeader("sign", sign)
                .build();
        E6Log.d(TAG, request.toString());
        E6Log.d(TAG, "params:" + params);
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs both callback methods on its own worker thread, so every result is posted
        // through mHandler before it reaches the caller or the UI.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                E6Log.w(TAG, "onFailure: " + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpCallback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read a second time.
                String data = response.body().string();

                // Logs only the last path segment of the url, so ".../user/login" logs "login"; a
                // url without "/" is logged whole, because lastIndexOf returns -1.
                E6Log.d(TAG, url.substring(url.lastIndexOf("/") + 1) + " onResponse: " + data);

                final HttpResponseModel responseModel = new HttpResponseModel(data);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The checks run in this order and exactly one branch fires. The
                        // verification-failure and different-login branches never call
                        // httpCallback, so a caller waiting on it gets no answer in those cases.
                        if (responseModel.isSuccess()) {
                            httpCallback.onSuccess(responseModel.getData());
                        } else if (responseModel.isFailure()) {
                            httpCallback.onError(responseModel.getMessage());
                        } else if (responseModel.isInvalid()) {
                            httpCallback.onError(mContext.getString(R.string.system_busy_retry_again));
                            // The caller only gets a retry message. The original request is not
                            // resent, and requestToken refreshes the stored user in the
                            // background.
                            requestToken();
                        } else if (responseModel.isVerificationFailure()) {
                            Toast.makeText(YunDaoleApplication.getInstance(),
                                    R.string.login_invalid, Toast.LENGTH_LONG)
                                    .show();
                            YunDaoleApplication.getInstance().getCore().clear();
                            LoginActivity.navigateBackLogin();
                        } else if (responseModel.isDifferenceLogin()) {
                            InvaliDailog.show(mContext, "8");
                        } else {
                            // Any other status both reaches the caller as an error and is shown as
                            // a long toast.
                            httpCallback.onError(responseModel.getMessage());
                            Toast.makeText(YunDaoleApplication.getInstance(),
                                    responseModel.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });

    }

    // get请求
    public void requestByGet(final String url, Map<String, String> params, final HttpCallBack httpCallback) {
        // Signs the same token and timestamp pair as request does; params only become query
        // parameters and are not part of the signature.
        String token = YunDaoleApplication.getInstance().getCore().getModelUser().getToken();
        String timestamp = String.valueOf(new Date().getTime());
        String secret = YunDaoleApplication.getInstance().getCore().getModelUser().getSecret();
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", token);
        bodyMap.put("timestamp", timestamp);
        String sign = SignUtils.sign(bodyMap, secret);//获取签名
        // HttpUrl.parse returns null for a url that is not valid http or https, so url must be a
        // full absolute address or newBuilder throws.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
        if (params != null) {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter encodes each key and value, a null map adds nothing, and the
                // order follows the iteration order of the given map.
                httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

        }

        final Request request = new Request.Builder()
                .url(httpBuilder.build())
                .addHeader("token", token)
                .addHeader("timestamp", timestamp)
                .addHeader("sign", sign)
                .build();
        E6Log.d(TAG, request.toString());
        if (params != null) {
            E6Log.d(TAG, "params:" + params);
        }

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                E6Log.w(TAG, "onFailure: " + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpCallback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                String data = response.body().string();

                E6Log.d(TAG, url.substring(url.lastIndexOf("/") + 1) + " onResponse: " + data);

                final HttpResponseModel responseModel = new HttpResponseModel(data);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same dispatch as in request: the verification-failure and
                        // different-login cases leave httpCallback uncalled.
                        if (responseModel.isSuccess()) {
                            httpCallback.onSuccess(responseModel.getData());
                        } else if (responseModel.isFailure()) {
                            httpCallback.onError(responseModel.getMessage());
                        } else if (responseModel.isInvalid()) {
                            httpCallback.onError(mContext.getString(R.string.system_busy_retry_again));
                            requestToken();
                        } else if (responseModel.isVerificationFailure()) {
                            Toast.makeText(YunDaoleApplication.getInstance(),
                                    R.string.login_invalid, Toast.LENGTH_LONG)
                                    .show();
                            YunDaoleApplication.getInstance().getCore().clear();
                            LoginActivity.navigateBackLogin();
                        } else if (responseModel.isDifferenceLogin()) {
                            InvaliDailog.show(mContext, "8");
                        } else {
                            httpCallback.onError(responseModel.getMessage());
                            Toast.makeText(YunDaoleApplication.getInstance(),
                                    responseModel.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });

    }

    /**
     * Posts without the token, timestamp or sign headers; requestToken uses it for the login call.
     */
    public void requestWithoutToken(final String url, JSONObject ao, final HttpCallBack httpCallback) {
        String params = "";
        if (ao != null) {
            params = ao.toString();
        }

        RequestBody body = RequestBody.create(AppConstants.HTTP_MEIDA_TYPE, params);
        final Request request = new Request.Builder().url(url).post(body).build();
        E6Log.d(TAG, request.toString());
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                E6Log.w(TAG, "onFailure: " + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpCallback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                String data = response.body().string();

                // credentials and tokens travel here, so the body is not logged
                E6Log.d(TAG, url.substring(url.lastIndexOf("/") + 1) + " onResponse");

                final HttpResponseModel responseModel = new HttpResponseModel(data);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only success goes to onSuccess. Every other status, including session
                        // codes, is passed to onError with the server message, with no toast,
                        // logout or token refresh.
                        if (responseModel.isSuccess()) {
                            httpCallback.onSuccess(responseModel.getData());
                        } else if (responseModel.isFailure()) {
                            httpCallback.onError(responseModel.getMessage());
                        } else {
                            httpCallback.onError(responseModel.getMessage());
                        }

                    }
                });

            }
        });

    }

    /**
     * Each request calls at most one of these, on mHandler's thread: onSuccess with the reply's
     * data, onError with a server or fallback message, or onFailure when the transport fails.
     */
    public interface HttpCallBack {
        void onSuccess(JSONObject data);

        void onError(String errorMsg);

        void onFailure();
    }


    /**
     * Logs in again with the phone and password saved in settings and, on success, replaces the
     * core's user model, which the signed requests read on each call.
     */
    public void requestToken() {
        //请求token
        final YunDaoleCore core = YunDaoleApplication.getInstance().getCore();
        // Both default to empty strings when nothing is saved, and the login is still sent.
        final String phone = core.getShareHelper().getSetting("phone", "");
        final String password = core.getShareHelper().getSetting("password", "");
        JSONObject parMap = new JSONObject();
        try {
            parMap.put("userCode", phone);
            parMap.put("userPassword", MD5Utils.str2MD5(password));
            parMap.put("equId", HdcUtil.getUserPhoneIMIE(mContext));
            parMap.put("loginType", 0);
            parMap.put("terminalType", 2);
            parMap.put("equId", phone);
        } catch (JSONException e) {
            E6Log.w("jsonException", e.toString());
        }
        // Goes through requestWithoutToken, so nothing is signed and a failed login triggers no
        // further refresh.
        requestWithoutToken(YunDaoleUrlHelper.login(), parMap, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // The phone and password are set on the new model before it is stored, so the
                // stored user carries the credentials used for this login.
                UserModel modelUser = UserModel.createByJson(data.optJSONObject("result"));
                modelUser.setPhone(phone);
                modelUser.setPassword(password);
                core.setModelUser(modelUser);
            }

            // Login errors and transport failures are ignored, so the core keeps its previous user
            // and no caller is told.
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Gives other code the same client, with its 30-second timeouts, instead of building another.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

}
