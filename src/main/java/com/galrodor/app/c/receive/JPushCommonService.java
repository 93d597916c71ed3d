/*
 * Subclasses the push library's common service, adding and overriding nothing.
 */
package com.galrodor.app.c.receive;

import cn.jpush.android.service.JCommonService;

public class JPushCommonService extends JCommonService {
}
