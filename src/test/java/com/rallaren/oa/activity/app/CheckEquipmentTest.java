/*
 * Covers equipment inspection across its screens. The point list opens for an equipment code given
 * in the sbbm extra, and its first point starts the inspection screen. The value entered and
 * confirmed there must colour that point's row green, both in the current list and in a reopened
 * one, and must reappear when the point is opened again. A QR image of the code, rendered with
 * ZXing and saved as a PNG, is fed to the scanner as an album pick and must start the list for
 * that code. A hidden-danger report submitted by one user must appear first in another user's push
 * list.
 */
package com.rallaren.oa.activity.app;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.approval.ApprovalApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Equipment inspection: the scanned equipment code opens its points; a point of the equipment is inspected, shows green in the list and the value next time it is opened; a hidden danger is reported to the managers. */
@RunWith(RobolectricTestRunner.class)
public class CheckEquipmentTest extends ScreenTestSupport {

    @Test
    public void inspectPoint() throws Exception {
        signIn("ZHANGSAN");
        CheckEquipmentListActivity list = Robolectric.buildActivity(CheckEquipmentListActivity.class,
                new Intent(app, CheckEquipmentListActivity.class).putExtra("sbbm", "SB-001")).setup().get();
        ListView points = list.findViewById(R.id.lv_plan);
        await(() -> points.getAdapter().getCount() > 1); // the point and the refresh footer
        // A null view is enough for performItemClick here. The started intent is kept and used to
        // open the inspection screen twice.
        points.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();

        CheckEquipmentActivity check = Robolectric.buildActivity(CheckEquipmentActivity.class, open).setup().get();
        TextView standard = check.findViewById(R.id.tv_djbz);
        // The standard and cycle fields fill once the point loads, so the test waits on the
        // standard before checking both.
        await(() -> standard.getText().length() > 0);
        assertEquals("不高于95℃", standard.getText().toString());
        assertEquals("每班一次", ((TextView) check.findViewById(R.id.tv_djzq)).getText().toString());
        ((EditText) check.findViewById(R.id.et_djz)).setText("88");
        // Submit asks for confirmation in a dialog. Its commit button does the sending, after
        // which the screen finishes.
        check.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(check::isFinishing);
        // Delivers the result the finished screen would return, which the list reacts to before
        // the colour check.
        shadowOf(list).receiveResult(open, android.app.Activity.RESULT_OK, new Intent()); // 提交成功, back to the points
        assertEquals(0xFFCCFFCC, behindName(points)); // the checked point's row shows green
        // A brand-new list must show the same colour, so the checked state comes from the server
        // and not only from the result.
        CheckEquipmentListActivity reopened = Robolectric.buildActivity(CheckEquipmentListActivity.class,
                new Intent(app, CheckEquipmentListActivity.class).putExtra("sbbm", "SB-001")).setup().get();
        ListView checked = reopened.findViewById(R.id.lv_plan);
        await(() -> checked.getAdapter().getCount() > 1);
        assertEquals(0xFFCCFFCC, behindName(checked));

        // Reopening with the same intent must show the stored value in the input.
        CheckEquipmentActivity again = Robolectric.buildActivity(CheckEquipmentActivity.class, open).setup().get();
        EditText value = again.findViewById(R.id.et_djz);
        await(() -> value.getText().length() > 0);
        assertEquals("88", value.getText().toString());
    }

    /** The colour the first point's name is drawn on: the background of the nearest view of its row that has one. */
    private static int behindName(ListView points) {
        // Measuring and laying out gives the ListView its child rows. Without it, getChildAt(0)
        // would be null.
        points.measure(1080, 1920);
        points.layout(0, 0, 1080, 1920);
        View row = points.getChildAt(0);
        // Walks up from the name view to its row and returns the first ColorDrawable background it
        // finds. The walk stops at the row itself, so the name view must lie inside it.
        for (View v = row.findViewById(R.id.tv_bwmc); ; v = (View) v.getParent()) {
            if (v.getBackground() instanceof ColorDrawable) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
            // If the row itself has no colour background, 0 is returned and any colour assertion
            // fails.
            if (v == row) {
                return 0;
            }
        }
    }

    /**
     * Runs with native graphics, so a bitmap decoded from the picture file carries real pixels for
     * the scanner to read.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void scannedEquipmentCodeOpensItsPoints() throws Exception {
        signIn("ZHANGSAN");
        com.rallaren.oa.activity.app.devicemanage.DeviceManageActivity menu =
                Robolectric.buildActivity(com.rallaren.oa.activity.app.devicemanage.DeviceManageActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView tiles = menu.findViewById(R.id.staff_service_recycleview);
        // Laid out by hand so the recycler creates its tile views, of which tile 0 is the
        // inspection entry.
        tiles.measure(1080, 1920);
        tiles.layout(0, 0, 1080, 1920);
        tiles.getChildAt(0).performClick(); // 设备点检
        com.zijunlin.Zxing.Demo.CaptureActivity scanner = Robolectric.buildActivity(
                com.zijunlin.Zxing.Demo.CaptureActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        // the picture of the equipment's code, picked from the album
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("SB-001", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        // Copies the matrix into a 240-by-240 RGB image, black where a module is set and white
        // elsewhere.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Written as a temporary PNG so its file URI can be returned as the picked image.
        java.io.File file = java.io.File.createTempFile("code", ".png");
        javax.imageio.ImageIO.write(picture, "png", file);
        // Takes the first view under the content frame as the scanner's root, then its child 0 as
        // the album button.
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(0).performClick(); // 从相册选择二维码
        // Answers the album pick with the file's URI as the result data, the shape of an image
        // picker result.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));

        // Decoding the picture must start the list with the encoded text in its sbbm extra.
        Intent list = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CheckEquipmentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("SB-001", list.getStringExtra("sbbm"));
    }

    @Test
    public void hiddenDangerGoesToManagers() throws Exception {
        signIn("ZHANGSAN");
        // The inspection screen is opened directly with xh set to 1, bypassing the list.
        CheckEquipmentActivity check = Robolectric.buildActivity(CheckEquipmentActivity.class,
                new Intent(app, CheckEquipmentActivity.class).putExtra("sbbm", "SB-001").putExtra("xh", "1")).setup().get();
        TextView standard = check.findViewById(R.id.tv_djbz);
        await(() -> standard.getText().length() > 0);
        ((EditText) check.findViewById(R.id.et_djz)).setText("102");
        ((EditText) check.findViewById(R.id.et_ycjl)).setText("排气温度超标");
        // The hidden-danger report has its own submit button, which is confirmed through the same
        // dialog commit.
        check.findViewById(R.id.hidden_trouble_submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        // Success is shown as a toast with the submit_succeed string.
        await(() -> app.getString(R.string.submit_succeed).equals(ShadowToast.getTextOfLatestToast()));

        // Switches the signed-in user, so the push list is read as its recipient.
        signIn("LISI");
        new ApprovalApi(replies).loadPushListUp(1, "", "", "1", "");
        // The first entry of data must be the report, and its alert must include the abnormal note
        // that was entered.
        JSONObject push = reply(1).getJSONArray("data").getJSONObject(0);
        assertEquals("隐患上报", push.getString("ptype"));
        assertTrue(push.getString("palert").contains("异常记录：排气温度超标"));
    }
}
