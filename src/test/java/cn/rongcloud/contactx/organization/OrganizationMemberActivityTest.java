/*
 * Opens the organization tree at department d1, taps the staff member 李四, and checks that the card
 * screen that follows shows his mobile number once loaded. KitScreens is created before each test
 * and stopped after it.
 */
package cn.rongcloud.contactx.organization;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.KitScreens;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class OrganizationMemberActivityTest {
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void openTheOwnDepartmentAndAStaffCard() throws Exception {
        // the contacts tab opens the tree at a department of the user
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationMemberActivity.class);
        // The tree is opened at the department given as organizationId.
        intent.putExtra("organizationId", "d1");
        OrganizationMemberActivity tree = Robolectric.buildActivity(OrganizationMemberActivity.class, intent).setup().get();

        // tapText finds the row by its text and taps it, which starts the card screen.
        screens.tapText(tree, "李四");
        UserDetailActivity card = KitScreens.next(tree, UserDetailActivity.class);
        final View root = card.getWindow().getDecorView();
        // The card fills in asynchronously, so the test waits for the number to appear anywhere in
        // its view tree.
        screens.await(() -> KitScreens.findText(root, "13800000002") != null);
    }
}
