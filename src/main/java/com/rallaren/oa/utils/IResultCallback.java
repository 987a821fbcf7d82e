package com.rallaren.oa.utils;

/**
 * 旧版个人中心使用的名称，与ResultCallback相同
 */
public interface IResultCallback extends ResultCallback {
}
