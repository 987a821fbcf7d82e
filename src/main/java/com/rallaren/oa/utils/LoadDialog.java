/*
 * A Dialog styled by the theme passed in, whose content is the oa_load_dialog layout set when the
 * dialog is first created.
 */
package com.rallaren.oa.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rallaren.oa.activity.R;

/**
 * 请求数据时显示的加载框
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_load_dialog);
    }
}
