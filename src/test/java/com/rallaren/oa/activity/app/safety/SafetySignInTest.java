/*
 * Creates a sign-in place through the API as one account, then, as another account, puts the
 * device beside it and makes the mid-shift check-in from SafetySignIn. Permission, GPS provider
 * and location are all set before the screen starts. The day's log must list one check-in,
 * recorded under the place's name.
 */
package com.rallaren.oa.activity.app.safety;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.widget.ListView;

import com.amap.api.location.AMapLocationStore;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.safety.SignInDataListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.office.request.AttendanceRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Safety check-in: near a sign-in place the mid-shift check-in is made there and listed for the day. */
@RunWith(RobolectricTestRunner.class)
public class SafetySignInTest extends ScreenTestSupport {

    @Test
    public void checkInNearPlace() throws Exception {
        signIn("LISI");
        // The place is sent as name, then longitude 121.47, then latitude 31.23.
        new AttendanceRequest(replies).submitSignLocation(1, "一号门岗", "121.47", "31.23", "李四", "LISI");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("ZHANGSAN");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location permission and GPS provider are enabled before the screen is built so that
        // it can get a location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setLocation takes latitude before longitude, the reverse of submitSignLocation; 31.2305
        // and 121.4702 are 0.0005 and 0.0002 degrees from the place.
        AMapLocationStore.setLocation(app, 31.2305, 121.4702, "一号门岗旁", "021");
        SafetySignIn screen = Robolectric.buildActivity(SafetySignIn.class).setup().get();
        screen.findViewById(R.id.bzdk_btn).performClick(); // 班中打卡
        ListView log = screen.findViewById(R.id.alv_sign_log);
        await(() -> log.getAdapter().getCount() == 1);
        SignInDataListBean.SignInDataBean clock = (SignInDataListBean.SignInDataBean) log.getAdapter().getItem(0);
        // The recorded address is the sign-in place's name, not the device's address 一号门岗旁.
        assertEquals("一号门岗", clock.getAddress());
        assertEquals("0", clock.getIsdj()); // 班中, not 到家
        assertEquals("内勤", clock.getNwq());
    }
}
