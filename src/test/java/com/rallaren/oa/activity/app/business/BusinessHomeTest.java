/*
 * Exercises the sales-customer screens through BusinessHome's bottom navigation and through the
 * customer detail screen. Some tests prepare data directly through CustomerApi: each sends a
 * numbered request and reads it back with reply(n) before any screen opens, so the screen finds
 * the customer already stored. Confirmations go through the commit button of the latest
 * ShadowDialog. List contents are awaited because they fill in after replies arrive.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.business.ClientListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.office.request.CustomerApi;

import static org.junit.Assert.assertEquals;

/**
 * Sales customers: a salesman adds a customer, which then stands in the browse list under negotiation; a follow-up
 * written on a customer's detail is listed there; a customer ticked under 客户移交 goes to the salesman picked in the
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessHomeTest extends ScreenTestSupport {

    @Test
    public void addCustomer() throws Exception {
        signIn("ZHANGSAN");
        BusinessHome home = Robolectric.buildActivity(BusinessHome.class).setup().get();
        // setSelectedItemId goes through the same listener as a tap on the add tab.
        home.bottomNavigation.setSelectedItemId(R.id.menu_add);
        await(() -> home.findViewById(R.id.save_btn).isEnabled()); // the salesman's role arrived
        ((EditText) home.findViewById(R.id.client_name_edit)).setText("华东机电有限公司");
        ((EditText) home.findViewById(R.id.contact_edit)).setText("赵经理");
        home.findViewById(R.id.save_btn).performClick();
        // Saving asks for confirmation; the commit button of the dialog just shown sends the
        // customer.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();

        ListView list = home.findViewById(R.id.lv_content);
        // Exactly one row is expected, since this test adds no other customer and the browse list
        // shows it under negotiation.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("华东机电有限公司", ((ClientListBean.ClientBean) list.getAdapter().getItem(0)).getKhmc());
    }

    @Test
    public void followUpIsListedOnTheDetail() throws Exception {
        signIn("ZHANGSAN");
        CustomerApi api = new CustomerApi(replies);
        // Request 1 stores a customer directly, so the detail screen has something to open without
        // going through the add page.
        api.addCustomer(1, "常州恒达电气有限公司", "周海峰", "13961234567", "2020-01-01", "650", "长虹路56号", "");
        reply(1);
        // Request 2 lists customers under 洽谈中; the khid of the first row in its reply picks the
        // customer to open.
        api.listCustomers(2, "洽谈中", "", "", "", "", "1");
        Intent open = new Intent(app, ClientDetailActivity.class) // as the browse list's row opens it
                .putExtra("khid", reply(2).getJSONArray("data").getJSONObject(0).getString("khid")).putExtra("role", "业务员");
        ClientDetailActivity detail = Robolectric.buildActivity(ClientDetailActivity.class, open).setup().get();
        RadioGroup nodes = detail.findViewById(R.id.node_rg);
        // The follow-up nodes come in as radio buttons once the detail's data arrives; two are
        // expected for this customer.
        await(() -> nodes.getChildCount() == 2);
        nodes.getChildAt(0).performClick(); // 初次拜访
        // The edit button toggles editing; a label of 取消编辑 shows the screen is now in edit mode.
        detail.findViewById(R.id.subtotal_edit_btn).performClick();
        assertEquals("取消编辑", ((TextView) detail.findViewById(R.id.subtotal_edit_btntext)).getText().toString());
        ((EditText) detail.findViewById(R.id.subtotal_edit)).setText("约定下周上门演示");
        detail.findViewById(R.id.subtotal_commit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();

        ListView records = detail.findViewById(R.id.historSubtotal_alv);
        // The test counts children rather than adapter items, because the row must be laid out
        // before its subtotal_content view can be read.
        await(() -> records.getChildCount() == 1);
        assertEquals("约定下周上门演示", ((TextView) records.getChildAt(0).findViewById(R.id.subtotal_content)).getText().toString());
    }

    @Test
    public void customerIsHandedOver() throws Exception {
        signIn("ZHANGSAN");
        // The customer is stored under ZHANGSAN before BusinessHome opens, so the handover list
        // starts with exactly one row.
        new CustomerApi(replies).addCustomer(1, "常州恒达电气有限公司", "周海峰", "13961234567", "2020-01-01", "650", "长虹路56号", "");
        reply(1);
        BusinessHome home = Robolectric.buildActivity(BusinessHome.class).setup().get();
        home.bottomNavigation.setSelectedItemId(R.id.menu_handover);
        View screen = screen(home, HandOverFragment.class);
        ListView clients = screen.findViewById(R.id.lv_content);
        await(() -> clients.getChildCount() == 1);
        // Clicking the row ticks it for handover. The title's right button then opens the salesman
        // picker for the ticked customers.
        clients.performItemClick(clients.getChildAt(0), 0, 0);
        screen.findViewById(R.id.dtv_right_title).performClick(); // 移交
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SearchView) picker.findViewById(R.id.sv_search)).setQuery("王五", false);
        // setQuery does not submit. The tv_search click runs the search, which narrows the
        // salesmen to the single match.
        picker.findViewById(R.id.tv_search).performClick();

        ListView salesmen = picker.findViewById(R.id.lv_content);
        await(() -> salesmen.getChildCount() == 1);
        assertEquals("王五", ((TextView) salesmen.getChildAt(0).findViewById(R.id.name_show)).getText().toString());
        salesmen.performItemClick(salesmen.getChildAt(0), 0, 0);
        // Picking a salesman opens a second dialog that asks for the handover reason before
        // anything is sent.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.et_content)).setText("片区调整");
        reason.findViewById(R.id.btn_commit).performClick();
        await(() -> "已移交给王五".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> screen.findViewById(R.id.not_record_view).isShown()); // zhangsan has no customer left
    }

    /**
     * Idles the main looper first, so the fragment added by the navigation change is attached. It
     * then returns the view of the first fragment of the given type. If none is found it throws an
     * AssertionError, which fails the test.
     */
    private static View screen(BusinessHome home, Class<? extends Fragment> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
