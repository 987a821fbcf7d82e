/*
 * Lets the user pick one person for the contact card plugin, either from the organization tree
 * starting at their own department or from search results. Both fragments report a tap to
 * onStaffItemClick, which returns the staff id as the activity result and closes the screen.
 */
package cn.rongcloud.contact;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.organization.OrganizationMemberFragment;
import cn.rongcloud.picker.BasePickActivity;
import cn.rongcloud.picker.SearchAndSinglePickFragment;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.searchx.SearchSupportFragment;

import io.rong.contactcard.ContactCardExtensionModule;

import java.util.List;

/**
 * 名片选人：在本人部门起的组织架构或搜索结果中点选一人，其id作为结果交回名片插件
 */
public class ContactCardSinglePickActivity extends BasePickActivity implements OnStaffItemClickListener {

    @Override
    public void onStaffItemClick(String staffId) {
        // The picked staff id is returned under ContactCardExtensionModule.CONTACT_ID, and the
        // screen closes after a single tap.
        setResult(Activity.RESULT_OK, new Intent().putExtra(ContactCardExtensionModule.CONTACT_ID, staffId));
        finish();
    }

    @Override
    protected void onClickConfirmButton(List<String> pickedIds) {
    }

    @Override
    protected Fragment onResolvePickFragment() {
        // Opens the tree at the signed-in user's own department, as cached in CacheTask.
        OrganizationMemberFragment fragment = OrganizationMemberFragment.newFragment(CacheTask.getInstance().getMyStaffInfo().getDepartmentId(), true);
        fragment.setOnStaffItemClickListener(this);
        return fragment;
    }

    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        SearchAndSinglePickFragment fragment = new SearchAndSinglePickFragment();
        fragment.setOnStaffItemClickListener(this);
        // The cast is unchecked because T is erased. The fragment is handed back as whatever
        // Fragment & SearchSupportFragment type the base class asks for.
        return (T) fragment;
    }
}
