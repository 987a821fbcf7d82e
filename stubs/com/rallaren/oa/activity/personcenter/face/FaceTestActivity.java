package com.rallaren.oa.activity.personcenter.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the camera liveness check (the face SDK needs a camera and its native library,
 * neither of which this host has): it reports the check as cancelled, so every face gate stays
 * closed.
 */
public class FaceTestActivity extends Activity {

    public static boolean cameraInitializing = false;

    public static void start(Activity activity, String type, int requestCode) {
        startForResult(activity, type, requestCode);
    }

    public static void startForResult(Activity activity, String type, int requestCode) {
        Intent intent = new Intent(activity, FaceTestActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("face_result", new SilentResultActivity.Result(SilentResultActivity.Result.STATUS_CANCELED));
        setResult(RESULT_OK, data);
        finish();
    }
}
