package com.beldalin.yundaole.data.model;

import org.json.JSONObject;

/**
 * The signed-in driver: token and secret sign every request, phone and password log in again.
 */
public class UserModel {

    private String token;
    private String secret;
    private String phone;
    private String password;

    /**
     * The login answer's result: its "token" and "secret". Phone and password are the caller's.
     */
    public static UserModel createByJson(JSONObject jo) {
        UserModel model = new UserModel();
        model.setToken(jo.optString("token"));
        model.setSecret(jo.optString("secret"));
        return model;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
