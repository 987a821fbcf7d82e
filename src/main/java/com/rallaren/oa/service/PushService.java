package com.rallaren.oa.service;

import cn.jpush.android.service.JCommonService;

/**
 * 说明：极光推送服务
 */
public class PushService extends JCommonService {
}
