/*
 * Keeps a local SQLite copy of the organization tree (departments, companies and staff
 * memberships) in step with the server, and answers tree, path and search queries from that copy.
 * Sync runs as two incremental diffs keyed by stored versions. The department diff upserts
 * t_depart and rebuilds every department's ancestor path. The organization diff upserts or deletes
 * t_organization_member rows. Both diffs run at login sync and again, after a random delay, when
 * an update-status message arrives. Membership rows store their ancestor chain as text, which
 * queries match by prefix or substring and which decodePathInfo turns into named path objects;
 * callback methods post this database work to the dispatcher's work handler.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.DepartmentInfo;
import cn.rongcloud.rce.lib.model.DepartmentMemberDetailInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationStaffMemberPath;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalDepartmentList;
import cn.rongcloud.rce.lib.model.internal.InternalDepartmentMemberListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalDiffOrganizationList;
import cn.rongcloud.rce.lib.model.internal.InternalOrganizationNodeInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DateUtils;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Organization Task
 */
public class OrganizationTask extends ITask {


    /**
     * Separates entries in an encoded path. Each entry is a type number and an id joined by
     * ORGANIZATION_INFO_SPLIT, so a two-level path reads "type;;id;;;type;;id".
     */
    public static final String ORGANIZATION_PATH_SPLIT = ";;;";
    /**
     * Joins type and id inside one path entry. decodePathInfo splits on ORGANIZATION_PATH_SPLIT
     * first, so the longer separator is never mistaken for this one.
     */
    public static final String ORGANIZATION_INFO_SPLIT = ";;";
    private final int ROOT_COMPANY_INDEX = 0;
    private final int INDEPENDENT_COMPANY_INDEX = 1;
    private final int ORGANIZATION_COMPANY_TYPE = 2;

    /**
     * Relative endpoint templates for the dispatcher's HTTP helper. Templates with %s are filled
     * with String.format: department id, then user id for the member-detail endpoint, or the last
     * synced version for the diff endpoints.
     */
    private static final String DEPARTMENTS_TREE = "/departments/tree";
    private static final String DEPARTMENTS_ROOT_MEMBERS = "/departments/root";
    private static final String DEPARTMENTS_MEMBERS = "/departments/%s/branches";
    private static final String DEPARTMENTS_INFO = "/departments/%s";
    private static final String DEPARTMENTS_MEMBER_DETAIL_INFO = "/departments/%s/members/%s";
    private static final String DEPARTMENTS_DIFF = "/departments/diff/%s";
    private static final String ORGANIZATION_DIFF = "/organization/diff/%s";
    private static final String TAG = "OrganizationTask";
    /**
     * Pending delayed department diff. It is kept so that a later update notification can remove
     * it from the work handler before scheduling a new one, which means a burst of notifications
     * leads to a single diff.
     */
    private Runnable departmentRunnable;
    private Runnable memberRunnable;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialisation guarantees only one instance is ever built.
     */
    private static class SingleTonHolder {
        private static OrganizationTask sIns = new OrganizationTask();
    }

    /**
     * Private, so getInstance is the only way to reach the object. The object holds the pending
     * runnables as shared state.
     */
    private OrganizationTask() {
    }

    public static OrganizationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * 将列表尽量平均地分成 n 份
     */
    private <T> List<List<T>> averageAssign(List<T> source, int n) {
        // Splits into n consecutive views of source; the first (size % n) parts get one extra
        // element each. For example, 10 items with n = 3 give number 3 and remainder 1, so the
        // parts are subList(0,4), subList(4,7) and subList(7,10). n must be positive, or the
        // modulo throws. The parts are subList views, so they reflect later changes to source.
        List<List<T>> result = new ArrayList<>();
        int remainder = source.size() % n;
        int number = source.size() / n;
        int offset = 0;
        for (int i = 0; i < n; i++) {
            List<T> value;
            // offset counts how many earlier parts already took an extra element. Each later start
            // index therefore shifts right by that amount, which keeps the parts contiguous with
            // no gap or overlap.
            if (remainder > 0) {
                value = source.subList(i * number + offset, (i + 1) * number + offset + 1);
                remainder--;
                offset++;
            } else {
                value = source.subList(i * number + offset, (i + 1) * number + offset);
            }
            result.add(value);
        }
        return result;
    }

    /**
     * 构建 部门关系树并保存
     */
    private void buildAndSaveDepartTree(SQLiteDatabase sqLiteDatabase) {
        // Loads every department's id and parent id in the open database. This runs inside the
        // caller's transaction, so it sees the rows just written.
        Cursor cursor = sqLiteDatabase
                .rawQuery("SELECT uid, parent_id FROM t_depart", null);
        List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            OrganizationMemberInfo organizationMemberInfo = new OrganizationMemberInfo();
            organizationMemberInfo.setId(cursor.getString(0));
            organizationMemberInfo.setParentId(cursor.getString(1));
            organizationMemberInfos.add(organizationMemberInfo);
        }
        cursor.close();
        // With no departments there is nothing to link or update.
        if (organizationMemberInfos.isEmpty())
            return;
        List<DepartNode> departNodes = new ArrayList<>();
        for (OrganizationMemberInfo organizationMemberInfo : organizationMemberInfos) {
            DepartNode departNode = new DepartNode();
            departNode.organizationMemberInfo = organizationMemberInfo;
            departNodes.add(departNode);
        }

        // Compares every pair once and links them in whichever direction the parent id matches.
        // This costs n²/2 comparisons. A department whose parent id matches no row (such as the
        // "0" written for top-level departments) keeps a null parent and becomes a root.
        for (int i = 0; i < departNodes.size(); i++) {
            DepartNode departNode = departNodes.get(i);
            for (int j = i + 1; j < departNodes.size(); j++) {
                DepartNode subNode = departNodes.get(j);
                if (departNode.organizationMemberInfo.getId().equals(subNode.organizationMemberInfo.getParentId())) {
                    subNode.parent = departNode;
                    if (departNode.children == null)
                        departNode.children = new ArrayList<>();
                    departNode.children.add(subNode);
                }

                if (subNode.organizationMemberInfo.getId().equals(departNode.organizationMemberInfo.getParentId())) {
                    departNode.parent = subNode;
                    if (subNode.children == null)
                        subNode.children = new ArrayList<>();
                    subNode.children.add(departNode);
                }
            }
        }

        // Rewrites depart_path for every department, including ones untouched by the latest diff.
        // This replaces whatever path value was inserted with the row.
        SQLiteStatement statement = sqLiteDatabase.compileStatement("UPDATE t_depart SET depart_path = ? WHERE uid = ?");
        List<String> paths = new ArrayList<>();
        for (DepartNode departNode : departNodes) {
            paths.clear();
            paths.add(departNode.organizationMemberInfo.getId());
            DepartNode node = departNode;
            // Walks up the parent links, collecting ids from the node to its root.
            while (node.parent != null) {
                paths.add(node.parent.organizationMemberInfo.getId());
                node = node.parent;
            }
            String path = "";
            // Emits the ids root-first, each followed by the separator. Root A, child B and
            // grandchild C therefore give C the path "A;;;B;;;C;;;", ending in a trailing
            // separator and containing only ids, with no type.
            for (int i = paths.size() - 1; i >= 0; i--) {
                path += paths.get(i) + ORGANIZATION_PATH_SPLIT;
            }
            statement.clearBindings();
            statement.bindString(1, path);
            statement.bindString(2, departNode.organizationMemberInfo.getId());
            statement.executeUpdateDelete();
        }

        statement.close();
    }

    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        // Listens for pushed UpdateStatusMessages. A department-member update schedules both
        // diffs, so the local tree catches up without a full resync.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(final Message message, int left, boolean offline, boolean hasPackage) {
                if (message.getContent() instanceof UpdateStatusMessage) {
                    UpdateStatusMessage updateStatusMessage = (UpdateStatusMessage) message.getContent();
                    if (updateStatusMessage.getCommandType() == UpdateStatusMessage.CommandType.Depart_Member_Updated) {

                        // The delay is a random whole number of seconds from 0 to 299. One value
                        // is shared by both runnables scheduled from this message.
                        int time = new Random().nextInt(300);
                        // Without a database the message is still reported as handled, so no other
                        // router sees it.
                        if (taskDispatcher.getDbHelper() == null) {
                            RceLog.e(TAG, "onReceived db is not init");
                            return true;
                        }
                        final long departmentVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT);
                        // Diffs only when the stored version is older than the message's sent
                        // time. The captured version becomes the diff's starting point when the
                        // runnable finally runs.
                        if (departmentVersion < message.getSentTime()) {
                            // Cancels a diff that is still waiting, so repeated notifications only
                            // push the pending diff later and never stack.
                            if (departmentRunnable != null) {
                                taskDispatcher.getWorkHandler().removeCallbacks(departmentRunnable);
                            }

                            departmentRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    diffDepartment(departmentVersion, new Callback<List<DepartmentInfo>>() {
                                        @Override
                                        public void onFail(RceErrorCode errorCode) {
                                            RceLog.e(TAG, "diffDepartment failed errorCode : " + errorCode.getValue());
                                        }

                                        @Override
                                        public void onSuccess(List<DepartmentInfo> departmentInfoList) {
                                        }
                                    });
                                }
                            };
                            // postDelayed takes milliseconds, hence the multiplication by 1000.
                            taskDispatcher.getWorkHandler().postDelayed(departmentRunnable, time * 1000);
                        }

                        final long departmentMemberVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER);
                        if (departmentMemberVersion < message.getSentTime()) {
                            if (memberRunnable != null) {
                                taskDispatcher.getWorkHandler().removeCallbacks(memberRunnable);
                            }

                            memberRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    diffOrganization(departmentMemberVersion, new Callback<List<InternalOrganizationNodeInfo>>() {
                                        @Override
                                        public void onFail(RceErrorCode errorCode) {
                                            RceLog.e(TAG, "diffOrganization failed errorCode : " + errorCode.getValue());
                                        }

                                        @Override
                                        public void onSuccess(List<InternalOrganizationNodeInfo> internalOrganizationNodeInfoList) {

                                        }
                                    });
                                }
                            };
                            taskDispatcher.getWorkHandler().postDelayed(memberRunnable, time * 1000);
                        }

                    }
                    // Every UpdateStatusMessage is consumed here, whatever its command type. Only
                    // Depart_Member_Updated triggers any work.
                    return true;
                }
                // Other message types pass on to the remaining routers.
                return false;
            }
        });
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onPrepareSyncData(UserType loginResultUserType, final SyncDataResultCallback resultCallback) {
        // Without a database the sync is reported as failed once and a failed department
        // completion event is posted.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "onPrepareSyncData db is not init");
            EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT, false));
            taskDispatcher.handleSyncResult(resultCallback, this, 0L, RceErrorCode.UNKNOWN);
            return;
        }
        // Both versions are read before either request starts. Each diff then asks the server only
        // for changes after its own version.
        final long departmentVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT);
        final long departmentMemberVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER);
        System.out.println("time--开始diffDepartment: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        RLog.d("diff", "time--开始diffDepartment: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        // The two diffs are asynchronous and run concurrently. Each reports to handleSyncResult
        // exactly once on success or failure, which is why onSyncDataCount reports 2.
        diffDepartment(departmentVersion, new Callback<List<DepartmentInfo>>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT, false));
                taskDispatcher.handleSyncResult(resultCallback, OrganizationTask.this, departmentVersion, errorCode);
                RceLog.d(TAG, "Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT-onFail");
            }

            @Override
            public void onSuccess(List<DepartmentInfo> departmentInfoList) {
                RceLog.d(TAG, "diffDepartment, size = " + departmentInfoList.size());
                taskDispatcher.handleSyncResult(resultCallback, OrganizationTask.this, departmentVersion, RceErrorCode.SUCCESS);
                EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT, true));
                RceLog.d(TAG, "Event.SyncCompleteEvent.DataType.DATA_DEPARTMENT-onSuccess");
            }
        });
        System.out.println("time--开始diffOrganization: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        RceLog.e("diff", "time--开始diffOrganization: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        // Membership sync does not wait for the department sync. Membership rows can therefore
        // land before the departments they point to.
        diffOrganization(departmentMemberVersion, new Callback<List<InternalOrganizationNodeInfo>>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_ORGANIZATION, false));
                taskDispatcher.handleSyncResult(resultCallback, OrganizationTask.this, departmentMemberVersion, errorCode);
                RceLog.d(TAG, "Event.SyncCompleteEvent.DataType.DATA_ORGANIZATION-onFail");
            }

            @Override
            public void onSuccess(List<InternalOrganizationNodeInfo> organizationMemberInfos) {
                taskDispatcher.handleSyncResult(resultCallback, OrganizationTask.this, departmentMemberVersion, RceErrorCode.SUCCESS);
                EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_ORGANIZATION, true));
                RceLog.d(TAG, "Event.SyncCompleteEvent.DataType.DATA_ORGANIZATION-onSuccess");
            }
        });

    }

    @Override
    public int onSyncDataCount(UserType loginResultUserType) {
        // Tells the dispatcher how many handleSyncResult reports to expect from this task.
        // Visitors expect none; everyone else expects two, one per diff.
        if (UserType.VISITOR.equals(loginResultUserType)) {
            return 0;
        }

        return 2;
    }

    /**
     * 搜索公司或部门（不分页）
     *
     * @param keyword 关键字
     */
    public void searchOrganization(final String keyword, final SimpleResultCallback<List<SearchOrganizationInfo>> callback) {
        // An empty keyword fails at once only when a callback exists. With a null callback the
        // work is still posted and then does nothing.
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Passing -1 for both values disables paging in searchOrganizationFromDb. Its
                    // offset == 0 check then fails, so company matches are not added.
                    List<SearchOrganizationInfo> searchInfos = searchOrganizationFromDb(keyword, -1, -1);
                    callback.onSuccess(searchInfos);
                }
            }
        });
    }

    /**
     * 搜索公司或部门
     *
     * @param key      关键字
     * @param pageSize    分页数
     * @param offset   当前游标的偏移量
     */
    public void searchOrganization(final String key, final int pageSize, final int offset, final SimpleResultCallback<List<SearchOrganizationInfo>> callback) {
        // Same checks as the unpaged search. Here pageSize and offset go straight through to the
        // SQL LIMIT and OFFSET.
        if (TextUtils.isEmpty(key) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchOrganizationInfo> searchInfos = searchOrganizationFromDb(key, pageSize, offset);
                    callback.onSuccess(searchInfos);
                }
            }
        });
    }

    /**
     * 搜索公司或部门总数
     */
    public void searchOrganizationTotalCount(final String key, final boolean companySelectAll, Callback callback) {
        // Runs the count on the work handler. An empty key counts as 0 without failing.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchTotalOrganizationFromDb(key, companySelectAll);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * 批量 添加或更新 部门信息。
     *
     * @param departmentInfos 需要添加或更新的部门信息集合
     */
    private void diffDepartment(List<DepartmentInfo> departmentInfos) {
        // Applies one page of department diffs in a single transaction. Rows in the deleted state
        // are removed; all others are inserted or replaced. The whole department tree's paths are
        // rebuilt at the end.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "diffDepartment db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // Seventeen positional parameters, whose order must match the bind calls below. Changing
        // the column list means renumbering every bind.
        SQLiteStatement statement = db.compileStatement(
                "INSERT OR REPLACE INTO t_depart (uid, name, parent_id, manager_id, portrait_url, depart_path, full_name, company_id, member_count, create_dt, update_dt, version, int_p1, int_p2, vchar_p3, name_pinyin_initial, name_pinyin_full)  VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        SQLiteStatement statementDel = db.compileStatement("DELETE FROM t_depart WHERE uid = ?");

        System.out.println("time--diffDepartment insert database start: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        RLog.d("diff", "time--diffDepartment insert database start: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        // An exception before setTransactionSuccessful rolls back every row in this batch along
        // with the path rebuild.
        db.beginTransaction();
        try {
        for (DepartmentInfo departmentInfo : departmentInfos) {

            // 状态 2 的部门从本地删除
            if (departmentInfo.getState() == DepartmentInfo.SATE_DELETED) {
                statementDel.clearBindings();
                statementDel.bindString(1, departmentInfo.getId());
                statementDel.executeUpdateDelete();
                continue;
            }
            // Clearing the bindings matters because vchar_p3 is bound only when non-empty. Without
            // the clear, a row would inherit the previous row's value; with it, the column is
            // written as NULL.
            statement.clearBindings();
            statement.bindString(1, departmentInfo.getId());
            statement.bindString(2, departmentInfo.getName());
            // An empty or null parent id is stored as "0". buildAndSaveDepartTree then finds no
            // matching department for it, and the row becomes a tree root.
            statement.bindString(3, TextUtils.isEmpty(departmentInfo.getParentId()) ? "0" : departmentInfo.getParentId());
            statement.bindString(4, departmentInfo.getManagerId() == null ? "" : departmentInfo.getManagerId());
            statement.bindString(5, departmentInfo.getPortraitUrl() == null ? "" : departmentInfo.getPortraitUrl());
            statement.bindString(6, departmentInfo.getDepartPath());
            statement.bindString(7, departmentInfo.getFullName());
            statement.bindString(8, departmentInfo.getCompanyId());
            statement.bindLong(9, departmentInfo.getMemberCount());
            statement.bindLong(10, departmentInfo.getCreateDt());
            statement.bindLong(11, departmentInfo.getUpdateDt());
            statement.bindLong(12, departmentInfo.getVersion());
            statement.bindLong(13, departmentInfo.getExtra1());
            statement.bindLong(14, departmentInfo.getExtra2());
            // An empty extra3 leaves parameter 15 unbound, so SQLite stores NULL.
            if (!TextUtils.isEmpty(departmentInfo.getExtra3()))
                statement.bindString(15, departmentInfo.getExtra3());
            // Uses the server's pinyin keywords when present. Otherwise it derives initial and
            // full searchable strings from the name, which the LIKE searches below run against.
            statement.bindString(16, TextUtils.isEmpty(departmentInfo.getName_keyword_initial()) ?
                    SearchUtils.initialSearchableString(departmentInfo.getName()) : departmentInfo.getName_keyword_initial());
            statement.bindString(17, TextUtils.isEmpty(departmentInfo.getName_keyword_full()) ?
                    SearchUtils.fullSearchableString(departmentInfo.getName()) : departmentInfo.getName_keyword_full());
            statement.executeInsert();
        }
        // Runs after all upserts and deletes so that parent links see the final set of
        // departments. Running it first would compute paths from stale rows.
        buildAndSaveDepartTree(db);
        db.setTransactionSuccessful();
        } finally {
            // The statements are closed in all cases, and the transaction is ended whether or not
            // it was marked successful.
            db.endTransaction();
            statementDel.close();
            statement.close();
        }
        System.out.println("time--diffDepartment insert database end: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        RceLog.e("diff", "time--diffDepartment insert database end: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));

    }

    /**
     * 批量添加或更新组织 或人员 信息
     *
     * @param organizationMemberInfos 需要添加或更新的组织成员信息
     */
    private void saveOrganizationMemberInfoToDb(List<InternalOrganizationNodeInfo> organizationMemberInfos) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveOrganizationMemberInfoToDb db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();


        // Deletion needs both member id and parent id, because one member can sit under several
        // parents. Only the membership under the given parent goes. An empty parent maps to "0",
        // matching how the insert stores it.
        SQLiteStatement statementDel = db.compileStatement("DELETE FROM t_organization_member WHERE member_id = ? and parent_id = ?");
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_organization_member (parent_id, type, member_id, dorder, create_dt, update_dt, path, parent_type, relation_type)  VALUES(?, ?, ?, ?, ?, ?, ?,?,? )");

        // All deletes and upserts of one diff page are committed together.
        db.beginTransaction();

        for (int i = 0; i < organizationMemberInfos.size(); i++) {
            InternalOrganizationNodeInfo info = organizationMemberInfos.get(i);
            // The node's member state decides between removing this membership and upserting it.
            if (info.getMemberState().equals(InternalOrganizationNodeInfo.MemberState.DELETED)) {
                statementDel.clearBindings();
                statementDel.bindString(1, info.getMemberUid());
                statementDel.bindString(2, TextUtils.isEmpty(info.getParentUid()) ? "0" : info.getParentUid());
                statementDel.executeUpdateDelete();
            } else {
                statement.clearBindings();
                statement.bindString(1, TextUtils.isEmpty(info.getParentUid()) ? "0" : info.getParentUid());
                statement.bindLong(2, info.getMemberType().getValue());
                statement.bindString(3, info.getMemberUid());
                statement.bindLong(4, info.getOrder());
                statement.bindLong(5, info.getCreateDt());
                statement.bindLong(6, info.getUpdateDt());
                // The ancestor path is stored as encoded text. decodePathInfo reads it back, and
                // the LIKE queries elsewhere match on it.
                statement.bindString(7, encodePathInfo(info.getPath()));
                statement.bindLong(8, info.getParentType().getValue());
                statement.bindLong(9, info.getRelationType());
                statement.executeInsert();
            }
        }
        statement.close();
        statementDel.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 通过 Sql 方式搜索公司 或 部门
     *
     * @param key      关键字
     * @param pageSize    分页数，-1 时不分页
     * @param offset   当前游标的偏移量
     */
    private List<SearchOrganizationInfo> searchOrganizationFromDb(String key, int pageSize, int offset) {
        // Builds a combined company and department result list. Company matches come first and are
        // added only for the first page. Department matches follow, and the merged list is
        // re-sorted by full pinyin.
        List<SearchOrganizationInfo> searchOrganizationInfos = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchOrganizationFromDb db is not init");
            return searchOrganizationInfos;
        }

        // Company search receives the same paging arguments. Its results are kept only when offset
        // is exactly 0, so they appear once across pages.
        List<SearchOrganizationInfo> infos = CompanyTask.getInstance().searchCompanyFromDb(key, false, pageSize, offset);
        // Companies are added only on the first page, so when a caller pages forward they do not
        // repeat on every page.
        if (offset == 0) {
            searchOrganizationInfos.addAll(infos);
        }


        if (TextUtils.isEmpty(key))
            return searchOrganizationInfos;
        // The key is escaped before being placed inside the LIKE patterns, which declare '/' as
        // the escape character. If escaping leaves nothing, only the company results are returned.
        String tSearchKey = DbHelper.sqliteEscape(key);
        if (TextUtils.isEmpty(tSearchKey))
            return searchOrganizationInfos;

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Matches the raw name, the pinyin initials or the full pinyin, where the full-pinyin
        // pattern puts a '$' before the key. The left join yields one row per membership, so a
        // department linked under several parents can appear more than once. The membership path
        // comes from each joined row.
        String selectSql = "SELECT t_depart.uid, t_depart.name, t_depart.member_count, t_depart.portrait_url, REPLACE(t_depart.name_pinyin_full,'|','') as full, t_organization_member.path FROM t_depart left join t_organization_member  on t_depart.uid = t_organization_member.member_id" +
                " WHERE (t_depart.name LIKE '%?%' ESCAPE '/' OR t_depart.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR t_depart.name_pinyin_full LIKE '%$?%' ESCAPE '/')";
        String sqlString = TextUtils.concat(selectSql, " ORDER BY full ASC, t_depart.uid ASC").toString();

        // Paging is applied to the department rows only, after ordering by the pipe-stripped full
        // pinyin and then by uid.
        if (pageSize != -1) {
            sqlString += (" Limit " + pageSize + " Offset " + offset);
        }

        // Every '?' placeholder in the template is replaced with the escaped key. The key is
        // spliced into the SQL text rather than bound, so rawQuery receives no arguments.
        sqlString = sqlString.replace("?", tSearchKey);
        Cursor cursor = db.rawQuery(sqlString, null);
        while (cursor.moveToNext()) {

            SearchOrganizationInfo info = new SearchOrganizationInfo();
            info.setId(cursor.getString(0));
            String name = cursor.getString(1);
            info.setName(name);
            info.setCount(cursor.getInt(2));
            info.setPortraitUrl(cursor.getString(3));
            info.setNamePinYinFull(cursor.getString(4));

            if (name != null) {
                // Highlights the first keyword match in the display name. The stored end is range
                // end + 1, giving an exclusive end index.
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, key);
                if (range != null) {
                    info.setNameMatchStart(range.getStart());
                    info.setNameMatchEnd(range.getEnd() + 1);
                }
            }
            info.setOrganizationType(OrganizationType.DEPARTMENT);
            // One executive-count query runs per result row, so large result sets cost one extra
            // query per row.
            info.setExcutiveCount(getExecutiveCnt(info.getId()));
            info.setPath(decodePathInfo(cursor.getString(5), false));
            searchOrganizationInfos.add(info);
        }

        cursor.close();

        // The merged list is re-sorted case-insensitively by full pinyin, then by id. Company
        // results therefore interleave with departments instead of staying in front.
        Collections.sort(searchOrganizationInfos, new Comparator<SearchOrganizationInfo>() {
            @Override
            public int compare(SearchOrganizationInfo lhs, SearchOrganizationInfo rhs) {
                int result = String.CASE_INSENSITIVE_ORDER.compare(lhs.getNamePinYinFull(), rhs.getNamePinYinFull());
                if (result == 0) {
                    return lhs.getId().compareTo(rhs.getId());
                }
                return result;
            }
        });
        return searchOrganizationInfos;
    }

    /**
     * 通过 Sql 获取搜索公司 或 部门 的总数
     */
    private int searchTotalOrganizationFromDb(String key, boolean companySelectAll) {
        // Counts department matches with the same patterns as the search, then adds the company
        // match count.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchOrganizationFromDb db is not init");
            return 0;
        }

        if (TextUtils.isEmpty(key))
            return 0;
        String tSearchKey = DbHelper.sqliteEscape(key);
        if (TextUtils.isEmpty(tSearchKey))
            return 0;

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = null;
        // When companySelectAll is set, only departments with at least one member are counted, and
        // the flag is passed on to the company count.
        if (companySelectAll) {
            sql = "SELECT count(*) FROM t_depart left join t_organization_member  on t_depart.uid = t_organization_member.member_id" +
                    " WHERE t_depart.member_count > 0 AND (t_depart.name LIKE '%?%' ESCAPE '/' OR t_depart.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR t_depart.name_pinyin_full LIKE '%$?%' ESCAPE '/');";
        } else {
            sql = "SELECT count(*) FROM t_depart left join t_organization_member  on t_depart.uid = t_organization_member.member_id" +
                    " WHERE (t_depart.name LIKE '%?%' ESCAPE '/' OR t_depart.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR t_depart.name_pinyin_full LIKE '%$?%' ESCAPE '/');";
        }


        sql = sql.replace("?", tSearchKey);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToPosition(0);
        // count(*) always returns one row, so reading position 0 is safe. It counts joined rows,
        // so a department with several memberships adds one per membership.
        int count = (int) cursor.getLong(0);
        // The company count receives the already escaped key, not the raw one.
        int companyCount = CompanyTask.getInstance().searchTotalCompanyFromDb(tSearchKey, companySelectAll);
        cursor.close();
        return count + companyCount;
    }

    /**
     * 根据 指定路径 计算员工总数
     * 计算规则：路径是否包含 传入指定的路径，如果包含则累加一
     *
     * @param path    指定的路径
     * @param members 需要过滤的搜员
     */
    public int countStaffInOrganizationByPath(String path, Collection<String> members) {
        // Counts staff memberships whose encoded path starts with the given path and whose member
        // id is in members. A staff member with two memberships under the path counts twice.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "countStaffInOrganizationByPath db is not init");
            return 0;
        }
        // type = 0 selects staff rows. An empty members collection produces IN (''), which matches
        // only an empty member id.
        String sql = "SELECT count(*) as count from t_organization_member " +
                "\nWHERE type = 0 and path LIKE ? and member_id in (" + inPlaceholders(members.size()) + ")";
        List<String> args = new ArrayList<>();
        // The first argument binds the LIKE prefix. The member ids follow in the same order as the
        // generated placeholders.
        args.add(path + "%");
        args.addAll(members);
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 根据 组织成员Id 获取组织成员信息
     */
    private List<OrganizationMemberInfo> getAllOrganizationMembersFromDb(String memberId, List<OrganizationType> organizationTypes, boolean withIndependent) {
        // Lists nodes below memberId in the tree. It first rebuilds the node's own full path, then
        // selects every membership whose path starts with it, filtered by type. It returns null
        // when the node has no membership row, but an empty list when the database is missing.
        List<OrganizationMemberInfo> organizationMemberInfos = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getAllOrganizationMembersFromDb db is not init");
            return organizationMemberInfos;
        }

        String path = "";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        // Only the first membership row of the member is used. For a member with several
        // memberships, descendants are taken from one branch only.
        Cursor cursor = db.rawQuery("SELECT path, type FROM t_organization_member WHERE member_id = ?", new String[]{memberId});
        if (cursor.moveToNext()) {
            String parentPath = cursor.getString(cursor.getColumnIndex("path"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));

            // The node's own full path is its stored ancestor path plus its own "type;;id" entry.
            // For example, a department D under path "2;;C" becomes "2;;C;;;1;;D", assuming
            // department rows store type 1, and its children's paths begin with that string.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(parentPath)) {
                sb.append(parentPath);
                sb.append(ORGANIZATION_PATH_SPLIT);
            }
            sb.append(type);
            sb.append(ORGANIZATION_INFO_SPLIT);
            sb.append(memberId);
            path = sb.toString();
        }
        cursor.close();

        // Returns null rather than an empty list when the member is unknown, so callers must
        // handle null.
        if (TextUtils.isEmpty(path)) {
            RceLog.e(TAG, "Can't find the organization node.");
            return null;
        }


        String organizationTypeIn = "";
        // Builds the IN list from the requested types' values. For example, two types with values
        // 0 and 1 give " WHERE type IN (0,1)", with the closing parenthesis added after the last
        // item.
        if (organizationTypes != null && organizationTypes.size() != 0) {
            String items = organizationTypeIn;
            for (int i = 0; i < organizationTypes.size(); i++) {
                items += Integer.toString(organizationTypes.get(i).getValue());
                if (i < organizationTypes.size() - 1) {
                    items += ",";
                } else if (i == organizationTypes.size() - 1) {
                    items += ")";
                }
            }
            organizationTypeIn = " WHERE type IN (" + items;
        } else {

            // With no requested types, department, staff, normal company and independent company
            // rows are all included.
            String organizationT = " WHERE type IN (";
            organizationT += Integer.toString(OrganizationType.DEPARTMENT.getValue()) + "," + Integer.toString(OrganizationType.STAFF.getValue()) + ",";
            organizationT += Integer.toString(OrganizationType.NORMAL_COMPANY.getValue());
            organizationT += ",";
            organizationT += Integer.toString(OrganizationType.INDEPENDENT_COMPANY.getValue());
            organizationT += ") ";
            organizationTypeIn = organizationT;
        }

        // Staff columns come from the left join and stay null for non-staff rows. DISTINCT
        // collapses identical joined rows.
        String sql = "SELECT DISTINCT member_id, parent_id, parent_type, path, t_staff.name as name, t_staff.executive_level as executive,  t_staff.portrait_url as portrait \n" +
                "FROM t_organization_member LEFT JOIN t_staff ON t_staff.uid = t_organization_member.member_id\n" + organizationTypeIn + " and path like ?";

        // A prefix match on the node's full path, which selects every descendant membership at any
        // depth.
        cursor = db.rawQuery(sql, new String[]{path + "%"});
        while (cursor.moveToNext()) {
            OrganizationMemberInfo memberInfo = new OrganizationMemberInfo();
            memberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
            memberInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            memberInfo.setParentType(cursor.getInt(cursor.getColumnIndex("parent_type")));
            memberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));
            memberInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive"))==1?true:false);
            memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait")));
            organizationMemberInfos.add(memberInfo);
        }
        cursor.close();
        return organizationMemberInfos;
    }

    /**
     * 解析以 ;;; 分隔的组织路径字符串
     *
     * @param organizationPathInfos
     * @param isIncludeRootPath true 包含根路径（公司）
     */
    public List<OrganizationPathInfo> decodePathInfo(String organizationPathInfos, boolean isIncludeRootPath) {
        // Turns an encoded path into a list of typed entries with display names looked up in the
        // database. Each entry costs one lookup. An empty or null string yields an empty list.
        List<OrganizationPathInfo> organizationPathInfoList = new ArrayList<>();

        if (TextUtils.isEmpty(organizationPathInfos))
            return organizationPathInfoList;

        // The entry separator is split first, so that entries such as "2;;R" stay whole. Trailing
        // separators produce no empty entry, because split drops trailing empty strings.
        String[] pathInfos = organizationPathInfos.split(ORGANIZATION_PATH_SPLIT);
        boolean hasRemoved = false;
        for (String pathString : pathInfos) {
            OrganizationPathInfo pathInfo = new OrganizationPathInfo();
            String[] items = pathString.split(ORGANIZATION_INFO_SPLIT);
            int typeOrdinal;
            // An entry whose type is not a number is logged and skipped. This includes an empty
            // segment produced by doubled separators.
            try {
                typeOrdinal = Integer.parseInt(items[0]);
            } catch (NumberFormatException e) {
                RceLog.e(TAG, e.getMessage());
                continue;
            }
            // An entry with a type but no id is dropped entirely.
            if (items.length != 1) {
                pathInfo.setId(items[1]);
                // 类型 2 为公司
                if (typeOrdinal == 2) {
                    // If the company is not in the database, the entry is still added with its id
                    // only, leaving its name and type unset.
                    CompanyInfo info = CompanyTask.getInstance().getCompanyInfoFromDb(pathInfo.getId());
                    if (info != null) {
                        pathInfo.setName(info.getName());
                        if (info.getCompanyType().equals(CompanyType.INDEPENDENT)) {
                            pathInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                            if (organizationPathInfoList.size() > 0 && isIncludeRootPath == false && hasRemoved == false) {
                                organizationPathInfoList.remove(0);
                                hasRemoved = true;
                            }
                        } else {
                            pathInfo.setType(OrganizationType.NORMAL_COMPANY);
                        }
                    }
                } else if (typeOrdinal == OrganizationType.DEPARTMENT.getValue()) {
                    // A department missing from the database keeps only its id, but is still typed
                    // as a department.
                    DepartmentInfo info = getDepartmentInfoFromDb(pathInfo.getId());
                    if (info != null) {

                        pathInfo.setName(info.getName());
                    }
                    pathInfo.setType(OrganizationType.DEPARTMENT);
                } else {
                    // Any type other than company or department is treated as staff.
                    StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(pathInfo.getId());
                    if (staffInfo != null) {
                        pathInfo.setName(staffInfo.getName());
                    }
                    pathInfo.setType(OrganizationType.STAFF);
                }
                organizationPathInfoList.add(pathInfo);
            }
        }
        return organizationPathInfoList;
    }

    /**
     * 将 OrganizationPathInfo 列表链接成 String：
     * info 中 type 与 id 之间以 ;; 分隔，
     * info 和 info 之间以 ;;; 分隔
     */
    public String encodePathInfo(List<OrganizationPathInfo> organizationPathInfoList) {
        // Writes each entry as its type's enum ordinal, ";;" and id, with ";;;" only between
        // entries, so there is no trailing separator. A null or empty list gives "".
        StringBuilder builder = new StringBuilder();
        if (organizationPathInfoList != null && organizationPathInfoList.size() > 0) {
            for (int i = 0; i < organizationPathInfoList.size(); i++) {
                OrganizationPathInfo pathInfo = organizationPathInfoList.get(i);
                builder.append(pathInfo.getType().ordinal());
                builder.append(ORGANIZATION_INFO_SPLIT);
                builder.append(pathInfo.getId());
                if (i < organizationPathInfoList.size() - 1) {
                    builder.append(ORGANIZATION_PATH_SPLIT);
                }
            }
        }
        return builder.toString();
    }


    /**
     * 获取 组织成员信息
     */
    public void getAllOrganizationInfo(final String memberId, final boolean isIncludeRootPath, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        // A null callback returns at once, before any work is posted.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationMemberInfo> infos = getAllOrganizationInfoFromDb(memberId, isIncludeRootPath);
                callback.onSuccess(infos);
            }
        });
    }


    /**
     * @param memberId           成员Id
     * @param organizationTypes  需要查询的组织类型
     */
    public void getAllOrganizationMembers(final String memberId, final List<OrganizationType> organizationTypes, final boolean includeIndependent, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        // Passes null on when the member has no membership row. The callback is skipped, after the
        // query has run, when it is null.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationMemberInfo> organizationMemberInfos = getAllOrganizationMembersFromDb(memberId, organizationTypes, includeIndependent);
                if (callback != null) {
                    callback.onSuccess(organizationMemberInfos);
                }
            }
        });
    }

    public void getBasicDirectOrgMembers(final String organizationId, final SimpleResultCallback<List<BaseOrgMemberInfo>> callback){
        // Loads all direct plain members, using offset 0 and no practical limit.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<BaseOrgMemberInfo> organizationMemberInfos = getBasicDirectOrgMembersFromDb(organizationId, 0, Integer.MAX_VALUE);
                if (callback != null) {
                    callback.onSuccess(organizationMemberInfos);
                }
            }
        });
    }

    public int getDepartOrCompanyTotalCount(String organizationId) {

        // Reads the stored member count of a department or company node from its first membership
        // row. Other types, or an unknown id, give 0.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getDepartOrCompanyTotalCount db is not init");
            return 0;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Each CASE join condition is evaluated only for its own node type. For other types the
        // CASE yields NULL, so the join finds no row and those columns stay null.
        String sql = "SELECT t_organization_member.type, t_depart.member_count as dmember_count, t_company.member_count as cmember_count FROM \n" +
                "t_organization_member left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = 1 THEN t_depart.uid = t_organization_member.member_id\n" +
                "          END  left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = 2 THEN t_company.uid = t_organization_member.member_id \n" +
                "          END   WHERE t_organization_member.member_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{organizationId});
        int count = 0;
        // Only the first membership row is read, which is enough because the count belongs to the
        // node itself, not to one of its parents.
        if (cursor.moveToNext()) {
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            if (type == OrganizationType.DEPARTMENT.getValue()) {
                count = cursor.getInt(cursor.getColumnIndex("dmember_count"));
            } else if (type == OrganizationType.NORMAL_COMPANY.getValue()) {
                count = cursor.getInt(cursor.getColumnIndex("cmember_count"));
            }
        }
        cursor.close();
        return count;
    }

    /**
     * 根据 部门ID 获取部门信息
     * 依次获取顺序为： 从本地 -> 从服务器
     */
    public void getDepartmentInfo(final String departmentId, final SimpleResultCallback<DepartmentInfo> callback) {
        // Checks the local table first. On a miss it fetches the department from the server, which
        // also stores it locally before the callback receives it.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                DepartmentInfo departmentInfo = getDepartmentInfoFromDb(departmentId);
                if (departmentInfo != null) {
                    callback.onSuccess(departmentInfo);
                } else {
                    getDepartmentInfoFromServer(departmentId, callback);
                }

            }
        });
    }

    /**
     * 获取部门 成员详细信息
     */
    public void getDepartmentUserMemberDetailInfo(final String departmentId, final String userId, final SimpleResultCallback<DepartmentMemberDetailInfo> callback) {
        // Always asks the server. The member detail is neither read from nor written to the
        // database.
        String url = String.format(DEPARTMENTS_MEMBER_DETAIL_INFO, departmentId, userId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<DepartmentMemberDetailInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }

            @Override
            public void onSuccess(DepartmentMemberDetailInfo departmentMemberDetailInfo) {
                callback.onSuccess(departmentMemberDetailInfo);
            }
        });
    }

    /**
     * 获取部门 成员
     */
    private void getDepartmentMembersFromServer(final String departmentId, MemberConstraint constraint, int offset, int limit, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        // ALL, the default, queries the root endpoint and ignores departmentId. DIRECT queries the
        // given department's branches.
        String url = DEPARTMENTS_ROOT_MEMBERS;
        switch (constraint) {
            case DIRECT:
                url = String.format(DEPARTMENTS_MEMBERS, departmentId);
                break;

        }

        // Paging values are sent as string query parameters.
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        params.put("limit", limit + "");

        taskDispatcher.getHttpClientHelper().get(url, params, new HttpClientHelper.Callback<InternalDepartmentMemberListInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }

            @Override
            public void onSuccess(InternalDepartmentMemberListInfo departmentMemberListInfo) {
                // A null response body calls neither onSuccess nor onFail.
                if (departmentMemberListInfo != null) {
                    callback.onSuccess(departmentMemberListInfo.getData());
                }
            }
        });
    }

    /**
     * 获取部门的直属成员信息
     */
    public void getDirectOrganizationMembers(final String departmentId, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        // Includes staff, departments and normal companies under the department. Independent
        // companies are left out because the flag passed is false.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationMemberInfo> organizationMemberInfos = getDirectOrganizationMembersFromDb(departmentId, 0, Integer.MAX_VALUE, false);
                if (callback != null) {
                    callback.onSuccess(organizationMemberInfos);
                }
            }
        });
    }

    /**
     * SDK 内部获取该成员第一个主部门的路径
     */
    public void getOrganizationChiefPath(final String memberId, final OrganizationType organizationType, final SimpleResultCallback<List<OrganizationPathInfo>> callback) {
        // Picks one ancestor path for a member. A staff member with several memberships gets the
        // path rooted at their own company; other cases take the first membership's path.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Paths are decoded without the root company. When an independent company sits on
                // the path, the first element is that company rather than the root.
                final List<OrganizationMemberInfo> organizationMemberInfoList = getAllOrganizationInfoFromDb(memberId, false);
                if (organizationMemberInfoList.size() == 0) {
                    callback.onFail(RceErrorCode.EAB_DEPART_NOT_FOUND);
                } else if (organizationMemberInfoList.size() > 1 && organizationType.equals(OrganizationType.STAFF)) {
                    UserTask.getInstance().getStaffInfo(memberId, new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo staffInfo) {
                            if (staffInfo != null) {
                                for (OrganizationMemberInfo organizationMemberInfo : organizationMemberInfoList) {
                                    // Chooses the first membership whose path starts at the staff
                                    // member's company.
                                    if (organizationMemberInfo.getPath().size() > 0 && organizationMemberInfo.getPath().get(0).getId().equals(staffInfo.getCompanyId())) {
                                        callback.onSuccess(organizationMemberInfo.getPath());
                                        return;
                                    }
                                }
                            }
                            // The first membership is used when the staff info is missing or when
                            // no path starts at the company.
                            callback.onSuccess(organizationMemberInfoList.get(0).getPath());
                        }
                    });
                } else {
                    callback.onSuccess(organizationMemberInfoList.get(0).getPath());
                }
            }
        });

    }

    public void getStaffPaths(final String userId, final SimpleResultCallback<List<OrganizationStaffMemberPath>> callback) {
        // Returns each staff membership of the user with its raw encoded path, without decoding
        // it.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationStaffMemberPath> staffMemberPaths = getStaffPaths(userId);
                callback.onSuccess(staffMemberPaths);
            }
        });
    }

    public void getOrganizationInfoUnderCompany(final String memberId, final CompanyInfo companyInfo, final SimpleResultCallback<List<OrganizationMemberInfo>> callback) {
        // Fails with ARGUMENT_ERROR for an empty member id or a missing company. With a null
        // callback nothing happens.
        if (callback != null) {
            if (TextUtils.isEmpty(memberId) || companyInfo == null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            } else {
                taskDispatcher.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<OrganizationMemberInfo> memberInfos = getOrganizationInfoUnderCompany(memberId, companyInfo);
                        callback.onSuccess(memberInfos);
                    }
                });
            }
        }
    }

    public void getOrganizationInfoWithCompany(final String memberId, final SimpleResultCallback<HashMap<CompanyInfo, List<OrganizationMemberInfo>>> callback) {
        // Nothing is posted when the callback is null.
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    HashMap<CompanyInfo, List<OrganizationMemberInfo>> companyListHashMap = getOrganizationInfoWithCompany(memberId);
                    callback.onSuccess(companyListHashMap);
                }
            });
        }
    }


    public void getStaffPathsInOrganization(final String organizationId, final List<String> toLoadStaffIds, final List<String> excludeStaffIds, final int limit, final SimpleResultCallback<List<OrganizationStaffMemberPath>> callback) {
        // The result may be null when the limit is exceeded, and it is passed on to the callback
        // as null.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<OrganizationStaffMemberPath> staffMemberPaths = getStaffPathsInOrganization(organizationId, toLoadStaffIds, excludeStaffIds, limit);
                callback.onSuccess(staffMemberPaths);
            }
        });
    }

    public void getrganizationPath(final String organizationId, final SimpleResultCallback<List<String>> callback) {
        // Returns the raw encoded path strings of every membership of the given node.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> pathStrList = getOrganizationPath(organizationId);
                callback.onSuccess(pathStrList);
            }
        });
    }

    public void getOrganizationInfo(final String organizationId, final SimpleResultCallback<OrganizationMemberInfo> callback) {
        // Passes null on when the database is missing or the node has no membership row.
        if (callback == null) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                OrganizationMemberInfo memberInfo = getOrganizationInfo(organizationId);
                callback.onSuccess(memberInfo);
            }
        });
    }

    /**
     * 获取所有总裁的Id,剔除好友中总裁
     */
    public void getAllExecutiveIdsExceptFriends(final SimpleResultCallback<List<String>> callback) {
        // Collects the ids of executive-level staff who are not friends.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
                // The left join with the is-null test keeps only staff with no matching row in
                // t_friends.
                String sql = "SELECT s.uid FROM t_staff s LEFT JOIN t_friends f ON s.uid=f.uid WHERE s.executive_level=1 AND f.uid is null";
                Cursor cursor = database.rawQuery(sql, null);
                List<String> ids = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    ids.add(id);
                }
                cursor.close();
                callback.onSuccess(ids);
            }
        });
    }

    /**
     * 获取当前部门 总裁数量
     */
    protected int getExecutiveCnt(String organizationId) {
        // Counts distinct executive staff whose membership path contains the organization id
        // anywhere, so they are counted at any depth below it. The id is matched as a substring of
        // the whole path.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getExecutiveCnt db is not init");
            return 0;
        }

        SQLiteDatabase sqLiteDatabase = taskDispatcher.getDbHelper().getReadableDatabase();
        List<String> args = new ArrayList<>();
        // The LIKE pattern is the first argument. The executive ids follow, with executiveCount
        // tracking how many placeholders to generate.
        args.add("%" + organizationId + "%");
        int executiveCount = 0;
        for (Object executiveId : UserTask.getInstance().getAllExecutiveIdsFromDb()) {
            args.add(String.valueOf(executiveId));
            executiveCount++;
        }
        // With no executives the IN list becomes (''), and the count is 0.
        String sql = "SELECT DISTINCT member_id from t_organization_member WHERE type=0 AND path Like ? AND member_id IN (" + inPlaceholders(executiveCount) + ")";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, args.toArray(new String[0]));
        // One row per distinct member id, so the cursor's row count is the number of distinct
        // executives.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<OrganizationMemberInfo> getAllOrganizationInfoFromDb(String memberId, boolean isIncludeRootPath) {
        // Returns one entry per membership of the member, so a person in three departments gives
        // three entries, each with its own decoded path. The type of each row selects which joined
        // table supplies the name, portrait and counts.
        List<OrganizationMemberInfo> memberInfos = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getAllOrganizationInfoFromDb db is not init");
            return memberInfos;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Each joined table is matched only for rows of its own type, through the CASE condition.
        // Columns from the other tables come back null.
        String sql = "SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url, t_staff.portrait_url as sportrait_url, t_company.portrait_url as cportrait_url, t_depart.member_count as dmember_count, t_company.member_count as cmember_count," +
                "t_depart.name as dname, t_staff.name as sname, t_company.name as cname, t_company.type as ctype, t_staff.alias as salias, t_staff.executive_level as executive_level, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member " +
                "left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = 1 THEN t_depart.uid = t_organization_member.member_id \n" +
                "          END  left join t_staff on CASE \n" +
                "                     WHEN t_organization_member.type = 0 THEN t_staff.uid = t_organization_member.member_id \n" +
                "          END  left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = 2 THEN t_company.uid = t_organization_member.member_id \n" +
                "          END   WHERE member_id = ? ";

        Cursor cursor = db.rawQuery(sql, new String[]{memberId});
        // The list is rebuilt with a capacity equal to the row count before the rows are filled
        // in.
        if (cursor.moveToFirst()) {
            memberInfos = new ArrayList<>(cursor.getCount());

            do {
                OrganizationMemberInfo memberInfo = new OrganizationMemberInfo();
                memberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
                memberInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
                memberInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
                // isIncludeRootPath decides whether a root company is dropped when the path passes
                // through an independent company.
                memberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), isIncludeRootPath));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                if (type == OrganizationType.STAFF.getValue()) {
                    memberInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("dname")));
                    memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    memberInfo.setName(cursor.getString(cursor.getColumnIndex("sname")));
                    memberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                    memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("sportrait_url")));
                    int executive = cursor.getInt(cursor.getColumnIndex("executive_level"));
                    memberInfo.setExecutive(executive == 1);
                    memberInfo.setType(OrganizationType.STAFF);
                } else if (type == OrganizationType.DEPARTMENT.getValue()) {
                    memberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                    memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    memberInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                    memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                    memberInfo.setType(OrganizationType.DEPARTMENT);
                } else {
                    // Every row type other than staff and department is read as a company. The
                    // stored company type then decides between the independent and normal company
                    // types.
                    CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));
                    if (companyType.equals(CompanyType.INDEPENDENT)) {
                        memberInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                    } else {
                        memberInfo.setType(OrganizationType.NORMAL_COMPANY);
                    }

                    memberInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype"))));
                    memberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                    memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                    memberInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                    memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                }
                memberInfos.add(memberInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return memberInfos;
    }

    public OrganizationMemberInfo getOrganizationInfo(String itemkey) {
        RceLog.i(TAG, "Load testing - getOrganizationInfo - 1");
        // Reads one node's details from its first membership row. Departments and companies get an
        // executive count when the current user is not an executive and the node has members.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getOrganizationInfo db is not init");
            return null;
        }
        OrganizationMemberInfo memberInfo = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // For rows other than departments, t_depart is joined on the parent id, so a staff row
        // picks up its parent department's columns.
        String sql = "SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url," +
                "t_company.portrait_url as cportrait_url, t_depart.member_count as dmember_count, t_company.member_count as cmember_count,t_depart.name as dname, t_company.name as cname," +
                " t_company.type as ctype, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member " +
                "left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = 1 THEN t_depart.uid = t_organization_member.member_id \n" +
                "                    ELSE t_depart.uid = t_organization_member.parent_id \n" +
                "          END  left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = 2 THEN t_company.uid = t_organization_member.member_id \n" +
                "          END  where t_organization_member.member_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{itemkey});
        if (cursor.moveToNext()) {
            memberInfo = new OrganizationMemberInfo();
            memberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
            memberInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
            memberInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            // The stored type number is used directly as an enum index. A number outside the
            // enum's range would throw.
            memberInfo.setType(OrganizationType.values()[type]);
            if (type == OrganizationType.DEPARTMENT.getValue()) {
                memberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                memberInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                memberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));

            } else if (type == OrganizationType.NORMAL_COMPANY.getValue()) {
                // A company row becomes INDEPENDENT_COMPANY when its company type is independent.
                // Only company paths are decoded with the root kept.
                CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));
                memberInfo.setCompanyType(companyType);
                if (companyType == CompanyType.INDEPENDENT) {
                    memberInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                }
                memberInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype"))));
                memberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                memberInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                // Company paths keep the root company, unlike department paths.
                memberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), true));
            }
        }
        // The executive count is filled in only for non-executive viewers and only for nodes with
        // a positive member count.
        if(!CacheTask.getInstance().getMyStaffInfo().isExecutive() && (null!=memberInfo) && (memberInfo.getType().equals(OrganizationType.DEPARTMENT)
                || memberInfo.getType().equals(OrganizationType.NORMAL_COMPANY)
                || memberInfo.getType().equals(OrganizationType.INDEPENDENT_COMPANY))){

            if(memberInfo.getMemberCount()>0){
                memberInfo.setExecutiveCount(getExecutiveCnt(memberInfo.getId()));
            }
        }

        cursor.close();
        RceLog.i(TAG, "Load testing - getOrganizationInfo - 2");
        return memberInfo;
    }

    /**
     * 获取组织成员
     */
    private List<OrganizationMemberInfo> getDirectOrganizationMembersFromDb(String departmentId, int offset, int limit, boolean isHasIndependentCompany) {
        // Lists the direct children of a node in dorder order, one page at a time. Independent
        // companies are skipped unless requested. An empty id gives an empty list.
        List<OrganizationMemberInfo> memberInfos = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getDirectOrganizationMembersFromDb db is not init");
            return memberInfos;
        }

        // Without an id there can be no matching parent, so the query is skipped.
        if (TextUtils.isEmpty(departmentId))
            return memberInfos;

        RceLog.w(TAG, "Load testing - getDirectOrganizationMembersFromDb - 1");
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // t_depart is joined on the member itself for department rows and on the parent otherwise,
        // which gives staff rows their department's name. t_staff is joined for every row.
        String sql = "SELECT t_organization_member.type, member_id, path, t_depart.parent_id as d_parent_id, t_company.parent_id as c_parent_id, t_depart.portrait_url as dportrait_url, t_staff.portrait_url as sportrait_url, t_company.portrait_url as cportrait_url, t_depart.member_count as dmember_count, t_company.member_count as cmember_count,t_depart.name as dname, t_staff.name as sname, t_company.name as cname, t_company.type as ctype, t_staff.alias as salias, t_staff.executive_level as executive_level, t_organization_member.create_dt, t_organization_member.update_dt from t_organization_member " +
                "left join t_depart on CASE \n" +
                "                    WHEN t_organization_member.type = 1 THEN t_depart.uid = t_organization_member.member_id \n" +
                "                    ELSE t_depart.uid = t_organization_member.parent_id \n" +
                "          END  left join t_staff on t_staff.uid = t_organization_member.member_id left join t_company on CASE \n" +
                "                    WHEN t_organization_member.type = 2 THEN t_company.uid = t_organization_member.member_id \n" +
                "          END  where t_organization_member.parent_id = ? order by t_organization_member.dorder limit ? offset ? ";


        // LIMIT and OFFSET are bound as strings. Callers passing Integer.MAX_VALUE load every
        // child.
        Cursor cursor = db.rawQuery(sql, new String[]{departmentId, limit + "", offset + ""});
        if (cursor.moveToFirst()) {
            do {
                OrganizationMemberInfo memberInfo = new OrganizationMemberInfo();
                memberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
                memberInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
                memberInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // The row's enum type is set before branching. Independent companies override it
                // later.
                memberInfo.setType(OrganizationType.values()[type]);
                if (type == OrganizationType.STAFF.getValue()) {

                    memberInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("dname")));
                    memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    memberInfo.setName(cursor.getString(cursor.getColumnIndex("sname")));
                    memberInfo.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                    memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("sportrait_url")));
                    int executive = cursor.getInt(cursor.getColumnIndex("executive_level"));
                    memberInfo.setExecutive(executive == 1);
                } else if (type == OrganizationType.DEPARTMENT.getValue()) {
                    memberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("dmember_count")));
                    memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("d_parent_id")));
                    memberInfo.setName(cursor.getString(cursor.getColumnIndex("dname")));
                    memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("dportrait_url")));
                    memberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));

                } else if (type == OrganizationType.NORMAL_COMPANY.getValue()) {

                    CompanyType companyType = CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("ctype")));
                    memberInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("cmember_count")));
                    memberInfo.setParentId(cursor.getString(cursor.getColumnIndex("c_parent_id")));
                    memberInfo.setName(cursor.getString(cursor.getColumnIndex("cname")));
                    memberInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("cportrait_url")));
                    memberInfo.setPath(decodePathInfo(cursor.getString(cursor.getColumnIndex("path")), false));
                    memberInfo.setCompanyType(companyType);
                    // Inside a do-while, continue jumps to the moveToNext test, so the skipped row
                    // is simply not added and the loop carries on.
                    if(companyType.equals(CompanyType.INDEPENDENT)){
                        if(isHasIndependentCompany == false){
                            continue;
                        }else{
                            memberInfo.setType(OrganizationType.INDEPENDENT_COMPANY);
                        }
                    }
                }
                memberInfos.add(memberInfo);
            } while (cursor.moveToNext());

        }
        cursor.close();

        // Non-executive viewers get an executive count for every department or company child that
        // has members, at one query each.
        if(!CacheTask.getInstance().getMyStaffInfo().isExecutive()){
            for(OrganizationMemberInfo membSearchInfo :memberInfos){
                if(membSearchInfo.getType().equals(OrganizationType.DEPARTMENT)
                        || membSearchInfo.getType().equals(OrganizationType.NORMAL_COMPANY)
                        || membSearchInfo.getType().equals(OrganizationType.INDEPENDENT_COMPANY)){

                    if(membSearchInfo.getMemberCount()>0){
                        membSearchInfo.setExecutiveCount(getExecutiveCnt(membSearchInfo.getId()));
                    }
                }
            }
        }

        RceLog.w(TAG, "Load testing - getDirectOrganizationMembersFromDb - 2");
        return memberInfos;
    }

    /**
     * 获取组织成员
     */
    private List<BaseOrgMemberInfo> getBasicDirectOrgMembersFromDb(String departmentId, int offset, int limit) {
        // A lighter direct-children query that returns only type and id for each child, tagged
        // with the parent id.
        List<BaseOrgMemberInfo> memberInfos = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getBasicDirectOrgMembersFromDb db is not init");
            return memberInfos;
        }
        if (TextUtils.isEmpty(departmentId))
            return memberInfos;
        RceLog.w(TAG, "Load testing - Simplified - getDirectOrgMembersFromDb - 1");
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Only rows with relation_type 0 are listed, in dorder order.
        String sql = "SELECT type, member_id from t_organization_member where parent_id = ? AND relation_type = 0 order by dorder limit ? offset ?";
        Cursor cursor = db.rawQuery(sql, new String[]{departmentId, limit + "", offset + ""});
        if (cursor.moveToFirst()) {
            do {
                BaseOrgMemberInfo baseOrgMemberInfo = new BaseOrgMemberInfo(departmentId);
                baseOrgMemberInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                baseOrgMemberInfo.setId(cursor.getString(cursor.getColumnIndex("member_id")));
                memberInfos.add(baseOrgMemberInfo);
            } while (cursor.moveToNext());

        }
        cursor.close();
        RceLog.w(TAG, "Load testing - Simplified - getDirectOrgMembersFromDb - 2");
        return memberInfos;
    }

    private List<OrganizationStaffMemberPath> getStaffPaths(String userId) {
        // One entry per staff membership of the user, each with its raw path and the executive
        // flag from t_staff.
        List<OrganizationStaffMemberPath> organizationStaffMemberPaths = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStaffPaths db is not init");
            return organizationStaffMemberPaths;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // The left join leaves executive_level null for a missing staff row, which getInt reads as
        // 0, so the flag is false.
        String sql = "select member_id, path, t_staff.executive_level from t_organization_member left join t_staff on t_staff.uid = t_organization_member.member_id where type = 0 and member_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userId});
        while (cursor.moveToNext()) {
            OrganizationStaffMemberPath staffMemberPath = new OrganizationStaffMemberPath();
            staffMemberPath.setId(cursor.getString(0));
            staffMemberPath.setDepartPath(cursor.getString(1));
            staffMemberPath.setExecutive(cursor.getInt(2) == 1);
            organizationStaffMemberPaths.add(staffMemberPath);
        }
        cursor.close();
        return organizationStaffMemberPaths;

    }

    public List<String> getOrganizationPath(String itemKey) {
        // An unknown id or a missing database gives an empty list.
        List<String> pathStrList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getOrganizationPath db is not init");
            return pathStrList;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String pathSql = "select path from t_organization_member where member_id = ?";
        Cursor pathCursor = db.rawQuery(pathSql, new String[]{itemKey});
        while (pathCursor.moveToNext()) {
            String path = pathCursor.getString(0);
            pathStrList.add(path);
        }
        pathCursor.close();
        return pathStrList;
    }

    public List<StaffInfo> getStaffInfoWithMainPathFromDb(List<String> userIds) {
        // Loads staff rows for the ids and then gives each one its main department path, meaning
        // the earliest-created membership whose path mentions the staff member's company id.
        List<StaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStaffInfoWithMainPathFromDb db is not init");
            return staffInfos;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT t_staff.uid," +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.company_id\n" +
                "FROM t_staff WHERE uid in (" + inPlaceholders(userIds.size()) + ")";
        String[] userIdArgs = userIds.toArray(new String[0]);
        // The same argument array serves both queries, because both have one placeholder per id.
        // An empty id list produces IN ('').
        Cursor cursor = db.rawQuery(sql, userIdArgs);
        while (cursor.moveToNext()) {
            String userId = cursor.getString(0);

            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(userId);
            staffInfo.setEmail(cursor.getString(1));
            staffInfo.setName(cursor.getString(2));
            staffInfo.setMobile(cursor.getString(3));
            staffInfo.setTel(cursor.getString(4));
            staffInfo.setPortraitUrl(cursor.getString(5));
            staffInfo.setDuty(cursor.getString(6));
            staffInfo.setVersion(cursor.getInt(7));
            int executive = cursor.getInt(8);
            staffInfo.setExecutive(executive == 1);
            staffInfo.setCompanyId(cursor.getString(9));
            staffInfos.add(staffInfo);
        }
        cursor.close();

        String pathSql = "select member_id, path from t_organization_member where type = 0 and member_id in " +
                "  (" + inPlaceholders(userIds.size()) + ") ";
        // Ascending create_dt means the earliest membership is tried first for each staff member.
        Cursor pathCursor = db.rawQuery(pathSql + " order by create_dt asc", userIdArgs);
        while (pathCursor.moveToNext()) {
            String userId = pathCursor.getString(0);
            String departPath = pathCursor.getString(1);
            for (StaffInfo staffInfo : staffInfos) {
                // Once a staff member has a path, later rows for them are ignored. A path is
                // accepted only if it contains the company id as a substring.
                if (staffInfo.getUserId().equals(userId) && TextUtils.isEmpty(staffInfo.getDepartPath())) {
                    if (departPath.contains(staffInfo.getCompanyId())) {
                        staffInfo.setDepartPath(departPath);
                        break;
                    }
                }
            }
        }
        pathCursor.close();

        return staffInfos;
    }

    private List<OrganizationStaffMemberPath> getStaffPathsInOrganization(String organizationId, List<String> toLoadStaffIds, List<String> excludeStaffIds, int limit) {
        // Collects staff paths under an organization by recursing through child departments, or
        // checks an explicit id list. It returns null as soon as the distinct staff count exceeds
        // a non-zero limit.
        List<OrganizationStaffMemberPath> organizationStaffMemberPaths = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStaffPathsInOrganization db is not init");
            return organizationStaffMemberPaths;
        }

        // A limit of 0 means no limit.
        boolean hasLimit = (limit != 0);
        boolean hasToLoadStaffIds = (toLoadStaffIds != null);
        // A non-null but empty id list returns an empty result immediately, instead of falling
        // back to loading the whole organization.
        if (toLoadStaffIds != null) {
            if (toLoadStaffIds.size() == 0) {
                RceLog.e(TAG, "getStaffPathsInOrganization toLoadStaffIds size is 0");
                return organizationStaffMemberPaths;
            }
        }

        // An empty exclusion list is treated the same as none.
        boolean hasExcludeStaffIds = (excludeStaffIds != null && excludeStaffIds.size() > 0);

        RceLog.d(TAG, "getStaffPathsInOrg - initial");

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // memberIds is a set, so a staff member reached through several departments is counted
        // once against the limit.
        ArrayList<String> childDeptIds = new ArrayList<>();
        HashSet<String> memberIds = new HashSet<>();

        String selectSql;
        String[] selectArgs;
        long startTime;
        // With explicit ids, those members' rows are loaded wherever they sit. Otherwise only
        // direct children of the organization are loaded.
        if (hasToLoadStaffIds) {
            selectSql = "select member_id, type , path from t_organization_member where member_id in ( "
                    + inPlaceholders(toLoadStaffIds.size()) + " )";
            selectArgs = toLoadStaffIds.toArray(new String[0]);
        } else {
            selectSql = "select member_id, type , path from t_organization_member where parent_id=?";
            selectArgs = new String[]{organizationId};
        }

        RceLog.d(TAG, "getStaffPathsInOrg - select all member in org:" + organizationId + " start");
        startTime = System.currentTimeMillis();

        Cursor cursor = db.rawQuery(selectSql, selectArgs);
        while (cursor.moveToNext()) {
            String memberId = cursor.getString(0);
            int memberType = cursor.getInt(1);
            String memberPath = cursor.getString(2);

            // Type 0 rows are staff memberships.
            if (memberType == 0/*StaffInfo*/) {
                boolean valid = true;

                if (hasToLoadStaffIds) {
                    // With explicit ids, a membership counts only if its path mentions the
                    // organization id.
                    valid = memberPath.contains(organizationId);
                    if (valid) {
                    } else {
                        // 跳过
                        continue;
                    }
                }

                // Excluded ids are skipped before they are counted, so they never use up part of
                // the limit.
                if (hasExcludeStaffIds) {
                    valid = !excludeStaffIds.contains(memberId);
                    if (valid) {
                    } else {
                        // 跳过
                        continue;
                    }
                }
                if (valid) {
                    memberIds.add(memberId);
                }
            } else if (memberType == 1/*DepartInfo*/) {
                // Direct child departments are collected for recursion. This happens even with
                // explicit ids, where they go unused.
                childDeptIds.add(memberId);
            }
        }
        cursor.close();

        RceLog.d(TAG, "getStaffPathsInOrg - select member only in org end:" + (System.currentTimeMillis() - startTime) + ",member count:" + memberIds.size());

        // 直属员工已经超过了最大人数时直接返回 null，不再查子部门
        if (hasLimit && memberIds.size() > limit) {
            return null;
        }

        RceLog.d(TAG, "getStaffPathsInOrg - select member in department start:"
                + ",department count:" + childDeptIds.size());

        startTime = System.currentTimeMillis();

        // The remaining budget goes to the children. For example, limit 10 with 4 direct staff
        // gives childLimit 6; if a child then adds 3 new ids, the total becomes 7 and the budget
        // 3.
        int childLimit = hasLimit ? (limit - memberIds.size()) : 0;
        if (!hasToLoadStaffIds) {
            // 只有加载当前组织下的所有人员才继续查子部门下的人员
            for (String childDeptId : childDeptIds) {
                // A child that exceeds its own budget returns null, which aborts the whole search.
                // When the budget is exactly 0 the child runs unlimited, but any staff it returns
                // pushes the total over the limit and the result is null.
                List<OrganizationStaffMemberPath> childOrganizationStaffMemberPaths = getStaffPathsInOrganization(childDeptId, toLoadStaffIds, excludeStaffIds, childLimit);
                if (childOrganizationStaffMemberPaths == null) {
                    return null;
                } else {
                    for (OrganizationStaffMemberPath childStaff : childOrganizationStaffMemberPaths) {
                        // Adding to the set means staff already counted in a sibling department
                        // are not counted twice.
                        memberIds.add(childStaff.getId());
                    }

                    if (hasLimit) {
                        // The combined total is checked against the parent's limit after every
                        // child, and the budget is reduced for the next child.
                        if (memberIds.size() > limit) {
                            return null;
                        } else {
                            childLimit = (limit - memberIds.size());
                        }
                    }
                }
            }
        }

        RceLog.d(TAG, "getStaffPathsInOrg - select all member in org:" + organizationId + " end:" + (System.currentTimeMillis() - startTime) + ",member count:" + memberIds.size());
        RceLog.d(TAG, "getStaffPathsInOrg - select member in organizationId:" + organizationId + " 's all path  start");

        startTime = System.currentTimeMillis();
        // A final query returns every staff membership of the collected ids, so one person can
        // contribute several path entries.
        Cursor pathCursor = db.rawQuery("select member_id, path from t_organization_member" +
                " where member_id in ( " + inPlaceholders(memberIds.size()) + " ) and type=0", memberIds.toArray(new String[0]));
        while (pathCursor.moveToNext()) {
            String memberId = pathCursor.getString(0);
            String path = pathCursor.getString(1);
            OrganizationStaffMemberPath organizationStaffMemberPath = new OrganizationStaffMemberPath();
            organizationStaffMemberPath.setDepartPath(path);
            organizationStaffMemberPath.setId(memberId);
            organizationStaffMemberPaths.add(organizationStaffMemberPath);
        }
        pathCursor.close();

        RceLog.d(TAG, "getStaffPathsInOrg - select member in organizationId:" + organizationId +
                " 's all path  end" + (System.currentTimeMillis() - startTime) + ",member count:"
                + memberIds.size() + ", path count:" + organizationStaffMemberPaths.size());

        return organizationStaffMemberPaths;
    }

    public Set<String> getZeroMemberDeptSet(){
        // A TreeSet keeps the ids sorted and unique.
        Set<String> nameSet = new TreeSet<>();

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getZeroMemberDeptSet db is not init");
            return nameSet;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT uid FROM t_depart WHERE member_count = 0", null);
        while (cursor.moveToNext()) {
            String departmentId = cursor.getString(0);
            nameSet.add(departmentId);
        }
        cursor.close();

        return nameSet;
    }

    public List<OrganizationMemberInfo> getOrganizationInfoUnderCompany(String itemkey, CompanyInfo companyInfo) {
        // Keeps only memberships whose first path element is the given company. The root is
        // dropped at independent companies, so that element can be an independent company. null or
        // an empty list is returned as is.
        List<OrganizationMemberInfo> allOrganizationInfoInDb = getInstance().getAllOrganizationInfoFromDb(itemkey, false);
        if (allOrganizationInfoInDb == null || allOrganizationInfoInDb.size() == 0) {
            return allOrganizationInfoInDb;
        }

        List<OrganizationMemberInfo> memberInfos = new ArrayList<>();

        for (OrganizationMemberInfo input : allOrganizationInfoInDb) {


            if (input.getPath() != null && input.getPath().size() > 0) {
                OrganizationPathInfo info = input.getPath().get(0);
                // The first element of a path decoded without the root is the top company on the
                // member's path.
                if (info.getId().equals(companyInfo.getId())) {
                    memberInfos.add(input);
                }
            }
        }
        return memberInfos;
    }

    private HashMap<CompanyInfo, List<OrganizationMemberInfo>> getOrganizationInfoWithCompany(String itemkey) {

        // Groups the member's memberships by the first element of their decoded path. Paths that
        // are null or empty are left out.
        List<OrganizationMemberInfo> allOrganizationInfoInDb = getInstance().getAllOrganizationInfoFromDb(itemkey, false);
        HashMap<CompanyInfo, List<OrganizationMemberInfo>> memberInfos = new HashMap<>();

        for (OrganizationMemberInfo input : allOrganizationInfoInDb) {
            List<OrganizationPathInfo> paths = input.getPath();
            if (paths != null && paths.size() > 0) {
                CompanyInfo info = new CompanyInfo();
                OrganizationPathInfo pathInfo = paths.get(0);
                info.setId(pathInfo.getId());
                info.setName(pathInfo.getName());

                // The key is a new CompanyInfo built from id and name, so memberships land in the
                // same group only when CompanyInfo's equals and hashCode treat the keys as equal.
                List<OrganizationMemberInfo> infos = memberInfos.get(info);
                if (infos == null) {
                    memberInfos.put(info, new ArrayList<OrganizationMemberInfo>());
                }
                memberInfos.get(info).add(input);

            }
        }
        return memberInfos;
    }

    /**
     * 将数据库查询结果转换为部门 info 对象
     *
     * @param cursor 数据库的查询结果
     */
    private DepartmentInfo cursor2DepartmentInfo(Cursor cursor) {
        // Reads columns by name, so the query must select uid, name, parent_id, create_dt,
        // update_dt, manager_id, depart_path, full_name and company_id. member_count is not
        // copied.
        DepartmentInfo departmentInfo = new DepartmentInfo();
        departmentInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
        departmentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        departmentInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
        departmentInfo.setCreateDt(cursor.getLong(cursor.getColumnIndex("create_dt")));
        departmentInfo.setUpdateDt(cursor.getLong(cursor.getColumnIndex("update_dt")));
        departmentInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
        departmentInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
        departmentInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
        departmentInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
        return departmentInfo;
    }

    /**
     * 根据部门 uid 数组从数据库查询部门信息
     *
     * @param deptIds 部门uid数组
     */
    private List<DepartmentInfo> getDepartmentInfos(String[] deptIds) {
        // Returns null rather than an empty list when there is no database, no ids or no matching
        // rows.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getDepartmentInfos db is not init");
            return null;
        }

        if (deptIds == null || deptIds.length == 0) {
            return null;
        }
        List<DepartmentInfo> departmentInfos = null;
        // One '?' per id, bound to the array as it is.
        String selectSql = "SELECT `uid`, `name`, `parent_id`, `create_dt`," +
                " `update_dt`, `manager_id`, `depart_path`, `full_name`, `company_id`, `member_count` FROM t_depart WHERE `uid` IN (" +
                TextUtils.join(",", Collections.nCopies(deptIds.length, "?"));
        selectSql += ")";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(selectSql, deptIds);

        // The list is created only once a row exists, which is why no matches gives null.
        if (cursor.moveToFirst()) {
            departmentInfos = new ArrayList<>();
            do {
                departmentInfos.add(cursor2DepartmentInfo(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return departmentInfos;
    }

    /**
     * 根据部门id 从数据库获取部门信息
     */
    private DepartmentInfo getDepartmentInfoFromDb(String departmentId) {
        // Returns null when the database is missing or no row has the id. The id argument is
        // copied into the result, since uid is not selected.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getDepartmentInfoFromDb db is not init");
            return null;
        }

        String selectSql;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        selectSql = "SELECT `name`, `parent_id`, `create_dt`," +
                " `update_dt`, `manager_id`, `depart_path`, `full_name`, `company_id`, `member_count`, int_p1, int_p2, vchar_p3 FROM t_depart WHERE `uid` = ?";
        DepartmentInfo departmentInfo = null;

        // Only the first row is read; the id lookup is by uid.
        Cursor cursor = db.rawQuery(selectSql, new String[]{departmentId});
        if (cursor.moveToFirst()) {
            departmentInfo = new DepartmentInfo();
            departmentInfo.setId(departmentId);
            departmentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            departmentInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            departmentInfo.setCreateDt(cursor.getLong(cursor.getColumnIndex("create_dt")));
            departmentInfo.setUpdateDt(cursor.getLong(cursor.getColumnIndex("update_dt")));
            departmentInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            departmentInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            departmentInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            departmentInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            departmentInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            departmentInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            departmentInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            departmentInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));

        }
        cursor.close();
        return departmentInfo;
    }

    /**
     * 将部门信息存入数据库
     *
     * @param info 部门信息
     */
    private void saveDepartmentInfoToDb(DepartmentInfo info) {
        // Writes one department row with the same empty-to-"0" parent and pinyin fallbacks as the
        // batch save. Its column list omits version.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveDepartmentInfoToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(
                "INSERT OR REPLACE INTO t_depart (uid, name, parent_id, manager_id, portrait_url, depart_path, full_name, company_id, member_count, create_dt, update_dt, int_p1, int_p2, vchar_p3, name_pinyin_initial, name_pinyin_full)  VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        statement.bindString(1, info.getId());
        statement.bindString(2, info.getName());
        // As in the batch save, a missing parent is stored as "0", which buildAndSaveDepartTree
        // treats as having no parent.
        statement.bindString(3, TextUtils.isEmpty(info.getParentId()) ? "0" : info.getParentId());
        statement.bindString(4, info.getManagerId() == null ? "" : info.getManagerId());
        statement.bindString(5, info.getPortraitUrl() == null ? "" : info.getPortraitUrl());
        statement.bindString(6, info.getDepartPath());
        statement.bindString(7, info.getFullName());
        statement.bindString(8, info.getCompanyId());
        statement.bindLong(9, info.getMemberCount());
        statement.bindLong(10, info.getCreateDt());
        statement.bindLong(11, info.getUpdateDt());

        statement.bindLong(12, info.getExtra1());
        statement.bindLong(13, info.getExtra2());
        // Parameter 14 stays unbound, so SQLite stores NULL, when extra3 is empty.
        if (!TextUtils.isEmpty(info.getExtra3()))
            statement.bindString(14, info.getExtra3());
        statement.bindString(15, TextUtils.isEmpty(info.getName_keyword_initial()) ?
                SearchUtils.initialSearchableString(info.getName()) : info.getName_keyword_initial());
        statement.bindString(16, TextUtils.isEmpty(info.getName_keyword_full()) ?
                SearchUtils.fullSearchableString(info.getName()) : info.getName_keyword_full());

        db.setTransactionSuccessful();

        db.endTransaction();
        statement.executeInsert();
        statement.close();
    }

    /**
     * 当数据库没有相应部门信息时，向服务器查询并存入数据库
     *
     * @param departmentId 部门id
     */
    private void getDepartmentInfoFromServer(String departmentId, SimpleResultCallback<DepartmentInfo> callback) {
        // Fetches one department and saves it before reporting success, so the next
        // getDepartmentInfo call is answered locally.
        String url = String.format(DEPARTMENTS_INFO, departmentId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<DepartmentInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }

            @Override
            public void onSuccess(DepartmentInfo departmentInfo) {
                saveDepartmentInfoToDb(departmentInfo);
                callback.onSuccess(departmentInfo);
            }
        });
    }

    private void diffDepartment(long lastSyncDp, final Callback<List<DepartmentInfo>> callback) {
        // Requests every department change after lastSyncDp. It stores them and then advances the
        // stored department version to the server's timestamp.
        System.out.println("time--开始diffDepartment: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        io.rong.common.RLog.d("diff", "time--开始diffDepartment: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        // Without a database it returns before any request, and neither callback method is called.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "diffDepartment db is not init");
            return;
        }

        // The version is formatted into the URL path as a decimal number.
        String url = String.format(DEPARTMENTS_DIFF, lastSyncDp);
        RceLog.i(TAG, "Load testing - DEPARTMENTS_DIFF - initial:" + url);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalDepartmentList>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.i(TAG, "Load testing - DEPARTMENTS_DIFF - response - onFail.");
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccess(InternalDepartmentList departmentList) {
                System.out.println("time--diffDepartment onSuccess: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
                io.rong.common.RLog.d("diff", "time--diffDepartment onSuccess: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
                RceLog.i(TAG, "Load testing - DEPARTMENTS_DIFF - response - onSuccess.");
                // An empty or missing list skips the database write, but the version is still
                // advanced and onSuccess still runs, possibly with null.
                List<DepartmentInfo> departmentInfos = departmentList.getData();
                if (departmentInfos != null && departmentInfos.size() > 0) {
                    diffDepartment(departmentInfos);
                    RceLog.i(TAG, "Load testing - DEPARTMENTS_DIFF - storage - onFinish.");
                }

                // The new version is stored only after the batch is saved, so a sync that fails
                // before this point is repeated from the old version.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT, departmentList.getTimestamp());
                if (callback != null) {
                    callback.onSuccess(departmentInfos);
                }

            }
        });
    }

    /**
     * Requests every membership change after lastSyncDp, applies it through
     * saveOrganizationMemberInfoToDb and advances the member version to the server timestamp.
     */
    private void diffOrganization(long lastSyncDp, final Callback<List<InternalOrganizationNodeInfo>> callback) {
        System.out.println("time--开始diffOrganization: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        RceLog.e("diff", "time--开始diffOrganization: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "diffOrganization db is not init");
            return;
        }

        String url = String.format(ORGANIZATION_DIFF, lastSyncDp);
        RceLog.i(TAG, "Load testing - ORGANIZATION_DIFF - initial:" + url);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalDiffOrganizationList>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccess(InternalDiffOrganizationList departmentMemberList) {
                System.out.println("time--diffOrganization onSuccess: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
                RceLog.e("diff", "time--diffOrganization onSuccess: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
                RceLog.i(TAG, "Load testing - ORGANIZATION_DIFF - response - onSuccess.");

                // The changed nodes arrive as the response's department-member list. An empty list
                // skips the write, though the version still moves.
                List<InternalOrganizationNodeInfo> organizationNodeInfoList = departmentMemberList.getDeptMemberList();
                if (organizationNodeInfoList != null && organizationNodeInfoList.size() > 0) {
                    CacheTask.getInstance().isLoadingInActivity();
                    saveOrganizationMemberInfoToDb(organizationNodeInfoList);
                    RceLog.i(TAG, "Load testing - ORGANIZATION_DIFF - storage - onFinish, diff size:" + organizationNodeInfoList.size());
                }
                // The version is stored after the save, so a failed request leaves the old version
                // for the next sync to retry.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.DEPARTMENT_MEMBER, departmentMemberList.getTimestamp());
                if (callback != null) {
                    callback.onSuccess(organizationNodeInfoList);
                }

            }
        });
    }

    private static String inPlaceholders(int count) {
        // Builds the placeholder list for an IN clause, for example "?,?,?" for 3. For 0 it
        // returns "''", so IN ('') stays valid SQL and matches only an empty value.
        return count == 0 ? "''" : TextUtils.join(",", Collections.nCopies(count, "?"));
    }

    /**
     * ALL sends a members request to the root endpoint, while DIRECT sends it to the given
     * department's branches endpoint.
     */
    private enum MemberConstraint {
        ALL,

        DIRECT
    }

    /**
     * Tree node used only while rebuilding department paths. children stays null until a first
     * child is linked.
     */
    private static class DepartNode {
        OrganizationMemberInfo organizationMemberInfo;
        DepartNode parent;
        List<DepartNode> children;
    }
}
