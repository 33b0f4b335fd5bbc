package com.beldalin.etmsdriver;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.ILoadingDialog;
import com.beldalin.etmsdriver.views.IShowToast;

/**
 * The main screen: a progress dialog, toasts and its Context.
 */
public interface IMainView extends IContextSupport, IShowToast, ILoadingDialog {
}
