/*
 * Exercises the room list in three ways: filtering by area and building, the notice the housing
 * office sends to residents, and the my-room button after a booking made outside the screen.
 * Picasso's provider is set up before each test so that rows with pictures can load. The filter
 * pickers are answered through pick, which waits for the dialog's choices to load. The notice test
 * checks delivery by switching accounts and reading the push list through the API.
 */
package com.rallaren.oa.activity.app.room;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.approval.ApprovalApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Housing: the rooms by area and building; the housing office's notice reaches those who have a room. */
@RunWith(RobolectricTestRunner.class)
public class RoomListActivityTest extends ScreenTestSupport {

    /**
     * Runs before every test, since each one builds the list screen, whose rows load pictures.
     */
    @Before
    public void pictures() {
        Robolectric.setupContentProvider(PicassoProvider.class); // the rows' pictures, as the app's provider sets Picasso up
    }

    @Test
    public void roomsOfAnAreaAndBuilding() throws Exception {
        signIn("ZHANGSAN");
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        ListView rows = rooms.findViewById(R.id.lv_room);
        // Three rooms in total before any filter; no footer is subtracted here.
        await(() -> rows.getAdapter().getCount() == 3);
        assertEquals(View.GONE, rooms.findViewById(R.id.dtv_right_title).getVisibility()); // no notices from a resident

        rooms.findViewById(R.id.louqu_btn).performClick();
        pick(2); // 二区
        await(() -> rows.getAdapter().getCount() == 1);
        // The building filter is applied on top of the area filter, so the one remaining row must
        // be in both.
        rooms.findViewById(R.id.louhao_btn).performClick();
        pick(1); // 3号楼
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("二区3号楼201", ((RoomBean) rows.getAdapter().getItem(0)).getFanghao());
    }

    @Test
    public void officeNotifiesResidents() throws Exception {
        signIn("LISI");
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        View notify = rooms.findViewById(R.id.dtv_right_title);
        await(() -> notify.getVisibility() == View.VISIBLE);
        // The right button handler is called directly with its view instead of through a click.
        rooms.OnRightButtonClick(notify);
        Dialog write = ShadowDialog.getLatestDialog();
        write.findViewById(R.id.btn_commit).performClick(); // nothing written: the dialog stays
        // The latest dialog being the same one shows that no confirm dialog opened for the empty
        // text.
        assertEquals(write, ShadowDialog.getLatestDialog());
        ((EditText) write.findViewById(R.id.et_content)).setText("周六上午停水两小时");
        write.findViewById(R.id.btn_commit).performClick();
        // Two confirmations are needed: the write dialog's btn_commit, then the confirm dialog's
        // jmui_commit_btn.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(() -> "通知已发布".equals(ShadowToast.getTextOfLatestToast()));

        signIn("WANGWU"); // lives in 一区1号楼102
        // The push list is read as the resident; its first entry must be the notice just sent.
        new ApprovalApi(replies).loadPushListUp(1, "", "", "1", "");
        JSONObject push = reply(1).getJSONArray("data").getJSONObject(0);
        assertEquals("公寓通知", push.getString("ptype"));
        assertEquals("周六上午停水两小时", push.getString("palert"));
    }

    @Test
    public void myRoomOpensOnceBookedWhenTheListReloads() throws Exception {
        signIn("ZHANGSAN");
        org.robolectric.android.controller.ActivityController<RoomListActivity> screen =
                Robolectric.buildActivity(RoomListActivity.class).setup();
        RoomListActivity rooms = screen.get();
        ListView rows = rooms.findViewById(R.id.lv_room);
        await(() -> rows.getAdapter().getCount() == 3);
        // Books the first listed room through the API, outside the screen, so the screen does not
        // know about it until it reloads.
        new app.office.request.ApartmentRequest(replies).bookRoom(1, "", ((RoomBean) rows.getAdapter().getItem(0)).getHid());
        assertEquals("1001", reply(1).getString("ret"));

        screen.pause().stop().restart().start().resume(); // back from the booking: the list reloads
        // The count is awaited again because the reload refills the list.
        await(() -> rows.getAdapter().getCount() == 3);
        rooms.findViewById(R.id.btn_myroom).performClick();
        // With a room booked, the my-room button starts MyRoomDetailActivity.
        assertEquals(MyRoomDetailActivity.class.getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());
    }

    private void pick(int position) throws InterruptedException {
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        // The choices load after the dialog opens, so the count must pass the position before that
        // row can be tapped.
        await(() -> choices.getAdapter().getCount() > position);
        shadowOf(choices).performItemClick(position);
    }
}
