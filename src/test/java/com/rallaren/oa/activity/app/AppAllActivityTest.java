package com.rallaren.oa.activity.app;

import android.content.Intent;

import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.bean.app.AppBean;
import com.amap.location.demo.HightAccuracyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.ApiTestSupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Workbench: after the order is saved, each entry opens its own screen. */
@RunWith(RobolectricTestRunner.class)
public class AppAllActivityTest extends ApiTestSupport {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        signIn("ZHANGSAN");
        ArrayList<AppBean> shown = new ArrayList<>();
        shown.add(new AppBean("ic_kqgl", "yy_kqgl", "考勤管理", "default", "", 1, false, null));
        shown.add(new AppBean("ic_add", "yy_add", "添加", "default", "", 1, false, null));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AppAllActivity.class).putExtra("userData", shown);
        AppAllActivity screen = Robolectric.buildActivity(AppAllActivity.class, start).setup().get();
        screen.OnRightButtonClick(null); // 保存 -> 编辑: leaves the edit mode

        screen.openApp(new AppBean("ic_kqgl", "yy_kqgl", "考勤管理", "default", "", 1, false, null));
        assertEquals(AttendanceManagementActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.openApp(new AppBean("ic_nbyx", "yy_nbyx", "内部邮箱", "default", "", 1, false, null));
        assertEquals(CollaborativeProcessList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.openApp(new AppBean("ic_ydqd", "yy_ydqd", "移动签到", "default", "", 1, false, null));
        Intent clockIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(HightAccuracyActivity.class.getName(), clockIn.getComponent().getClassName());
        assertEquals("ydqd", clockIn.getStringExtra("sign"));
    }
}
