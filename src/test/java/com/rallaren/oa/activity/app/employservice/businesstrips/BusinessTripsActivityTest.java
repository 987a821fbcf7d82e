/*
 * Opens the business-trip screen, turns the province wheel of the address popup, confirms, and
 * checks the text the address field then shows. This test does not sign in, since the region list
 * is local, not fetched.
 */
package com.rallaren.oa.activity.app.employservice.businesstrips;

import android.view.View;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Business trip: the destination is picked from the region list (assets/region.json). */
@RunWith(RobolectricTestRunner.class)
public class BusinessTripsActivityTest {

    @Test
    public void destinationIsChosenFromTheRegionList() {
        BusinessTripsActivity screen = Robolectric.buildActivity(BusinessTripsActivity.class).setup().get();
        TextView address = screen.findViewById(R.id.tv_address_choose);
        address.performClick();
        View picker = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("天津市  和平区", address.getText().toString());
    }
}
