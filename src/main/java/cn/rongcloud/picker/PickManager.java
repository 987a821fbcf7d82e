/*
 * Keeps a single shared picking session for choosing staff from an organization tree and, in phone
 * contact mode, phone contacts as well. startPick fills the checked, initially checked and
 * uncheckable id sets, the limit and a session tag. checkStaff, checkOrganization and the phone
 * contact methods then ask OrganizationTask or UserTask for staff paths or staff info, and update
 * those sets inside UI-thread callbacks. Each callback compares the tag it captured at request
 * time with the current pickTag, and drops its result once shutdownPick has zeroed the tag or a
 * later startPick has replaced it. Registered listeners are notified after changes, and the status
 * getters derive CHECKED, PART_CHECKED and the other states from the id sets and the stored
 * department paths.
 */
package cn.rongcloud.picker;

import android.text.TextUtils;

import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationStaffMemberPath;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 选人/部门 状态/结果 管理类
 */
public class PickManager {
    /**
     * Log tag used by startPick and shutdownPick.
     */
    private static final String TAG = PickManager.class.getSimpleName();
    /**
     * The paths carry each staff member's department path, which getOrganizationMemberCheckStatus
     * matches by prefix to count checked or uncheckable staff under a department. Both sets are
     * created by startPick and set to null by shutdownPick.
     */
    private Set<OrganizationStaffMemberPath> checkedStaffPaths, uncheckableStaffPaths;      // 已选中、不可选中的成员路径 集合
    /**
     * checkedStaffIds holds only ids checked during this session; initialCheckedStaffIds is kept
     * apart and counted against the limit separately by toCheckDepart and toCheckStaff.
     */
    private Set<String> checkedStaffIds, initialCheckedStaffIds, uncheckableStaffIds;       // 已选中、初次已选中、不可选中 的成员ID 集合
    /**
     * After startPick this is one less than the caller's limit when
     * FLAG_SELF_UNCHECKABLE_BUT_INCLUDE is used and self is in neither input list. For example, 10
     * becomes 9.
     */
    private int limit = Integer.MAX_VALUE;                                                  // 组织架构选择人的最大数量
    /**
     * References are weak, so registering does not keep a listener alive. Cleared entries stay in
     * the list and are skipped when notifying. startPick replaces the list, so registrations made
     * before a new session are dropped.
     */
    private List<WeakReference<OnCheckStatusUpdateListener>> onCheckStatusUpdateListeners;  // 存储选中状态改变的list
    /**
     * Lazily created by getInstance and never reset, so every session reuses this object.
     */
    private static PickManager pickManager;
    /**
     * Any selfCheckFlag other than FLAG_SELF_CHECKABLE makes startPick add selfId to the
     * uncheckable ids.
     */
    public static final int FLAG_SELF_UNCHECKABLE_AND_NOT_INCLUDE = 0;                      // 不可选
    public static final int FLAG_SELF_UNCHECKABLE_BUT_INCLUDE = 1;                          // 不可选但允许自己
    public static final int FLAG_SELF_CHECKABLE = 2;                                        // 可选
    private int selfCheckFlag;                                                              // 自己是否可选
    /**
     * Re-read from IMTask at every startPick.
     */
    private String selfId;
    /**
     * Starts as an empty TreeSet and is replaced when getAllExecutiveIds answers. Until then every
     * executiveIds.contains check is false, so IAM.granted is always asked with false as its
     * executive flag. Set to null by shutdownPick.
     */
    private Set<String> executiveIds;
    /**
     * Must be set before checkStaff or checkOrganization, which throw IllegalStateException when
     * it is null.
     */
    private PickStaffListener pickStaffListener;                                            // 组织架构选择人的监听
    /**
     * Filled on a background thread started by startPick, so getZeroMemberInOrg can return it
     * before filling has finished.
     */
    private Set<String> zeroMemberInOrg;
    /**
     * Set to System.currentTimeMillis() by startPick and 0 by shutdownPick. Each asynchronous
     * callback compares it with the value it captured before sending its request.
     */
    private long pickTag;                                                                   // 选人启动时的标记

    /**
     * Contacts can be added here directly by the user, or by converting checked staff through
     * converByStaffInfo. Membership depends on PhoneContact equality.
     */
    private Set<PhoneContact> checkedPhoneContacts;                                         // 已选中的手机联系人
    private Set<PhoneContact> uncheckablePhoneContacts;                                     // 不可选中的手机联系人

    private Set<PhoneContact> initialCheckedPhoneContacts;                                  // 初次已经选中的联系人
    /**
     * Gates every phone contact path. When it is false, getCheckedContactsAndPhones and
     * getCheckedContaceExcludeStaff return null.
     */
    private boolean withPhoneContactMode;                                                   // 是否是手机联系人模式

    /**
     * Private so the only instance comes from getInstance.
     */
    private PickManager() {
    }

    /**
     * 将联系人添加到已选中的集合中
     *
     * @param pc 未在uncheckablePhoneContacts且不在checkedPhoneContacts中的联系人
     */
    private void addCheckedPhoneContact(PhoneContact pc) {
        // Both checks rely on PhoneContact equality. A staff member who was turned into an
        // uncheckable contact is therefore never re-added as a checked one.
        if (uncheckablePhoneContacts.contains(pc)) {
            return;
        }
        if (checkedPhoneContacts.contains(pc)) {
            return;
        }
        checkedPhoneContacts.add(pc);
    }

    /**
     * 将成员id添加到已选中集合，手机联系人模式下同时添加对应的联系人
     *
     * @param id 成员id
     */
    private void addCheckedStaffId(String id) {
        // The id is recorded at once. In phone contact mode the matching contact arrives later
        // through the staff info callback, and this path does not notify listeners itself.
        checkedStaffIds.add(id);
        if (withPhoneContactMode) {
            // Captured so that a reply arriving after shutdownPick or a new startPick is ignored.
            long requestTag = pickTag;
            UserTask.getInstance().getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    // A zero tag means the session has been shut down and the contact sets are
                    // null.
                    if (pickTag == 0) {
                        return;
                    }
                    if (requestTag != pickTag) {
                        return;
                    }
                    if (staffInfo == null) {
                        return;
                    }
                    // The contact is built from the staff's name, portrait, mobile and user id.
                    addCheckedPhoneContact(converByStaffInfo(staffInfo));
                }
            });
        }
    }

    /**
     * Batch form of addCheckedStaffId. All ids go into checkedStaffIds immediately, and one
     * getStaffInfoList request converts them to contacts.
     */
    private void addCheckedStaffList(final Set<String> ids) {
        checkedStaffIds.addAll(ids);
        if (withPhoneContactMode) {
            long requestTag = pickTag;
            UserTask.getInstance().getStaffInfoList(new ArrayList<>(ids), new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    if (pickTag == 0) {
                        return;
                    }
                    if (requestTag != pickTag) {
                        return;
                    }
                    if (staffInfos == null) {
                        return;
                    }
                    if (staffInfos.size() == 0) {
                        return;
                    }

                    for (StaffInfo staffInfo : staffInfos) {
                        addCheckedPhoneContact(converByStaffInfo(staffInfo));
                    }
                    // A null organization id tells listeners that the change is not tied to one
                    // department or staff member.
                    notifyCheckStatusUpdated(null);
                }
            });
        }
    }

    /**
     * Adds the contact only when an equal one is not already present.
     */
    private void addUnCheckablePhoneContact(PhoneContact uncheckableContract) {
        if (!uncheckablePhoneContacts.contains(uncheckableContract)) {
            uncheckablePhoneContacts.add(uncheckableContract);
        }
    }

    /**
     * Copies name, portrait, mobile and user id. Whether the result matches an existing contact in
     * a set depends on PhoneContact equality over these fields.
     */
    private PhoneContact converByStaffInfo(StaffInfo staffInfo) {
        PhoneContact pc = new PhoneContact();
        pc.setDisplayName(staffInfo.getName());
        pc.setPhotoUri(staffInfo.getPortraitUrl());
        pc.setPhoneNum(staffInfo.getMobile());
        pc.setUserId(staffInfo.getUserId());
        return pc;
    }

    /**
     * 获取选人管理类实例
     *
     * @return 选人管理类实例
     */
    public static synchronized PickManager getInstance() {
        // Synchronized so that concurrent first calls cannot create two instances.
        if (pickManager == null) {
            pickManager = new PickManager();
        }
        return pickManager;
    }

    /**
     * 初始化一批不可选中的通讯录，这个方法只提供手机选人模式使用
     *
     * @param ids 不可选中的成员id
     */
    private void initUncheckablePhoneContacts(Set<String> ids) {
        // Only runs in phone contact mode. It converts the uncheckable staff ids into contacts so
        // that the contact list can show them as not selectable.
        if (withPhoneContactMode) {
            long requestTag = pickTag;
            UserTask.getInstance().getStaffInfoList(new ArrayList<>(ids), new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    if (pickTag == 0) {
                        return;
                    }
                    if (requestTag != pickTag) {
                        return;
                    }
                    if (staffInfos == null) {
                        return;
                    }
                    if (staffInfos.size() == 0) {
                        return;
                    }
                    for (StaffInfo staffInfo : staffInfos) {
                        addUnCheckablePhoneContact(converByStaffInfo(staffInfo));
                    }
                    notifyCheckStatusUpdated(null);
                }
            });
        }

    }

    /**
     * Call only in phone contact mode, because getCheckedContactsAndPhones returns null otherwise.
     * Example: with limit 4, three checked entries and size 1 give 4 > 4, which is false and
     * allowed; four checked entries give true.
     */
    private boolean isOverMaxWithPhone(int size) {
        int checkedSize = getCheckedContactsAndPhones().size();
        return checkedSize + size > limit;
    }

    /**
     * 从服务器获取选中人员和不可选中人员的路径
     *
     * @param organizationId 当前组织架构
     * @param checkedStaffIds   已选中成员ID集合
     * @param uncheckableIds  不可选中成员ID集合
     */
    private void loadStaffPath(final String organizationId, Collection<String> checkedStaffIds, Collection<String> uncheckableIds) {
        // 合并已选中和不可选中人员ID
        List<String> staffIds = new ArrayList<>();
        // Either collection may be null. Both are merged into one request, so a single server call
        // returns paths for checked and uncheckable staff together.
        if (checkedStaffIds != null) {
            staffIds.addAll(checkedStaffIds);
        }
        if (uncheckableIds != null) {
            staffIds.addAll(uncheckableIds);
        }
        // Nothing to resolve, so no request is made and listeners are not notified.
        if (staffIds.isEmpty()) {
            return;
        }
        final long requestTag = pickTag;
        OrganizationTask.getInstance().getStaffPathsInOrganization(organizationId, staffIds, null, 0, new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {
            @Override
            public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> paths) {
                if (pickTag == 0) {
                    return;
                }
                if (requestTag != pickTag) {
                    return;
                }
                // These sets are nulled by shutdownPick. The tag checks above normally catch that
                // first.
                if (executiveIds == null) {
                    return;
                }
                if (checkedStaffPaths == null) {
                    return;
                }
                if (uncheckableStaffPaths == null) {
                    return;
                }
                // 填充路径集合
                for (OrganizationStaffMemberPath path : paths) {

                    // The executive flag comes from whatever executiveIds holds when the reply
                    // arrives.
                    path.setExecutive(executiveIds.contains(path.getId()));

                    // checkedStaffIds here is the method parameter captured by the callback, which
                    // shadows the field. Any returned path whose id is not in it is filed as
                    // uncheckable. With checked {a} and uncheckable {b}, a's path goes to
                    // checkedStaffPaths and b's to uncheckableStaffPaths.
                    if (checkedStaffIds.contains(path.getId())) {
                        checkedStaffPaths.add(path);
                    } else {
                        uncheckableStaffPaths.add(path);
                    }
                }
                // Listeners receive the root organization id that was loaded.
                notifyCheckStatusUpdated(organizationId);
            }
        });
    }

    /**
     * 通知选中状态改变监听者
     *
     * @param organizationId 状态改变的组织或成员ID
     */
    private void notifyCheckStatusUpdated(String organizationId) {
        // Null before the first startPick and after shutdownPick.
        if (null == onCheckStatusUpdateListeners) {
            return;
        }
        for (WeakReference<OnCheckStatusUpdateListener> reference : onCheckStatusUpdateListeners) {
            if (null != reference.get()) {
                reference.get().onCheckStatusUpdate(organizationId);
            }
        }
    }

    /**
     * The id is removed at once. In phone contact mode the matching contact is removed only when
     * the staff info reply arrives, and that reply is what notifies listeners.
     */
    private void removeCheckedStaffId(String id) {
        checkedStaffIds.remove(id);
        if (withPhoneContactMode) {
            long requestTag = pickTag;
            UserTask.getInstance().getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    if (pickTag == 0) {
                        return;
                    }
                    if (requestTag != pickTag) {
                        return;
                    }
                    if (staffInfo == null) {
                        return;
                    }
                    // Removal only succeeds when the converted contact equals the stored one.
                    checkedPhoneContacts.remove(converByStaffInfo(staffInfo));
                    notifyCheckStatusUpdated(id);
                }
            });
        }
    }

    /**
     * 选中或取消选中整个部门
     *
     * @param organizationId 选中或取消选中部门的ID
     * @param check          true:选中；false：取消选中
     */
    private void toCheckDepart(String organizationId, boolean check) {
        // Fails fast because both the limit path and the callback report through this listener.
        if (pickStaffListener == null) {
            throw new IllegalStateException("pickStaffListener must not be null");
        }
        // ids becomes the exclusion list sent to the server. For a check it holds uncheckable and
        // already checked ids; for an uncheck it holds only uncheckable ids.
        List<String> ids = new ArrayList<>();
        ids.addAll(uncheckableStaffIds);
        // For a check this is the number of free seats. Example: limit 10 with 3 checked and 2
        // initially checked leaves 5. For an uncheck it stays limit and only caps how many paths
        // are returned.
        int canCheckNum = limit;
        if (check) {
            ids.addAll(checkedStaffIds);
            int checkedNum = 0;
            if (initialCheckedStaffIds != null) {
                checkedNum = initialCheckedStaffIds.size();
            }
            canCheckNum = limit - checkedStaffIds.size() - checkedNum;
        }
        // 没有可以勾选的名额了
        if (canCheckNum <= 0) {
            pickStaffListener.onPickStaffOverMaxLimit(limit);
            return;
        }
        final boolean isCheck = check;
        final long requestTag = pickTag;
        // Asks for up to canCheckNum member paths in the organization, excluding the ids gathered
        // above.
        OrganizationTask.getInstance().getStaffPathsInOrganization(organizationId, null, ids, canCheckNum,
                new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {

                    @Override
                    public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> paths) {
                        if (pickTag == 0) {
                            return;
                        }
                        if (requestTag != pickTag) {
                            return;
                        }
                        // Collects the ids whose state this call changed; they are passed to
                        // onPickStaff at the end.
                        List<String> ids = new ArrayList<>();
                        if (isCheck) {
                            // ids is still empty at this point, so this compares the merged
                            // staff-and-contact count alone with limit.
                            if (withPhoneContactMode) {
                                int pcSize = getCheckedContactsAndPhones().size();
                                if (ids.size() + pcSize > limit) {
                                    if (pickStaffListener != null) {
                                        pickStaffListener.onPickStaffOverMaxLimit(pcSize + 1);
                                    }
                                    return;
                                }
                            }

                            // A null reply while checking is reported to the listener as an
                            // over-limit case with limit + 1.
                            if (paths == null) {
                                if (pickStaffListener != null) {
                                    pickStaffListener.onPickStaffOverMaxLimit(limit + 1);
                                }
                                return;
                            }
                            for (OrganizationStaffMemberPath path : paths) {
                                // 跳过不可选中的成员
                                if (uncheckableStaffIds.contains(path.getId())) {
                                    continue;
                                }
                                // Staff for whom IAM.granted returns false are left unchecked,
                                // both by id and by path.
                                boolean granted = IAM.granted(path.getId(), executiveIds.contains(path.getId()));
                                // The id and the path are checked separately. A staff member
                                // already checked by id can still gain a path here, and only new
                                // ids are reported in ids.
                                if (!checkedStaffIds.contains(path.getId())) {
                                    if (granted) {
                                        addCheckedStaffId(path.getId());
                                        ids.add(path.getId());
                                    }
                                }
                                if (!checkedStaffPaths.contains(path)) {
                                    if (granted) {
                                        // Each newly stored path is marked executive before it is
                                        // added.
                                        path.setExecutive(true);
                                        checkedStaffPaths.add(path);
                                    }
                                }
                            }
                        } else {
                            // An uncheck with a null reply returns without notifying anyone.
                            if (paths == null) {
                                return;
                            }
                            // Every returned path is removed and reported, and removeStaff is
                            // called for each one, whether or not that staff member was checked.
                            for (OrganizationStaffMemberPath path : paths) {
                                checkedStaffPaths.remove(path);
                                removeCheckedStaffId(path.getId());
                                ids.add(path.getId());

                                pickStaffListener.removeStaff(path.getId());
                            }
                        }
                        // Listeners are notified before onPickStaff, so views already show the new
                        // state when the listener runs.
                        notifyCheckStatusUpdated(organizationId);
                        if (pickStaffListener != null) {
                            pickStaffListener.onPickStaff(ids, isCheck);
                        }
                    }
                });
    }

    /**
     * 选中或取消选中单个成员
     *
     * @param staffId 成员id
     * @param check   true:添加；false:移除
     */
    private void toCheckStaff(final String staffId, final boolean check) {
        // Uncheckable staff are ignored silently: there is no request, no notification and no
        // onPickStaff call.
        if (uncheckableStaffIds.contains(staffId)) {  // 不可选中的成员，忽略
            return;
        }
        if (pickStaffListener == null) {
            throw new IllegalStateException("pickStaffListener must not be null");
        }

        final long requestTag = pickTag;
        OrganizationTask.getInstance().getStaffPaths(staffId,
                new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {

                    @Override
                    public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> paths) {
                        if (pickTag == 0) {
                            return;
                        }
                        if (requestTag != pickTag) {
                            return;
                        }
                        // Two limit rules apply. In phone contact mode, the merged count plus 1
                        // must not exceed limit; with limit 5 and 5 merged entries the check is
                        // rejected. Otherwise, checked plus initially checked must stay below
                        // limit; with limit 5, 3 checked and 2 initial, 5 >= 5 is rejected.
                        if (check) {
                            if (withPhoneContactMode) {
                                int pcSize = getCheckedContactsAndPhones().size();
                                if (pcSize + 1 > limit) {
                                    pickStaffListener.onPickStaffOverMaxLimit(pcSize + 1);
                                    return;
                                }
                            } else {
                                int initialChcekedSize = 0;
                                if (initialCheckedStaffIds != null) {
                                    initialChcekedSize = initialCheckedStaffIds.size();
                                }
                                if (checkedStaffIds.size() + initialChcekedSize >= limit) {
                                    pickStaffListener.onPickStaffOverMaxLimit(limit);
                                    return;
                                }
                            }
                            if (paths == null || paths.isEmpty()) {  // 没有路径时直接勾选
                                addCheckedStaffId(staffId);
                            } else {
                                // The id is added once for each granted path; the set ignores
                                // repeats, but in phone contact mode each call sends its own staff
                                // info request. If no path is granted, the id stays unchecked, yet
                                // onPickStaff below still reports it as checked.
                                for (OrganizationStaffMemberPath member : paths) {
                                    if (IAM.granted(member.getId(), member.isExecutive())) {
                                        addCheckedStaffId(staffId);
                                        checkedStaffPaths.add(member);
                                    }
                                }
                            }

                        } else {
                            // 分别移除已勾选的ID和路径
                            removeCheckedStaffId(staffId);
                            // Paths may be null here. The id is still removed and removeStaff is
                            // still called.
                            if (paths != null) {
                                checkedStaffPaths.removeAll(paths);
                            }
                            pickStaffListener.removeStaff(staffId);
                        }
                        // Listeners get the staff id as the organization id argument.
                        notifyCheckStatusUpdated(staffId);
                        List<String> ids = new ArrayList<>();
                        ids.add(staffId);
                        pickStaffListener.onPickStaff(ids, check);
                    }
                });
    }

    /**
     * 根据手机联系人同步成员的选中状态，不做数量上限检查，
     * 也不同步修改手机联系人集合
     *
     * @param staffId 成员id
     * @param check   true:添加；false:移除
     */
    private void toCheckStaffSyncByPhoneContact(final String staffId, final boolean check) {
        // Same flow as toCheckStaff, but it writes checkedStaffIds directly instead of through
        // addCheckedStaffId. A check that came from a phone contact therefore does not send a
        // staff info request or convert the staff back into a contact.
        if (uncheckableStaffIds.contains(staffId)) {  // 不可选中的成员，忽略
            return;
        }
        if (pickStaffListener == null) {
            throw new IllegalStateException("pickStaffListener must not be null");
        }

        final long requestTag = pickTag;
        OrganizationTask.getInstance().getStaffPaths(staffId,
                new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {

                    @Override
                    public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> paths) {
                        if (pickTag == 0) {
                            return;
                        }
                        if (requestTag != pickTag) {
                            return;
                        }
                        if (check) {
                            if (paths == null || paths.isEmpty()) {  // 没有路径时直接勾选
                                checkedStaffIds.add(staffId);
                            } else {
                                for (OrganizationStaffMemberPath member : paths) {
                                    if (IAM.granted(member.getId(), member.isExecutive())) {
                                        checkedStaffIds.add(staffId);
                                        checkedStaffPaths.add(member);
                                    }
                                }
                            }

                        } else {
                            // 分别移除已勾选的ID和路径
                            checkedStaffIds.remove(staffId);
                            if (paths != null) {
                                checkedStaffPaths.removeAll(paths);
                            }
                        }
                        notifyCheckStatusUpdated(staffId);
                        List<String> ids = new ArrayList<>();
                        ids.add(staffId);
                        pickStaffListener.onPickStaff(ids, check);
                    }
                });
    }

    /**
     * 添加管理员的ID
     *
     * @param id 管理员的ID
     */
    public void addExecutiveId(String id) {
        // Throws NullPointerException before startPick or after shutdownPick, because executiveIds
        // is null then. An id added before getAllExecutiveIds answers is lost when that callback
        // replaces the set.
        executiveIds.add(id);
    }

    /**
     * 勾选部门
     *
     * @param organizationId 部门id
     * @param check          true:添加；false:移除
     */
    public void checkOrganization(String organizationId, boolean check) {
        // Thin public entry; the limit checks and the server lookup happen in toCheckDepart.
        toCheckDepart(organizationId, check);
    }

    /**
     * Thin public entry to toCheckStaff.
     */
    public void checkStaff(String staffId, boolean check) {
        toCheckStaff(staffId, check);
    }

    /**
     * Keeps only the PhoneContact entries of the merged list, that is, contacts not matched to a
     * checked staff mobile. Returns null outside phone contact mode.
     */
    public ArrayList<PhoneContact> getCheckedContaceExcludeStaff() {
        if (!withPhoneContactMode) {
            return null;
        }
        ArrayList<PhoneContact> tagList = new ArrayList<>();
        Iterator<Object> iterator = getCheckedContactsAndPhones().iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof PhoneContact) {
                tagList.add((PhoneContact)obj);
            }
        }
        return tagList;
    }

    /**
     * Builds staff infos for every id from getCheckedStaffIds, initial ones included, followed by
     * the checked contacts that no staff mobile matches. The staff lookup runs synchronously on
     * the calling thread.
     */
    public List<Object> getCheckedContactsAndPhones() {
        if (!withPhoneContactMode) {
            return null;
        }
        List<StaffInfo> sis = UserTask.getInstance().getStaffInfoList(new ArrayList<>(getCheckedStaffIds()));
        List<Object> result = new ArrayList<>();
        List<PhoneContact> checkedPhones = new ArrayList<>(checkedPhoneContacts);
        for (StaffInfo si : sis) {
            result.add(si);
            // 去掉与成员手机号相同的联系人
            Iterator<PhoneContact> iterator = checkedPhones.iterator();
            while (iterator.hasNext()) {
                PhoneContact pc = iterator.next();
                // Matching is by suffix, so a contact stored as 861380001 is dropped when a staff
                // mobile is 1380001. Staff with an empty mobile remove nothing, and each contact
                // needs a non-null phone number.
                if (!TextUtils.isEmpty(si.getMobile()) && pc.getPhoneNum().endsWith(si.getMobile())) {
                    iterator.remove();
                }
            }
        }

        result.addAll(checkedPhones);
        return result;
    }

    public List<PhoneContact> getCheckedPhoneContacts() {
        // Returns a copy; null after shutdownPick.
        return checkedPhoneContacts == null ? null : new ArrayList<>(checkedPhoneContacts);
    }

    /**
     * 获取已选中成员ID集合，初始已选中的也会被返回
     *
     * @return 已选中成员ID集合
     */
    public Set<String> getCheckedStaffIds() {
        // Never returns null. The result is a fresh union of session-checked and initially checked
        // ids, so changing it does not affect the manager.
        Set<String> checkStaffIds = new HashSet<>();
        if (checkedStaffIds != null) {
            checkStaffIds = new HashSet<>(checkedStaffIds);
        }
        if (initialCheckedStaffIds != null && initialCheckedStaffIds.size() > 0) { //把初始选择的加入勾选
            checkStaffIds.addAll(initialCheckedStaffIds);
        }
        return checkStaffIds;
    }

    /**
     * Unlike getCheckedStaffIds, this leaves out the initial ids and adds selfId only for
     * FLAG_SELF_UNCHECKABLE_BUT_INCLUDE. It throws after shutdownPick because checkedStaffIds is
     * null then.
     */
    public Set<String> getCheckedStaffIdsIncludeSelf() {
        Set<String> ids = new HashSet<>(checkedStaffIds);
        if (selfCheckFlag == FLAG_SELF_UNCHECKABLE_BUT_INCLUDE) {
            ids.add(selfId);
        }
        return ids;
    }


    /**
     * Returns a copy, or null when no phone contact session is active.
     */
    public List<PhoneContact> getInitialCheckedPhoneContacts() {
        return initialCheckedPhoneContacts == null ? null : new ArrayList<>(initialCheckedPhoneContacts);
    }

    /**
     * 获取初始默认选中成员的ID
     *
     * @return 初始默认选中成员的ID集合
     */
    public Set<String> getInitialCheckedStaffIds() {
        // Returns the live set, which may be null if no startPick received initial ids. Changing
        // it changes the counts used by the limit checks.
        return initialCheckedStaffIds;
    }


    /**
     * 获取组织机构中公司或部门的成员选中状态
     *
     * @param memberInfo 公司或者部门
     * @return 该公司或部门成员的选中状态
     */
    public CheckStatus getOrganizationMemberCheckStatus(OrganizationMemberInfo memberInfo) {
        // With no active session every member reads as unchecked.
        final long requestTag = pickTag;
        if (requestTag == 0) {
            return CheckStatus.UN_CHECKED;
        }
        final CheckStatus defChecked = CheckStatus.UN_CHECKED;
        // A staff member defaults to DISABLED when IAM.granted refuses it, but CHECKED and
        // UN_CHECKABLE below take precedence over that default.
        if (memberInfo.getType() == OrganizationType.STAFF) {
            CheckStatus normal = CheckStatus.UN_CHECKED;
            if (!IAM.granted(memberInfo.getId(), memberInfo.isExecutive())) {
                normal = CheckStatus.DISABLED;
            }
            if (checkedStaffIds == null || uncheckableStaffIds == null) {
                return defChecked;
            }
            if (pickTag == 0 || requestTag != pickTag) {
                return defChecked;
            }
            if (checkedStaffIds.contains(memberInfo.getId())) {
                return CheckStatus.CHECKED;
            }
            if (uncheckableStaffIds.contains(memberInfo.getId())) {
                return CheckStatus.UN_CHECKABLE;
            }
            return normal;
        } else {
            CheckStatus normal = CheckStatus.UN_CHECKED;
            // 获取当前用户所属部门ID
            String currentUserId = RongIMClient.getInstance().getCurrentUserId();
            List<String> currentUserPath = OrganizationTask.getInstance().getOrganizationPath(currentUserId);
            String userDepartId = "";
            if (currentUserPath != null && !currentUserPath.isEmpty()) {
                userDepartId = currentUserPath.get(0);
            }

            List<String> memberPaths = OrganizationTask.getInstance().getOrganizationPath(memberInfo.getId());
            String departId = null;
            if (memberPaths != null && memberPaths.size() > 0) {
                departId = memberPaths.get(0);
            }

            // Builds the prefix that stored department paths must start with: departId;;;type;;id,
            // or type;;id when the member has no parent. With parent A, type value T and id B, the
            // prefix is A;;;T;;B.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(departId)) {
                sb.append(departId).append(";;;");
            }
            String organizationId = sb.append(getCompanyType(memberInfo)).append(";;").append(memberInfo.getId()).toString();
            Set<String> checkSet = new HashSet<>();
            if (checkedStaffPaths != null) {
                if (pickTag != 0 && requestTag == pickTag) {
                    // Distinct staff ids are collected, so a staff member stored under several
                    // paths in this department counts once.
                    for (OrganizationStaffMemberPath path : checkedStaffPaths) {
                        if (path.getDepartPath().startsWith(organizationId)) {
                            if (!checkSet.contains(path.getId())) {
                                checkSet.add(path.getId());
                            }
                        }
                    }
                } else {
                    return defChecked;
                }
            } else {
                return defChecked;
            }
            int selectCount = checkSet.size();
            Set<String> uncheckableIds = new HashSet<>();
            if (uncheckableStaffPaths != null) {
                if (pickTag != 0 && requestTag == pickTag) {
                    for (OrganizationStaffMemberPath path : uncheckableStaffPaths) {
                        if (path.getDepartPath().startsWith(organizationId)) {
                            if (!uncheckableIds.contains(path.getId())) {
                                uncheckableIds.add(path.getId());
                            }
                        }
                    }
                } else {
                    return defChecked;
                }
            } else {
                return defChecked;
            }

            int unCheckableCount = uncheckableIds.size();
            // Checked and uncheckable staff together, plus the executives below, are compared with
            // the member count to choose between partial and full states.
            int checkCount = selectCount + unCheckableCount;
            // 部分成员选中
            if (checkCount + memberInfo.getExecutiveCount() < memberInfo.getMemberCount()) {
                // 已勾选
                if (selectCount > 0) {
                    return CheckStatus.PART_CHECKED;
                } else if (unCheckableCount > 0) {
                    // 不可勾选
                    return CheckStatus.PART_UNCHECKABLE;
                }
                // 如果是当前部门，那么直接返回不可选
                if (organizationId.equals(userDepartId) && selectCount == 0) {
                    return CheckStatus.UN_CHECKABLE;
                }
                return normal;
            } else {
                // 成员全选中
                if (checkCount + memberInfo.getExecutiveCount() == memberInfo.getMemberCount()) {
                    // 全部勾选
                    if (selectCount == memberInfo.getMemberCount()) {
                        return CheckStatus.CHECKED;
                    } else if (selectCount > 0) {
                        return CheckStatus.CHECKED;
                    }
                    // 全部不可勾选或者当前部门的状态
                    if (unCheckableCount == memberInfo.getMemberCount()) {
                        return CheckStatus.UN_CHECKABLE;
                    } else if (unCheckableCount > 0) {
                        return CheckStatus.UN_CHECKABLE;
                    } else if (memberInfo.getExecutiveCount() == memberInfo.getMemberCount()) {
                        // 全部管理员
                        return CheckStatus.DISABLED;
                    }
                }
            }

        }

        // Also reached when the counted ids exceed the member count, which yields UN_CHECKED.
        return CheckStatus.UN_CHECKED;
    }

    /**
     * 获取成员ID目前的选中状态
     *
     * @param staffId 需要被获取状态的成员ID
     * @return 成员ID目前的选中状态
     */
    public CheckStatus getStaffCheckStatus(String staffId) {
        // The grant check runs only while executiveIds exists. Here DISABLED takes precedence over
        // CHECKED, unlike the staff branch of getOrganizationMemberCheckStatus.
        if (executiveIds != null) {
            if (!IAM.granted(staffId, executiveIds.contains(staffId))) {
                return CheckStatus.DISABLED;
            }
        }
        if (checkedStaffIds != null && checkedStaffIds.contains(staffId)) {
            return CheckStatus.CHECKED;
        } else if (uncheckableStaffIds != null && uncheckableStaffIds.contains(staffId)) {
            return CheckStatus.UN_CHECKABLE;
        }
        return CheckStatus.UN_CHECKED;
    }

    /**
     * Works on an ad hoc id list, and repeated ids are counted each time. Example: for [a, b, c]
     * with a checked and b uncheckable, 2 < 3 gives PART_CHECKED. An empty list gives 0 == 0 and
     * returns CHECKED. Throws after shutdownPick because the sets are null.
     */
    public CheckStatus getTempMemberCheckStatus(ArrayList<String> memberIds) {
        int selectCount = 0;
        for (String id : memberIds) {
            if (checkedStaffIds.contains(id)) {
                selectCount += 1;
            }
        }
        int unCheckableCount = 0;
        for (String id : memberIds) {
            if (uncheckableStaffIds.contains(id)) {
                unCheckableCount += 1;
            }
        }
        CheckStatus normalStatus = CheckStatus.UN_CHECKED;
        int sum = selectCount + unCheckableCount;
        if (sum == memberIds.size()) {
            if (selectCount == memberIds.size()) {
                return CheckStatus.CHECKED;
            } else if (selectCount > 0) {
                return CheckStatus.PART_CHECKED;
            }
            // 全部不可勾选或者部分不可勾选
            if (unCheckableCount == memberIds.size()) {
                return CheckStatus.UN_CHECKABLE;
            } else if (unCheckableCount > 0) {
                return CheckStatus.UN_CHECKABLE;
            }
        } else if (sum < memberIds.size()){
            if (selectCount > 0) {
                return CheckStatus.PART_CHECKED;
            } else if (unCheckableCount > 0) {
                return CheckStatus.PART_UNCHECKABLE;
            }
        }
        return normalStatus;
    }

    /**
     * Returns a copy; null after shutdownPick.
     */
    public List<PhoneContact> getUncheckablePhoneContacts() {
        return uncheckablePhoneContacts == null ? null : new ArrayList<>(uncheckablePhoneContacts);
    }

    /**
     * 获取不可选中成员ID集合
     *
     * @return 不可选中成员ID集合
     */
    public Set<String> getUncheckableStaffIds() {
        // Returns the live set, which includes selfId when self is not checkable.
        return uncheckableStaffIds;
    }

    /**
     * Returns the live set, which may still be filling on the background thread started by
     * startPick.
     */
    public Set<String> getZeroMemberInOrg() {
        return zeroMemberInOrg;
    }

    /**
     * 判断memberIds中除不可选中成员外是否全部被选择，会从memberIds中移除不可选中成员
     *
     * @param memberIds 成员ID集合
     * @return 是否全部被选择
     */
    public boolean isAllCheckedIgnoreUncheckable(Set<String> memberIds) {
        // Null or empty input counts as all checked. The caller's set is modified, because
        // uncheckable ids are removed from it in place.
        if (memberIds == null || memberIds.isEmpty()) {
            return true;
        }
        memberIds.removeAll(uncheckableStaffIds);
        return checkedStaffIds.containsAll(memberIds);
    }

    /**
     * Throws NullPointerException when executiveIds is null, that is before startPick or after
     * shutdownPick.
     */
    public boolean isExecutiveIdsEmpty() {
        return executiveIds.isEmpty();
    }

    /**
     * 注册选中状态改变监听者
     *
     * @param listener 选中状态改变监听者
     */
    public void registerOnCheckStatusUpdateListener(OnCheckStatusUpdateListener listener) {
        // Ignored before startPick and after shutdownPick, because the list is null then.
        if (listener == null || onCheckStatusUpdateListeners == null) {
            return;
        }
        WeakReference<OnCheckStatusUpdateListener> reference = new WeakReference<>(listener);
        onCheckStatusUpdateListeners.add(reference);
    }

    /**
     * 移除部门下全部已选中成员
     *
     * @param organizationId 部门ID
     */
    public void removeCheckedDepart(String organizationId) {
        // Unlike toCheckDepart, this does not require pickStaffListener up front. The listener is
        // only used on the limit branch.
        List<String> ids = new ArrayList<>();
        if (uncheckableStaffIds != null) {
            ids.addAll(uncheckableStaffIds);
        }
        int checkedNum = limit;
        if (checkedNum <= 0) {
            pickStaffListener.onPickStaffOverMaxLimit(limit);
            return;
        }
        // 获取该部门全部成员
        final long requestTag = pickTag;
        // Fetches up to limit member paths, leaving out uncheckable staff.
        OrganizationTask.getInstance().getStaffPathsInOrganization(organizationId, null, ids, checkedNum,
                new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {
                    @Override
                    public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> paths) {
                        if (pickTag == 0) {
                            return;
                        }
                        if (requestTag != pickTag) {
                            return;
                        }
                        List<String> ids = new ArrayList<>();
                        // A null reply leaves the state unchanged and notifies no one.
                        if (paths == null) {
                            return;
                        }
                        // 逐个取消勾选
                        for (OrganizationStaffMemberPath path : paths) {
                            checkedStaffPaths.remove(path);
                            removeCheckedStaffId(path.getId());
                            ids.add(path.getId());
                        }
                        notifyCheckStatusUpdated(organizationId);
                    }
                });
    }

    /**
     * 移除单个已选中成员
     *
     * @param staffId 成员ID
     */
    public void removeCheckedStaff(final String staffId) {
        // 不可选中的成员，忽略
        if (uncheckableStaffIds != null && uncheckableStaffIds.contains(staffId)) {
            return;
        }

        final long requestTag = pickTag;
        OrganizationTask.getInstance().getStaffPaths(staffId, new SimpleResultCallback<List<OrganizationStaffMemberPath>>() {
            @Override
            public void onSuccessOnUiThread(List<OrganizationStaffMemberPath> paths) {
                if (pickTag == 0) {
                    return;
                }
                if (requestTag != pickTag) {
                    return;
                }
                removeCheckedStaffId(staffId); // 移除已勾选

                if (paths != null) {
                    // Paths may be null. Only the id is removed in that case.
                    checkedStaffPaths.removeAll(paths); // 移除该成员的路径
                }
                notifyCheckStatusUpdated(staffId); // 通知数据改变
                List<String> ids = new ArrayList<>();
                ids.add(staffId);
            }
        });
    }

    /**
     * 设置已经勾选的成员，同时清空已记录的路径
     *
     * @param checkedStaffIds 已经勾选的成员
     */
    public void setCheckedStaffIds(Set<String> checkedStaffIds) {
        // Does nothing without an active session. Both path sets are cleared afterward, so
        // department statuses read as empty until loadStaffPath refills them, as
        // setCompanyCheckedStaffIds does.
        if (this.checkedStaffIds == null) {
            return;
        }
        this.checkedStaffIds.clear();
        if (checkedStaffIds != null) {
            addCheckedStaffList(checkedStaffIds);
        }
        checkedStaffPaths.clear();
        uncheckableStaffPaths.clear();
    }

    /**
     * 设置公司已经勾选成员，并加载其路径
     *
     * @param rootCompanyId 公司ID
     * @param checkedStaffIds 已经勾选成员
     */
    public void setCompanyCheckedStaffIds(String rootCompanyId, Set<String> checkedStaffIds) {
        // Passes the live checked and uncheckable sets. The path reply sorts each id by whether it
        // is in the checked set at that time.
        this.setCheckedStaffIds(checkedStaffIds);
        loadStaffPath(rootCompanyId, this.checkedStaffIds, uncheckableStaffIds);
    }

    /**
     * 设置组织架构选择人的监听
     *
     * @param pickStaffListener 监听
     */
    public void setPickStaffListener(PickStaffListener pickStaffListener) {
        this.pickStaffListener = pickStaffListener;
    }

    /**
     * 关闭选人
     */
    public void shutdownPick() {
        // Zeroing pickTag makes every pending callback return early. limit, selfCheckFlag, selfId
        // and initialCheckedStaffIds are kept, and getInstance still returns this same object.
        RceLog.i(TAG, "shutdownPick()");
        this.pickTag = 0;
        this.checkedStaffIds = null;
        this.checkedStaffPaths = null;
        this.uncheckableStaffIds = null;
        this.uncheckableStaffPaths = null;
        this.executiveIds = null;
        this.zeroMemberInOrg = null;
        pickStaffListener = null;
        onCheckStatusUpdateListeners = null;
        checkedPhoneContacts = null;
        initialCheckedPhoneContacts = null;
        uncheckablePhoneContacts = null;
        withPhoneContactMode = false;
    }

    /**
     * 开始选人
     *  @param initialCheckedStaffIds 初始选择的人
     *  @param initialCheckedPhoneIds 初始选择的手机联系人
     * @param uncheckableStaffIds   不可选择的人
     * @param uncheckablePhoneContacts 不可选择的手机联系人
     * @param limit    最大可选择人数
     * @param selfCheckFlag 自己是否可选，以及是否默认选择自己
     * @param withPhoneContactMode 是否是手机联系人模式
     */
    public void startPick(List<String> initialCheckedStaffIds, List<PhoneContact> initialCheckedPhoneIds, List<String> uncheckableStaffIds, List<PhoneContact> uncheckablePhoneContacts, int limit, int selfCheckFlag, boolean withPhoneContactMode) {
        // Both contact lists must be non-null, because the HashSet copy constructor throws on
        // null.
        this.withPhoneContactMode = withPhoneContactMode;
        this.checkedPhoneContacts = new HashSet<>();
        this.initialCheckedPhoneContacts = new HashSet<>(initialCheckedPhoneIds);
        this.uncheckablePhoneContacts = new HashSet<>(uncheckablePhoneContacts);
        // Staff setup runs before the initial contacts are checked. It replaces pickTag and the
        // checked staff ids.
        startPick(initialCheckedStaffIds, uncheckableStaffIds, limit, selfCheckFlag);
        // toCheckPhoneContactList applies the limit and marks the initial contacts as checked,
        // then syncs any matching staff.
        if (this.initialCheckedPhoneContacts != null) {
            toCheckPhoneContactList(initialCheckedPhoneIds);
        }
    }

    /**
     * Does nothing outside phone contact mode. The limit is checked only for a check; an uncheck
     * is always applied.
     */
    public void toCheckPhoneContact(PhoneContact phoneContact, boolean check) {
        if (!withPhoneContactMode) {
            return;
        }

        // Example: with limit 5 and 5 merged entries, 5 + 1 > 5, so the check is refused and
        // reported with limit.
        if (isOverMaxWithPhone(1) && check) {
            pickStaffListener.onPickStaffOverMaxLimit(limit);
            return;
        }

        // The contact set changes and listeners hear about it before the staff lookup, so the
        // contact shows its new state right away.
        if (check) {
            checkedPhoneContacts.add(phoneContact);
        } else {
            checkedPhoneContacts.remove(phoneContact);
        }
        notifyCheckStatusUpdated(null);
        final long requestTag = pickTag;
        // 按手机号查找对应成员并同步其选中状态
        UserTask.getInstance().getStaffInfoByPhoneNumber(phoneContact.getPhoneNum(), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                if (pickTag == 0) {
                    return;
                }
                if (requestTag != pickTag) {
                    return;
                }
                if (staffInfo == null) {
                    return;
                }
                // The staff found by phone number is checked or unchecked without a limit check
                // and without touching the contact set.
                toCheckStaffSyncByPhoneContact(staffInfo.getUserId(), check);
            }
        });
    }

    /**
     * Adds only; there is no batch uncheck. Example: limit 5 with 3 merged entries and 3 new
     * contacts gives 6 > 5, so the whole batch is refused and reported with pcSize + 1. Contacts
     * that are already checked are still counted in the sum.
     */
    public void toCheckPhoneContactList(List<PhoneContact> phoneContactList) {
        if (!withPhoneContactMode) {
            return;
        }
        int pcSize = getCheckedContactsAndPhones().size();
        if (phoneContactList.size() + pcSize > limit) {
            pickStaffListener.onPickStaffOverMaxLimit(pcSize + 1);
            return;
        }

        checkedPhoneContacts.addAll(phoneContactList);
        notifyCheckStatusUpdated(null);

        ArrayList<String> phoneNums = new ArrayList<>();
        for (PhoneContact pc :
                phoneContactList) {
            phoneNums.add(pc.getPhoneNum());
        }
        final long requestTag = pickTag;
        // 按手机号查找对应成员并同步其选中状态
        UserTask.getInstance().getStaffInfoListByPhoneNumber(phoneNums, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                if (pickTag == 0) {
                    return;
                }
                if (requestTag != pickTag) {
                    return;
                }
                if (staffInfos == null) {
                    return;
                }
                if (staffInfos.size() == 0) {
                    return;
                }
                for (StaffInfo staffInfo :
                        staffInfos) {
                    // Every staff member matched by a phone number is checked, whatever the order
                    // of the reply.
                    toCheckStaffSyncByPhoneContact(staffInfo.getUserId(), true);
                }
            }
        });
    }

    /**
     * INDEPENDENT_COMPANY 按 NORMAL_COMPANY 的类型值处理，其余类型保持不变
     *
     * @param memberInfo 公司或者部门
     * @return 用于匹配部门路径的类型值
     */
    private String getCompanyType(OrganizationMemberInfo memberInfo) {
        return (memberInfo.getType() == OrganizationType.INDEPENDENT_COMPANY) ? String.valueOf(OrganizationType.NORMAL_COMPANY.getValue()) : String.valueOf(memberInfo.getType().getValue());
    }

    /**
     * Removes by identity. Entries whose referent is already cleared are left in the list.
     */
    public void unRegisterOnCheckStatusUpdateListener(OnCheckStatusUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (onCheckStatusUpdateListeners == null) {
            return;
        }

        Iterator<WeakReference<OnCheckStatusUpdateListener>> iterator = onCheckStatusUpdateListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnCheckStatusUpdateListener> reference = iterator.next();
            if (reference.get() != null && reference.get() == listener) {
                iterator.remove();
            }
        }
    }

    /**
     * 开始选人
     *  @param initialCheckedStaffIds 初始选择的人
     * @param uncheckableStaffIds   不可选择的人
     * @param limit    最大可选择人数
     * @param selfCheckFlag 自己是否可选，以及是否默认选择自己
     */
    public void startPick(List<String> initialCheckedStaffIds, List<String> uncheckableStaffIds, int limit, int selfCheckFlag) {
        // Validates before changing any state. A limit below 1 throws, and so do more initial ids
        // than limit.
        RceLog.i(TAG, "startPick()");
        if (limit < 1) {
            throw new IllegalArgumentException("limit must greater than 1");
        }
        if (initialCheckedStaffIds != null && initialCheckedStaffIds.size() > limit) {
            throw new IllegalArgumentException("initialCheckedStaffIds.size() > limit");
        }
        // executiveIds persists across sessions until shutdownPick nulls it, so the full list is
        // fetched only when it is missing.
        if (null == executiveIds) {
            executiveIds = new TreeSet<>();
            UserTask.getInstance().getAllExecutiveIds(new SimpleResultCallback<TreeSet<String>>() {
                @Override
                public void onSuccessOnUiThread(final TreeSet<String> ids) {
                    RceLog.d(TAG, "getAllExecutiveIds:" + ids.size());
                    executiveIds = ids;
                }
            });
        }
        // Filled once per session, after shutdownPick has cleared it, from company and department
        // sources on a plain thread.
        if (null == zeroMemberInOrg) {
            zeroMemberInOrg = new TreeSet<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    zeroMemberInOrg.addAll(CompanyTask.getInstance().getZeroMemberCompanySet());
                    zeroMemberInOrg.addAll(OrganizationTask.getInstance().getZeroMemberDeptSet());
                }
            }).start();
        }
        // Becomes 1 when self appears in the initial or the uncheckable list. It decides below
        // whether self takes a seat from limit.
        int checkedSizeFromUncheckable = 0;
        selfId = IMTask.IMLibApi.getCurrentUserId();
        // Session-checked ids start empty. The initial ids live only in initialCheckedStaffIds.
        checkedStaffIds = new HashSet<>();
        if(initialCheckedStaffIds != null) {
            this.initialCheckedStaffIds = new HashSet<>();
            this.initialCheckedStaffIds.addAll(initialCheckedStaffIds);
            if (initialCheckedStaffIds.contains(selfId)) {
                checkedSizeFromUncheckable = 1;
            }
        } else if(this.initialCheckedStaffIds != null){
            this.initialCheckedStaffIds.clear();
        }

        this.selfCheckFlag = selfCheckFlag;
        if (selfCheckFlag != FLAG_SELF_CHECKABLE && checkedStaffIds.contains(selfId)) {
            throw new IllegalArgumentException("self is not checkable, but in initialCheckedStaffIds");
        }
        checkedStaffPaths = new HashSet<>();

        this.uncheckableStaffIds = new HashSet<>();
        if (uncheckableStaffIds != null) {
            this.uncheckableStaffIds.addAll(uncheckableStaffIds);
            if (uncheckableStaffIds.contains(selfId)) {
                checkedSizeFromUncheckable = 1;
            }
        }
        // A checkable self listed as uncheckable is contradictory, so startPick rejects it.
        if (selfCheckFlag == FLAG_SELF_CHECKABLE && this.uncheckableStaffIds.contains(selfId)) {
            throw new IllegalArgumentException("slef is checkable, but in uncheckableStaffIds");
        }

        uncheckableStaffPaths = new HashSet<>();

        this.limit = limit;
        // A non-checkable self is stored as uncheckable so that every status getter reports it as
        // UN_CHECKABLE.
        if (selfCheckFlag != FLAG_SELF_CHECKABLE) {
            this.uncheckableStaffIds.add(selfId);
        }
        // Example: limit 10 with FLAG_SELF_UNCHECKABLE_BUT_INCLUDE and self in neither list
        // becomes 9, reserving the seat that getCheckedStaffIdsIncludeSelf fills with self.
        if (selfCheckFlag == FLAG_SELF_UNCHECKABLE_BUT_INCLUDE && checkedSizeFromUncheckable == 0) {
            --this.limit;
        }
        this.limit -= checkedStaffIds.size();

        // A fresh list means listeners must register after startPick.
        onCheckStatusUpdateListeners = new ArrayList<>();
        // Set before the phone contact request, so callbacks from the previous session are
        // discarded and new requests carry the new tag.
        pickTag = System.currentTimeMillis();
        if (uncheckableStaffIds != null) {
            // Converts the uncheckable staff into uncheckable contacts; it does nothing unless
            // withPhoneContactMode is set.
            initUncheckablePhoneContacts(new HashSet<>(uncheckableStaffIds));
        }
    }

    /**
     * The argument is null for changes not tied to one node; otherwise it is a department id or a
     * staff id.
     */
    public interface OnCheckStatusUpdateListener {
        void onCheckStatusUpdate(String organizationId);
    }

}
