package com.beldalin.yundaole.data.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * One answer of the app's server, read from its text. getData() is the whole answer object, so
 * callers read its "result"; the codes are those the vehicle list tells apart: 1 success, 0 failure
 * with a message, 303 token lapsed, 103 or 400 login no longer valid, 8 logged in elsewhere.
 */
public class HttpResponseModel {

    private int code;
    private String message;
    private JSONObject data;

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 0;
    /** token 失效，重新取 token */
    public static final int CODE_INVALID = 303;
    /** 登录失效，回到登录页 */
    public static final int CODE_VERIFICATION_FAILURE_1 = 103;
    public static final int CODE_VERIFICATION_FAILURE_2 = 400;
    /** 账号在另一台手机登录 */
    public static final int CODE_DIFFERENCE_LOGIN = 8;

    /**
     * The answer text as the server sends it: {"code":…,"message":…,"result":…}. Text that is no
     * JSON object has no code and counts as none of the cases below.
     */
    public HttpResponseModel(String response) {
        code = -1;
        try {
            data = new JSONObject(response);
            code = data.optInt("code", -1);
            message = data.optString("message");
        } catch (Exception e) {
            Log.w("jsonException", "HttpResponseModel: " + e.getMessage());
        }
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isFailure() {
        return code == CODE_FAILURE;
    }

    public boolean isInvalid() {
        return code == CODE_INVALID;
    }

    public boolean isVerificationFailure() {
        return code == CODE_VERIFICATION_FAILURE_1 || code == CODE_VERIFICATION_FAILURE_2;
    }

    public boolean isDifferenceLogin() {
        return code == CODE_DIFFERENCE_LOGIN;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
