/*
 * Books a room from its detail screen, checks it on the my-room screen, files a repair notice, and
 * then cancels the booking. Each action goes through a confirm dialog and waits until its screen
 * finishes. A final direct request checks that the user no longer holds a room.
 */
package com.rallaren.oa.activity.app.room;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.office.request.ApartmentRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Housing: a booked bed shows as one's room, a repair notice is taken for that room, and the booking is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class RoomDetailActivityTest extends ScreenTestSupport {

    @Test
    public void bookedRoomTakesRepairNotice() throws Exception {
        signIn("ZHANGSAN");
        RoomDetailActivity detail = Robolectric.buildActivity(RoomDetailActivity.class,
                new Intent(app, RoomDetailActivity.class).putExtra("onclick_hid", "1")).setup().get();
        View book = detail.findViewById(R.id.btn_ydfj);
        // The book button becomes visible once the room's details have loaded, so it is awaited
        // before clicking.
        await(() -> book.getVisibility() == View.VISIBLE);
        book.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        // The detail screen finishing marks the booking as done; the activity it started next is
        // the my-room screen.
        await(detail::isFinishing);

        MyRoomDetailActivity mine = Robolectric.buildActivity(MyRoomDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView room = mine.findViewById(R.id.room_info);
        // The room text is filled in after loading, so it is awaited rather than read at once.
        await(() -> room.getText().toString().equals("一区1号楼101"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_tuiding).getVisibility()); // 预订: the booking can be cancelled

        ApplyRepair repair = Robolectric.buildActivity(ApplyRepair.class,
                new Intent(app, ApplyRepair.class).putExtra("aid", "1")).setup().get();
        ((EditText) repair.findViewById(R.id.explain_edit)).setText("卫生间水龙头漏水");
        // The right title button submits the notice; null is passed as its view.
        repair.OnRightButtonClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(repair::isFinishing);

        mine.findViewById(R.id.btn_tuiding).performClick(); // 退订: the bed is free again
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(mine::isFinishing);
        // Asks for the user's room directly; ret 1004 is the answer expected once the booking is
        // cancelled.
        new ApartmentRequest(replies).getMyRoomInfo(1, "", "ZHANGSAN");
        assertEquals("1004", reply(1).getString("ret"));
    }
}
