/*
 * Replaces the dialog's content with a new ProgressBar and blocks dismissal by back press and by
 * touching outside, so the caller must dismiss it itself.
 */
package com.fenmevo.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Makes a dialog the screen's "please wait" spinner: a progress wheel the user can't dismiss.
 */
public class LoadingDialogHelper {

    public static void init(Activity activity, Dialog dialog) {
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
