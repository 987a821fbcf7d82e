package com.rallaren.oa.activity.personcenter.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.location.demo.HightAccuracyActivity;
import com.rallaren.oa.activity.app.bus.ByBusAuthentication;
import com.rallaren.oa.base.SelfVerify;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the camera liveness check (the face SDK needs a camera and its native library,
 * neither of which this host has): the face is a picture the user picks with the platform's picker.
 * The picture goes to the caller as the check's result image, in the static silentResult of the
 * screen that asked (by the type it passes), with a passed "face_result"; whether the face is the
 * user's is for the server to say. Leaving the picker reports the check as cancelled.
 */
public class FaceTestActivity extends Activity {

    private static final int REQUEST_PICTURE = 1;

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
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("请选择一张本人正脸照片");
        setContentView(hint);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        byte[] picture = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                picture = out.toByteArray();
            } catch (IOException e) {
                // unreadable: as if nothing was picked
            }
        }
        if (picture == null) {
            finishWith(SilentResultActivity.Result.STATUS_CANCELED);
            return;
        }
        SilentResult result = new SilentResult(picture, null, picture, null, null);
        switch (String.valueOf(getIntent().getStringExtra("type"))) {
            case "signin":
                HightAccuracyActivity.silentResult = result;
                break;
            case "byBus":
            case "entry":
                ByBusAuthentication.silentResult = result;
                break;
            case "public":
                SelfVerify.silentResult = result;
                break;
            default: // "self" and "family" of the face entry screen
                FacialDataActivity.silentResult = result;
                break;
        }
        finishWith(SilentResultActivity.Result.STATUS_OK);
    }

    @Override
    public void onBackPressed() {
        finishWith(SilentResultActivity.Result.STATUS_CANCELED);
    }

    private void finishWith(int status) {
        Intent data = new Intent();
        data.putExtra("face_result", new SilentResultActivity.Result(status));
        setResult(RESULT_OK, data);
        finish();
    }
}
