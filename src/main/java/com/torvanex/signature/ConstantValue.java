package com.torvanex.signature;

/**
 * 手写签批页面(DaibanInfoActivity, NewsprocessActivity)实现的常量接口; 它们不读取其中的常量.
 */
public interface ConstantValue {
}
