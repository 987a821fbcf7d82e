/*
 * Lets the user pick group members to add to a multi-person audio, video or conference call,
 * starting from the group's member list. onCreate loads the members, asks the server which are
 * executives and posts the marked list through InnerHandler to ListAdapter, which renders each
 * row. Row clicks update selectedMember; syncSelectedContactInfo then rebuilds the static
 * selectedContactInfoList from staff lookups, and the removal screen edits that map back. The
 * start button either opens CallOpeningActivity after camera and microphone permission, or returns
 * the selection as the activity result, depending on the FROM_WHERE extra.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.group.search.activities.GroupMemberSelectedRemovedActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.call.CallOpeningActivity;
import cn.rongcloud.rce.kit.ui.register.CharacterParser;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.search.SearchBarAdapter;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavSearchBarView;
import cn.rongcloud.widget.WaterMark;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ConferenceCallSelectMemberActivity extends BaseNoActionbarActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Keyed by user id in insertion order. It is public and static, so it is reachable without the
     * activity instance; onCreate replaces it and onDestroy clears it and sets it to null.
     */
    public static LinkedHashMap<String, SelectedContactInfo> selectedContactInfoList;
    /**
     * Static, so InnerHandler can reach it without going through its weak reference to the
     * activity.
     */
    private static ListAdapter mAdapter;
    private InnerHandler mInnerHandler;
    private ImageView ivBack;
    private TextView tvStart;
    /**
     * 选中的会议成员数
     */
    private TextView tvSelectedNum;
    /**
     * Ids already in the call, with the current user added in onCreate; their rows render checked
     * and disabled and ignore clicks.
     */
    private ArrayList<String> invitedMembers;
    /**
     * Ids ticked on this screen, in the order they were ticked; a row's id is removed before it is
     * re-added, so the list holds no duplicates.
     */
    private ArrayList<String> selectedMember;
    private String fromWhere;
    private ListView mList;
    private FavSearchBarView searchBar;
    private CharacterParser characterParser;
    /**
     * Full member list from the server. Searches filter it, and clearing the search restores it.
     */
    private List<GroupMemberInfo> memberInfos = new ArrayList<>();
    private RelativeLayout rlSearchTop;
    private RelativeLayout rlActionBar;
    private String groupId;
    private boolean isOpenWaterMark;
    /**
     * 如果需要数据的水印，则需要整个容器设置Background
     */
    private LinearLayout containerView;
    /**
     * Kept in a field so onRequestPermissionsResult can launch the same intent once the permission
     * dialog returns.
     */
    private Intent jumpCallOpeningIntent;

    /**
     * An empty keyword shows the whole list as-is. Otherwise a member matches if its name or alias
     * contains the keyword, or its pinyin starts with it in lower case, or any SearchUtils string
     * built from name or alias contains it in either case.
     */
    private void filterData(String keyword) {
        List<GroupMemberInfo> filterDataList = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        if (TextUtils.isEmpty(keyword)) {
            // The adapter gets memberInfos itself rather than a copy.
            filterDataList = memberInfos;
        } else {
            filterDataList.clear();
            for (int i = 0; i < memberInfos.size(); i++) {
                GroupMemberInfo info = memberInfos.get(i);
                String nameP = info.getName();
                String nameInitial = info.getAlias();
                if (TextUtils.isEmpty(nameInitial)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(info.getMemberId());
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAlias())) {
                        nameInitial = userInfo.getAlias();
                    }
                }
                // Members without a name are never listed in search results, even if their alias
                // would match.
                if (TextUtils.isEmpty(nameP)) {
                    continue;
                }
                String selling = characterParser.getSelling(nameP);
                String sellingInitialName = SearchUtils.initialSearchableString(nameP);
                String sellingInitialNameInitial = SearchUtils.initialSearchableString(nameInitial);
                String sellingFullName = SearchUtils.fullSearchableString(nameP);
                String sellingFullNameInitial = SearchUtils.fullSearchableString(nameInitial);
                // The alias may be empty here, so a null pinyin result is replaced by "" to keep
                // the startsWith below from failing.
                String sellingNameInitial = characterParser.getSelling(nameInitial);
                if (sellingNameInitial == null) {
                    sellingNameInitial = "";
                }
                boolean pinyinMatch = selling.startsWith(keyword.toLowerCase(Locale.ROOT)) || sellingNameInitial.startsWith(keyword.toLowerCase(Locale.ROOT));
                // nameInitial may still be empty or null here, so it is checked before contains.
                boolean matchNameP = nameP.contains(keyword) || pinyinMatch || (nameInitial != null && nameInitial.contains(keyword));
                boolean matchInitialName = sellingInitialName.contains(keyword) || sellingInitialNameInitial.contains(keyword);
                boolean matchFullName = sellingFullName.contains(keyword) || sellingFullNameInitial.contains(keyword);
                boolean matchLowerInitialName = sellingInitialName.contains(keyword.toLowerCase(Locale.ROOT)) || sellingInitialNameInitial.contains(keyword.toLowerCase(Locale.ROOT));
                boolean matchLowerFullName = sellingFullName.contains(keyword.toLowerCase(Locale.ROOT)) || sellingFullNameInitial.contains(keyword.toLowerCase(Locale.ROOT));
                if (matchNameP || matchInitialName || matchFullName || matchLowerInitialName || matchLowerFullName) {
                    filterDataList.add(memberInfos.get(i));
                }

            }
        }
        // Only the adapter's list is swapped; memberInfos stays whole, so later searches always
        // filter the full member set.
        mAdapter.setAllMembers(filterDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs only when the watermark feature is on. The list is made transparent so the watermark
     * set on the container shows through; getView does the same for each row.
     */
    private void setListWaterMark() {
        if (isOpenWaterMark) {
            mList.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            //如果有水印需要展示，把水印图片转成背景设置给当前页面
            WaterMark waterMark = new WaterMark.Builder(this).build();
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * The start button is enabled only while at least one member is ticked. The counter shows the
     * ticked count, which excludes members already invited.
     */
    private void setSelectedNumState() {
        if (selectedMember.size() > 0) {
            tvStart.setEnabled(true);
            tvStart.setTextColor(getResources().getColor(R.color.color_primary));
            tvSelectedNum.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            tvStart.setEnabled(false);
            tvStart.setTextColor(getResources().getColor(R.color.color_text_operation_disable));
            tvSelectedNum.setTextColor(getResources().getColor(R.color.color_text_operation_disable));
        }
        tvSelectedNum.setText(getString(R.string.rce_selected_contacts_count, selectedMember.size()));
    }

    /**
     * With no selection the map is cleared at once. Otherwise a snapshot of the ids is sent for
     * staff lookup, and the reply is applied only if selectedMember still equals that snapshot,
     * order included, so a late reply from an earlier toggle cannot overwrite a newer selection.
     */
    private void syncSelectedContactInfo() {
        if (selectedMember.size() == 0) {
            selectedContactInfoList.clear();
        } else {
            final ArrayList<String> requested = new ArrayList<>(selectedMember);
            UserTask.getInstance().getStaffInfoList(requested, new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    if (!requested.equals(selectedMember)) {
                        return;
                    }
                    // The map is null after onDestroy, so it is recreated before clearing; a
                    // finishing activity then stops before filling it.
                    if (selectedContactInfoList == null) {
                        selectedContactInfoList = new LinkedHashMap<>();
                    }
                    selectedContactInfoList.clear();
                    if (staffInfos == null || isFinishing()) {
                        return;
                    }
                    for (StaffInfo staffInfo : staffInfos) {
                        SelectedContactInfo selectedContactInfo = new SelectedContactInfo();
                        selectedContactInfo.setId(staffInfo.getUserId());
                        selectedContactInfo.setName(staffInfo.getName());
                        selectedContactInfo.setPortraitUrl(staffInfo.getPortraitUrl());
                        selectedContactInfo.setPathIds(staffInfo.getDepartPath());
                        selectedContactInfo.setDepartName(staffInfo.getDepartmentName());
                        selectedContactInfo.setCheckable(true);
                        selectedContactInfo.setPhoneNumber(staffInfo.getMobile());
                        selectedContactInfo.setExecutive(staffInfo.isExecutive());
                        // Entries follow the order of the returned staff list, not the order of
                        // selectedMember.
                        selectedContactInfoList.put(selectedContactInfo.getId(), selectedContactInfo);
                    }
                }
            });
        }
    }

    /**
     * 更新成员的角色数据
     */
    private void updateMembersStatus(List<GroupMemberInfo> memberInfos) {
        // Members are indexed by id so the executive flags from the server can be set on the same
        // GroupMemberInfo objects held in memberInfos. Duplicate ids collapse to the last entry.
        ArrayList<String> executiveIds = new ArrayList<>();
        ArrayMap<String, GroupMemberInfo> members = new ArrayMap<>();
        for (GroupMemberInfo info : memberInfos) {
            members.put(info.getMemberId(), info);
        }

        List<String> memberIds = new ArrayList<>();
        for (GroupMemberInfo info : memberInfos) {
            memberIds.add(info.getMemberId());
        }
        UserTask.getInstance().getBatchStaffInfoFromServer(memberIds, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                for (StaffInfo staffInfo : staffInfos) {
                    if (staffInfo.isExecutive()) {
                        executiveIds.add(staffInfo.getUserId());
                    }
                }
                // Setting the flag on the shared objects also lets the row click handler see it
                // when it calls IAM.granted on entries found in memberInfos.
                for (String id : executiveIds) {
                    members.get(id).setExecutive(true);
                }
                // The marked list is handed to the adapter through InnerHandler. It is a new list
                // built from the map's values, so its order follows the map's iteration rather
                // than the server order.
                Message message = mInnerHandler.obtainMessage();
                message.obj = new ArrayList<>(members.values());
                message.what = InnerHandler.MSG_UPDATE_MEMBERS;
                message.sendToTarget();
            }
        });

    }

    /**
     * The search icon swaps the action bar for the search bar and focuses its text field with the
     * keyboard shown; ivBack in onCreate reverses this.
     */
    public void initTopBar() {
        rlActionBar = findViewById(R.id.rl_actionbar);
        findViewById(R.id.imgbtn_custom_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_custom_nav_title);
        tvTitle.setText(R.string.rce_select_contact);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(getResources().getColor(R.color.color_normal_text));
        ImageButton rightBtn = findViewById(R.id.imgbtn_custom_nav_option);
        findViewById(R.id.imgbtn_custom_nav_option).setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.rce_ic_search_focused);
        findViewById(R.id.imgbtn_custom_nav_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlSearchTop.setVisibility(View.VISIBLE);
                rlActionBar.setVisibility(View.GONE);
                searchBar.getEditText().requestFocus();
                Utils.showKeyBoard(ConferenceCallSelectMemberActivity.this, searchBar.getEditText());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 45 is the request code used in onClick to open the removal screen.
            if (requestCode == 45) {
                List<String> removedMembers = data.getStringArrayListExtra(Const.REMOVE);
                // Removed ids are dropped from the map, then selectedMember is rebuilt from the
                // map's values, so the list takes the map's order and contents.
                for (String removedId : removedMembers) {
                    selectedContactInfoList.remove(removedId);
                }
                int count = selectedContactInfoList.size();
                selectedMember.clear();
                for (SelectedContactInfo info : selectedContactInfoList.values()) {
                    selectedMember.add(info.getId());
                }
                setSelectedNumState();
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rce_conference_selected_number) {
            // The removal screen opens only when the map holds entries, and receives their ids as
            // "selectedContacts".
            if (selectedContactInfoList.size() > 0) {
                Intent intent = new Intent(this, GroupMemberSelectedRemovedActivity.class);
                intent.putExtra(Const.TARGET_ID, groupId);
                intent.putExtra("selectedContacts", new ArrayList<String>(selectedContactInfoList.keySet()));
                startActivityForResult(intent, 45);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conference_call_select_member);

        // Binds the top bar first; its search click uses rlSearchTop and searchBar, which are
        // bound later in this method but are only read once a click happens.
        initTopBar();
        mInnerHandler = new InnerHandler(this);

        FeatureConfigManager manager = FeatureConfigManager.getInstance();
        isOpenWaterMark = manager.getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        containerView = findViewById(R.id.layout_conference_call_select);

        tvStart = (TextView) findViewById(R.id.rce_btn_ok);
        tvSelectedNum = (TextView) findViewById(R.id.rce_conference_selected_number);
        tvSelectedNum.setOnClickListener(this);
        tvStart.setEnabled(false);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conversation and both plugin entry points open the call screen. The
                // conference-call entry returns the ticked ids to its caller, and any other
                // FROM_WHERE value makes the button do nothing.
                if (Const.FROM_CONVERSATION.equals(fromWhere) || Const.FROM_PLUGIN_AUDIO.equals(fromWhere) || Const.FROM_PLUGIN_VIDEO.equals(fromWhere)) {
                    jumpCallOpeningIntent = new Intent(ConferenceCallSelectMemberActivity.this, CallOpeningActivity.class);
                    jumpCallOpeningIntent.putStringArrayListExtra(Const.ADD_MEMBERS, selectedMember);
                    jumpCallOpeningIntent.putExtra(Const.TARGET_ID, groupId);
                    String conversationType = jumpCallOpeningIntent.getStringExtra("conversationType");
                    if (!TextUtils.isEmpty(conversationType)) {
                        jumpCallOpeningIntent.putExtra("conversationType", conversationType);
                    }
                    jumpCallOpeningIntent.putExtra(Const.FROM_WHERE, fromWhere);
                    String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                    // If the permissions are already granted the call screen opens at once;
                    // otherwise onRequestPermissionsResult launches the stored intent after the
                    // dialog.
                    boolean result = PermissionCheckUtil.requestPermissions(ConferenceCallSelectMemberActivity.this, permissions);
                    if (result) {
                        startActivity(jumpCallOpeningIntent);
                        finish();
                    }
                } else if (Const.FROM_CONFERENCE_CALL.equals(fromWhere)) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(Const.ADD_MEMBERS, selectedMember);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        selectedMember = new ArrayList<>();
        selectedContactInfoList = new LinkedHashMap<>();
        Intent intent = getIntent();
        fromWhere = intent.getStringExtra(Const.FROM_WHERE);
        invitedMembers = intent.getStringArrayListExtra(Const.INVITED_MEMBERS);
        if (invitedMembers == null) {
            invitedMembers = new ArrayList<>();
        }
        // 首次进入时，如果被邀请成员不包含想开启会议成员，需要将其添加进被邀请成员列表
        if (!invitedMembers.contains(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
            invitedMembers.add(CacheTask.getInstance().getMyStaffInfo().getUserId());
        }
        tvSelectedNum.setText(getString(R.string.rce_selected_contacts_count, selectedMember.size()));
        groupId = intent.getStringExtra(Const.GROUP_ID);
        // The callback runs on the UI thread and stores the list only when it is non-empty; the
        // executive check then publishes it to the adapter.
        GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberInfos) {
                // Members are loaded only once the adapter exists. An empty or null result leaves
                // memberInfos empty, and later search or click handlers iterate it directly.
                if (mAdapter != null) {
                    if (groupMemberInfos != null && groupMemberInfos.size() > 0) {
                        memberInfos = groupMemberInfos;
                        updateMembersStatus(memberInfos);
                    }
                }

            }
        });

        mList = (ListView) findViewById(R.id.rce_list_view_select_member);

        // Before any members arrive the adapter holds an empty list, so the ListView starts empty.
        mAdapter = new ListAdapter(invitedMembers);
        mList.setAdapter(mAdapter);
        mList.setOnTouchListener(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = view.findViewById(R.id.rce_checkbox);
                // The member id comes from the checkbox tag set in getView, since every row
                // reports item id 0.
                String userId = (String) checkBox.getTag();
                GroupMemberInfo info = null;
                for (GroupMemberInfo item : memberInfos) {
                    if (item.getMemberId().equals(userId)) {
                        info = item;
                        break;
                    }
                }
                if (info != null) {
                    // Members for whom IAM.granted is false cannot be ticked; their rows are
                    // greyed in getView.
                    if (!IAM.granted(info.getMemberId(), info.isExecutive())) {
                        return;
                    }
                }
                // 复选框可点击
                if (!invitedMembers.contains(userId)) {
                    // 判断邀请人数，最大邀请15人
                    if (Const.FROM_CONVERSATION.equals(fromWhere)) {
                        // Only adding is limited; unticking is always allowed. Example: with the
                        // user and two others invited (3) and 13 ticked, 16 reaches the limit and
                        // the next tick is refused.
                        if (!checkBox.isChecked() && (selectedMember.size() + invitedMembers.size()) >= 16) {
                            Toast.makeText(ConferenceCallSelectMemberActivity.this, R.string.rce_conference_call_maximum, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (Const.FROM_PLUGIN_AUDIO.equals(fromWhere)) {
                        // Audio calls stop at exactly 20. Example: 4 invited plus 16 ticked equals
                        // 20, so a 17th tick shows the toast.
                        if (!checkBox.isChecked() && (selectedMember.size() + invitedMembers.size()) == 20) {
                            Toast.makeText(ConferenceCallSelectMemberActivity.this, getString(R.string.rce_conference_audio_maximum), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (Const.FROM_PLUGIN_VIDEO.equals(fromWhere)) {
                        // Video calls stop at exactly 7, for instance 2 invited plus 5 ticked.
                        if (!checkBox.isChecked() && (selectedMember.size() + invitedMembers.size()) == 7) {
                            Toast.makeText(ConferenceCallSelectMemberActivity.this, getString(R.string.rce_conference_video_maximum), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (selectedMember.contains(userId)) {
                        selectedMember.remove(userId);
                    }
                    // The checkbox itself is toggled here because it is not focusable and the
                    // whole row handles the tap; its new state decides whether the id goes back
                    // into selectedMember.
                    checkBox.setChecked(!checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        selectedMember.add(userId);
                    }
                    setSelectedNumState();
                    // Every toggle starts an asynchronous staff lookup. Its callback clears and
                    // rebuilds the shared map only if the reply matches the current selection.
                    syncSelectedContactInfo();
                }
            }
        });
        rlSearchTop = findViewById(R.id.rl_search_top);
        ivBack = findViewById(R.id.iv_back);
        searchBar = findViewById(R.id.search_bar);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlSearchTop.setVisibility(View.GONE);
                rlActionBar.setVisibility(View.VISIBLE);
                // Leaving search restores the full member list and clears the search text.
                mAdapter.setAllMembers(memberInfos);
                mAdapter.notifyDataSetChanged();
                Utils.closeKeyBoard(ConferenceCallSelectMemberActivity.this, null);
                searchBar.getEditText().setText(null);
            }
        });

        searchBar.setSearchBarListener(new SearchBarAdapter() {

            @Override
            public void onSearchStart(String text) {
                filterData(text);
            }
        });
        setListWaterMark();
    }

    @Override
    protected void onDestroy() {
        // The static map is cleared and set to null so the selection does not carry over to the
        // next time the screen opens.
        if (selectedContactInfoList != null) {
            // 清理保存的选人结果，参见当前类的静态成员
            selectedContactInfoList.clear();
            selectedContactInfoList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks all requested permissions again instead of reading grantResults; if the start
        // button was never pressed the intent is null and nothing happens.
        boolean enableAllPermission = PermissionCheckUtil.checkPermissions(this, permissions);
        if (enableAllPermission) {
            if (jumpCallOpeningIntent != null) {
                startActivity(jumpCallOpeningIntent);
                finish();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // receive item clicks.
        Utils.closeKeyBoard(ConferenceCallSelectMemberActivity.this, searchBar.getEditText());
        return false;
    }

    /**
     * Handles MSG_UPDATE_MEMBERS by giving the posted member list to the static adapter and
     * refreshing it.
     */
    private static class InnerHandler extends Handler {
        public static final int MSG_UPDATE_MEMBERS = 1000;
        private final WeakReference<ConferenceCallSelectMemberActivity> mActivity;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_UPDATE_MEMBERS) {
                mAdapter.setAllMembers((List<GroupMemberInfo>) msg.obj);
                mAdapter.notifyDataSetChanged();
            }
        }

        private InnerHandler(ConferenceCallSelectMemberActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
    }

    /**
     * Non-static inner class: it reads selectedMember, groupId and isOpenWaterMark from the
     * activity when binding rows.
     */
    class ListAdapter extends BaseAdapter {
        List<String> invitedMembers;
        List<GroupMemberInfo> allMembers;

        @Override
        public int getCount() {
            return allMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return allMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public ListAdapter(List<String> invitedMembers) {
            this.invitedMembers = invitedMembers;
            allMembers = new ArrayList<>();
        }

        /**
         * Stores the given list by reference; callers pass either memberInfos, a filtered list or
         * the handler's list.
         */
        public void setAllMembers(List<GroupMemberInfo> memberInfos) {
            allMembers = memberInfos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(ConferenceCallSelectMemberActivity.this).inflate(R.layout.rce_conference_call_listitem_select_member, parent, false);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.rce_checkbox);
                holder.portrait = (ImageView) convertView.findViewById(R.id.rce_user_portrait);
                holder.name = (TextView) convertView.findViewById(R.id.rce_user_name);
                // The checkbox is made non-focusable so taps reach the ListView's item click
                // listener instead of being taken by the checkbox.
                holder.checkbox.setFocusable(false);
                holder.checkbox.setFocusableInTouchMode(false);
                convertView.setTag(holder);
            }
            if (isOpenWaterMark) {
                convertView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            //循环使用时，避免出现错误的选中，设置一个唯一的tag来确定item上的复选框是否要显示选中状态
            ViewHolder finalHolder = (ViewHolder) convertView.getTag();
            finalHolder.checkbox.setTag(allMembers.get(position).getMemberId());
            // Recycled rows may carry grey alpha from a previous member, so full alpha is restored
            // before the state is decided.
            updateViewAlpha(finalHolder, false);
            GroupMemberInfo info = allMembers.get(position);
            if (invitedMembers.contains(info.getMemberId())) {// 已被邀请的成员
                finalHolder.checkbox.setChecked(true);
                finalHolder.checkbox.setEnabled(false);
            } else {
                finalHolder.checkbox.setEnabled(true);
                if (!IAM.granted(info.getMemberId(), info.isExecutive())) {
                    updateViewAlpha(finalHolder, true);
                }
                // The checked state is recomputed from selectedMember on every bind, so recycled
                // views never keep another member's tick.
                finalHolder.checkbox.setChecked(selectedMember.contains(info.getMemberId()));
            }

            if (allMembers != null) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(info.getMemberId());
                // The group nickname, or "" when absent, is pushed into the user info cache on
                // each bind.
                GroupUserInfo groupUserInfo = new GroupUserInfo(groupId, info.getMemberId(), info.getNickName() == null ? "" : info.getNickName());
                RongUserInfoManager.getInstance().refreshGroupUserInfoCache(groupUserInfo);
                // Name precedence: a non-empty alias from the user info cache, then the group
                // nickname, then the member name.
                String displayName = (userInfo != null && !TextUtils.isEmpty(userInfo.getAlias())) ? userInfo.getAlias()
                        : !TextUtils.isEmpty(info.getNickName()) ? info.getNickName()
                                : info.getName();
                if (TextUtils.isEmpty(info.getPortraitUrl())) {
                    // 头像占位图显示后，再用默认头像生成器生成与头像服务器上一致的默认头像进行显示
                    RceGlideManager.getInstance().loadPortrait(info.getMemberId(), finalHolder.portrait, R.drawable.rc_default_portrait);
                    DefaultPortraitGenerate.generateDefaultAvatarAsync(info.getName(), info.getMemberId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                        @Override
                        public void onPortraitUriOnUiThread(String portraitUri) {
                            RceGlideManager.getInstance().loadPortrait(portraitUri, finalHolder.portrait, R.drawable.rc_default_portrait);
                        }
                    });
                } else {
                    RceGlideManager.getInstance().loadPortrait(info.getPortraitUrl(), finalHolder.portrait, R.drawable.rc_default_portrait);
                }
                finalHolder.name.setText(displayName);
            }
            return convertView;
        }

    }

    private static class ViewHolder {
        CheckBox checkbox;
        ImageView portrait;
        TextView name;
    }

    /**
     * 更新item 视图的透明度 以达到不问同状态的优化
     */
    public void updateViewAlpha(ViewHolder holder, boolean isGray) {
        // Grey rows use half alpha on both the portrait (127 of 255) and the name (0.5).
        if (holder == null) {
            return;
        }
        holder.portrait.setImageAlpha(isGray ? 127 : 255);
        holder.name.setAlpha(isGray ? 0.5f : 1.0f);
    }
}
