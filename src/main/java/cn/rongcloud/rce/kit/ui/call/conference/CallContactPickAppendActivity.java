/*
 * Overrides only the confirm step of the picker: staff ids are first turned into StaffInfo
 * records, then both lists go back to the calling page as the activity result.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * 在已打开的发起页上追加参与人：选中的员工和手机联系人作为结果返回给发起页。
 */
public class CallContactPickAppendActivity extends CallContactPickActivity {

    @Override
    protected void onClickConfirmButton(List<String> needAddStaffList, final ArrayList<PhoneContact> needAddPhoneContactList) {
        // Finishing waits for the staff lookup; if it never succeeds, the page stays open and no
        // result is set.
        UserTask.getInstance().getStaffInfoList(needAddStaffList, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfoList) {
                Intent data = new Intent();
                // The result keys selectedContacts and selectedPhoneContacts must match what the
                // calling page reads.
                data.putParcelableArrayListExtra("selectedContacts", new ArrayList<>(staffInfoList));
                data.putParcelableArrayListExtra("selectedPhoneContacts", needAddPhoneContactList);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
