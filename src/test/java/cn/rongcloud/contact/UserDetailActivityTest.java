/*
 * Drives the user card and profile settings screens for user u2 against KitScreens. One test sets
 * an alias and a star through the card's option button, one shows the add-friend row for a
 * non-friend, and one checks the card's rows and that the department link opens the organization
 * tree. Screens load asynchronously, so each step waits for a visible state before clicking, and
 * results are passed between activities by hand with receiveResult.
 */
package cn.rongcloud.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.ui.setting.SetAliasActivity;
import cn.rongcloud.rce.kit.ui.setting.SetUserProfileActivity;
import cn.rongcloud.rce.kit.ui.util.Const;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class UserDetailActivityTest {
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        // A fresh KitScreens for each test, stopped in tearDown.
        screens = new KitScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theCardsOptionSetsAnAliasAndAStar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra(Const.USER_ID, "u2");
        UserDetailActivity card = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        final View option = card.findViewById(R.id.imgbtn_nav_option);
        // Waits for the option button to become visible before clicking it.
        screens.await(() -> option.getVisibility() == View.VISIBLE);
        option.performClick();
        // Peeking keeps the started intent; its extras carry the name sent to the profile screen,
        // and it is needed later to return the profile's result to the card.
        Intent profileIntent = shadowOf(card).peekNextStartedActivity();
        assertEquals("李四", profileIntent.getStringExtra(Const.USER_NAME));
        SetUserProfileActivity profile = KitScreens.next(card, SetUserProfileActivity.class);

        // the star row (a tap flips its switch), then the alias screen, whose result the profile settings take
        final ViewGroup star = profile.findViewById(R.id.lisBtn_mark);
        // The star row is clicked only once it has become clickable.
        screens.await(star::isClickable);
        star.performClick();
        profile.findViewById(R.id.liv_alias_name).performClick();
        SetAliasActivity alias = KitScreens.next(profile, SetAliasActivity.class);
        ((EditText) alias.findViewById(R.id.rce_form_field1)).setText("李工");
        alias.findViewById(R.id.rce_form_button).performClick();
        // Waits for the alias screen to finish after saving, so its result code and intent are
        // set.
        screens.await(alias::isFinishing);
        // The alias screen's own intent serves as the request the profile matches the result
        // against.
        shadowOf(profile).receiveResult(alias.getIntent(), shadowOf(alias).getResultCode(), shadowOf(alias).getResultIntent());

        // back on the card: the alias as its name, and the star
        profile.onBackPressed();
        // Pressing back on the profile sets its result, which goes to the card with the intent
        // peeked earlier.
        shadowOf(card).receiveResult(profileIntent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        final View root = card.getWindow().getDecorView();
        screens.await(() -> KitScreens.findText(root, "李工") != null);
        // favContact showing on the card is the star set above.
        assertEquals(View.VISIBLE, card.findViewById(R.id.favContact).getVisibility());
    }

    @Test
    public void aColleagueWhoIsNoFriendCanBeAddedFromTheProfileSettings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUserProfileActivity.class).putExtra(Const.USER_ID, "u2");
        SetUserProfileActivity profile = Robolectric.buildActivity(SetUserProfileActivity.class, intent).setup().get();
        // 李四 is no friend yet: the delete button goes, adding him stays
        final View delete = profile.findViewById(R.id.btn_delete_friend);
        // Waits until the delete button is gone, the sign that the friendship state has loaded.
        screens.await(() -> delete.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.liv_add_friend).getVisibility());
    }

    @Test
    public void theCardsRowsShowAndTheDepartmentOpensTheTree() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra(Const.USER_ID, "u2");
        UserDetailActivity card = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        final View root = card.getWindow().getDecorView();
        screens.await(() -> KitScreens.findText(root, "研发部") != null);
        // the pager is as tall as its rows, so the mobile row is drawn with a height
        View pager = card.findViewById(R.id.multipleDetailInfo);
        // Measured at exactly 480 pixels wide with no height limit, so the height reflects the
        // rows inside.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(pager.getMeasuredHeight() > 0);
        // The department text may sit in a view without a click listener, so clickUp climbs to the
        // nearest ancestor that handles the click.
        clickUp(KitScreens.findText(root, "研发部"));
        KitScreens.next(card, cn.rongcloud.contactx.organization.OrganizationMemberActivity.class);
    }

    private static void clickUp(View view) {
        // performClick returns false when no listener ran, so the loop stops at the first view
        // that handled the click.
        while (!view.performClick()) {
            view = (View) view.getParent();
        }
    }
}
