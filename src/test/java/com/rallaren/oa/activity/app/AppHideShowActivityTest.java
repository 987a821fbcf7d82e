package com.rallaren.oa.activity.app;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.view.DefaultTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Workbench: an entry hidden in the edit mode stays hidden once the order is saved. */
@RunWith(RobolectricTestRunner.class)
public class AppHideShowActivityTest extends ScreenTestSupport {

    private AppHideShowActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppHideShowActivity workbench = new AppHideShowActivity();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, workbench).commitNow();
        return workbench;
    }

    @Test
    public void hiddenEntryStaysHidden() throws Exception {
        signIn("ZHANGSAN");
        AppHideShowActivity workbench = open();
        RecyclerView apps = workbench.getView().findViewById(R.id.app_recycleview);
        await(() -> apps.getAdapter().getItemCount() > 2);
        int shown = apps.getAdapter().getItemCount();
        workbench.onItemLongClick(null, 0); // edit mode
        workbench.onItemClick(null, 0);     // hides the first entry
        DefaultTitleView title = workbench.getView().findViewById(R.id.v_title_bar);
        title.onClick(title);               // 完成: saves the order
        await(() -> "保存成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        AppHideShowActivity again = open();
        RecyclerView saved = again.getView().findViewById(R.id.app_recycleview);
        await(() -> saved.getAdapter().getItemCount() == shown - 1);
    }
}
