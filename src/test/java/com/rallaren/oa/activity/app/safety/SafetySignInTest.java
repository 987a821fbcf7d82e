package com.rallaren.oa.activity.app.safety;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocationStore;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.activity.app.sanitation.SanitationCheck;
import com.rallaren.oa.bean.app.safety.SignInDataListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.office.request.AttendanceRequest;
import app.office.request.MeetingRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Safety check-in: near a sign-in place the mid-shift check-in is made there and listed for the day. */
@RunWith(RobolectricTestRunner.class)
public class SafetySignInTest extends ScreenTestSupport {

    @Test
    public void checkInNearPlace() throws Exception {
        signIn("LISI");
        new AttendanceRequest(replies).submitSignLocation(1, "一号门岗", "121.47", "31.23", "李四", "LISI");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("ZHANGSAN");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocationStore.setLocation(app, 31.2305, 121.4702, "一号门岗旁", "021");
        SafetySignIn screen = Robolectric.buildActivity(SafetySignIn.class).setup().get();
        screen.findViewById(R.id.bzdk_btn).performClick(); // 班中打卡
        ListView log = screen.findViewById(R.id.alv_sign_log);
        await(() -> log.getAdapter().getCount() == 1);
        SignInDataListBean.SignInDataBean clock = (SignInDataListBean.SignInDataBean) log.getAdapter().getItem(0);
        assertEquals("一号门岗", clock.getAddress());
        assertEquals("0", clock.getIsdj()); // 班中, not 到家
        assertEquals("内勤", clock.getNwq());
    }

    @Test
    public void sanitationSendsTheYesOfEachOption() throws Exception {
        SanitationCheck check = Robolectric.buildActivity(SanitationCheck.class).setup().get();
        String[] sent = new String[2];
        java.lang.reflect.Field sender = SanitationCheck.class.getDeclaredField("requestSender");
        sender.setAccessible(true);
        sender.set(check, new MeetingRequest(check) {
            @Override
            public void reportLocationSurvey(int id, String n, String g, String t, String a, String p, String o1, String o2,
                                             String o3, String o4, String o5, String o6, String o7, String o8, String o9) {
                sent[0] = o1;
                sent[1] = o2;
            }
        });
        ((RadioGroup) check.findViewById(R.id.option2)).check(R.id.option2_yes);
        check.findViewById(R.id.commit_btn).performClick();
        assertEquals("0", sent[0]);
        assertEquals("1", sent[1]);
    }
}
