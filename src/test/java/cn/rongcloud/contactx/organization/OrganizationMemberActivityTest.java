package cn.rongcloud.contactx.organization;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.contact.R;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.contactx.portal.ContactAdapter;
import cn.rongcloud.contactx.portal.ContactFragment;
import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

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
        intent.putExtra("organizationId", "d1");
        OrganizationMemberActivity tree = Robolectric.buildActivity(OrganizationMemberActivity.class, intent).setup().get();

        screens.tapText(tree, "李四");
        UserDetailActivity card = KitScreens.next(tree, UserDetailActivity.class);
        final View root = card.getWindow().getDecorView();
        screens.await(() -> KitScreens.findText(root, "13800000002") != null);
    }

    /** The contacts page in a host, once 李四's starred row shows on it. */
    private ContactFragment starredContacts(FragmentActivity host, ContactFragment contacts) throws Exception {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        // 李四's record stored (as by the directory sync), then starred; the list reloads as on the kit's
        // star-list change, until his starred row shows
        UserTask.getInstance().getStaffInfoFromServer("u2", null);
        screens.await(() -> UserTask.getInstance().getStaffInfoFromDB("u2") != null);
        UserTask.getInstance().addStarContact("u2", null);
        screens.await(() -> {
            UserTask.getInstance().onStarContactChanged();
            return KitScreens.findText(host.getWindow().getDecorView(), "李四") != null;
        });
        return contacts;
    }

    @Test
    public void aLongPressOnAStarredContactGoesToTheListenerSetForIt() throws Exception {
        ContactFragment contacts = ContactFragment.newInstance(true);
        final List<String> pressed = new ArrayList<>();
        contacts.setOnStarContactItemLongClickListener(pressed::add);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        starredContacts(host, contacts);
        screens.longPressText(host, "李四");
        assertEquals(Collections.singletonList("u2"), pressed);
    }

    @Test
    public void removingAContactThatIsNotStarredTakesNoRowAway() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactFragment contacts = starredContacts(host, ContactFragment.newInstance(true));
        RecyclerView.Adapter<?> adapter = ((RecyclerView) contacts.getView().findViewById(R.id.recyclerView)).getAdapter();
        final List<Integer> removedAt = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removedAt.add(positionStart);
            }
        });
        contacts.removeStarContact("u3");
        assertEquals(Collections.emptyList(), removedAt);
    }

    @Test
    public void aStarredContactRemovedAfterTheUserLeftIsRemovedWithoutAToast() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactFragment contacts = starredContacts(host, ContactFragment.newInstance(true));
        screens.longPressText(host, "李四");
        KitScreens.chooseMenuItem(host.getString(R.string.rce_options_remove_from_contacts_list));
        // the user leaves before the server's reply
        host.getSupportFragmentManager().beginTransaction().remove(contacts).commitNow();
        final AtomicReference<List<StaffInfo>> starred = new AtomicReference<>();
        screens.await(() -> {
            UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> result) {
                    starred.set(result);
                }
            });
            return starred.get() != null && starred.get().isEmpty();
        });
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theStarredListFoldsUnderItsHeaderAfterAContactIsRemoved() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        ContactAdapter adapter = new ContactAdapter(page, true);
        StaffInfo lisi = new StaffInfo();
        lisi.setId("u2");
        adapter.setOtherData(Collections.singletonList(lisi));
        adapter.removeStarContact("u2");
        int rows = adapter.getItemCount();
        // folding the list takes no row but the starred ones (none left) away: its header stays
        adapter.expandStarContact(false);
        assertEquals(rows, adapter.getItemCount());
    }
}
