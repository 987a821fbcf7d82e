/*
 * Follows a car application from the staff-services tile to the detail of the listed application.
 * Each screen is built from the Intent the previous one started, so the extras passed between them
 * are real. The driver picker is built too, and its result code and Intent are handed back to the
 * application screen with receiveResult. The cars screen stays open throughout, and its list is
 * checked after the application is sent.
 */
package com.rallaren.oa.activity.app.employservice.officialcars;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.activity.app.StaffServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Official cars: a car applied for with a driver is listed, with its destination, among my open applications and its details open. */
@RunWith(RobolectricTestRunner.class)
public class OfficialCarsActivityTest extends ScreenTestSupport {

    @Test
    public void appliedCarIsListedAndOpens() throws Exception {
        signIn("ZHANGSAN");
        StaffServiceActivity services = Robolectric.buildActivity(StaffServiceActivity.class).setup().get();
        services.onItemClick(null, 7); // 公务用车
        OfficialCarsActivity cars = Robolectric.buildActivity(OfficialCarsActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        await(() -> cars.findViewById(R.id.empty_no).isShown()); // nothing applied for yet

        cars.OnRightButtonClick(null); // 申请用车
        ApplyCarActivity apply = Robolectric.buildActivity(ApplyCarActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
        apply.findViewById(R.id.rl_driver).performClick();
        ShadowActivity applying = shadowOf(apply);
        // The IntentForResult is kept so the driver picker's result can be delivered against the
        // request it answers.
        ShadowActivity.IntentForResult pick = applying.getNextStartedActivityForResult();
        DriverListActivity drivers = Robolectric.buildActivity(DriverListActivity.class, pick.intent).setup().get();
        RecyclerView driverList = drivers.findViewById(R.id.driver_recycleview);
        await(() -> driverList.getAdapter().getItemCount() == 1);
        // Choosing driver 0 sets the picker's result; its code and Intent are forwarded unchanged
        // on the next line.
        drivers.onItemClick(null, 0);
        applying.receiveResult(pick.intent, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
        ((EditText) apply.findViewById(R.id.edt_destination)).setText("浦东机场");
        ((EditText) apply.findViewById(R.id.edt_trip)).setText("接客户");
        apply.findViewById(R.id.btn_apply).performClick();

        // No new cars screen is built after applying; the instance opened earlier must show the
        // new row itself.
        RecyclerView list = cars.findViewById(R.id.apply_cars_recycleview);
        await(() -> list.getAdapter().getItemCount() == 1); // the list is told to refresh
        await(() -> list.getChildCount() == 1 // the row shows the destination
                && "浦东机场".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_yc_address)).getText().toString()));
        // Row 0 opens the detail. Its text is awaited because it fills in from a reply, and it
        // must carry both the destination typed and the driver picked.
        cars.onItemClick(null, 0);
        OfficialCarDetailActivity detail = Robolectric.buildActivity(OfficialCarDetailActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
        TextView text = detail.findViewById(R.id.tv_car_detail);
        await(() -> text.getText().toString().contains("目的地：浦东机场"));
        assertTrue(text.getText().toString().contains("司机：赵师傅"));
    }
}
