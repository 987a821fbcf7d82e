/*
 * Activity for picking several contacts. It opens with ContactMultiPickFragment and swaps the
 * friend, organization and other-company pickers into the container, each on the back stack. The
 * search fragment is chosen by which fragment is showing. Confirm returns the picked ids as an
 * ArrayList extra under "pickedIds" with RESULT_OK.
 */
package cn.rongcloud.picker.portal;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.portal.FriendSearchFragment;
import cn.rongcloud.contactx.portal.OtherCompanyFragment;
import cn.rongcloud.picker.BasePickActivity;
import cn.rongcloud.picker.SearchAndMultiPickFragment;
import cn.rongcloud.picker.organization.OrganizationMemberPickFragment;
import cn.rongcloud.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactMultiPickActivity extends BasePickActivity {
    /**
     * The intent extra under this key is read as an int, defaulting to 0, and passed to
     * ContactMultiPickFragment.
     */
    public static final String FROM = "from";

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    protected void onClickConfirmButton(List<String> pickedIds) {
        Intent data = new Intent();
        // The list must really be an ArrayList, or this cast throws ClassCastException.
        data.putStringArrayListExtra("pickedIds", (ArrayList<String>) pickedIds);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * 好友选人
     */
    public void onMyFriendItemClick() {
        FriendListMultiPickFragment friendListMultiPickFragment = new FriendListMultiPickFragment();
        // Adding to the back stack lets Back return to the previous picker instead of leaving the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(containerViewId, friendListMultiPickFragment)
                .addToBackStack("friendListMultiPickFragment").commit();
    }

    /**
     * 组织架构选人
     */
    public void onOrganizationItemClick(String departmentID) {
        // The second argument to newFragment is passed as true for every department opened here.
        OrganizationMemberPickFragment organizationMemberPickFragment = OrganizationMemberPickFragment.newFragment(departmentID, true);
        getSupportFragmentManager().beginTransaction().replace(containerViewId, organizationMemberPickFragment)
                .addToBackStack("organizationMemberPick").commit();
    }

    /**
     * 其他企业选人
     */
    public void onOtherCompanyItemClick() {
        OtherCompanyFragment otherCompanyFragment = OtherCompanyFragment.newInstance(true);
        // A department picked inside the other-company list goes through the same organization
        // picking path; the name argument is dropped.
        otherCompanyFragment.setOnOrganizationItemClickListener(new OnOrganizationItemClickListener() {
            @Override
            public void onDepartItemClick(String departId, String name) {
                onOrganizationItemClick(departId);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(containerViewId, otherCompanyFragment)
                .addToBackStack("otherCompanyFragment").commit();
    }


    @Override
    protected Fragment onResolvePickFragment() {
        return ContactMultiPickFragment.newInstance(getIntent().getIntExtra(FROM, 0));
    }

    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        // Only the friend list gets the friend-only search; every other screen uses the general
        // search-and-pick fragment.
        if (getCurrentFragment() instanceof FriendListMultiPickFragment){
            return (T)new FriendSearchFragment();
        }else {
            return (T)new SearchAndMultiPickFragment();
        }
    }
}
