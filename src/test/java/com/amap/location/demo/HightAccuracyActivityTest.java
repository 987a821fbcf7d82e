package com.amap.location.demo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.amap.api.location.AMapLocationStore;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.signin.SignInBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Clock in: the position the location service gives is sent and shows in today's list. */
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
}
