/*
 * Collects call participants as internal user ids and external phone contacts, shows them in a
 * grid with add and delete tiles, and from them starts a single VoIP call, a multi-party VoIP call
 * or a phone conference. The two lists participantIds and phoneContacts are the shared state. They
 * are filled from the launching intent or saved state, grow through the contact picker's result in
 * updateSelectData, and shrink through the delete listener or the mobile number check.
 * updateParticipantList rebuilds them into grid rows, and updateCallAction picks which call
 * buttons show and are enabled from their sizes. A launch from the audio or video plugin skips the
 * screen and starts a group call at once.
 */
package cn.rongcloud.rce.kit.ui.call;

import cn.rongcloud.common.CallContext;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.rongcloud.common.router.From;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.call.conference.CallContactPickActivity;
import cn.rongcloud.rce.kit.ui.call.conference.CallContactPickAppendActivity;
import cn.rongcloud.rce.kit.ui.call.conference.ConferenceAction;
import cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallActivity;
import cn.rongcloud.rce.kit.ui.call.conference.ParticipantInfo;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 构建视频会议通话界面、并发起视频会议通话
 */
public class CallOpeningActivity extends BaseNoActionbarActivity implements View.OnClickListener {
    private static String TAG = CallOpeningActivity.class.getSimpleName();
    /**
     * Passed with the contacts permission request made from the conference button in onClick.
     */
    public static final int REQUEST_CODE_PERMISSION = 101;

    /**
     * User ids of the other internal members. updateSelectData never adds the current user; it is
     * added separately when rows are built and when a multi call list is made.
     */
    private ArrayList<String> participantIds;
    /**
     * External contacts chosen by phone number. Any entry here disables the VoIP buttons, because
     * isSelectPhoneContacts feeds updateCallAction.
     */
    private ArrayList<PhoneContact> phoneContacts;
    /**
     * Grid rows handed to the adapter as this same list object, so updateParticipantList clears
     * and refills it instead of replacing it.
     */
    private List<ParticipantInfo> participantInfoList;
    private GridView gvParticipants;
    private ImageView ivConferenceCall;
    private ImageView ivAudio;
    private ImageView ivVideo;
    private ImageView ivConferenceAudio;
    private ImageView ivConferenceVideo;
    private LinearLayout llAudio;
    private LinearLayout llVideo;
    private LinearLayout llConferenceAudio;
    private LinearLayout llConferenceVideo;
    private LinearLayout llConferenceCall;
    private CallOpeningAdapter adapter;
    private CallOpeningAdapter.DeleteMemberListener deleteMemberListener;

    //外部调用了打开语音通话的功能时，需要保存调用来源
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            participantIds = intent.getStringArrayListExtra(Const.ADD_MEMBERS);
            phoneContacts = intent.getParcelableArrayListExtra(Const.ADD_PHONE_CONTACTS);

            // On re-creation the saved lists replace the intent's, so additions and deletions made
            // before the rebuild survive. A missing key gives null, which the checks below turn
            // into empty lists so later size() calls work.
            if (savedInstanceState != null) {
                participantIds = savedInstanceState.getStringArrayList(Const.ADD_MEMBERS);
                phoneContacts = savedInstanceState.getParcelableArrayList(Const.ADD_PHONE_CONTACTS);
            }

            if (phoneContacts == null) {
                phoneContacts = new ArrayList<>();
            }
            if (participantIds == null) {
                participantIds = new ArrayList<>();
            }

            // Plugin launches start the call and return before setContentView, so on that path the
            // views and the adapter are never created. fromWhere is kept so
            // onRequestPermissionsResult can start the call again after a grant.
            fromWhere = intent.getStringExtra(Const.FROM_WHERE);
            if (Const.FROM_PLUGIN_AUDIO.equals(fromWhere)) {
                startMultiAudioCall();
                return;
            } else if (Const.FROM_PLUGIN_VIDEO.equals(fromWhere)) {
                startMultiVideoCall();
                return;
            }
        }
        setContentView(R.layout.rce_activity_conference_call_opening);
        initView();
        if (intent != null) {
            // Contacts preselected in the launching intent use the same extra keys as the picker
            // result, so they are merged the same way, and the call buttons are set up from them.
            updateSelectData(intent);

            // Removes the tapped member from whichever list holds it, then refreshes rows, buttons
            // and the grid in that order.
            deleteMemberListener = new CallOpeningAdapter.DeleteMemberListener() {
                @Override
                public void onDeleteMember(ParticipantInfo info) {
                    // Internal rows hold a user id and external rows hold a phone number, the same
                    // types updateParticipantList writes.
                    if (info.getType() == ParticipantInfo.TYPE_INTERNAL) {
                        participantIds.remove(info.getUserId());
                    } else if (info.getType() == ParticipantInfo.TYPE_EXTERNAL) {
                        for (PhoneContact contact : phoneContacts) {
                            if (contact.getPhoneNum().equals(info.getPhoneNum())) {
                                phoneContacts.remove(contact);
                                break;
                            }
                        }
                    }
                    // With one or no other participant left, delete mode is switched off, matching
                    // the rule in the delete tile handler that deleting needs more than one.
                    if (participantIds.size() + phoneContacts.size() <= 1) {
                        adapter.setDeleteStatus(false);
                    }

                    updateParticipantList();
                    updateCallAction();
                    adapter.notifyDataSetChanged();
                }
            };
            // The list must exist before updateParticipantList fills it and before the adapter
            // receives it.
            participantInfoList = new ArrayList<>();
            updateParticipantList();
            adapter = new CallOpeningAdapter(this, participantInfoList, phoneContacts, deleteMemberListener);
            gvParticipants.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code the add tile passes to the contact picker. updateSelectData also
        // refreshes the call buttons before the rows are rebuilt.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            updateSelectData(data);
            updateParticipantList();
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        if (v.getId() == R.id.tv_conference_opening_cancel) {
            finish();
        } else if (v.getId() == R.id.iv_conference_call) {
            // The conference call needs a network and no VoIP call in progress. Otherwise the tap
            // does nothing.
            if (!checkStartCall()) {
                return;
            }

            // Contacts access is needed because insertConferenceCallNumber reads and writes device
            // contacts. After a grant the user has to tap again, since onRequestPermissionsResult
            // only resumes plugin launches.
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
                PermissionCheckUtil.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
                return;
            }

            // The conference starts only after the members' mobile numbers come back from
            // validatePhoneOfParticipants.
            validatePhoneOfParticipants();
        } else if (v.getId() == R.id.iv_voip_audio) {
            // Single calls go to participantIds.get(0). This depends on these buttons showing only
            // when updateCallAction finds one participant, and being disabled when there is none.
            CallContext.startSingleAudioCall(this, participantIds.get(0));
        } else if (v.getId() == R.id.iv_voip_video) {
            CallContext.startSingleVideoCall(this, participantIds.get(0));
        } else if (v.getId() == R.id.iv_conference_voip_audio) {
            startMultiAudioCall();
        } else if (v.getId() == R.id.iv_conference_voip_video) {
            startMultiVideoCall();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Rechecks the permissions actually held instead of reading grantResults. When they are
        // granted, only a plugin launch continues by itself.
        boolean granted = PermissionCheckUtil.checkPermissions(this, permissions);
        if (!granted) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, permissions, grantResults);
        } else {
            if (Const.FROM_PLUGIN_AUDIO.equals(fromWhere)) {
                startMultiAudioCall();
            } else if (Const.FROM_PLUGIN_VIDEO.equals(fromWhere)) {
                startMultiVideoCall();
            }
        }
    }

    //保存已选成员，Activity 重建时在 onCreate 中恢复
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys onCreate reads back, so both lists round-trip through a rebuild.
        outState.putStringArrayList(Const.ADD_MEMBERS, participantIds);
        outState.putParcelableArrayList(Const.ADD_PHONE_CONTACTS, phoneContacts);
    }

    private void initView() {
        gvParticipants = findViewById(R.id.gv_conference_opening);
        ivConferenceCall = findViewById(R.id.iv_conference_call);
        ivAudio = (ImageView) findViewById(R.id.iv_voip_audio);
        ivVideo = (ImageView) findViewById(R.id.iv_voip_video);
        ivConferenceAudio = (ImageView) findViewById(R.id.iv_conference_voip_audio);
        ivConferenceVideo = (ImageView) findViewById(R.id.iv_conference_voip_video);
        llAudio = (LinearLayout) findViewById(R.id.ll_voip_audio);
        llVideo = (LinearLayout) findViewById(R.id.ll_voip_video);
        llConferenceAudio = (LinearLayout) findViewById(R.id.ll_conference_voip_audio);
        llConferenceVideo = (LinearLayout) findViewById(R.id.ll_conference_voip_video);
        llConferenceCall = (LinearLayout) findViewById(R.id.ll_conference_call);

        findViewById(R.id.tv_conference_opening_cancel).setOnClickListener(this);
        ivConferenceCall.setOnClickListener(this);
        ivAudio.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivConferenceAudio.setOnClickListener(this);
        ivConferenceVideo.setOnClickListener(this);

        // The conference row is hidden when the feature is off for this user's type or the user
        // has no mobile number. For example, a staff user with the feature on but an empty mobile
        // still loses the row.
        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        // Staff users check the staff flag; every other user type checks the visitor flag.
        boolean noConferenceCallFuture = myStaffInfo.getUserType().equals(UserType.STAFF) ? !FeatureConfigManager
                .getInstance().conferenceCallEnableAsStaff() : !FeatureConfigManager.getInstance()
                .conferenceCallEnableAsVisitor();
        boolean noMyPhoneNumber = TextUtils.isEmpty(myStaffInfo.getMobile());

        if (noConferenceCallFuture || noMyPhoneNumber) {
            llConferenceCall.setVisibility(View.GONE);
        }

        gvParticipants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add and delete tiles react here; taps on member tiles are left to the
                // adapter.
                ParticipantInfo info = (ParticipantInfo) adapter.getItem(position);
                if (info.getType() == ParticipantInfo.TYPE_ADD) {
                    // The limit counts the current user. With 10 ids and 5 contacts, 10 + 5 + 1 =
                    // 16, so the add tile does nothing once 15 others are chosen.
                    if (participantIds.size() + phoneContacts.size() + 1 >= 16) {
                        return;
                    }
                    adapter.setDeleteStatus(false);
                    // The picker gets a copy of the ids, so it cannot change participantIds
                    // directly. Its result comes back through onActivityResult with request code
                    // 100.
                    ArrayList<String> existUsers = new ArrayList<>();
                    existUsers.addAll(participantIds);
                    CallContactPickActivity.startCallContactPickActivityForResult(CallOpeningActivity.this,
                            CallContactPickAppendActivity.class, 100, null, existUsers, phoneContacts,
                            16, 1,
                            From.CALL_CONTACT_PICK.getFrom());
                } else if (info.getType() == ParticipantInfo.TYPE_DELETE) {
                    // The delete tile only toggles delete mode while more than one other
                    // participant is chosen; otherwise it forces the mode off.
                    if (participantIds.size() + phoneContacts.size() <= 1) {
                        adapter.setDeleteStatus(false);
                        return;
                    }
                    boolean status = adapter.isDeleteStatus();
                    adapter.setDeleteStatus(!status);
                }
            }
        });
    }

    private void updateSelectData(Intent data) {
        // Members come from the "selectedContacts" extra and phone contacts from
        // "selectedPhoneContacts", in both the launch intent and the picker result.
        List<StaffInfo> addMembers = data.getParcelableArrayListExtra("selectedContacts");
        List<PhoneContact> addPhoneContacts = data.getParcelableArrayListExtra("selectedPhoneContacts");
        if (addMembers != null && addMembers.size() > 0) {
            for (StaffInfo staffInfo : addMembers) {
                // Skips ids already chosen and the current user's own id, so repeated picks never
                // duplicate a member.
                if (!participantIds.contains(staffInfo.getUserId()) && !CacheTask.getInstance().getUserId()
                        .equals(staffInfo.getUserId())) {
                    participantIds.add(staffInfo.getUserId());
                }
            }
        }
        if (addPhoneContacts != null && addPhoneContacts.size() > 0) {
            for (PhoneContact phoneContact : addPhoneContacts) {
                // Duplicate detection relies on PhoneContact's equals.
                if (!phoneContacts.contains(phoneContact)) {
                    phoneContacts.add(phoneContact);
                }
            }
        }

        // Button state depends on the new list sizes, so it is refreshed after every merge.
        updateCallAction();
    }

    /**
     * 检测参与成员是否已注册手机号码，移除未注册的成员并提示；仍有成员可参加时发起电话会议，
     * 否则恢复发起按钮。
     */
    private void validatePhoneOfParticipants() {
        // The button stays disabled while staff info loads, so repeated taps cannot start a second
        // lookup. It is re-enabled when no member with a mobile number remains.
        ivConferenceCall.setEnabled(false);
        UserTask.getInstance().getStaffInfoList(participantIds, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> data) {
                if (isPhoneOfStaffsValid(data)) {
                    startConferenceCall();
                } else {
                    ivConferenceCall.setEnabled(true);
                }
            }
        });
    }

    /**
     * Drops from participantIds every fetched staff member whose mobile is empty and names them in
     * a toast. Returns true if at least one fetched member has a number. For example, with 3
     * fetched and 1 lacking a number, the toast names one person and the result is true (1 != 3).
     * With all 3 lacking numbers it is false. A null or empty list also gives false.
     */
    private boolean isPhoneOfStaffsValid(List<StaffInfo> staffInfoList) {
        if (staffInfoList != null && !staffInfoList.isEmpty()) {
            ArrayList<StaffInfo> staffInfos = new ArrayList<>();
            for (StaffInfo staffInfo : staffInfoList) {
                if (TextUtils.isEmpty(staffInfo.getMobile())) {
                    staffInfos.add(staffInfo);
                    participantIds.remove(staffInfo.getUserId());
                }
            }
            if (staffInfos.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (StaffInfo staffInfo : staffInfos) {
                    stringBuilder.append(staffInfo.getName());
                    stringBuilder.append('、');
                }
                // Runs only after at least one name was appended, so there is always a trailing
                // separator to drop.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                Toast.makeText(this, getString(R.string.rce_cannot_join_conference_call, stringBuilder), Toast
                        .LENGTH_SHORT).show();
            }
            return staffInfos.size() != staffInfoList.size();
        }
        return false;
    }

    private void startConferenceCall() {
        // Runs on the UI thread, from the lookup's success callback, before the conference screen
        // opens.
        insertConferenceCallNumber();

        Intent intent = new Intent(this, ConferenceCallActivity.class);
        // Passes the lists after isPhoneOfStaffsValid has pruned the members without numbers.
        intent.putStringArrayListExtra(Const.ADD_MEMBERS, participantIds);
        intent.putParcelableArrayListExtra(Const.ADD_PHONE_CONTACTS, phoneContacts);
        intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
        startActivity(intent);
        // Finishing means Back from the conference screen does not return to this picker screen.
        finish();
    }

    public void insertConferenceCallNumber() {
        String[] queryFields = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        try {
            ContentResolver resolver = getContentResolver();
            // Looks for phone rows whose number equals the conference number resource. Any match
            // means the contact exists and nothing is inserted. A query exception is logged and
            // also ends the method without inserting.
            Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    queryFields, ContactsContract.CommonDataKinds.Phone.NUMBER + " = '" + getString
                            (R.string.rce_conference_call_number) + "'", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                RceLog.d(TAG, "the conference phone number exist");
                return;
            }
        } catch (Exception e) {
            RceLog.d(TAG, "query conference phone number in contact got exception " + e.getMessage());
            e.printStackTrace();
            return;
        }
        // Reached only when the query returned no rows; the four operations below build one raw
        // contact with a name, a mobile number and a photo.
        RceLog.d(TAG, "insert new  conference phone number");

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        //rawid =0：插入空值，因为添加通讯录要一次性添加多个属性，
        //每个属性都会需要rawid这个字段，这里相当于暂时先占着这个坑，
        // 去插入别的字段，别急，第一个insert之后的operation会把这个坑填上
        // 我这里提供了back reference，也就是会把第一个操作生成的id引用到你第二个
        //操作中你想填的坑中，所以你在第二个操作中要使用ContentProviderOperation.withValueBackReference()方法
        //告诉系统把这个坑改成我引用的那个值
        //其实这个地方不怎么好理解，可能从字面上来说他叫这个名字，结果你不懂他具体干什么。告诉你字面意思他就是：
        //这个值（insert之后的id值）在后一个操作中（也就是我所说的第二个或者后边的所有操作）有用，就相当于加了一个反向引用
        //你的第二个操作想使用他就要先引用，才能使用，这样的话系统会把所有的个表格构建一个关联，就想一加了一个外键
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withYieldAllowed(true).build());

        //插入联系人姓名
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName
                        .CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getString(R.string
                        .rce_conference_call))
                .withYieldAllowed(true).build());

        //添加手机号码
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                //接下来的values也是将前一条操作的id，引用到这个为一个号码的id，这个操作的实际意义就在于说，我给这个名字分配了
                //一个电话号码。
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone
                        .CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, getString(R.string.rce_conference_call_number))
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "")
                .withYieldAllowed(true).build());

        //添加头像
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.rce_ic_logo);
        // The logo is decoded and compressed to PNG bytes at full quality for the contact's photo
        // row.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] photo = baos.toByteArray();
        //将Bitmap对象转成字节数组
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo
                        .CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo)
                .withYieldAllowed(true).build());
        // All operations go in one batch so the back references to operation 0 resolve. A failure
        // is only logged, and startConferenceCall still opens the conference screen.
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            RceLog.d(TAG, "insert new  conference phone number got exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no network or a VoIP call is under way. Callers choose the
     * reaction: onClick ignores the tap, and startMultiCall closes the screen.
     */
    private boolean checkStartCall() {
        if (!LibCallContext.isNetworkAvailable(this)) {
            return false;
        }
        if (LibCallContext.inInVoipCall(this)) {
            return false;
        }
        return true;
    }

    /**
     * Row order is the add tile, then the delete tile only when someone else is chosen, then the
     * current user, then the internal ids, then the phone contacts. With 2 ids and 1 contact that
     * gives 6 rows: add, delete, me, id1, id2, phone.
     */
    private void updateParticipantList() {
        participantInfoList.clear();
        participantInfoList.add(new ParticipantInfo(ParticipantInfo.TYPE_ADD, null, null));
        if (participantIds.size() + phoneContacts.size() > 0) {
            participantInfoList.add(new ParticipantInfo(ParticipantInfo.TYPE_DELETE, null, null));
        }
        participantInfoList.add(new ParticipantInfo(ParticipantInfo.TYPE_INTERNAL, CacheTask.getInstance().getUserId(), null));
        for (int i = 0; i < participantIds.size(); i++) {
            participantInfoList.add(new ParticipantInfo(ParticipantInfo.TYPE_INTERNAL, participantIds.get(i), null));
        }
        for (PhoneContact phoneContact : phoneContacts) {
            participantInfoList.add(new ParticipantInfo(ParticipantInfo.TYPE_EXTERNAL, null, phoneContact.getPhoneNum()));
        }
    }

    /**
     * Chooses between the single and the multi button sets. With 1 id and no contacts, the single
     * buttons are shown and enabled. With only 1 contact, the single buttons show but are
     * disabled. With 2 ids, the conference VoIP buttons are enabled. With 1 id and 1 contact, the
     * multi buttons show but are disabled.
     */
    private void updateCallAction() {
        if (isMultiCall()) {
            updateCallActionUI(true);
            updateConferenceCallEnableAction(!isSelectPhoneContacts());
        } else {
            updateCallActionUI(false);
            updateSingleCallEnableAction(!isSelectPhoneContacts() && !participantIds.isEmpty());
        }
    }

    /**
     * A feature turned off in the config hides both its single and its multi button, whatever the
     * participant count.
     */
    private void updateCallActionUI(boolean multi) {
        boolean enableAudioCall = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager
                .ConfigType.CONFIG_AUDIO);
        boolean enableVideoCall = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager
                .ConfigType.CONFIG_VIDEO);

        llAudio.setVisibility(multi || !enableAudioCall ? View.GONE : View.VISIBLE);
        llVideo.setVisibility(multi || !enableVideoCall ? View.GONE : View.VISIBLE);
        llConferenceAudio.setVisibility(multi && enableAudioCall ? View.VISIBLE : View.GONE);
        llConferenceVideo.setVisibility(multi && enableVideoCall ? View.VISIBLE : View.GONE);
    }

    private void updateSingleCallEnableAction(boolean enable) {
        ivAudio.setEnabled(enable);
        ivVideo.setEnabled(enable);
    }

    private void updateConferenceCallEnableAction(boolean enable) {
        ivConferenceAudio.setEnabled(enable);
        ivConferenceVideo.setEnabled(enable);
    }

    private boolean canAudioVoip() {
        // Limits count the current user: audio allows up to 20 in total. For example, 19 ids give
        // 20 and pass.
        return !isSelectPhoneContacts() && participantIds.size() + 1 <= 20;
    }

    private boolean canVideoVoip() {
        // Video allows up to 7 in total, so 6 ids give 7 and pass, while 7 ids fail.
        return !isSelectPhoneContacts() && participantIds.size() + 1 <= 7;
    }

    private boolean isSelectPhoneContacts() {
        return phoneContacts.size() >= 1;
    }

    private boolean isMultiCall() {
        // Multi means more than one other participant across both lists; the current user is not
        // counted.
        return participantIds.size() + phoneContacts.size() > 1;
    }

    private void startMultiCall(int multiCallMediaType) {
        startMultiCall(multiCallMediaType, null);
    }

    /**
     * The second argument shadows the field of the same name and is a list of strings. When it is
     * non-null on a non-plugin launch, it goes to the four-argument CallContext.startMultiCall.
     */
    private void startMultiCall(int multiCallMediaType, ArrayList<String> phoneContacts) {
        // Without a network, or during a VoIP call, the screen simply closes.
        if (!checkStartCall()) {
            finish();
            return;
        }

        //检查权限，1 为视频通话
        if (multiCallMediaType == 1) {
            // When the permissions are not yet granted, the method returns with the activity still
            // open. For plugin launches, onRequestPermissionsResult starts the call again once
            // they are granted.
            if (!PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission
                    .CAMERA, Manifest.permission.RECORD_AUDIO})) {
                return;
            }
        } else {
            if (!PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission
                    .RECORD_AUDIO})) {
                return;
            }
        }

        // The call list is a copy of the ids with the current user appended, so participantIds
        // itself is not changed.
        ArrayList<String> finalList = new ArrayList<>(participantIds);
        finalList.add(CacheTask.getInstance().getUserId());

        if (Const.FROM_PLUGIN_AUDIO.equals(fromWhere) || Const.FROM_PLUGIN_VIDEO.equals(fromWhere)) {
            // Plugin launches call the group whose id arrives in the intent's "targetId" extra.
            String targetId = getIntent().getStringExtra("targetId");
            CallContext.startMultiCall(this, Conversation.ConversationType.GROUP, targetId, multiCallMediaType,
                    finalList);
        } else {
            if (phoneContacts != null) {
                CallContext.startMultiCall(this, finalList, phoneContacts, multiCallMediaType);
            } else {
                //直接语音通话、视频通话，不联系电话
                CallContext.startMultiCall(this, finalList, multiCallMediaType);
            }
        }
        // The screen closes once the call is handed to CallContext.
        finish();
    }

    private void startMultiAudioCall() {
        // Media type 0 is audio. The call starts whenever no phone contact is selected, whether or
        // not the count is within canAudioVoip's limit. With phone contacts selected, nothing
        // happens.
        if (canAudioVoip()) {
            startMultiCall(0);
        } else {
            if (!isSelectPhoneContacts()) {
                //如果不需要选择电话联系人，直接语音通话
                startMultiCall(0);
            }
        }
    }

    private void startMultiVideoCall() {
        //视频通话时
        if (canVideoVoip()) {
            // Media type 1 is video, started plainly while the total stays within 7.
            startMultiCall(1);
        } else {
            if (!isSelectPhoneContacts()) {
                //如果不需要选择电话联系人，直接视频通话
                ArrayList<String> ids = new ArrayList<>(participantIds.subList(6,
                        participantIds.size()));
                // Reached only with no phone contacts and at least 7 ids, so index 6 is valid. For
                // example, 10 ids pass the four ids at indexes 6 to 9 as the extra list.
                startMultiCall(1, ids);
            }
        }
    }
}
