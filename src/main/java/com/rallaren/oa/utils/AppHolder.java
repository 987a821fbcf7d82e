/*
 * Global static slot; readers must handle null until it is assigned.
 */
package com.rallaren.oa.utils;

import android.app.Application;

/**
 * 保存应用对象，供没有Context的工具类使用（OaApplication启动时设置）
 */
public class AppHolder {
    public static Application app;
}
