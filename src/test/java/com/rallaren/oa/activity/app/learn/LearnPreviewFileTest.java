/*
 * Opens a PDF course through the study screens and checks what the preview screen does once it is
 * running. openPdfCourse signs in, grants storage, goes from LearnHome through MyLearn to
 * LearnPreviewFile, and returns the controller, so each test can either read the activity or step
 * its lifecycle. One test counts image views with a drawable in the preview container to see that
 * a page was drawn. The other follows the latest wake lock through pause, stop, restart and
 * resume.
 */
package com.rallaren.oa.activity.app.learn;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study: a PDF course is downloaded and its page shown in the timed study view, once the app has started the document reader. */
@RunWith(RobolectricTestRunner.class)
public class LearnPreviewFileTest extends ScreenTestSupport {

    @Test
    public void pdfCourseShowsItsPage() throws Exception {
        LearnPreviewFile preview = openPdfCourse().get();
        ViewGroup container = preview.findViewById(R.id.rce_file_preview_container);
        // The page appears only after the download and rendering finish, so the count is awaited
        // above zero before asserting exactly one.
        await(() -> pages(container) > 0);
        assertEquals(1, pages(container));
    }

    @Test
    public void screenStaysOnOnlyWhileThePreviewShows() throws Exception {
        ActivityController<LearnPreviewFile> preview = openPdfCourse();
        // Reads the most recently created wake lock: it must be held after setup, released after
        // stop, and held again after resume.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        preview.pause().stop(); // the user goes to the home screen
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        preview.restart().start().resume(); // and comes back
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** ZHANGSAN opens 员工手册.pdf from 我的学习. */
    private ActivityController<LearnPreviewFile> openPdfCourse() throws Exception {
        signIn("ZHANGSAN");
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LearnHome home = Robolectric.buildActivity(LearnHome.class).setup().get();
        shadowOf((ListView) home.findViewById(R.id.lv_content)).performItemClick(0);
        MyLearn learn = Robolectric.buildActivity(MyLearn.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = learn.findViewById(R.id.lv_content);
        // Waits for both courses, footer excluded, so the tap below lands on a real row.
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 2);
        shadowOf(rows).performItemClick(1); // 员工手册.pdf
        // The next activity starts only after work that follows the tap, so it is peeked without
        // being consumed until it is present; getNextStartedActivity then takes it.
        await(() -> shadowOf(learn).peekNextStartedActivity() != null);
        // setup() runs create, start and resume; returning the controller lets callers either call
        // get() or drive pause, stop and restart themselves.
        return Robolectric.buildActivity(LearnPreviewFile.class, shadowOf(learn).getNextStartedActivity()).setup();
    }

    /**
     * Counts ImageViews that hold a drawable anywhere under the view, depth first; an ImageView
     * ends the descent and adds 1 or 0. A container holding one ImageView with a drawable and one
     * without gives 1.
     */
    private static int pages(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null ? 1 : 0;
        }
        int count = 0;
        // A view that is neither an ImageView nor a ViewGroup adds nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += pages(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
