/*
 * Gives other modules one static entry point that opens the plain contact multi-pick screen for a
 * result. All picking behaviour comes from ContactMultiPickActivity and BasePickActivity.
 */
package cn.rongcloud.picker.portal;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import cn.rongcloud.picker.BasePickActivity;

/**
 * The plain multi-pick screen other modules open for a result (the call's "add member" among
 * them); the picked ids come back under BasePickActivity.PICKED_IDS.
 */
public class SimpleContactMultiPickActivity extends ContactMultiPickActivity {

    /**
     * Opens the picker: initialCheckedIds start checked, uncheckableIds can't be changed, at most
     * limit are picked, selfCheckFlag says how the user's own row behaves, extras (may be null)
     * are passed on to the screen, and from names the asking screen.
     */
    public static void startPickForResult(Activity activity, int requestCode, ArrayList<String> initialCheckedIds,
                                          ArrayList<String> uncheckableIds, int limit, int selfCheckFlag,
                                          Bundle extras, int from) {
        // Passes the request code, the checked and locked id lists, the limit, the self-row flag
        // and from straight to BasePickActivity's shared starter, and names this class as the
        // screen to open.
        BasePickActivity.startPickActivityForResult(activity, SimpleContactMultiPickActivity.class, requestCode,
                initialCheckedIds, uncheckableIds, limit, selfCheckFlag, from);
    }
}
