/*
 * Turns a click on a member result into a mention. After the base click handling, it builds a
 * UserInfo from the staff id, name and portrait, and marks the choice as a single member rather
 * than all members. It then sets this as the hosting activity's result and finishes the activity.
 */
package cn.rongcloud.search.newSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.Const;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.modules.GroupMemberSearchModule;

import io.rong.imlib.model.UserInfo;

public class GroupMentionMemberSearchModule extends GroupMemberSearchModule {
    @Override
    public void onItemClick(
            Context context, BackStackManager backStackManager, SearchStaffInfo staff) {
        super.onItemClick(context, backStackManager, staff);

        final UserInfo userInfo =
                new UserInfo(
                        staff.getId(), staff.getName(), Uri.parse(staff.getPortraitUrl()));
        Intent intent = new Intent();
        intent.putExtra(Const.ALL_MEMBER, false);
        intent.putExtra(Const.USER_INFO, userInfo);
        if (context != null) {
            // The context is cast to the hosting activity; a null context means no result is
            // returned.
            Activity activity = (FragmentActivity) context;
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
