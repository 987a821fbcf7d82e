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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The process tab of the main screen (whose message tab needs the IM kit signed in): the to-do list drawn with its count and opened by a row, and the to-read list marked read in one batch. */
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
        waitFor(() -> list.getChildCount() == 1); // the row is drawn
        assertEquals("办公用品采购申请", ((TextView) list.getChildAt(0).findViewById(R.id.tv_processname)).getText().toString());
        assertFalse(main.findViewById(R.id.todo_empty_hint).isShown());
        View badge = main.findViewById(R.id.todo_number_show);
        waitFor(badge::isShown);
        assertTrue("the count is a small badge", badge.getWidth() < list.getWidth() / 4);
        list.performItemClick(list.getChildAt(0), 0, 0); // a tap on the row (no attachment) opens its detail
        assertEquals(DaibanInfoActivityTemp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.wait_refer_btn).performClick();
        waitFor(() -> list.getChildCount() == 1);
        waitFor(() -> main.findViewById(R.id.wait_refer_number_show).getVisibility() == View.VISIBLE);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        main.findViewById(R.id.ll_select_all).performClick();
        main.findViewById(R.id.ll_tag_yes).performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(() -> list.getAdapter().getCount() == 0);
        waitFor(() -> main.findViewById(R.id.wait_refer_number_show).getVisibility() == View.GONE); // the unread count is fetched again
    }

    @Test
    public void todoTabStaysWhenTappedAgain() throws Exception {
        signIn("LISI");
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProcessFragment tab = new ProcessFragment();
        tab.setUserVisibleHint(true);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = main.findViewById(R.id.lv_to_do);
        waitFor(() -> list.getChildCount() == 1);
        main.findViewById(R.id.todo_btn).performClick(); // 待办 tapped while it is shown
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(main.findViewById(R.id.to_do_line).isShown());
        assertFalse(main.findViewById(R.id.wait_refer_line).isShown());
        assertEquals("办公用品采购申请", ((TextView) list.getChildAt(0).findViewById(R.id.tv_processname)).getText().toString());
    }

    @Test
    public void myProcessFragmentListsTheToDo() throws Exception {
        signIn("LISI");
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyProcessFragment()).commitNow();
        main.findViewById(R.id.rl_to_do).performClick(); // 待办 tapped
        ListView list = main.findViewById(R.id.lv_to_do);
        waitFor(() -> list.getChildCount() > 1); // the row above the footer
        assertEquals("办公用品采购申请", ((TextView) list.getChildAt(0).findViewById(R.id.tv_processname)).getText().toString());
    }

    @Test
    public void myProcessTempListsTheToDo() throws Exception {
        signIn("LISI");
        MyProcessTemp screen = Robolectric.buildActivity(MyProcessTemp.class).setup().get();
        screen.findViewById(R.id.rl_to_do).performClick();
        ListView list = screen.findViewById(R.id.lv_to_do);
        waitFor(() -> list.getChildCount() > 1);
        assertEquals("办公用品采购申请", ((TextView) list.getChildAt(0).findViewById(R.id.tv_processname)).getText().toString());
    }
}
