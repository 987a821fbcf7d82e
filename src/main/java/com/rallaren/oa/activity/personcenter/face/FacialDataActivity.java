/*
 * Runs the liveness check and uploads the resulting face image, either for the user or for a
 * family member of a room. onCreate starts FaceTestActivity at once and sets no layout of its own.
 * The face screen reports a Result in the returned Intent and leaves the image in the static
 * silentResult. onActivityResult needs both of these, encodes the cropped JPEG and sends it to
 * RltuApi, and the reply closes the screen whether it succeeds or fails.
 */
package com.rallaren.oa.activity.personcenter.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.sensetime.ssidmobile.sdk.liveness.silent.model.SilentResult;

import app.selmetec.RltuApi;

/**
 * 录入人脸数据：本人（self）或房间家属（family）。活体检测通过后把人脸图上传到人脸库。
 */
public class FacialDataActivity extends Activity implements ResultCallback {

    private static final int FACE_REQUEST_CODE = 1;
    private static final int UPLOAD = 2;

    /** 活体检测界面填入的结果 */
    public static SilentResult silentResult;

    private String type;
    private String fanghao;

    /**
     * jsid and jsname are added only when family is non-null, and they are read back later only
     * for the family type.
     */
    public static void start(Activity activity, String type, boolean edit, RoomBean.FamilyBean family, String fanghao) {
        Intent intent = new Intent(activity, FacialDataActivity.class);
        intent.putExtra("type", type);
        if (family != null) {
            intent.putExtra("jsid", family.getJsid());
            intent.putExtra("jsname", family.getJsname());
        }
        intent.putExtra("fanghao", fanghao);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        fanghao = getIntent().getStringExtra("fanghao");
        // Cleared before the check starts, so a result left over from an earlier run cannot pass
        // the test in onActivityResult.
        silentResult = null;
        FaceTestActivity.startForResult(this, type, FACE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SilentResultActivity.Result result = data == null ? null : data.getParcelableExtra("face_result");
        // A missing Intent, any status other than STATUS_OK, or no stored image all end with the
        // cancel toast and close the screen.
        if (result == null || result.status != SilentResultActivity.Result.STATUS_OK || silentResult == null) {
            ToastUtils.showShortToast(this, R.string.txt_error_canceled);
            finish();
            return;
        }
        // NO_WRAP keeps the Base64 text on one line without line breaks.
        String face = Base64.encodeToString(silentResult.cropJPEGImage, Base64.NO_WRAP);
        RltuApi api = new RltuApi(this, "");
        // Only the exact type "family" uploads to the family entry; any other type, null included,
        // updates the user's own base face.
        if ("family".equals(type)) {
            api.updateJsRltu(UPLOAD, getIntent().getStringExtra("jsid"), getIntent().getStringExtra("jsname"), fanghao, face);
        } else {
            api.updateRltuBase(UPLOAD, face);
        }
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
        ToastUtils.showShortToast(this, bean.getRetyy());
        finish();
    }

    @Override
    public void onFailure(int requestCode) {
        ToastUtils.showShortToast(this, R.string.txt_error_canceled);
        finish();
    }
}
