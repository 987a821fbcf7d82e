/*
 * Starts the culture home screen, taps its fourth tile, and follows the activities it starts to
 * the ideas list and then to one idea's entries. Each list is checked for its first item once it
 * holds more than one row.
 */
package com.rallaren.oa.activity.app.qywh;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.activity.app.concept.ImportantConcept;
import com.rallaren.oa.activity.app.concept.ImportantConceptDetail;
import com.rallaren.oa.bean.app.concept.ImportantConceptBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Culture content: the important-ideas tile opens the company's ideas, and an idea its entries. */
@RunWith(RobolectricTestRunner.class)
public class QywhHomeActivityTest extends ScreenTestSupport {

    @Test
    public void openIdeas() throws Exception {
        signIn("ZHANGSAN");
        QywhHomeActivity home = Robolectric.buildActivity(QywhHomeActivity.class).setup().get();
        RecyclerView tiles = home.findViewById(R.id.common_recycleview);
        // Until it is measured and laid out, the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null; 1080 by 1920 is the area it is
        // given.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        // Position 3 is the fourth tile; the click goes to its rl_root view rather than to the
        // item view itself.
        tiles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl_root).performClick(); // 重要理念
        Intent open = shadowOf(home).getNextStartedActivity();
        // Only the target class is checked before the intent is replayed into the ideas screen.
        assertEquals(ImportantConcept.class.getName(), open.getComponent().getClassName());

        ImportantConcept ideas = Robolectric.buildActivity(ImportantConcept.class, open).setup().get();
        ListView list = ideas.findViewById(R.id.lv_plan);
        await(() -> list.getAdapter().getCount() > 1); // the idea and the refresh footer
        assertEquals("客户至上", ((ImportantConceptBean) list.getAdapter().getItem(0)).getLntitle());
        shadowOf(list).performItemClick(0);

        // The detail screen is built from the intent the ideas list started when its first row was
        // tapped.
        ImportantConceptDetail detail = Robolectric.buildActivity(ImportantConceptDetail.class, shadowOf(ideas).getNextStartedActivity()).setup().get();
        ListView entries = detail.findViewById(R.id.lv_plan);
        // As in the ideas list, more than one row means at least one entry besides the footer.
        await(() -> entries.getAdapter().getCount() > 1);
        assertEquals("以客户满意为一切工作的出发点。", ((ImportantConceptBean) entries.getAdapter().getItem(0)).getDescription());
    }
}
