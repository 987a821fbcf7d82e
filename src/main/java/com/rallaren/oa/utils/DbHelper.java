/*
 * Manages a local SQLite database with two tables: approval opinions per process, keyed by process
 * id and document number, and draft work reports. onCreate builds the version-1 table and then
 * runs the same upgrade steps an older install would, so fresh and upgraded databases end with the
 * same schema. Each data method opens the database, performs one insert, query, update or delete,
 * and closes it before returning.
 */
package com.rallaren.oa.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rallaren.oa.bean.app.workworld.ReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc      ${本地数据库管理类}
 *
 *
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String Logtag = "DbHelper";

    private static final int FIRST_DATABASE_VERSION = 1;
    /**
     * Raising this value makes existing databases run onUpgrade, so each new version needs a
     * matching case there.
     */
    private static final int DATABASE_VERSION = 3;


    private static final String DATABASE_NAME = "torvanex_oa_db";

    ///////////////////////////////////////////////////////////////////////////
    // 流程审批意见数据表
    ///////////////////////////////////////////////////////////////////////////
    private static final String TABLE_PROCESS_SPYJ = "table_process_spyj";
    private static final String MID = "mid";
    private static final String PROCESS_ID = "process_id";
    private static final String PROCESS_YIJIAN = "";
    private static final String PROCESS_FNUMBER = "process_fnumber";


    ///////////////////////////////////////////////////////////////////////////
    // 工作汇报数据表
    ///////////////////////////////////////////////////////////////////////////
    private static final String TABLE_WORK_REPORT = "table_work_report";
    private static final String RID = "";
    private static final String REPORT_REN_NUMBER = "report_ren_number";
    private static final String REPORT_REN_NAME = "report_ren_name";
    private static final String REPORT_TYPE = "report_type";
    private static final String REPORT_DATE_TYPE = "report_date_type";
    private static final String REPORT_DATE = "report_date";
    private static final String REPORT_WEEK = "report_week";
    private static final String REPORT_MILLIS = "report_millis";
    private static final String REPORT_CONTENT = "report_content";
    /**
     * This column exists only after the version-3 upgrade.
     */
    private static final String SAVE_DATE = "save_date";

    /**
     * 数据库操作类的构造函数
     *
     * @param context 上下文
     */
    public DbHelper(Context context) {

        // The database file is not opened here; onCreate or onUpgrade runs on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(Logtag, "---DbHelper---");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order mid, process_id, process_fnumber, process_yijian matters, because
        // selectProcessYijian reads the opinion by index 3.
        String sql = "Create table " + TABLE_PROCESS_SPYJ + "(" + MID + " integer primary key autoincrement," + PROCESS_ID + " text," + PROCESS_FNUMBER + " text," + "process_yijian text" + ");";

        db.execSQL(sql);
        Log.d(Logtag, "数据库生成版本：" + FIRST_DATABASE_VERSION);

        // Running the upgrade chain from version 1 lets the work-report table and its save_date
        // column be built by the same code as on upgrade.
        onUpgrade(db, FIRST_DATABASE_VERSION, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Step i migrates version i to i+1, so going from 1 to 3 runs case 1 and then case 2;
        // versions without a case are skipped.
        for (int i = oldVersion; i < newVersion; ++i) {
            switch (i) {
                case 1:
                    upgradeToVersion2(db);
                    break;
                case 2:
                    upgradeToVersion3(db);
                    break;
                default:
                    break;
            }
        }
    }

    private void upgradeToVersion2(SQLiteDatabase db) {

        // This column order fixes the cursor indexes in selectWorkReport, from rid at 0 through
        // report_content at 8.
        String sql_report = "Create table " + TABLE_WORK_REPORT + "(" + "rid" + " integer primary key autoincrement," + REPORT_REN_NUMBER
                + " text," + REPORT_REN_NAME + " text," + REPORT_TYPE + " text," + REPORT_DATE_TYPE
                + " text," + REPORT_DATE + " text," + REPORT_WEEK + " text," + REPORT_MILLIS
                + " text," + REPORT_CONTENT + " text" + ");";

        db.execSQL(sql_report);
        Log.d(Logtag, "数据库升级到版本：" + 2);
    }

    private void upgradeToVersion3(SQLiteDatabase db) {

        // ALTER TABLE appends save_date as the last column, index 9, which selectWorkReport reads
        // as the save date.
        String sql1 = "ALTER TABLE " + TABLE_WORK_REPORT + " ADD COLUMN " + SAVE_DATE + " text";
        db.execSQL(sql1);
        Log.d(Logtag, "数据库升级到版本：" + 3);
    }

    /**
     * 增加流程审批意见数据
     *
     * @param process_id 关联流程标识ID
     * @param process_fnumber 关联发文告ID
     * @param process_yijian 做的审批意见
     */
    public void insertProcessYijian(String process_id, String process_fnumber, String process_yijian) {

        // The table has no unique constraint, so inserting the same process_id and process_fnumber
        // twice leaves two rows.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PROCESS_ID, process_id);
        cv.put(PROCESS_FNUMBER, process_fnumber);
        cv.put(PROCESS_YIJIAN, process_yijian);
        db.insert(TABLE_PROCESS_SPYJ, null, cv);
        Log.d(Logtag, "" + process_id + "缓存已保存！");
        db.close();
    }

    /**
     * 查询审批意见
     *
     * @param id 关联流程标识ID
     * @param process_fnumber 关联发文告ID
     * @return 审批意见
     */
    public String selectProcessYijian(String id, String process_fnumber) {

        String mYiJian = null;
        SQLiteDatabase db = getReadableDatabase();
        // Sorting by mid descending puts the newest row for the pair first, and only its opinion
        // is returned; null is returned when no row matches.
        Cursor cursor = db.query(TABLE_PROCESS_SPYJ, null, PROCESS_ID + "=? and " + PROCESS_FNUMBER + "=?",
                new String[]{String.valueOf(id), String.valueOf(process_fnumber)}, null, null, " mid desc");

        if (cursor.getCount() > 0) {

            cursor.moveToPosition(0);
            // Index 3 is the opinion column in creation order.
            mYiJian = cursor.getString(3);
        }

        cursor.close();
        db.close();
        return mYiJian;
    }

    /**
     * 更新流程审批意见数据
     *
     * @param process_fnumber 关联发文告ID
     * @param process_id 关联流程标识ID
     * @param process_yijian 做的审批意见
     */
    public void updateProcessYijian(String process_id, String process_fnumber, String process_yijian) {

        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PROCESS_YIJIAN, process_yijian);
        String where = PROCESS_ID + "=? and " + PROCESS_FNUMBER + "=?";
        // Every row matching both ids is changed; when none match, nothing changes and no row is
        // added.
        db.update(TABLE_PROCESS_SPYJ, cv, where, new String[]{String.valueOf(process_id), String.valueOf(process_fnumber)});
        Log.d(Logtag, "" + process_id + "缓存已更新！");
        db.close();
    }

    /**
     * 删除流程审批意见数据
     *
     * @param process_fnumber 关联发文告ID
     * @param process_id 关联流程标识ID
     */
    public void deleteProcessYijian(String process_id, String process_fnumber) {

        SQLiteDatabase db = getWritableDatabase();
        String where = PROCESS_ID + "=? and " + PROCESS_FNUMBER + "=?";
        // Removes all rows for the pair, including duplicates left by repeated inserts.
        db.delete(TABLE_PROCESS_SPYJ, where, new String[]{String.valueOf(process_id), String.valueOf(process_fnumber)});
        Log.d(Logtag, "" + process_id + "缓存已删除！");
        db.close();
    }

    /**
     * 增加工作汇报“草稿”数据
     *
     * @param reportb 汇报对象
     */
    public void insertWorkReport(ReportBean reportb) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        // rid is not set here; SQLite assigns it through autoincrement.
        cv.put(REPORT_REN_NUMBER, reportb.getReportren());
        cv.put(REPORT_REN_NAME, reportb.getReportrenname());
        cv.put(REPORT_TYPE, reportb.getReporttype());
        cv.put(REPORT_DATE_TYPE, reportb.getDatetype());
        cv.put(REPORT_DATE, reportb.getWorkdate());
        cv.put(REPORT_WEEK, reportb.getWorkweek());
        cv.put(REPORT_MILLIS, reportb.getReportmillis());
        cv.put(REPORT_CONTENT, reportb.getReportcontent());
        cv.put(SAVE_DATE, reportb.getReportdate());

        db.insert(TABLE_WORK_REPORT, null, cv);
        Log.d(Logtag, "工作汇报：草稿已保存！");
        db.close();
    }

    /**
     * 更新工作汇报"草稿"内容
     *
     * @param reportb 汇报对象
     */
    public void updateWorkReport(ReportBean reportb) {

        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();

        // Only the date fields, the content and the save date change; the reporter and report type
        // keep their stored values.
        cv.put(REPORT_DATE_TYPE, reportb.getDatetype());
        cv.put(REPORT_DATE, reportb.getWorkdate());
        cv.put(REPORT_WEEK, reportb.getWorkweek());
        cv.put(REPORT_CONTENT, reportb.getReportcontent());
        cv.put(SAVE_DATE, reportb.getReportdate());

        String where = "" + reportb.getRid() + "'";
        db.update(TABLE_WORK_REPORT, cv, where, null);
        Log.d(Logtag, "工作汇报：草稿已更新！");
        db.close();
    }

    /**
     * 查询汇报"草稿"
     *
     * @param fnumber 汇报人
     * @param reportType 汇报类型
     * @return 汇报对象集合
     */
    public List<ReportBean> selectWorkReport(String fnumber, String reportType) {

        List<ReportBean> mData = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Returns every draft for this reporter and type, or an empty list when none match.
        Cursor cursor = db.query(TABLE_WORK_REPORT, null, REPORT_REN_NUMBER + "=? and " + REPORT_TYPE + "=?",
                new String[]{String.valueOf(fnumber), String.valueOf(reportType)}, null, null, "");

        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);
            ReportBean reportb = new ReportBean();
            // Indexes follow table creation order, with index 9 being save_date from version 3;
            // every value, including rid, is read as a string.
            reportb.setRid(cursor.getString(0));
            reportb.setReportren(cursor.getString(1));
            reportb.setReportrenname(cursor.getString(2));
            reportb.setReporttype(cursor.getString(3));
            reportb.setDatetype(cursor.getString(4));
            reportb.setWorkdate(cursor.getString(5));
            reportb.setWorkweek(cursor.getString(6));
            reportb.setReportmillis(cursor.getString(7));
            reportb.setReportcontent(cursor.getString(8));
            reportb.setReportdate(cursor.getString(9));
            mData.add(reportb);
        }

        cursor.close();
        db.close();
        return mData;
    }

    /**
     * 删除汇报"草稿"数据
     *
     * @param rid 草稿ID
     */
    public void deleteWorkReport(String rid) {

        SQLiteDatabase db = getWritableDatabase();
        String where = "" + rid + "'";
        db.delete(TABLE_WORK_REPORT, where, null);
        Log.d(Logtag, "汇报草稿已删除！");
        db.close();
    }
}
