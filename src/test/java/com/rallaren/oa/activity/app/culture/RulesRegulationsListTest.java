/*
 * Checks the regulations list: it loads, searches by title, and opens one regulation in a viewer.
 * Row counts subtract the list's footer views, because the adapter counts the footer as well.
 * Opening a row fetches the file and starts an ACTION_VIEW intent from the application. The test
 * reads that intent's data path back to check the file's content arrived.
 */
package com.rallaren.oa.activity.app.culture;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.SearchView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.message.TopMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and regulations: listed, searched by title, and one opened: its file is fetched and handed to a viewer. */
@RunWith(RobolectricTestRunner.class)
public class RulesRegulationsListTest extends ScreenTestSupport {

    @Test
    public void searchAndOpenARegulation() throws Exception {
        signIn("ZHANGSAN");
        // the user let the app manage the files (asked on Android 11 and later); the SD card is in
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        // The storage state is set to mounted before the screen opens, so it is already in place
        // when the file is fetched.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RulesRegulationsList rules = Robolectric.buildActivity(RulesRegulationsList.class).setup().get();
        ListView list = rules.findViewById(R.id.lv_plan);
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        ((SearchView) rules.findViewById(R.id.et_search)).setQuery("考勤", false);
        // setQuery does not submit. The tv_search click runs the search, which narrows the two
        // regulations to the one containing 考勤.
        rules.findViewById(R.id.tv_search).performClick();
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("员工考勤管理制度", ((TopMessageBean) list.getAdapter().getItem(0)).getMsgtitle());

        shadowOf(list).performItemClick(0);
        // The viewer is started through the application, not the activity, so it is the
        // application's shadow that is polled and read.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String text = new String(Files.readAllBytes(Paths.get(view.getData().getPath())), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("第一条 员工每日上班"));
    }
}
