/*
 * Builds the picture-selector style, a white status bar with dark status-bar text; getPictureStyle
 * returns the same settings in a new object on each call.
 */
package com.rallaren.oa.view;

import com.luck.picture.lib.style.PictureParameterStyle;

/**
 * 选图页的样式：状态栏为白底深色字。
 */
public final class PictureStyleUtil {
    private PictureStyleUtil() {
    }

    public static PictureParameterStyle getDefaultStyle() {
        PictureParameterStyle style = new PictureParameterStyle();
        style.isChangeStatusBarFontColor = true;
        style.pictureStatusBarColor = 0xFFFFFFFF;
        return style;
    }

    public static PictureParameterStyle getPictureStyle() {
        return getDefaultStyle();
    }
}
