/*
 * Replaces the confirm step of the multi-pick screen. The picked ids are resolved to StaffInfo
 * through UserTask, and the list is returned as RESULT_OK under Const.SELECTED_CONTACTS before the
 * screen finishes. Only the success reply is handled here.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.app.Activity;
import android.content.Intent;

import cn.rongcloud.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the receivers of a pin (or a meeting's members): the picked staff go back to the caller as
 * StaffInfo under "selectedContacts".
 */
public class PinAddMemberSelectActivity extends ContactMultiPickActivity {

    @Override
    protected void onClickConfirmButton(List<String> pickedIds) {
        UserTask.getInstance().getStaffInfoList(pickedIds, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                // The list is wrapped in an ArrayList because putParcelableArrayListExtra takes
                // that type.
                setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Const.SELECTED_CONTACTS, new ArrayList<>(staffInfos)));
                finish();
            }
        });
    }
}
