/*
 * Declares a service type with no members of its own; all its behaviour comes from the JPush
 * library's JCommonService.
 */
package com.torrenix.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
