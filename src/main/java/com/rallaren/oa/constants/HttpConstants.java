package com.rallaren.oa.constants;

/**
 * 旧版网络请求界面的标记接口
 */
public interface HttpConstants {
}
