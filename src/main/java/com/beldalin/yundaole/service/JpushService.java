/*
 * Extends the JPush JCommonService without overriding or adding anything.
 */
package com.beldalin.yundaole.service;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService {
}
