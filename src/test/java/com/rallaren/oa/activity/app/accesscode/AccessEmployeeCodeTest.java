package com.rallaren.oa.activity.app.accesscode;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Door-access QR: a staff member's own code is drawn with its check string; visitors' codes are for managers only. */
@RunWith(RobolectricTestRunner.class)
public class AccessEmployeeCodeTest extends ScreenTestSupport {

    @Test
    public void showOwnCode() throws Exception {
        signIn("ZHANGSAN");
        AccessEmployeeCodeActivity screen = Robolectric.buildActivity(AccessEmployeeCodeActivity.class).setup().get();
        TextView guide = screen.findViewById(R.id.tv_use_guide_sm3);
        await(() -> guide.getText().toString().matches("3、[0-9A-F]+"));
        await(() -> screen.findViewById(R.id.tv_create_client_code).getVisibility() == View.GONE);
        ImageView code = screen.findViewById(R.id.iv_code);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        assertEquals(600, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void visitorCodeAtAChosenDoor() throws Exception {
        signIn("LISI"); // a manager may invite visitors
        AccessEmployeeCodeActivity screen = Robolectric.buildActivity(AccessEmployeeCodeActivity.class).setup().get();
        View invite = screen.findViewById(R.id.tv_create_client_code);
        await(() -> invite.getVisibility() == View.VISIBLE);
        invite.performClick();
        AccessControlCodeActivity visitor = Robolectric.buildActivity(AccessControlCodeActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView door = visitor.findViewById(R.id.tv_door_name);
        door.performClick();
        ListView doors = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        await(() -> doors.getAdapter().getCount() == 4); // the site's three doors and 全部
        shadowOf(doors).performItemClick(2);
        assertEquals("办公楼大厅", door.getText().toString());
    }
}
