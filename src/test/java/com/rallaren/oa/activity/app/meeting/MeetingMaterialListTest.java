/*
 * Opens the meeting type list, expects one type, and follows its tap into MeetingFileList for that
 * type. There the single file is listed, then a search by name is run through the screen's search
 * box and its button. A search for 清单 must still leave that one file, since the name contains the
 * text.
 */
package com.rallaren.oa.activity.app.meeting;

import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.meeting.MeetingFileBean;
import com.rallaren.oa.bean.app.meeting.MeetingTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Meeting materials: a meeting type opens the list of its files, searched by name. */
@RunWith(RobolectricTestRunner.class)
public class MeetingMaterialListTest extends ScreenTestSupport {

    @Test
    public void typeListsItsFiles() throws Exception {
        signIn("ZHANGSAN");
        MeetingMaterialList types = Robolectric.buildActivity(MeetingMaterialList.class).setup().get();
        ListView typeRows = types.findViewById(R.id.lv_plan);
        // No footer is subtracted here: the type adapter is expected to hold exactly one item.
        await(() -> typeRows.getAdapter().getCount() == 1);
        assertEquals("总经理办公会", ((MeetingTypeBean) typeRows.getAdapter().getItem(0)).getTypename()); // sent encrypted
        shadowOf(typeRows).performItemClick(0);

        // The file list is built from the intent the type list started on the tap.
        MeetingFileList files = Robolectric.buildActivity(MeetingFileList.class, shadowOf(types).getNextStartedActivity()).setup().get();
        ListView rows = files.findViewById(R.id.lv_plan);
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        assertEquals("办公用品清单.txt", ((MeetingFileBean) rows.getAdapter().getItem(0)).getFilename());

        // The text field is looked up through the platform's SearchView text id, resolved by name
        // with getIdentifier.
        TextView search = files.findViewById(files.getResources().getIdentifier("android:id/search_src_text", null, null));
        search.setText("清单");
        // Setting the text alone does not search; the tv_search click sends it.
        files.findViewById(R.id.tv_search).performClick();
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
    }
}
