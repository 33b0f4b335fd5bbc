/*
 * Shows and hides a loading indicator for a whole page.
 */
package com.beldalin.etmsdriver.views;

public interface IPageLoading {
    void showPageLoding();
    void hidePageLoading();
}
