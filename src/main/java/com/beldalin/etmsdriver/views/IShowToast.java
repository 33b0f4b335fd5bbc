/*
 * Shows a text message as either a short or a long toast.
 */
package com.beldalin.etmsdriver.views;

public interface IShowToast {
    void showShortToast(String showShortToast);

    void showLongToast(String text);
}
