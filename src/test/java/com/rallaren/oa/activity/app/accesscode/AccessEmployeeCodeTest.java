package com.rallaren.oa.activity.app.accesscode;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Door-access QR: a staff member's own code is drawn with its check string; visitors' codes are for managers only. */
@RunWith(RobolectricTestRunner.class)
public class AccessEmployeeCodeTest extends ScreenTestSupport {

    @Test
    public void showOwnCode() throws Exception {
        signIn("ZHANGSAN");
        AccessEmployeeCodeActivity screen = Robolectric.buildActivity(AccessEmployeeCodeActivity.class).setup().get();
        TextView guide = screen.findViewById(R.id.tv_use_guide_sm3);
        await(() -> guide.getText().toString().matches("3、[0-9A-F]+"));
        await(() -> screen.findViewById(R.id.tv_create_client_code).getVisibility() == View.GONE);
        ImageView code = screen.findViewById(R.id.iv_code);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        assertEquals(600, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
    }
}
