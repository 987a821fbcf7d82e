/*
 * Covers the door-access QR screens for two users. ZHANGSAN sees his own code: a hex check string
 * in the third guide line, a 600-pixel bitmap, and no visitor button. LISI has the visitor button,
 * which opens a form with one visitor by default. The test picks a door from a dialog list and
 * enters a name. A first submit is refused for missing hours; after both hours are picked with
 * pickHour, the form finishes and starts the code screen with the visitor details.
 */
package com.rallaren.oa.activity.app.accesscode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Door-access QR: a staff member's own code is drawn with its check string; a manager makes a visitor's code. */
@RunWith(RobolectricTestRunner.class)
public class AccessEmployeeCodeTest extends ScreenTestSupport {

    @Test
    public void showOwnCode() throws Exception {
        signIn("ZHANGSAN");
        AccessEmployeeCodeActivity screen = Robolectric.buildActivity(AccessEmployeeCodeActivity.class).setup().get();
        TextView guide = screen.findViewById(R.id.tv_use_guide_sm3);
        // The guide line is filled only after the code reply arrives, so matching the hex pattern
        // waits for that reply.
        await(() -> guide.getText().toString().matches("3、[0-9A-F]+"));
        // For this user the visitor-code button ends up hidden, unlike for LISI in the other test.
        await(() -> screen.findViewById(R.id.tv_create_client_code).getVisibility() == View.GONE);
        ImageView code = screen.findViewById(R.id.iv_code);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        // The QR image is drawn as a bitmap 600 pixels wide.
        assertEquals(600, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
    }

    /** Picks the hour in the list dialog the time field opens. */
    private static void pickHour(Activity form, int field, String hour) {
        // The time field opens its hour list in a dialog, which is then the latest dialog.
        form.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView hours = dialog.findViewById(R.id.lv_content);
        for (int i = 0; i < hours.getAdapter().getCount(); i++) {
            // Each item is a map whose text entry holds the hour; the matching row is clicked
            // through a freshly built row view, and an hour not in the list clicks nothing.
            if (hour.equals(String.valueOf(((Map<?, ?>) hours.getAdapter().getItem(i)).get("text")))) {
                hours.performItemClick(hours.getAdapter().getView(i, null, hours), i, i);
            }
        }
    }

    @Test
    public void managerMakesAVisitorCode() throws Exception {
        signIn("LISI");
        // The display name is stored before the screen is built, so it is already in prefs when
        // the screen starts.
        prefs().edit().putString("userxm", "李四").commit();
        AccessEmployeeCodeActivity screen = Robolectric.buildActivity(AccessEmployeeCodeActivity.class).setup().get();
        // The rights reply closes the progress dialog but the code reply does not, so waiting on
        // the dialog waits for the rights.
        await(() -> !screen.progressDialog.isShowing()); // the rights are in (their answer closes it, the code's doesn't)
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_create_client_code).getVisibility());
        screen.findViewById(R.id.tv_create_client_code).performClick();
        // The visitor form is started through the application, so its intent is taken from the app
        // shadow, not from the screen's.
        Intent toForm = shadowOf(app).getNextStartedActivity();
        AccessControlCodeActivity form = Robolectric.buildActivity(AccessControlCodeActivity.class, toForm).setup().get();
        // A new visitor form starts with one person.
        assertEquals("1", ((EditText) form.findViewById(R.id.et_client_person_num)).getText().toString());

        TextView door = form.findViewById(R.id.tv_door_name);
        door.performClick();
        ListView doors = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        await(() -> doors.getAdapter().getCount() == 4); // the site's three doors and 全部
        // Row 2 of the door list is 办公楼大厅, which the door field then shows.
        shadowOf(doors).performItemClick(2);
        assertEquals("办公楼大厅", door.getText().toString());
        ((EditText) form.findViewById(R.id.et_client_name)).setText("王访客");
        form.findViewById(R.id.tv_create_code).performClick();
        // With a name and door but no hours, submitting only shows the ac_commit_alert2 toast and
        // the form stays open.
        assertEquals(form.getString(R.string.ac_commit_alert2), ShadowToast.getTextOfLatestToast());
        pickHour(form, R.id.tv_entry_exit_time_start, "9");
        pickHour(form, R.id.tv_entry_exit_time_end, "17");
        form.findViewById(R.id.tv_create_code).performClick();
        // After a valid submit the form finishes and starts the code screen through the
        // application.
        await(form::isFinishing);
        Intent code = shadowOf(app).getNextStartedActivity();
        assertEquals(AccessCodeActivity.class.getName(), code.getComponent().getClassName());
        assertTrue(code.getStringExtra("dialog_update").matches("[0-9A-F]+"));
        // The name typed into the name field is passed on as guestCompany.
        assertEquals("王访客", code.getStringExtra("guestCompany"));
        // Hours 9 and 17 appear as " 9:00-17:00" at the end of the date text.
        assertTrue(code.getStringExtra("exDate").endsWith(" 9:00-17:00"));
    }
}
