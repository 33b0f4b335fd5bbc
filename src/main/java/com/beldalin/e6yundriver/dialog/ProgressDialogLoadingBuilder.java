package com.beldalin.e6yundriver.dialog;

import com.beldalin.e6yundriver.util.LoadingDialogUtil;

/**
 * 加载对话框：the name the older screens use for LoadingDialogUtil (createLoadingDialog).
 */
public class ProgressDialogLoadingBuilder extends LoadingDialogUtil {
}
