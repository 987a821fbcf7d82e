/*
 * Keeps a local SQLite table of companies in step with the server and answers company lookups and
 * searches from it. A sync round reads the stored company version and asks the server for changes
 * since that version. It writes the returned rows in one transaction, deleting those marked
 * deleted, and then stores the response timestamp as the new version. Single lookups read the
 * table first and fall back to the server, saving what comes back. Callback variants post their
 * work to the dispatcher's work handler, while the plain variants run on the caller's thread.
 */
package cn.rongcloud.rce.lib;

import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalCompanyList;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Singleton task driven by the inherited taskDispatcher, which supplies the database helper, the
 * HTTP client and the work handler. The class keeps no mutable fields of its own, so all company
 * state lives in the t_company table and the stored version.
 */
public class CompanyTask extends ITask {
    /**
     * Filled with a company id by String.format and fetched with HttpClientHelper.get, for example
     * id "c1" gives "/companies/c1".
     */
    private static final String COMPANY_INFO = "/companies/%s";
    /**
     * Filled with the last stored company version, so a stored version of 42 requests
     * "/companies/diff/42" and the server answers with the changes after it.
     */
    private static final String COMPANY_DIFF = "/companies/diff/%s";
    private static final int ROOT_COMPANY_INDEX = 0;
    private static final int INDEPENDENT_COMPANY_INDEX = 1;

    /**
     * The JVM initialises this holder class once, on the first getInstance call, so exactly one
     * CompanyTask is created, and only when first needed.
     */
    private static class SingleTonHolder {
        private static CompanyTask sIns = new CompanyTask();
    }

    public static CompanyTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Private so that getInstance is the only way to obtain the task.
     */
    private CompanyTask() {
    }

    @Override
    protected int onSyncDataCount(UserType userType) {
        // Company data is synced in a single step whatever the user type, so the dispatcher counts
        // one unit for this task.
        return 1;
    }

    @Override
    protected void onPrepareSyncData(UserType userType, final ITask.SyncDataResultCallback callback) {
        // With no database there is no version to read, so the step is reported at once as UNKNOWN
        // with version 0 and the dispatcher still learns that it finished.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(callback, this, 0L, RceErrorCode.UNKNOWN);
            return;
        }
        // Read before the request. This pre-sync value is what both callbacks report, even on
        // success after diffCompanyInfo has already moved the stored version forward.
        final long companyVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.COMPANY_VERSION);
        diffCompanyInfo(companyVersion, new Callback<List<CompanyInfo>>() {
            @Override
            public void onFail(RceErrorCode errCode) {
                taskDispatcher.handleSyncResult(callback, CompanyTask.this, companyVersion, errCode);
            }

            @Override
            public void onSuccess(List<CompanyInfo> companyInfos) {
                taskDispatcher.handleSyncResult(callback, CompanyTask.this, companyVersion, RceErrorCode.SUCCESS);
            }
        });
    }

    /**
     * Fetches the changes since companyVersion, saves them, then advances the stored version to
     * the response timestamp. Saving happens before setVersion, so if saving throws, the version
     * is not advanced and the next sync asks again from the old version.
     */
    private void diffCompanyInfo(final long companyVersion, final Callback<List<CompanyInfo>> callback) {
        String url = String.format(COMPANY_DIFF, companyVersion);
        RceLog.i(TAG, "Load testing - COMPANY_DIFF - initial:" + url);

        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "diffCompanyInfo db is not init");
            return;
        }
        // The request goes out asynchronously. Both outcomes come back through the inner callback,
        // which forwards them to the caller's callback when one was given.
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalCompanyList>() {
            @Override
            public void onFail(RceErrorCode errCode) {
                RceLog.i(TAG, "Load testing - COMPANY_DIFF - response - onFail.");
                if (callback != null) {
                    callback.onFail(errCode);
                }
            }

            @Override
            public void onSuccess(InternalCompanyList response) {
                RceLog.i(TAG, "Load testing - COMPANY_DIFF - response - onSuccess.");
                List<CompanyInfo> companyInfos = response.getData();
                // A null or empty data list writes no rows. The version is still moved to the
                // response timestamp, and the callback receives the list exactly as it arrived,
                // possibly null.
                if (companyInfos != null && companyInfos.size() > 0) {
                    saveCompanyInfos(companyInfos);
                    RceLog.i(TAG, "Load testing - COMPANY_DIFF - storage - onFinish.");
                }
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.COMPANY_VERSION, response.getTimestamp());
                if (callback != null) {
                    callback.onSuccess(companyInfos);
                }
            }
        });
    }

    /**
     * Applies a batch of server rows inside one transaction, reusing two precompiled statements
     * for every row. Rows in the deleted state are removed by uid; all others go through INSERT OR
     * REPLACE. If any row throws, setTransactionSuccessful is skipped, so endTransaction in the
     * finally block rolls back the whole batch.
     */
    private void saveCompanyInfos(List<CompanyInfo> companyInfos) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveCompanyInfos db is not init");
            return;
        }

        // The twenty placeholders follow the column list in order. The 1-based bind indexes below
        // must keep that order: 1 is uid, 19 and 20 are the two pinyin search keys.
        String sql = "INSERT OR REPLACE INTO t_company (uid, name, full_name, address, version, portrait_url, email, phone, member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type, name_pinyin_initial, name_pinyin_full) " +
                " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        String sqlDelete = "DELETE FROM t_company WHERE uid = ?";

        DbHelper dbHelper = taskDispatcher.getDbHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement stmt = db.compileStatement(sql);
        SQLiteStatement stmtDelete = db.compileStatement(sqlDelete);
        // The statements are compiled before the transaction begins. The finally block closes both
        // statements and ends the transaction whether the loop completes or throws.
        db.beginTransaction();
        try {
        for (CompanyInfo companyInfo : companyInfos) {
            // state 2 marks a deleted company
            if (companyInfo.getState() == CompanyInfo.SATE_DELETED) {
                stmtDelete.clearBindings();
                stmtDelete.bindString(1, companyInfo.getId());
                stmtDelete.executeUpdateDelete();
            } else {
                // Optional columns below are bound only when non-empty. Clearing first makes an
                // unbound parameter NULL; without it, a row with no address would reuse the
                // address bound for the previous row.
                stmt.clearBindings();
                stmt.bindString(1, companyInfo.getId());
                stmt.bindString(2, companyInfo.getName());
                stmt.bindString(3, companyInfo.getFullName());
                // A null or empty address is left unbound and stored as NULL rather than as an
                // empty string. The other guarded string columns follow the same rule.
                if (!TextUtils.isEmpty(companyInfo.getAddress())) {
                    stmt.bindString(4, companyInfo.getAddress());
                }
                stmt.bindLong(5, companyInfo.getVersion());
                if (!TextUtils.isEmpty(companyInfo.getPortraitUrl())) {
                    stmt.bindString(6, companyInfo.getPortraitUrl());
                }
                if (!TextUtils.isEmpty(companyInfo.getEmail())) {
                    stmt.bindString(7, companyInfo.getEmail());
                }
                if (!TextUtils.isEmpty(companyInfo.getPhone())) {
                    stmt.bindString(8, companyInfo.getPhone());
                }
                stmt.bindLong(9, companyInfo.getMemberCount());
                if (!TextUtils.isEmpty(companyInfo.getParentId())) {
                    stmt.bindString(10, companyInfo.getParentId());
                }
                if (!TextUtils.isEmpty(companyInfo.getGroupId())) {
                    stmt.bindString(11, companyInfo.getGroupId());
                }
                if (!TextUtils.isEmpty(companyInfo.getGroupManagerId())) {
                    stmt.bindString(12, companyInfo.getGroupManagerId());
                }
                stmt.bindLong(13, companyInfo.getLevel());
                stmt.bindLong(14, companyInfo.getHidden());
                stmt.bindLong(15, companyInfo.getExtra1());
                stmt.bindLong(16, companyInfo.getExtra2());
                if (!TextUtils.isEmpty(companyInfo.getExtra3())) {
                    stmt.bindString(17, companyInfo.getExtra3());
                }
                stmt.bindLong(18, companyInfo.getCompanyType().getValue());
                // Server-supplied search keys are used when present, otherwise SearchUtils derives
                // them from the name. These columns are what searchCompanyFromDb matches its
                // keyword against.
                stmt.bindString(19, TextUtils.isEmpty(companyInfo.getName_keyword_initial()) ? SearchUtils.initialSearchableString(companyInfo.getName()) : companyInfo.getName_keyword_initial());
                stmt.bindString(20, TextUtils.isEmpty(companyInfo.getName_keyword_full()) ? SearchUtils.fullSearchableString(companyInfo.getName()) : companyInfo.getName_keyword_full());
                stmt.executeInsert();
            }
        }
            // Reached only after every row in the batch has been written or deleted without
            // throwing.
            db.setTransactionSuccessful();
        } finally {
            stmtDelete.close();
            stmt.close();
            db.endTransaction();
        }
    }

    /**
     * 读取公司信息
     *
     * @param companyId
     */
    public void getCompanyInfo(final String companyId, final SimpleResultCallback<CompanyInfo> callback) {
        // Runs on the work handler. A row already in the table answers the callback directly;
        // otherwise getCompanyInfoFromServer both answers the callback and stores the row, so the
        // next call finds it locally.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final CompanyInfo companyInfo = getCompanyInfoFromDb(companyId);
                if (companyInfo == null) {
                    getCompanyInfoFromServer(companyId, callback);
                } else if (callback != null) {
                    callback.onSuccess(companyInfo);
                }
            }
        });
    }

    /**
     * Reads one company by uid and returns null when there is no such row or no database. The
     * pinyin search columns are not selected, so their fields stay unset on the returned object.
     */
    public CompanyInfo getCompanyInfoFromDb(String companyId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getCompanyInfoFromDb db is not init");
            return null;
        }

        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, phone, " +
                "member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type " +
                " FROM t_company where uid = ?";
        final DbHelper dbHelper = taskDispatcher.getDbHelper();
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The id is passed as a bind argument rather than placed into the SQL text.
        final Cursor cursor = db.rawQuery(sql, new String[]{companyId});
        CompanyInfo companyInfo = null;
        // moveToFirst means only the first matching row is mapped; no matching row leaves the
        // result null.
        if (cursor.moveToFirst()) {
            companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
        }
        cursor.close();
        return companyInfo;
    }

    /**
     * Same mapping as getCompanyInfoFromDb but keyed by group_id. If several companies share a
     * group, only the first row the query yields is returned.
     */
    public CompanyInfo getCompanyInfoByGroupFromDb(String groupId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getCompanyInfoByGroupFromDb db is not init");
            return null;
        }

        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, phone, " +
                "member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type " +
                " FROM t_company where group_id = ?";
        final DbHelper dbHelper = taskDispatcher.getDbHelper();
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        CompanyInfo companyInfo = null;
        if (cursor.moveToFirst()) {
            companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
        }
        cursor.close();
        return companyInfo;
    }

    /**
     * Fetches one company and stores it through saveCompanyInfos before handing it to the
     * callback. That means a server row in the deleted state removes the local row instead of
     * inserting it. The sync version is left untouched.
     */
    public void getCompanyInfoFromServer(final String companyId, final Callback<CompanyInfo> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getCompanyInfoFromServer db is not init");
            return;
        }
        String url = String.format(COMPANY_INFO, companyId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<CompanyInfo>() {
            @Override
            public void onFail(RceErrorCode errCode) {
                if (callback != null) {
                    callback.onFail(errCode);
                }
            }

            @Override
            public void onSuccess(CompanyInfo companyInfo) {
                // Wrapped in a one-element list so the same transactional insert path used by the
                // sync can be reused.
                List<CompanyInfo> companyInfos = new ArrayList<>();
                companyInfos.add(companyInfo);
                saveCompanyInfos(companyInfos);
                if (callback != null) {
                    callback.onSuccess(companyInfo);
                }
            }
        });
    }

    /**
     * Returns companies with no parent together with every company of INDEPENDENT type. The left
     * join is only there to order them by dorder, with ties broken by type. Companies without a
     * member row get a NULL dorder, which SQLite places first in ascending order.
     */
    public List<CompanyInfo> getAllRootCompaniesFromDb() {
        List<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getAllRootCompaniesFromDb db is not init");
            return companyInfos;
        }

        // The type and parent_id columns are qualified and aliased because t_organization_member
        // also has a type column. Without the qualification the name would be ambiguous, and the
        // cursor lookups by "type" rely on the alias. full_name is not selected here.
        final String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, phone, " +
                "member_count, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, t_company.parent_id as parent_id, t_company.type as type, t_organization_member.dorder " +
                "FROM t_company left join t_organization_member ON t_company.uid = t_organization_member.member_id where t_company.parent_id is null OR t_company.type = ? " +
                "order by t_organization_member.dorder, type";
        final DbHelper dbHelper = taskDispatcher.getDbHelper();
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The INDEPENDENT type value is bound as a string; SQLite's type affinity compares it with
        // the integer type column.
        final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(CompanyType.INDEPENDENT.getValue())});
        while (cursor.moveToNext()) {
            CompanyInfo companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
            companyInfos.add(companyInfo);
        }
        cursor.close();
        return companyInfos;
    }

    /**
     * Runs the query on the work handler. The result is never null, only empty when there is no
     * database or no matching row.
     */
    public void getAllRootCompaniesFromDb(final SimpleResultCallback<List<CompanyInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<CompanyInfo> companyInfoList = getAllRootCompaniesFromDb();
                if (callback != null) {
                    callback.onSuccess(companyInfoList);
                }
            }
        });
    }

    /**
     * Loads the companies for a list of ids and returns them in the list's order; ids with no row
     * are simply absent. It returns null for a null or empty list, or when there is no database.
     */
    private List<CompanyInfo> getCompanyInfosFromDb(List<String> companyIds) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getCompanyInfosFromDb db is not init");
            return null;
        }

        if (companyIds == null || companyIds.size() == 0) {
            return null;
        }

        List<CompanyInfo> companyInfoList = new ArrayList<CompanyInfo>();

        // Holds two copies of the ids, one for the IN placeholders and one for the CASE
        // placeholders, matching the order in which the placeholders appear in the SQL. For ids
        // [a, b] the SQL reads "uid IN(?,?) ORDER BY CASE uid WHEN ? THEN 1 WHEN ? THEN 2 END" and
        // args is [a, b, a, b].
        String[] args = new String[companyIds.size() * 2];
        String strCondition = "(";
        for (int i = 0; i < companyIds.size(); ++i) {
            if (i > 0) {
                strCondition += ",";
            }
            strCondition += "?";
            args[i] = companyIds.get(i);
        }
        strCondition += ")";

        String sql = "SELECT uid, name, full_name, address, version, portrait_url, email, phone, " +
                "member_count, parent_id, group_id, group_manager_id, level, hidden, int_p1, int_p2, vchar_p3, type " +
                " FROM t_company where uid IN";
        sql += strCondition;

        // keep the results in the order of the given ids
        String strOrderByField = " ORDER BY CASE uid \n";
        for (int i = 0; i < companyIds.size(); ++i) {
            // The second half of args starts at index n, right after the n ids used by the IN
            // list.
            args[companyIds.size() + i] = companyIds.get(i);
            strOrderByField += "WHEN ? THEN " + (i + 1) + "\n";
        }
        strOrderByField += "END";
        sql += strOrderByField;

        final DbHelper dbHelper = taskDispatcher.getDbHelper();
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            CompanyInfo companyInfo = new CompanyInfo();
            companyInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            companyInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            companyInfo.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            companyInfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            companyInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            companyInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            companyInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            companyInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            companyInfo.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            companyInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            companyInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            companyInfo.setGroupManagerId(cursor.getString(cursor.getColumnIndex("group_manager_id")));
            companyInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            companyInfo.setHidden(cursor.getInt(cursor.getColumnIndex("hidden")));
            companyInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            companyInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            companyInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            companyInfo.setCompanyType(CompanyType.getCompanyType(cursor.getInt(cursor.getColumnIndex("type"))));
            companyInfoList.add(companyInfo);
        }

        cursor.close();

        return companyInfoList;
    }

    /**
     * Finds the companies a user belongs to. It reads the path of each of the user's type-0
     * memberships, extracts a company id from each path, then loads those companies in path order.
     * A user with no such rows yields an empty id list, which getCompanyInfosFromDb turns into
     * null.
     */
    public List<CompanyInfo> getStaffCompanyInfos(String userId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStaffCompanyInfos db is not init");
            return null;
        }

        String sql = "select path from t_organization_member where type = 0 and member_id = ?";

        final Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
                .rawQuery(sql, new String[]{userId});
        ArrayList<String> companyIds = new ArrayList<String>();
        while (cursor.moveToNext()) {
            try {
                // StringIndexOutOfBoundsException comes from getCompanyId when the second path
                // item has no ";;". That path is logged and skipped, and the remaining rows are
                // still read.
                companyIds.add(getCompanyId(cursor.getString(0)));
            } catch (StringIndexOutOfBoundsException e) {
                RceLog.e(TAG, e.toString());
            }
        }
        cursor.close();

        return CompanyTask.getInstance().getCompanyInfosFromDb(companyIds);
    }

    public void getStaffCompanyInfos(final String userId, final SimpleResultCallback<List<CompanyInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the work handler. The list handed to the callback may be null, as
                // described for the synchronous variant.
                List<CompanyInfo> staffCompanyInfos = getStaffCompanyInfos(userId);
                callback.onSuccess(staffCompanyInfos);
            }
        });
    }

    // extracts the company id from an organization path made of ";;;"-separated "type;;id" items
    private String getCompanyId(String path) {
        String userId = "";

        // A path with more than one item decides by the second item's type. For path
        // "X;;c1;;;D;;d7", where D equals DEPARTMENT's value, the result is taken from the first
        // item "X;;c1".
        String[] items = path.split(";;;");
        if (items.length > 1) {
            // The type is the text before the first ";;" in the second item, parsed as an integer.
            int type = Integer.parseInt(items[1].substring(0, items[1].indexOf(";;")));
            if (type == OrganizationType.DEPARTMENT.getValue()) {
                userId = items[0];
            } else {
                userId = items[1];
            }
        } else if (items.length > 0) {
            userId = items[0];
        }

        // Keeps everything after the first ";;" of the chosen item, so "X;;c1" becomes "c1".
        userId = userId.substring(userId.indexOf(";;") + 2);

        return userId;
    }

    /**
     * 搜索公司信息,包括公司的仅传简称,全拼和首字母匹配
     *
     * @param key               搜索的关键字
     * @param hasSubordinate    是否有下级
     * @param count             返回条数
     * @param offset            分页偏移量
     */
    public List<SearchOrganizationInfo> searchCompanyFromDb(final String key, final boolean hasSubordinate, final int count, final int offset) {
        List<SearchOrganizationInfo> orgs = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchCompanyFromDb db is not init");
            return orgs;
        }

        // A null or empty key returns an empty list, as does a key that sqliteEscape turns into an
        // empty string.
        if (TextUtils.isEmpty(key)) return orgs;

        // The escaped key is placed into the SQL text itself, and each LIKE clause declares '/' as
        // its escape character.
        String realKey = DbHelper.sqliteEscape(key);

        if (TextUtils.isEmpty(realKey)) {
            return orgs;
        }

        final SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        // The full column removes the '|' separators from name_pinyin_full; it is used for sorting
        // and returned as namePinYinFull. The cursor is read by position below, so this column
        // order must stay as it is.
        String cqlStr = "SELECT uid, name, member_count, portrait_url, REPLACE(name_pinyin_full,'|','') as full, type from t_company";
        // hasSubordinate keeps only companies whose member_count is above zero; otherwise the name
        // and pinyin filters are the same.
        if (hasSubordinate) {
            cqlStr += " WHERE member_count > 0 AND (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%$?%' ESCAPE '/');";
        } else {
            cqlStr += " WHERE (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%$?%' ESCAPE '/');";
        }
        cqlStr += " ORDER BY full ASC, uid ASC";

        // A count of -1 means no paging, so every match is returned.
        if (count != -1) {
            cqlStr += " Limit " + count + " Offset " + offset;
        }

        // Every "?" in the SQL text is replaced in a single pass by the escaped key, which is why
        // rawQuery gets no bind arguments. For key "ab" the name clause becomes name LIKE '%ab%'.
        cqlStr = cqlStr.replace("?", realKey);


        Cursor cur = db.rawQuery(cqlStr, null);
        while (cur.moveToNext()) {
            SearchOrganizationInfo org = new SearchOrganizationInfo();
            org.setId(cur.getString(0));
            String name = cur.getString(1);
            org.setName(name);
            org.setCount(cur.getInt(2));
            org.setPortraitUrl(cur.getString(3));
            org.setNamePinYinFull(cur.getString(4));

            if (name != null) {
                // The highlight range is found in the display name using the raw key, not the
                // escaped one. Its end is shifted by one, so a range of 2 to 4 is stored as start
                // 2 and end 5.
                SearchUtils.Range nameRange = SearchUtils.rangeOfKeyword(name, key);
                if (nameRange != null) {
                    org.setNameMatchStart(nameRange.getStart());
                    org.setNameMatchEnd(nameRange.getEnd() + 1);
                }
            }

            int type = cur.getInt(5);
            // Only the INDEPENDENT company type maps to INDEPENDENT_COMPANY; every other value
            // becomes NORMAL_COMPANY.
            if (CompanyType.getCompanyType(type) == CompanyType.INDEPENDENT) {
                org.setOrganizationType(OrganizationType.INDEPENDENT_COMPANY);
            } else {
                org.setOrganizationType(OrganizationType.NORMAL_COMPANY);
            }
            orgs.add(org);
        }
        cur.close();

        return orgs;
    }

    /**
     * Counts the matches for the same key and hasSubordinate filter as searchCompanyFromDb,
     * without paging, so callers can page through results with count and offset. It returns 0 for
     * an empty key or when there is no database.
     */
    public int searchTotalCompanyFromDb(final String key, final boolean hasSubordinate) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchCompanyFromDb db is not init");
            return 0;
        }

        if (TextUtils.isEmpty(key)) return 0;

        String realKey = DbHelper.sqliteEscape(key);

        if (TextUtils.isEmpty(realKey)) {
            return 0;
        }

        final SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String cqlStr = "SELECT count(*) from t_company";
        if (hasSubordinate) {
            cqlStr += " WHERE member_count > 0 AND (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%$?%' ESCAPE '/');";
        } else {
            cqlStr += " WHERE (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%$?%' ESCAPE '/');";
        }
        cqlStr += " ORDER BY full ASC, uid ASC";

        // The same one-pass substitution of the escaped key as in searchCompanyFromDb; no bind
        // arguments are passed.
        cqlStr = cqlStr.replace("?", realKey);

        Cursor cur = db.rawQuery(cqlStr, null);
        // count(*) without GROUP BY yields exactly one row, so position 0 exists.
        cur.moveToPosition(0);
        int count = (int) cur.getLong(0);
        cur.close();

        return count;
    }

    /**
     * 获取公司有0个成员的公司ID
     */
    public Set<String> getZeroMemberCompanySet() {
        // A TreeSet returns the ids sorted and without duplicates. The set is empty when there is
        // no database or no company has zero members.
        Set<String> companySet = new TreeSet<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getZeroMemberCompanySet db is not init");
            return companySet;
        }
        final DbHelper dbHelper = taskDispatcher.getDbHelper();
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT uid FROM t_company WHERE member_count = 0", null);
        while (cursor.moveToNext()) {
            String companyId = cursor.getString(0);
            companySet.add(companyId);
        }
        cursor.close();
        return companySet;
    }
}
