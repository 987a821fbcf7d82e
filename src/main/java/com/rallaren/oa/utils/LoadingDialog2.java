/*
 * Adds nothing; it passes context and theme straight to LoadDialog.
 */
package com.rallaren.oa.utils;

import android.content.Context;

/**
 * 加载框的另一名称，与LoadDialog相同
 */
public class LoadingDialog2 extends LoadDialog {

    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
    }
}
