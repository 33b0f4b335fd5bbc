/*
 * Callback with one method for a success result, one for a failure reason.
 */
package com.beldalin.etmsdriver.views;

public interface IHttpResponse {
    public void onSuccess(String result);

    public void onFailure(String errorReason);
}
