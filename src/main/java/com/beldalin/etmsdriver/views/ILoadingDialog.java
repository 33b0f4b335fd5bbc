/*
 * Shows a progress dialog with a message, and hides it again.
 */
package com.beldalin.etmsdriver.views;

public interface ILoadingDialog {
    void showProgressDialog(String message);

    void hideProgressDialog();
}
