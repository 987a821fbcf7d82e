/*
 * Tests the workbench, which is a fragment despite its name and is hosted in a bare
 * FragmentActivity. The first test stores a user menu through MenuApi, then checks the tiles, a
 * count badge, and that a tile starts its screen. The other two tests change the layout and save
 * it: one hides an entry in edit mode, the other drags an entry to the front in AppAllActivity,
 * reached from the 'more' tile. A fresh workbench must then show the changed entries.
 */
package com.rallaren.oa.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.AppAdapter;
import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.menu.DragGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import menu.MenuApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Workbench: a tile opens its screen and shows its count; an entry hidden in the edit mode stays hidden, an entry
 * dragged to the front stays there, once saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHideShowActivityTest extends ScreenTestSupport {

    /**
     * Each call builds a new host and commits the fragment with commitNow, so getView is ready on
     * return. A second call gives a separate instance, which shows what was saved.
     */
    private AppHideShowActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppHideShowActivity workbench = new AppHideShowActivity();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, workbench).commitNow();
        return workbench;
    }

    @Test
    public void tileOpensItsScreenAndShowsItsCount() throws Exception {
        signIn("ZHANGSAN");
        // Stores a menu of two entries joined by '!'. The ret code 1001 is the reply the test
        // requires before opening the workbench.
        new MenuApi(replies).getUserMenu(1, "yy_kqgl!yy_khfk");
        assertEquals("1001", reply(1).getString("ret"));
        AppHideShowActivity workbench = open();
        RecyclerView apps = workbench.getView().findViewById(R.id.app_recycleview);
        await(() -> apps.getChildCount() == 3); // 考勤管理, 服务直通车, 添加应用
        TextView count = apps.getChildAt(1).findViewById(R.id.app_item_del); // the open customer feedback
        await(() -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));
        // A drawn icon must be present as the image view's background.
        assertNotNull(apps.getChildAt(0).findViewById(R.id.app_item_img).getBackground());

        // A tile click starts its screen with the app's title in the app extra.
        apps.getChildAt(0).performClick();
        Intent opened = shadowOf(workbench.getActivity()).getNextStartedActivity();
        assertEquals(AttendanceManagementActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("考勤管理", opened.getStringExtra("app"));
    }

    @Test
    public void hiddenEntryStaysHidden() throws Exception {
        signIn("ZHANGSAN");
        AppHideShowActivity workbench = open();
        RecyclerView apps = workbench.getView().findViewById(R.id.app_recycleview);
        // Waits for the menu to load. The count taken here must drop by one once the reopened
        // workbench loads.
        await(() -> apps.getAdapter().getItemCount() > 2);
        int shown = apps.getAdapter().getItemCount();
        // Called directly with a null view. The long click switches to edit mode, so it has to
        // come before the click at index 0 that hides the entry.
        workbench.onItemLongClick(null, 0); // edit mode
        workbench.onItemClick(null, 0);     // hides the first entry
        DefaultTitleView title = workbench.getView().findViewById(R.id.v_title_bar);
        // Calling the title bar's onClick with itself as the view triggers its right button.
        title.onClick(title);               // 完成: saves the order
        await(() -> "保存成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // A second workbench must show one entry fewer, so the hidden state was saved, not just
        // kept on screen.
        AppHideShowActivity again = open();
        RecyclerView saved = again.getView().findViewById(R.id.app_recycleview);
        await(() -> saved.getAdapter().getItemCount() == shown - 1);
    }

    @Test
    public void draggedEntryKeepsItsPlace() throws Exception {
        signIn("ZHANGSAN");
        AppHideShowActivity workbench = open();
        RecyclerView apps = workbench.getView().findViewById(R.id.app_recycleview);
        await(() -> apps.getAdapter().getItemCount() > 2);
        // The adapter instance is kept, so the later wait can see this same object take the
        // returned order.
        AppAdapter shown = (AppAdapter) apps.getAdapter();
        String second = shown.getApps().get(1).getYyid();
        // The last item is the 'more' tile. It starts AppAllActivity for a result, and the host's
        // shadow records that intent.
        workbench.onItemClick(null, shown.getItemCount() - 1); // the "more" tile opens the app list
        ShadowActivity host = shadowOf(workbench.getActivity());
        Intent more = host.getNextStartedActivityForResult().intent;
        // Round-tripping the intent through a Parcel gives AppAllActivity parceled extras rather
        // than the same in-memory objects.
        Parcel parcel = Parcel.obtain(); // as the system hands the extras over
        more.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AppAllActivity list = Robolectric.buildActivity(AppAllActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();

        DragGridView grid = list.findViewById(R.id.gridview);
        View first = grid.getChildAt(0);
        // Index 1 is long-pressed to start the drag. The move and up events at the first cell's
        // corner drop it on index 0, so the second app becomes first.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1); // long press starts the drag
        // Both synthetic events share one down and event time, taken from uptimeMillis.
        long now = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, first.getLeft() + 1, first.getTop() + 1, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, first.getLeft() + 1, first.getTop() + 1, 0));
        assertEquals(second, ((AppBean) grid.getAdapter().getItem(0)).getYyid());
        // The order is saved first, and the test waits for the success toast before leaving.
        list.OnRightButtonClick(null); // 保存
        await(() -> "保存成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Back ends the list screen, and its result intent is then handed to the workbench host
        // with RESULT_OK.
        list.onBackPressed();

        host.receiveResult(more, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The adapter captured before the drag must now start with the moved app.
        await(() -> second.equals(shown.getApps().get(0).getYyid()));
        AppHideShowActivity again = open();
        RecyclerView saved = again.getView().findViewById(R.id.app_recycleview);
        // A fresh workbench must start with that app as well, so the order reached the server
        // rather than only the result.
        await(() -> saved.getAdapter().getItemCount() > 2 && second.equals(((AppAdapter) saved.getAdapter()).getApps().get(0).getYyid()));
    }
}
