/*
 * Covers the handwritten signature list. The screen opens showing the one signature already on
 * file, and its right title button starts WritePenSignature for result. The pad's returned bytes
 * are fed back by hand, and they must add a second row. Deleting that row and confirming the
 * dialog brings the list back to one.
 */
package com.rallaren.oa.activity.process;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.fenmevo.signature.WritePenSignature;
import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Handwritten signatures: one drawn on the signature pad is saved and listed, and its row's 删除 takes it away. */
@RunWith(RobolectricTestRunner.class)
public class SignatureRecordTest extends ProcessScreens {

    @Test
    public void drawnSignatureIsListedAndDeleted() throws Exception {
        signIn("ZHANGSAN");
        // Storage is granted and reported mounted before the activity is built, so the screen can
        // reach its signature files from its first load.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SignatureRecord screen = Robolectric.buildActivity(SignatureRecord.class).setup().get();
        ListView list = screen.findViewById(R.id.content_lv);
        waitFor(() -> list.getChildCount() == 1); // the signature on file

        // The title bar handler is called directly with no view. The next assertion requires it to
        // have started WritePenSignature.
        screen.OnRightButtonClick(null);
        Intent pad = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WritePenSignature.class.getName(), pad.getComponent().getClassName());
        // The pad's result is faked with a 300-byte array. Only its first byte is set.
        byte[] drawn = new byte[300];
        drawn[0] = (byte) 0x89;
        // The array goes back under the handWrittenData extra with result code 1, paired with the
        // intent the screen started.
        shadowOf(screen).receiveResult(pad, 1, new Intent().putExtra("handWrittenData", drawn));
        waitFor(() -> list.getChildCount() == 2);

        // Child 1 is the row that appeared after the pad returned. The list had one row before
        // that.
        list.getChildAt(1).findViewById(R.id.delete_btn).performClick(); // the row's 删除
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(() -> list.getChildCount() == 1);
    }
}
