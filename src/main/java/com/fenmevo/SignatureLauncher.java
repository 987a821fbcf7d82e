/*
 * Starts WritePenSignature for a result, passing the SDK flag, the caller's request code and the
 * height limit as extras; the result always arrives under request code 1.
 */
package com.fenmevo;

import android.app.Activity;
import android.content.Intent;

import com.fenmevo.signature.WritePenSignature;

/**
 * 启动签名界面
 */
public class SignatureLauncher {

    public static void launch(Activity activity, int requestCode, int LimitHeight) {
        Intent intent = new Intent();
        intent.setClass(activity, WritePenSignature.class);
        intent.putExtra("isAZTPDFControlSDK", true);
        intent.putExtra("requestCodeSig", requestCode);
        intent.putExtra("LimitHeight", LimitHeight);
        activity.startActivityForResult(intent, 1);
    }
}
