package com.rallaren.oa.activity.app.business;

import android.widget.EditText;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.business.ClientListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Sales customers: a salesman adds a customer, which then stands in the browse list under negotiation. */
@RunWith(RobolectricTestRunner.class)
public class BusinessHomeTest extends ScreenTestSupport {

    @Test
    public void addCustomer() throws Exception {
        signIn("ZHANGSAN");
        BusinessHome home = Robolectric.buildActivity(BusinessHome.class).setup().get();
        home.bottomNavigation.setSelectedItemId(R.id.menu_add);
        await(() -> home.findViewById(R.id.save_btn).isEnabled()); // the salesman's role arrived
        ((EditText) home.findViewById(R.id.client_name_edit)).setText("华东机电有限公司");
        ((EditText) home.findViewById(R.id.contact_edit)).setText("赵经理");
        home.findViewById(R.id.save_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();

        ListView list = home.findViewById(R.id.lv_content);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("华东机电有限公司", ((ClientListBean.ClientBean) list.getAdapter().getItem(0)).getKhmc());
    }
}
