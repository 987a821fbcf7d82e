package com.rallaren.oa.activity.process;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The process tab of the main screen (whose message tab needs the IM kit signed in): the to-do list, and the to-read list marked read in one batch. */
@RunWith(RobolectricTestRunner.class)
public class ProcessFragmentTest extends ProcessScreens {

    @Test
    public void todoListAndBatchRead() throws Exception {
        signIn("LISI");
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProcessFragment tab = new ProcessFragment();
        tab.setUserVisibleHint(true); // as the main screen shows its process tab
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = main.findViewById(R.id.lv_to_do);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("办公用品采购申请", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_processname)).getText().toString());

        main.findViewById(R.id.wait_refer_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        waitFor(() -> main.findViewById(R.id.wait_refer_number_show).getVisibility() == View.VISIBLE);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        main.findViewById(R.id.ll_select_all).performClick();
        main.findViewById(R.id.ll_tag_yes).performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(() -> list.getAdapter().getCount() == 0);
        waitFor(() -> main.findViewById(R.id.wait_refer_number_show).getVisibility() == View.GONE); // the unread count is fetched again
    }
}
