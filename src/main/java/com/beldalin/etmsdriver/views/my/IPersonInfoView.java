/*
 * Callbacks for the person info screen: context, toasts and a loading dialog, plus a signal that a
 * name change succeeded.
 */
package com.beldalin.etmsdriver.views.my;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.ILoadingDialog;
import com.beldalin.etmsdriver.views.IShowToast;

public interface IPersonInfoView extends IContextSupport,IShowToast,ILoadingDialog {

    public abstract void setModifyNameSuccess();
}
