/*
 * Returns the manufacturer string reported by android.os.Build, unchanged.
 */
package com.rallaren.oa.utils;

import android.os.Build;

/**
 * 设备的真实品牌（厂商）
 */
public class BrandUtils {

    public static String getRealBrand() {
        return Build.MANUFACTURER;
    }
}
