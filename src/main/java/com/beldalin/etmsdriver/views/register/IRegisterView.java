/*
 * Registration screen contract: supplies the entered user name, password and phone number,
 * receives a result code and message, and inherits context, toast and loading-dialog support.
 */
package com.beldalin.etmsdriver.views.register;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.ILoadingDialog;
import com.beldalin.etmsdriver.views.IShowToast;

public interface IRegisterView extends IContextSupport, IShowToast, ILoadingDialog {
    String getUserName();
    String getPassword();
    String getPhoneNum();
    void setRegisterRet(String retCode, String msg);
}
