package com.amap.location.demo;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationStore;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.activity.personcenter.face.FacialDataActivity;
import com.rallaren.oa.bean.app.signin.SignInBean;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.Test;

import app.approval.ApprovalApi;
import app.office.request.AttendanceRequest;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Clock in: the position the location service gives is sent and shows in today's list; where the face is asked, it is entered, then checked. */
@RunWith(RobolectricTestRunner.class)
public class HightAccuracyActivityTest extends ScreenTestSupport {

    @Test
    public void clockInWithLocation() throws Exception {
        signIn("ZHANGSAN");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocationStore.setLocation(app, 31.2304, 121.4737, "人民广场", "021");
        HightAccuracyActivity screen = Robolectric.buildActivity(HightAccuracyActivity.class,
                new Intent(app, HightAccuracyActivity.class).putExtra("sign", "ydqd")).setup().get();
        ListView signs = screen.findViewById(R.id.alv_sign_log);
        await(() -> screen.findViewById(R.id.tv_date) != null && ((android.widget.TextView) screen.findViewById(R.id.tv_date)).length() > 0);
        assertEquals(0, signs.getAdapter().getCount());

        screen.findViewById(R.id.tv_btn_checkin).performClick();
        await(() -> signs.getAdapter().getCount() == 1);
        SignInBean sign = (SignInBean) signs.getAdapter().getItem(0);
        assertEquals("121.4737,31.2304", sign.getAddress());
        assertEquals(app.getString(R.string.tv_checkin), sign.getWorks());
    }

    @Test
    public void reopenedForScanSignItKeepsThatModeOnResume() throws Exception {
        signIn("ZHANGSAN");
        ActivityController<HightAccuracyActivity> controller = Robolectric.buildActivity(HightAccuracyActivity.class,
                new Intent(app, HightAccuracyActivity.class).putExtra("sign", "ydqd")).setup();
        controller.pause().newIntent(new Intent(app, HightAccuracyActivity.class).putExtra("sign", "smqd")).resume();
        HightAccuracyActivity screen = controller.get();
        screen.findViewById(R.id.tv_btn_checkin).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(new ComponentName(app, CaptureActivity.class), next == null ? null : next.getComponent());
    }

    @Test
    public void farFromEveryPlaceTheOutsideSignInGoesToTheSupervisor() throws Exception {
        signIn("LISI");
        new AttendanceRequest(replies).submitSignLocation(1, "三楼前台", "121.4737", "31.2304", "李四", "LISI");
        reply(1);
        signIn("ZHANGSAN");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocationStore.setLocation(app, 31.0, 121.2, "松江", "021"); // about 35 km away
        HightAccuracyActivity screen = Robolectric.buildActivity(HightAccuracyActivity.class,
                new Intent(app, HightAccuracyActivity.class).putExtra("sign", "ydqd")).setup().get();
        await(() -> ((android.widget.TextView) screen.findViewById(R.id.tv_date)).length() > 0);
        screen.findViewById(R.id.tv_btn_checkin).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent poi = shadowOf(screen).getNextStartedActivity();
        assertEquals(PoiAroundSearchActivity.class.getName(), poi.getComponent().getClassName());
        shadowOf(screen).receiveResult(poi, Activity.RESULT_OK, new Intent().putExtra("back_poiname", "松江大学城").putExtra("back_wqspeak", "拜访客户"));
        ListView signs = screen.findViewById(R.id.alv_sign_log);
        await(() -> signs.getAdapter().getCount() == 1);
        assertEquals("外勤", ((SignInBean) signs.getAdapter().getItem(0)).getSflag());

        signIn("LISI");
        new ApprovalApi(replies).loadAttendanceList(2, "", "LISI", "1", "0", "down");
        JSONObject waiting = reply(2).getJSONArray("data").getJSONObject(0);
        assertEquals("张三", waiting.getString("fname"));
        new ApprovalApi(replies).approveAttendance(3, "", "LISI", "李四", waiting.getString("iid"), "9", "属实"); // 同意 of the detail
        reply(3);
        new AttendanceRequest(replies).listSignIns(4, "ZHANGSAN", waiting.getString("signtimer").substring(0, 10));
        SignInBean approved = reply(4).getJSONArray("data").getJSONObject(0).toJavaObject(SignInBean.class);
        assertEquals("李四（通过）", approved.getFrenumber()); // the record's approver row
        assertEquals("属实", approved.getFreason());
    }

    @Test
    public void faceClockInEntersThePhotoThenChecksIt() throws Exception {
        signIn("WANGWU"); // his clock-in asks for the face
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocationStore.setLocation(app, 31.2304, 121.4737, "人民广场", "021");
        ActivityController<HightAccuracyActivity> controller = Robolectric.buildActivity(HightAccuracyActivity.class,
                new Intent(app, HightAccuracyActivity.class).putExtra("sign", "ydqd")).setup();
        HightAccuracyActivity screen = controller.get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn) != null); // the face dialog, not the loading one
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        Activity entry = Robolectric.buildActivity(FacialDataActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        pickFace(entry, new byte[]{8, 8, 8});
        await(entry::isFinishing);
        controller.pause().resume(); // back from the face entry, the list (and its face rule) is read again
        ShadowLooper.idleMainLooper();
        await(() -> !screen.progressDialog.isShowing());

        ListView signs = screen.findViewById(R.id.alv_sign_log);
        screen.findViewById(R.id.tv_btn_checkin).performClick();
        pickFace(screen, new byte[]{9, 9, 9});
        await(() -> "人脸与录入的不一致".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        screen.findViewById(R.id.tv_btn_checkin).performClick();
        pickFace(screen, new byte[]{8, 8, 8});
        await(() -> signs.getAdapter().getCount() == 1);
    }
}
