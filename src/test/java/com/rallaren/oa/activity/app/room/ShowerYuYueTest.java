/*
 * Covers the shower slot in two flows: booking and approval. The first books a room through the
 * API, opens ShowerYuYue for that room, picks a floor and times, submits, and reads the new slot
 * in the record screen. The second creates a reservation through the API as a resident, shows that
 * an account without a manager has nothing to approve, approves the reservation as another
 * account, and reads the status back as the resident. Times are today's date followed by an hour,
 * in the same form as the time picker writes them.
 */
package com.rallaren.oa.activity.app.room;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.room.ShowerYuYueListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.office.request.ApartmentRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shower slot: one who lives in a room books an evening slot on a floor of the building; the housing office approves it. */
@RunWith(RobolectricTestRunner.class)
public class ShowerYuYueTest extends ScreenTestSupport {

    @Test
    public void eveningSlotIsBooked() throws Exception {
        signIn("ZHANGSAN");
        // A room is booked first, so the user lives in the building the screen then shows.
        new ApartmentRequest(replies).bookRoom(1, "", "1");
        assertEquals("1001", reply(1).getString("ret"));
        ShowerYuYue shower = Robolectric.buildActivity(ShowerYuYue.class,
                new Intent(app, ShowerYuYue.class).putExtra("fanghao", "一区1号楼101")).setup().get();
        TextView building = shower.findViewById(R.id.building_no_show);
        // The building shown is derived from the fanghao extra 一区1号楼101 and is awaited because it
        // fills in after loading.
        await(() -> building.getText().toString().equals("1号楼"));
        shower.findViewById(R.id.floors_no_btn).performClick();
        ListView floors = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        // Row index 1 is floor 2, as the record asserts below.
        shadowOf(floors).performItemClick(1);
        // Today's date as yyyy-MM-dd; the hour is appended to form each time.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ((TextView) shower.findViewById(R.id.start_time_show)).setText(today + " 21"); // as the time picker writes them
        ((TextView) shower.findViewById(R.id.end_time_show)).setText(today + " 22");
        // Submitting opens a confirm dialog; only its jmui_commit_btn sends the slot.
        shower.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        // The record screen starts after the server replies, so it is peeked until present.
        await(() -> shadowOf(shower).peekNextStartedActivity() != null);

        ShowerYuYueRecord record = Robolectric.buildActivity(ShowerYuYueRecord.class, shadowOf(shower).getNextStartedActivity()).setup().get();
        ListView rows = record.findViewById(R.id.lv_messages);
        await(() -> rows.getAdapter().getCount() == 1);
        ShowerYuYueListBean.ShowerYuYueBean slot = (ShowerYuYueListBean.ShowerYuYueBean) rows.getAdapter().getItem(0);
        assertEquals("2", slot.getYylouceng());
        // A newly booked slot is pending approval.
        assertEquals("待审批", slot.getYyflag());
    }

    @Test
    public void slotApprovedByTheOffice() throws Exception {
        signIn("WANGWU"); // lives in 一区1号楼102
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Creates the slot directly for room 一区1号楼102 on floor 1, from 21 to 22 today.
        new ApartmentRequest(replies).createReservation(1, "一区1号楼102", "1", today + " 21", today + " 22");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("ZHANGSAN"); // no manager: nothing to approve
        ShowerYuYueSp none = Robolectric.buildActivity(ShowerYuYueSp.class).setup().get();
        TextView empty = none.findViewById(R.id.not_record_show);
        // This empty text confirms that no row loads for this account.
        await(() -> empty.getText().toString().equals("暂无待审批的预约"));

        signIn("LISI");
        ShowerYuYueSp approvals = Robolectric.buildActivity(ShowerYuYueSp.class).setup().get();
        ListView rows = approvals.findViewById(R.id.lv_messages);
        await(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(0); // 通过
        await(() -> approvals.findViewById(R.id.not_record_view).getVisibility() == View.VISIBLE); // the list reloads empty

        signIn("WANGWU");
        new ApartmentRequest(replies).listMyReservations(2);
        // Read back as the resident, the status has changed to 已通过 after the approval.
        assertEquals("已通过", reply(2).getJSONArray("data").getJSONObject(0).getString("yyflag"));
    }
}
