/*
 * Exercises the all-apps screen, which is started with the user's current apps in the userData
 * extra. One test presses the '+' on a row of the grouped list and expects that app to be appended
 * to the chosen grid. It then saves and reads the menu back through MenuApi to confirm the server
 * stored the app at the same index, and finally taps the row to open its screen. The other test
 * leaves edit mode and calls openApp directly for several app ids, checking which activity each
 * starts and, for clock-in, its extra.
 */
package com.rallaren.oa.activity.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.hr.HrHomeActivity;

import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.bean.app.AppBean;
import com.amap.location.demo.HightAccuracyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import menu.MenuApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** All apps: the '+' of an app's row adds it and the server keeps it; after the order is saved, each entry opens its own screen. */
@RunWith(RobolectricTestRunner.class)
public class AppAllActivityTest extends ScreenTestSupport {

    @Test
    public void plusAddsAnAppThatOpensFromItsRow() throws Exception {
        signIn("ZHANGSAN");
        // The starting selection is one app plus the 'more' tile, handed over as the userData
        // extra. After the '+', the grid must still count two, with the new app at index 1.
        ArrayList<AppBean> shown = new ArrayList<>();
        shown.add(new AppBean("kqgl", "yy_kqgl", "考勤管理", "default", "", 1, false, null));
        shown.add(new AppBean("icon_app_more", "more", "添加应用"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AppAllActivity.class).putExtra("userData", shown);
        AppAllActivity screen = Robolectric.buildActivity(AppAllActivity.class, start).setup().get();
        ExpandableListView all = screen.findViewById(R.id.expandableListView);
        // row matches on the visible title in child 1. Child 2 of the same row is the '+' text
        // view.
        View hr = row(all, "人力在线服务");
        TextView plus = (TextView) ((ViewGroup) hr).getChildAt(2);
        assertEquals("+", plus.getText().toString());
        plus.performClick();
        GridView chosen = screen.findViewById(R.id.gridview);
        assertEquals(2, chosen.getAdapter().getCount());
        assertEquals("rlzxfw", ((AppBean) chosen.getAdapter().getItem(1)).getYyid());

        // Saving is asynchronous, and the success toast marks that the server answered.
        screen.findViewById(R.id.dtv_right_title).performClick(); // 保存
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The menu call made with 1 is read back through reply(1). The added app's fmenu must sit
        // at index 1 of data, the same place it took in the grid.
        new MenuApi(replies).getYyMenuList(1);
        JSONObject menu = reply(1);
        assertEquals("rlzxfw", menu.getJSONArray("data").getJSONObject(1).getString("fmenu"));

        // The row is looked up again after the save. getPositionForView gives its flat position
        // for the click.
        View saved = row(all, "人力在线服务");
        all.performItemClick(saved, all.getPositionForView(saved), 0);
        assertEquals(HrHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scans only the currently attached children, so the target row must be on screen. Children
     * that are not ViewGroups are skipped, and a ViewGroup row whose child 1 is not a TextView
     * would throw ClassCastException.
     */
    private static View row(ExpandableListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ViewGroup && name.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
                return row;
            }
        }
        // Fails the test with the missing title instead of returning null.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        signIn("ZHANGSAN");
        ArrayList<AppBean> shown = new ArrayList<>();
        shown.add(new AppBean("ic_kqgl", "yy_kqgl", "考勤管理", "default", "", 1, false, null));
        shown.add(new AppBean("ic_add", "yy_add", "添加", "default", "", 1, false, null));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AppAllActivity.class).putExtra("userData", shown);
        AppAllActivity screen = Robolectric.buildActivity(AppAllActivity.class, start).setup().get();
        // After this call openApp is invoked directly, with no list clicks, for each app.
        screen.OnRightButtonClick(null); // 保存 -> 编辑: leaves the edit mode

        // Each openApp call records one started intent, which the assertion right after it
        // consumes. The next check therefore sees only the intent started by the next call.
        screen.openApp(new AppBean("ic_kqgl", "yy_kqgl", "考勤管理", "default", "", 1, false, null));
        assertEquals(AttendanceManagementActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.openApp(new AppBean("ic_nbyx", "yy_nbyx", "内部邮箱", "default", "", 1, false, null));
        assertEquals(CollaborativeProcessList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.openApp(new AppBean("ic_ydqd", "yy_ydqd", "移动签到", "default", "", 1, false, null));
        // The sign extra 'ydqd' equals the entry's id without its yy_ prefix.
        Intent clockIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(HightAccuracyActivity.class.getName(), clockIn.getComponent().getClassName());
        assertEquals("ydqd", clockIn.getStringExtra("sign"));
    }
}
