/*
 * Keeps the app's local SQLite store: cached process opinions, work report and handover drafts,
 * offline learning time, saved login accounts and the home-screen app catalogue. onCreate builds
 * only the version-1 table and then replays onUpgrade from version 1, so fresh and upgraded
 * installs pass through the same per-version steps and end with the same schema. Most public
 * methods open a handle, run one insert, update, delete or query keyed by person number and record
 * id, and close it before returning. The home-app readers instead keep their handle in
 * currentDatabase, and all reads map cursor columns by position, so they rely on the column order
 * fixed in the create statements.
 */
package com.rallaren.oa.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.rallaren.oa.bean.app.AppBean;
import com.rallaren.oa.bean.app.HomeAppResultBean;
import com.rallaren.oa.bean.app.workworld.ReportBean;
import com.rallaren.oa.bean.app.workworld.WorkHandoverBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类
 */

public class OaDatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "DbHelper";
    //数据库名
    private static final String DATABASE_NAME = "torvanex_oa_db";
    //数据库版本
    public static final int DATABASE_VERSION = 10;
    //数据库起始版本
    private static final int INITIAL_VERSION = 1;
    //流程意见
    private static final String TABLE_PROCESS_OPINION = "table_process_spyj";
    private static final String PROCESS_ID_COLUMN = "process_id";
    private static final String PROCESS_FNUMBER_COLUMN = "process_fnumber";
    /**
     * Autoincrement key; getProcessOpinion sorts on it descending so the newest opinion for a
     * process and person comes first.
     */
    private static final String PROCESS_ROW_ID_COLUMN = "mid";
    /**
     * Fourth column in create order (mid, process_id, process_fnumber, process_yijian), so
     * getProcessOpinion reads it as index 3.
     */
    private static final String PROCESS_OPINION_COLUMN = "process_yijian";
    //工作汇报
    private static final String TABLE_WORK_REPORT = "table_work_report";
    /**
     * Index 0 of the report table; getWorkReports reads indexes 0 to 9 in this create order, with
     * save_date last.
     */
    private static final String REPORT_ID_COLUMN = "rid";
    private static final String REPORT_PERSON_NUMBER_COLUMN = "report_ren_number";
    private static final String REPORT_PERSON_NAME_COLUMN = "report_ren_name";
    private static final String REPORT_TYPE_COLUMN = "report_type";
    private static final String REPORT_DATE_TYPE_COLUMN = "report_date_type";
    private static final String REPORT_WORK_DATE_COLUMN = "report_date";
    private static final String REPORT_WEEK_COLUMN = "report_week";
    private static final String REPORT_MILLIS_COLUMN = "report_millis";
    private static final String REPORT_CONTENT_COLUMN = "report_content";
    /**
     * Not in the create statement; addSaveDateColumn appends it, so it sits at index 9 on both
     * fresh and upgraded databases.
     */
    private static final String SAVE_DATE_COLUMN = "save_date";
    //工作交接
    private static final String TABLE_WORK_HANDOVER = "table_work_handover";
    /**
     * Autoincrement row key; updateHandoverDraft targets it when the bean carries a non-empty sid.
     */
    private static final String HANDOVER_ID_COLUMN = "sid";
    /**
     * Fallback key for updateHandoverDraft and the key for deleteHandoverDraftByHid; it is plain
     * text, so several rows may share one value.
     */
    private static final String HANDOVER_HID_COLUMN = "hid";
    private static final String HANDOVER_TITLE_COLUMN = "handover_jjbt";
    private static final String HANDOVER_CONTENT_COLUMN = "handover_jjcontent";
    private static final String HANDOVER_TIME_COLUMN = "handover_jjtime";
    private static final String HANDOVER_TYPE_COLUMN = "handover_jjtype";
    private static final String HANDOVER_TYPE_ID_COLUMN = "handover_jjtypeid";
    private static final String HANDOVER_FNUMBER_COLUMN = "handover_fnumber";
    private static final String HANDOVER_FLAG_COLUMN = "handover_jjflag";
    //聊天草稿
    private static final String TABLE_CHAT_DRAFT = "table_chat_draft";
    private static final String CHAT_DRAFT_ID_COLUMN = "index_id";
    private static final String CONVERSATION_ID_COLUMN = "convid";
    private static final String DRAFT_TEXT_COLUMN = "draft_text";
    //在线学习
    private static final String TABLE_LEARN_TIME = "table_learn_time";
    private static final String LEARN_FID_COLUMN = "learn_fid";
    private static final String LEARN_FNUMBER_COLUMN = "learn_fnumber";
    private static final String LEARN_TIME_COLUMN = "learn_time";
    private static final String LEARN_TIME_ID_COLUMN = "index_id";
    //登录账户
    private static final String TABLE_ACCOUNT = "table_account";
    private static final String ACCOUNT_ID_COLUMN = "account_index_id";
    private static final String ACCOUNT_FNUMBER_COLUMN = "account_fnumber";
    /**
     * Third column in create order, read back as index 2 by getAccountPassword.
     */
    private static final String ACCOUNT_PASSWORD_COLUMN = "account_password";
    //首页应用
    private static final String TABLE_HOME_APP = "table_home_app";
    private static final String HOME_APP_ID_COLUMN = "aid";
    /**
     * Shared by both home-app tables; getDefaultApps joins the catalogue and owner tables on this
     * column.
     */
    private static final String APP_ID_COLUMN = "app_id";
    private static final String APP_ICON_COLUMN = "app_icon";
    private static final String APP_NAME_COLUMN = "app_name";
    private static final String APP_SORT_COLUMN = "app_sort";
    private static final String APP_GRADE_COLUMN = "app_grade";
    //首页应用属主
    private static final String TABLE_HOME_APP_OWNER = "table_home_app_owne";
    private static final String HOME_APP_OWNER_ID_COLUMN = "bid";
    /**
     * Rows written by saveDefaultApps always hold "default" here, and getDefaultApps filters on
     * that value.
     */
    private static final String USER_ACCOUNT_COLUMN = "user_account";

    /**
     * Assigned by getDefaultApps, getHomeApps and getHomeAppsByIds; unlike the per-call handles
     * elsewhere, those methods don't close it.
     */
    private SQLiteDatabase currentDatabase = null;

    public OaDatabaseHelper(Context context) {
        // The database is opened lazily: the first getReadableDatabase or getWritableDatabase call
        // compares the stored version with DATABASE_VERSION and runs onCreate, onUpgrade or
        // onDowngrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        LogUtils.debugWithTag(TAG, "---DbHelper--DATABASE_VERSION--" + DATABASE_VERSION);
    }

    // 判断表是否存在
    private boolean tableExists(String tableName) {
        // Counts sqlite_master rows of type table whose name equals the trimmed argument; any
        // exception leaves the result false, so a failed query reads the same as an absent table.
        boolean exists = false;
        if (tableName == null) {
            return false;
        }
        try {
            Cursor cursor = getReadableDatabase()
                    .rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name =? ",
                            new String[]{tableName.trim()});
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                exists = true;
            }
        } catch (Exception e) {
        }
        return exists;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the stored version is higher than DATABASE_VERSION: drops the tables and
        // rebuilds everything through onCreate, so every cached draft, account and app row is
        // discarded.
        LogUtils.debugWithTag(TAG, "数据库降级从：" + oldVersion + "到" + newVersion);
        // SQLite compares table names case-insensitively, so these upper-case literals match the
        // lower-case names in the constants; IF EXISTS makes a drop harmless when a table was
        // never created.
        db.execSQL("DROP TABLE IF EXISTS " + "TABLE_APP_HIDE_SHOW" + ";");
        db.execSQL("DROP TABLE IF EXISTS " + "TABLE_PROCESS_SPYJ" + ";");
        db.execSQL("DROP TABLE IF EXISTS " + "TABLE_WORK_REPORT" + ";");
        db.execSQL("DROP TABLE IF EXISTS " + "TABLE_CHAT_DRAFT" + ";");
        db.execSQL("DROP TABLE IF EXISTS " + "TABLE_WORK_HANDOVER" + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEARN_TIME + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOME_APP + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOME_APP_OWNER + ";");
        // Recreates the version-1 table and then replays every upgrade step up to the current
        // version, including the default app rows.
        onCreate(db);
        try {
            // The base class's onDowngrade throws an SQLiteException; catching and logging it
            // keeps the rebuilt schema from being rejected.
            super.onDowngrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies one step per pass, from version n to n+1, so upgrading 7 to 10 runs cases 7, 8
        // and 9 in that order: account table, home-app tables with seeded rows, then the extra
        // catalogue row.
        int version = oldVersion;
        while (version < newVersion) {
            switch (version) {
                case 1: // 版本为1的，需要升级到版本2
                    createWorkReportTable(db);
                    break;
                case 2: // 版本为2的，需要升级到版本3
                    addSaveDateColumn(db);
                    break;
                case 3: // 版本为3的，需要升级到版本4
                    createWorkHandoverTable(db);
                    break;
                case 4: // 版本为4的，需要升级到版本5
                    createChatDraftTable(db);
                    break;
                case 5: // 版本为5的，需要升级到版本6
                    upgradeToVersion6(db);
                    break;
                case 6: // 版本为6的，需要升级到版本7
                    createLearnTimeTable(db);
                    break;
                case 7: // 版本为7的，需要升级到版本8
                    createAccountTable(db);
                    break;
                case 8: // 版本为8的，需要升级到版本9
                    createHomeAppTables(db);
                    break;
                case 9: // 版本为9的，需要升级到版本10
                    upgradeToVersion10(db);
                    break;
                // A version with no case changes nothing, but the loop still advances past it.
                default:
                    break;
            }
            version++;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "Create table " + TABLE_PROCESS_OPINION + "(" + PROCESS_ROW_ID_COLUMN + " integer primary key autoincrement,"
                        + PROCESS_ID_COLUMN + " text," + PROCESS_FNUMBER_COLUMN + " text," + PROCESS_OPINION_COLUMN + " text);");
        LogUtils.debugWithTag(TAG, "数据库生成版本：1");

        // Replays cases 1 through 9 on the handle already passed in; the helper wraps onCreate in
        // its own transaction, so a failing step leaves no partial schema behind.
        onUpgrade(db, INITIAL_VERSION, DATABASE_VERSION);
    }

    private void createWorkReportTable(SQLiteDatabase db) {
        db.execSQL("Create table " + TABLE_WORK_REPORT + "(" + REPORT_ID_COLUMN + " integer primary key autoincrement,"
                + REPORT_PERSON_NUMBER_COLUMN + " text," + REPORT_PERSON_NAME_COLUMN + " text," + REPORT_TYPE_COLUMN + " text,"
                + REPORT_DATE_TYPE_COLUMN + " text," + REPORT_WORK_DATE_COLUMN + " text," + REPORT_WEEK_COLUMN + " text,"
                + REPORT_MILLIS_COLUMN + " text," + REPORT_CONTENT_COLUMN + " text);");
        LogUtils.debugWithTag(TAG, "数据库升级到版本：2");

    }

    private void addSaveDateColumn(SQLiteDatabase db) {
        // ALTER TABLE appends the column after report_content, and rows that already exist get
        // NULL in it.
        String execSQLStr = "ALTER TABLE " + TABLE_WORK_REPORT + " ADD COLUMN " + SAVE_DATE_COLUMN + " text";
        db.execSQL(execSQLStr);
        LogUtils.debugWithTag(TAG, "数据库升级到版本：3");

    }

    private void createWorkHandoverTable(SQLiteDatabase db) {
        db.execSQL("Create table " + TABLE_WORK_HANDOVER + "(" + HANDOVER_ID_COLUMN + " integer primary key autoincrement,"
                + HANDOVER_HID_COLUMN + " text," + HANDOVER_TITLE_COLUMN + " text," + HANDOVER_CONTENT_COLUMN + " text,"
                + HANDOVER_TIME_COLUMN + " text," + HANDOVER_TYPE_COLUMN + " text," + HANDOVER_TYPE_ID_COLUMN + " text,"
                + HANDOVER_FNUMBER_COLUMN + " text," + HANDOVER_FLAG_COLUMN + " text);");
        LogUtils.debugWithTag(TAG, "数据库升级到版本：4");

    }

    private void createChatDraftTable(SQLiteDatabase db) {
        db.execSQL("Create table " + TABLE_CHAT_DRAFT + "(" + CHAT_DRAFT_ID_COLUMN + " integer primary key autoincrement,"
                + CONVERSATION_ID_COLUMN + " text," + DRAFT_TEXT_COLUMN + " text);");
        LogUtils.debugWithTag(TAG, "数据库升级到版本：5");

    }

    /**
     * The step from 5 to 6 changes no schema and only logs.
     */
    public void upgradeToVersion6(SQLiteDatabase db) {
        LogUtils.debugWithTag(TAG, "数据库升级到版本：6");

    }

    public void createLearnTimeTable(SQLiteDatabase db) {
        db.execSQL("Create table " + TABLE_LEARN_TIME + "(" + LEARN_TIME_ID_COLUMN + " integer primary key autoincrement,"
                + LEARN_FID_COLUMN + " text," + LEARN_FNUMBER_COLUMN + " text," + LEARN_TIME_COLUMN + " text);");
        LogUtils.debugWithTag(TAG, "数据库升级到版本：7");

    }

    public void createAccountTable(SQLiteDatabase db) {
        db.execSQL("Create table " + TABLE_ACCOUNT + "(" + ACCOUNT_ID_COLUMN + " integer primary key autoincrement,"
                + ACCOUNT_FNUMBER_COLUMN + " text," + ACCOUNT_PASSWORD_COLUMN + " text);");
        LogUtils.debugWithTag(TAG, "数据库升级到版本：8");

    }

    /**
     * Builds the catalogue table and the per-account ownership table and then seeds both;
     * app_grade is integer while every other app field is varchar(40).
     */
    public void createHomeAppTables(SQLiteDatabase db) {
        db.execSQL("Create table " + TABLE_HOME_APP + "(" + HOME_APP_ID_COLUMN + " integer primary key autoincrement, "
                + APP_ID_COLUMN + " varchar(40)," + APP_ICON_COLUMN + " varchar(40)," + APP_NAME_COLUMN + " varchar(40),"
                + APP_SORT_COLUMN + " varchar(40)," + APP_GRADE_COLUMN + " integer)"
        );

        db.execSQL("Create table " + TABLE_HOME_APP_OWNER + "(" + HOME_APP_OWNER_ID_COLUMN + " integer primary key autoincrement, "
                + USER_ACCOUNT_COLUMN + " varchar(40)," + APP_ID_COLUMN + " varchar(40))"
        );

        // Seeding must use this db handle: calling getWritableDatabase from inside onCreate or
        // onUpgrade would make the helper throw for a recursive open.
        insertDefaultApps(db);
        LogUtils.debugWithTag(TAG, "数据库升级到版本：9");
    }

    /**
     * Seeds the catalogue with 23 entries, each with sort "default" and grade 1, and then records
     * 10 ids under the "default" owner; defaultList order becomes the owner table's bid order,
     * which getDefaultApps sorts by.
     */
    private void insertDefaultApps(SQLiteDatabase db) {
        List<AppBean> list = new ArrayList<>();
        list.add(new AppBean("ic_ydqd", "yy_ydqd", "移动签到", "default", "", 1, false, null));
        list.add(new AppBean("kqgl", "yy_kqgl", "考勤管理", "default", "", 1, false, null));
        list.add(new AppBean("ic_scann_services", "yy_smfw", "扫码服务", "default", "", 1, false, null));
        list.add(new AppBean("internalmailbox", "yy_nbyx", "示例云邮", "default", "", 1, false, null));
        list.add(new AppBean("app_work_world", "yy_gzq", "工作圈", "default", "", 1, false, null));
        list.add(new AppBean("ic_jdgzl", "yy_jdgzl", "金蝶工作流", "default", "", 1, false, null));
        list.add(new AppBean("ic_ygfw", "yy_ygfw", "员工服务", "default", "", 1, false, null));
        list.add(new AppBean("ic_khfk", "yy_khfk", "服务直通车", "default", "", 1, false, null));
        list.add(new AppBean("ic_online_learning", "yy_zxxx", "在线学习", "default", "", 1, false, null));
        list.add(new AppBean("app_item_qywh", "yy_qywh", "企业文化", "default", "", 1, false, null));
        list.add(new AppBean("ic_bisjfx", "yy_bisjfx", "数据分析", "default", "", 1, false, null));
        list.add(new AppBean("rlzxfw", "rlzxfw", "人力在线服务", "default", "", 1, false, null));
        list.add(new AppBean("ic_bybus", "yy_bybus", "乘车认证", "default", "", 1, false, null));
        list.add(new AppBean("ic_mj", "yy_mj", "门禁查询", "default", "", 1, false, null));
        list.add(new AppBean("ic_jygl", "business_manage", "经营管理", "default", "", 1, false, null));
        list.add(new AppBean("icon_app_gzzz", "yy_gzzd", "规章制度", "default", "", 1, false, null));
        list.add(new AppBean("ic_hycl", "yy_hycl", "会议材料", "default", "", 1, false, null));
        list.add(new AppBean("ic_know_class_file", "yy_zxlwj", "知悉类文件", "default", "", 1, false, null));
        list.add(new AppBean("sbgl", "yy_sbgl", "设备管理", "default", "", 1, false, null));
        list.add(new AppBean("ic_jtbb", "yy_jtbb", "集团报表", "default", "", 1, false, null));
        list.add(new AppBean("ic_litigation_related_list", "yy_LitigationRelatedList", "涉诉名单", "default", "", 1, false, null));
        list.add(new AppBean("ic_video_meeting", "yy_VideoMeeting", "视频会议", "default", "", 1, false, null));
        list.add(new AppBean("ic_jy_farm", "yy_farm", "示例农场", "default", "", 1, false, null));
        // insertApps uses the caller's handle and doesn't close it, which keeps the upgrade
        // transaction intact.
        insertApps(list, db);


        // saveDefaultApps stores only getYyid of each bean and uses getAppName solely for logging.
        List<AppBean> defaultList = new ArrayList<>();
        defaultList.add(new AppBean(null, "yy_ydqd", "移动签到"));
        defaultList.add(new AppBean(null, "yy_kqgl", "考勤管理"));
        defaultList.add(new AppBean(null, "yy_smfw", "扫码服务"));
        defaultList.add(new AppBean(null, "yy_nbyx", "示例云邮"));
        defaultList.add(new AppBean(null, "yy_gzq", "工作圈"));
        defaultList.add(new AppBean(null, "yy_ygfw", "员工服务"));
        defaultList.add(new AppBean(null, "yy_zxxx", "在线学习"));
        defaultList.add(new AppBean(null, "yy_qywh", "企业文化"));
        defaultList.add(new AppBean(null, "yy_gzzd", "规章制度"));
        defaultList.add(new AppBean(null, "yy_VideoMeeting", "视频会议"));

        saveDefaultApps(db, defaultList);
    }

    /**
     * Adds one catalogue row with no owner row, so it can show in getHomeApps (subject to the
     * app_aqdk preference) but never in getDefaultApps.
     */
    public void upgradeToVersion10(SQLiteDatabase db) {
        List<AppBean> list = new ArrayList<>();
        list.add(new AppBean("ic_aqdk", "yy_aqdk", "安全打卡", "default", "", 1, false, null));
        insertApps(list, db);
        LogUtils.debugWithTag(TAG, "数据库升级到版本：10");

    }

    /**
     * Always inserts, so repeated saves for one process and person add rows; getProcessOpinion
     * returns only the one with the highest mid.
     */
    public void saveProcessOpinion(String processID, String fNumber, String processOpinion) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROCESS_ID_COLUMN, processID);
        values.put(PROCESS_FNUMBER_COLUMN, fNumber);
        values.put(PROCESS_OPINION_COLUMN, processOpinion);
        db.insert(TABLE_PROCESS_OPINION, null, values);
        LogUtils.debugWithTag(TAG, "流程：" + processID + "缓存已保存！");
        db.close();
    }

    /**
     * Inserts a new row whose sid comes from the autoincrement, not from the bean; the bean's own
     * sid is ignored here.
     */
    public void saveHandoverDraft(WorkHandoverBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HANDOVER_HID_COLUMN, bean.getHid());
        values.put(HANDOVER_TITLE_COLUMN, bean.getJjbt());
        values.put(HANDOVER_CONTENT_COLUMN, bean.getJjcontent(false));
        values.put(HANDOVER_TIME_COLUMN, bean.getJjtime());
        values.put(HANDOVER_TYPE_COLUMN, bean.getJjtype());
        values.put(HANDOVER_TYPE_ID_COLUMN, bean.getJjtypeid());
        values.put(HANDOVER_FNUMBER_COLUMN, bean.getFnumber());
        values.put(HANDOVER_FLAG_COLUMN, bean.getJjflag());

        db.insert(TABLE_WORK_HANDOVER, null, values);
        LogUtils.debugWithTag(TAG, "工作交接：草稿已保存！");

        db.close();
    }

    /**
     * rid is assigned by the autoincrement; the bean's getReportdate value is stored in save_date.
     */
    public void saveReportDraft(ReportBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(REPORT_PERSON_NUMBER_COLUMN, bean.getReportren());
        values.put(REPORT_PERSON_NAME_COLUMN, bean.getReportrenname());
        values.put(REPORT_TYPE_COLUMN, bean.getReporttype());
        values.put(REPORT_DATE_TYPE_COLUMN, bean.getDatetype());
        values.put(REPORT_WORK_DATE_COLUMN, bean.getWorkdate());
        values.put(REPORT_WEEK_COLUMN, bean.getWorkweek());
        values.put(REPORT_MILLIS_COLUMN, bean.getReportmillis());
        values.put(REPORT_CONTENT_COLUMN, bean.getReportcontent(false));
        values.put(SAVE_DATE_COLUMN, bean.getReportdate());
        db.insert(TABLE_WORK_REPORT, null, values);
        LogUtils.debugWithTag(TAG, "工作汇报：草稿已保存！");
        db.close();
    }

    /**
     * Inserts without checking for an existing row for the same fid and person; getLearnTime then
     * returns whichever matching row the query yields first.
     */
    public void saveLearnTime(String fid, String fNumber, String learnTime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LEARN_FID_COLUMN, fid);
        values.put(LEARN_FNUMBER_COLUMN, fNumber);
        values.put(LEARN_TIME_COLUMN, learnTime);
        db.insert(TABLE_LEARN_TIME, null, values);
        LogUtils.debugWithTag(TAG, "在线学习：离线记录学习时长！");
        db.close();
    }

    /**
     * Works as an upsert: scans every stored account number and updates the password when one
     * matches, otherwise inserts, so each number keeps a single row as long as this is the only
     * insert path. With at least one account stored, a null accountFnumber throws at equals.
     */
    public void saveAccount(String accountFnumber, String accountPassword) {
        LogUtils.debugWithTag(TAG, "password：******");
        String[] accountNumbers = getAccountNumbers();
        boolean exist = false;
        for (int i = 0; i < accountNumbers.length; i++) {
            // The match is exact and case-sensitive; "A01" and "a01" are kept as two accounts.
            if (accountFnumber.equals(accountNumbers[i])) {
                exist = true;
                break;
            }
        }

        if (exist)
            updateAccountPassword(accountFnumber, accountPassword);
        else {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ACCOUNT_FNUMBER_COLUMN, accountFnumber);
            values.put(ACCOUNT_PASSWORD_COLUMN, accountPassword);
            db.insert(TABLE_ACCOUNT, null, values);
            LogUtils.debugWithTag(TAG, "登录：记录用户账户！");
            db.close();
        }
    }

    /**
     * Takes the caller's handle and leaves it open, because it runs during onUpgrade inside the
     * helper's transaction.
     */
    public void saveDefaultApps(SQLiteDatabase db, List<AppBean> list) {
        for (AppBean bean : list) {
            ContentValues values = new ContentValues();
            values.put(USER_ACCOUNT_COLUMN, "default");
            values.put(APP_ID_COLUMN, bean.getYyid());
            db.insert(TABLE_HOME_APP_OWNER, null, values);
            LogUtils.debugWithTag(TAG, "saveDefault_app_success：" + bean.getAppName());
        }
    }

    public void deleteAccount(String accountFnumber) {
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf turns a null number into the text "null", so a null argument matches only
        // rows holding that text, not rows whose value is SQL NULL.
        db.delete(TABLE_ACCOUNT, ACCOUNT_FNUMBER_COLUMN + "=?", new String[]{String.valueOf(accountFnumber)});
        LogUtils.debugWithTag(TAG, "登录：记录已删除！");
        db.close();
    }

    public void deleteLearnTime(String fid, String fNumber) {
        SQLiteDatabase db = getWritableDatabase();
        // Both values must match; deleting with only one of them removes nothing.
        db.delete(TABLE_LEARN_TIME, LEARN_FID_COLUMN + "=? and " + LEARN_FNUMBER_COLUMN + "=?",
                new String[]{String.valueOf(fid), String.valueOf(fNumber)});
        LogUtils.debugWithTag(TAG, "在线学习：记录已删除！");
        db.close();
    }

    public void deleteProcessOpinion(String processId, String fNumber) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_PROCESS_OPINION, PROCESS_ID_COLUMN + "=? and " + PROCESS_FNUMBER_COLUMN + "=?",
                new String[]{String.valueOf(processId), String.valueOf(fNumber)});
        LogUtils.debugWithTag(TAG, "流程：" + processId + "缓存已删除！");
        db.close();
    }

    /**
     * Removes at most one row, since sid is the autoincrement key.
     */
    public void deleteHandoverDraftBySid(String sid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_WORK_HANDOVER, HANDOVER_ID_COLUMN + "=?", new String[]{String.valueOf(sid)});
        LogUtils.debugWithTag(TAG, "交接草稿已删除！");
        db.close();
    }

    /**
     * Removes every draft that shares this hid.
     */
    public void deleteHandoverDraftByHid(String hid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_WORK_HANDOVER, HANDOVER_HID_COLUMN + "=?", new String[]{String.valueOf(hid)});
        LogUtils.debugWithTag(TAG, "交接草稿已删除！");
        db.close();
    }

    public void deleteReportDraft(String rid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_WORK_REPORT, REPORT_ID_COLUMN + "=?", new String[]{String.valueOf(rid)});
        LogUtils.debugWithTag(TAG, "汇报草稿已删除！");
        db.close();
    }

    public void updateAccountPassword(String accountFnumber, String accountPassword) {
        // getReadableDatabase normally returns the same writable database as getWritableDatabase,
        // which is what lets this update be written.
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(ACCOUNT_PASSWORD_COLUMN, accountPassword);
        // When the number isn't stored, zero rows change and nothing is inserted; saveAccount
        // decides between insert and update.
        db.update(TABLE_ACCOUNT, values, ACCOUNT_FNUMBER_COLUMN + "=?", new String[]{String.valueOf(accountFnumber)});
        LogUtils.debugWithTag(TAG, "登录：记录已更新！");
        db.close();
    }

    public void updateLearnTime(String fid, String fNumber, String learnTime) {
        // Updates only an existing fid and person pair; with no such row the call changes nothing,
        // and saveLearnTime is the path that creates it.
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(LEARN_TIME_COLUMN, learnTime);
        db.update(TABLE_LEARN_TIME, values, LEARN_FID_COLUMN + "=? and " + LEARN_FNUMBER_COLUMN + "=?",
                new String[]{String.valueOf(fid), String.valueOf(fNumber)});
        LogUtils.debugWithTag(TAG, "在线学习：离线下时长已更新！");
        db.close();
    }

    public void updateProcessOpinion(String processId, String fNumber, String processOpinion) {
        // Changes the opinion on every row for the pair, so duplicates left by saveProcessOpinion
        // all receive the new text.
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROCESS_OPINION_COLUMN, processOpinion);
        db.update(TABLE_PROCESS_OPINION, values, PROCESS_ID_COLUMN + "=? and " + PROCESS_FNUMBER_COLUMN + "=?",
                new String[]{String.valueOf(processId), String.valueOf(fNumber)});
        LogUtils.debugWithTag(TAG, "流程：" + processId + "缓存已更新！");
        db.close();
    }

    /**
     * Picks the key from the bean: a non-empty sid updates that single row; otherwise every row
     * with the bean's hid changes. Example: sid "" and hid "42" gives the clause hid=? with
     * argument "42". The type id column is not in the value set, so it keeps its inserted value.
     */
    public void updateHandoverDraft(WorkHandoverBean bean) {
        String sid = bean.getSid();
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(HANDOVER_HID_COLUMN, bean.getHid());
        values.put(HANDOVER_TITLE_COLUMN, bean.getJjbt());
        values.put(HANDOVER_CONTENT_COLUMN, bean.getJjcontent(false));
        values.put(HANDOVER_TIME_COLUMN, bean.getJjtime());
        values.put(HANDOVER_TYPE_COLUMN, bean.getJjtype());
        values.put(HANDOVER_FNUMBER_COLUMN, bean.getFnumber());
        values.put(HANDOVER_FLAG_COLUMN, bean.getJjflag());
        db.update(TABLE_WORK_HANDOVER, values, !TextUtils.isEmpty(sid) ? (HANDOVER_ID_COLUMN + "=?") : (HANDOVER_HID_COLUMN + "=?"),
                new String[]{!TextUtils.isEmpty(sid) ? sid : String.valueOf(bean.getHid())});
        LogUtils.debugWithTag(TAG, "工作交接：草稿已更新！");
        db.close();
    }

    /**
     * Only date type, work date, week, content and save date change, keyed by rid; person number,
     * name, report type and millis keep the values set at insert.
     */
    public void updateReportDraft(ReportBean bean) {
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(REPORT_DATE_TYPE_COLUMN, bean.getDatetype());
        values.put(REPORT_WORK_DATE_COLUMN, bean.getWorkdate());
        values.put(REPORT_WEEK_COLUMN, bean.getWorkweek());
        values.put(REPORT_CONTENT_COLUMN, bean.getReportcontent(false));
        values.put(SAVE_DATE_COLUMN, bean.getReportdate());
        db.update(TABLE_WORK_REPORT, values, REPORT_ID_COLUMN + "=?", new String[]{String.valueOf(bean.getRid())});
        LogUtils.debugWithTag(TAG, "工作汇报：草稿已更新！");
        db.close();
    }

    /**
     * Sorted by mid descending, so position 0 is the newest saved opinion; returns null when the
     * pair has no row.
     */
    public String getProcessOpinion(String processId, String fNumber) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_PROCESS_OPINION, null, PROCESS_ID_COLUMN + "=? and " + PROCESS_FNUMBER_COLUMN + "=?",
                new String[]{String.valueOf(processId), String.valueOf(fNumber)}, null,
                null, PROCESS_ROW_ID_COLUMN + " desc");
        String processOpinion = null;
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            // Index 3 is process_yijian in the create order of the opinion table.
            processOpinion = cursor.getString(3);
        }
        cursor.close();
        db.close();
        return processOpinion;
    }

    /**
     * Returns the person's drafts newest first by sid, each column read by position 0 to 8 in the
     * create order; an empty list when there are none.
     */
    public List<WorkHandoverBean> getWorkHandovers(String fnumber) {
        List<WorkHandoverBean> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_WORK_HANDOVER, null, HANDOVER_FNUMBER_COLUMN + "=?", new String[]{String.valueOf(fnumber)}, null,
                null, HANDOVER_ID_COLUMN + " desc");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            WorkHandoverBean bean = new WorkHandoverBean();
            bean.setSid(cursor.getString(0));
            bean.setHid(cursor.getString(1));
            bean.setJjbt(cursor.getString(2));
            bean.setJjcontent(cursor.getString(3));
            LogUtils.debug("2>>>>>>>>>>>>>>>>>>>" + cursor.getString(0));
            bean.setJjtime(cursor.getString(4));
            bean.setJjtype(cursor.getString(5));
            bean.setJjtypeid(cursor.getString(6));
            bean.setFnumber(cursor.getString(7));
            bean.setJjflag(cursor.getString(8));
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;

    }

    /**
     * Filters on both person number and report type and returns newest first by rid; index 9 is
     * the save_date column that the version-3 step appended.
     */
    public List<ReportBean> getWorkReports(String reportperson, String reportType) {
        List<ReportBean> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_WORK_REPORT, null, REPORT_PERSON_NUMBER_COLUMN + "=? and " + REPORT_TYPE_COLUMN + "=?",
                new String[]{String.valueOf(reportperson), String.valueOf(reportType)}, null,
                null, REPORT_ID_COLUMN + " desc");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            ReportBean bean = new ReportBean();
            bean.setRid(cursor.getString(0));
            bean.setReportren(cursor.getString(1));
            bean.setReportrenname(cursor.getString(2));
            bean.setReporttype(cursor.getString(3));
            bean.setDatetype(cursor.getString(4));
            bean.setWorkdate(cursor.getString(5));
            bean.setWorkweek(cursor.getString(6));
            bean.setReportmillis(cursor.getString(7));
            bean.setReportcontent(cursor.getString(8));
            bean.setReportdate(cursor.getString(9));
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;

    }

    /**
     * Returns "" rather than null when no row matches, unlike getProcessOpinion; with no ORDER BY,
     * the first matching row wins when several exist.
     */
    public String getLearnTime(String fid, String fNumber) {
        String learnTime = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_LEARN_TIME, null, LEARN_FID_COLUMN + "=? and " + LEARN_FNUMBER_COLUMN + "=?",
                new String[]{String.valueOf(fid), String.valueOf(fNumber)}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            // Index 3 is learn_time in the create order index_id, learn_fid, learn_fnumber,
            // learn_time.
            learnTime = cursor.getString(3);
        }
        cursor.close();
        db.close();
        return learnTime;
    }

    public String getAccountPassword(String accountFnumber) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_ACCOUNT, null, ACCOUNT_FNUMBER_COLUMN + "=?", new String[]{String.valueOf(accountFnumber)}, null, null, null);
        // Left as "" when the account number is not stored, so callers get an empty string rather
        // than null.
        String accountPassword = "";
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            accountPassword = cursor.getString(2);
            LogUtils.debugWithTag(TAG, "password:******");
        }
        cursor.close();
        db.close();
        return accountPassword;
    }

    /**
     * Returns every stored account number, read from index 1; an empty table yields a zero-length
     * array, which makes saveAccount's scan fall through to an insert.
     */
    public String[] getAccountNumbers() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_ACCOUNT, null, null, null, null, null, null + " asc");
        int l = cursor.getCount();
        String[] accounts = new String[l];
        if (l > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < l; i++) {
                accounts[i] = cursor.getString(1);
                cursor.moveToNext();
            }
        }
        return accounts;
    }

    /**
     * The WHERE on b.user_account drops catalogue rows that have no matching owner row, so the
     * outer join behaves like an inner join and yields only apps registered for "default", in bid
     * order.
     */
    public List<AppBean> getDefaultApps() {
        List<AppBean> list = new ArrayList<>();
        currentDatabase = getReadableDatabase();
        String sql = "select * from " + TABLE_HOME_APP + " as a left outer join " + TABLE_HOME_APP_OWNER + " as b on a." + APP_ID_COLUMN + " = b." + APP_ID_COLUMN
                + " where b." + USER_ACCOUNT_COLUMN + "= ? order by b." + HOME_APP_OWNER_ID_COLUMN;
        Cursor c = currentDatabase.rawQuery(sql, new String[]{"default"});
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            AppBean appBean = new AppBean();
            // SELECT * lists the catalogue's columns (aid, app_id, app_icon, app_name, app_sort,
            // app_grade) before the owner's, so indexes 1 to 5 come from the catalogue row.
            appBean.setYyid(c.getString(1));
            appBean.setAppIcon(c.getString(2));
            appBean.setAppName(c.getString(3));
            appBean.setAppSort(c.getString(4));
            appBean.setAppGrade(c.getInt(5));
            list.add(appBean);
        }
        c.close();
        LogUtils.debugWithTag(TAG, "获取默认app：" + list.size());
        return list;
    }

    /**
     * Returns the whole catalogue in aid order, minus entries hidden by flags in the "config"
     * preferences; a missing flag defaults to "0", which counts as hidden.
     */
    public List<AppBean> getHomeApps(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        List<AppBean> list = new ArrayList<>();
        currentDatabase = getReadableDatabase();
        Cursor c = currentDatabase.query(TABLE_HOME_APP, null, null, null, null, null, HOME_APP_ID_COLUMN + " asc");
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            String yyid = c.getString(1);
            AppBean appBean = new AppBean();
            appBean.setYyid(yyid);
            appBean.setAppIcon(c.getString(2));
            appBean.setAppName(c.getString(3));
            appBean.setAppSort(c.getString(4));
            appBean.setAppGrade(c.getInt(5));

            // yy_khfk is hidden only when both app_khfk and app_fuxzl are "0"; for example
            // app_khfk "1" with app_fuxzl "0" keeps it. yy_sbgl and yy_aqdk each depend on one
            // flag. Any other id is always kept.
            if ((yyid.equals("yy_khfk") && preferences.getString("app_khfk", "0").equals("0") && preferences.getString("app_fuxzl", "0").equals("0"))
                    || (yyid.equals("yy_sbgl") && preferences.getString("app_sbgl", "0").equals("0"))
                    || (yyid.equals("yy_aqdk") && preferences.getString("app_aqdk", "0").equals("0"))) {
                LogUtils.debugWithTag(TAG, c.getString(3) + "：无权限");

            } else
                list.add(appBean);
        }

        c.close();
        return list;
    }

    /**
     * No duplicate check: inserting an id that is already present adds a second catalogue row, and
     * getHomeAppsByIds then uses the first match.
     */
    public void insertApps(List<AppBean> apps, SQLiteDatabase db) {
        for (AppBean bean : apps) {

            ContentValues values = new ContentValues();
            values.put(APP_ID_COLUMN, bean.getYyid());
            values.put(APP_ICON_COLUMN, bean.getAppIcon());
            values.put(APP_NAME_COLUMN, bean.getAppName());
            values.put(APP_SORT_COLUMN, bean.getAppSort());
            values.put(APP_GRADE_COLUMN, bean.getAppGrade());
            db.insert(TABLE_HOME_APP, null, values);
            LogUtils.debugWithTag(TAG, "app_insert_success：" + bean.getAppName());
        }
    }

    /**
     * Runs one query per requested id, so results follow the input order; ids with no catalogue
     * row are skipped, and the returned yyid comes from the request rather than the stored row.
     */
    public List<AppBean> getHomeAppsByIds(List<HomeAppResultBean.AppIdBean> appIdBeans) {
        currentDatabase = getReadableDatabase();
        List<AppBean> list = new ArrayList<>();
        for (HomeAppResultBean.AppIdBean idBean : appIdBeans) {
            Cursor c = currentDatabase.query(TABLE_HOME_APP, null, APP_ID_COLUMN + "=?", new String[]{String.valueOf(idBean.getFmenu())}, null, null, null);
            if (c.moveToPosition(0)) {
                AppBean appBean = new AppBean();
                appBean.setYyid(idBean.getFmenu());
                appBean.setAppIcon(c.getString(2));
                appBean.setAppName(c.getString(3));
                appBean.setAppSort(c.getString(4));
                appBean.setAppGrade(c.getInt(5));
                list.add(appBean);
            }
            c.close();
        }
        return list;
    }
}
