/*
 * Drives the shuttle-bus check-in screen end to end, opening it the way a user would: from the
 * workbench tile, hosted in a bare FragmentActivity. Each test signs in a user and may put a face
 * on file, then clicks the screen's buttons. No scanner activity ever runs, so each test answers
 * the scan request itself with receiveResult. Anything that depends on a reply is checked through
 * await, not asserted at once.
 */
package com.rallaren.oa.activity.app.bus;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.AppHideShowActivity;
import com.rallaren.oa.activity.app.MeetingSignCompleteActivity;
import com.rallaren.oa.activity.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import menu.MenuApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shuttle bus: a rider with a face on file shows it, then scans the bus code and is checked in; one without scans at once. */
@RunWith(RobolectricTestRunner.class)
public class ByBusAuthenticationTest extends ScreenTestSupport {

    /** Opens the bus check-in from its workbench tile (the user's menu holding it). */
    private ByBusAuthentication openFromWorkbench() throws Exception {
        // The menu request and its reply are keyed by 2 and come before the workbench fragment is
        // added, so the two tiles awaited below can appear.
        new MenuApi(replies).getUserMenu(2, "yy_bybus");
        reply(2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppHideShowActivity workbench = new AppHideShowActivity();
        // commitNow attaches the fragment synchronously, so getView is non-null when the await
        // below first checks it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, workbench).commitNow();
        await(() -> workbench.getView().<RecyclerView>findViewById(R.id.app_recycleview).getAdapter().getItemCount() == 2);
        // Clicking tile 0 starts the bus screen from the host. Its Intent is then replayed into a
        // real ByBusAuthentication, so the extras the workbench set reach it.
        workbench.onItemClick(null, 0);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ByBusAuthentication.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void faceThenScanChecksIn() throws Exception {
        signIn("ZHANGSAN");
        faceOnFile(new byte[]{1, 2, 3});
        ByBusAuthentication bus = openFromWorkbench();
        ShadowActivity screen = shadowOf(bus);

        bus.findViewById(R.id.oneself_verify_btn).performClick();
        // pickFace hands back the same bytes that were put on file, so the face check should match
        // and the state text turns to 验证成功.
        pickFace(bus, new byte[]{1, 2, 3});
        TextView state = bus.findViewById(R.id.state_text_show);
        await(() -> "验证成功".equals(state.getText().toString()));

        bus.findViewById(R.id.scan_code_bybus_btn).performClick();
        // The scanner is answered by hand: its started-for-result Intent gets RESULT_OK and a
        // resultString of BUS-01, the shape a scan result takes.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("resultString", "BUS-01"));
        await(() -> { // the newest screen started: the scanner until the check-in's reply opens the done screen
            Intent next = screen.peekNextStartedActivity();
            return next.getComponent().getClassName().equals(MeetingSignCompleteActivity.class.getName());
        });
    }

    @Test
    public void withoutFaceOnFileScanStraightAwayAndUnknownCodeFails() throws Exception {
        // faceOnFile is not called here, so the hint offers scanning straight away. The code
        // MEETING-7 is not a bus code, so the screen ends on 无效的乘车码 in the hint and 扫码失败 in the
        // state text.
        signIn("ZHANGSAN");
        ByBusAuthentication bus = openFromWorkbench();
        TextView hint = bus.findViewById(R.id.hint_text_show);
        assertEquals("未录入人脸，可直接扫码乘车", hint.getText().toString());
        bus.findViewById(R.id.scan_code_bybus_btn).performClick();
        ShadowActivity screen = shadowOf(bus);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("resultString", "MEETING-7"));
        await(() -> "无效的乘车码".equals(hint.getText().toString()));
        assertEquals("扫码失败", bus.<TextView>findViewById(R.id.state_text_show).getText().toString());
    }
}
