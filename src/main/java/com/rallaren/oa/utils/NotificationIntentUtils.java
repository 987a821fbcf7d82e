/*
 * Turns the JSON payload of a tapped push notification into an Intent for the screen it refers to.
 * buildIntent parses preData into NotificationBean and takes its fflag, id and type. It then
 * switches on the flag to choose the target Activity and the extras that screen reads. Depending
 * on the flag, id is used as a record id, process id, URL or group type. The Intent is returned
 * unstarted, with no launch flags set.
 */
package com.rallaren.oa.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.location.demo.HightAccuracyActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.attendance.AttendanceExceptionDetail;
import com.rallaren.oa.activity.app.attendance.ChangeDirectorDetailActivity;
import com.rallaren.oa.activity.app.attendance.MyApplicationDetail;
import com.rallaren.oa.activity.app.attendance.MyDirectorActivity;
import com.rallaren.oa.activity.app.attendance.MySignDetail;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.activity.app.employservice.officialcars.OfficialCarDetailActivity;
import com.rallaren.oa.activity.app.farm.FarmHomeActivity;
import com.rallaren.oa.activity.app.feedback.CustomerFeedbackDetail;
import com.rallaren.oa.activity.app.feedback.HelpServiceDetail;
import com.rallaren.oa.activity.app.gcsp.ProjectSpListActivity;
import com.rallaren.oa.activity.app.kingdee.KingdeeProcessList;
import com.rallaren.oa.activity.app.meeting.MeetingFileList;
import com.rallaren.oa.activity.app.room.MyRoomDetailActivity;
import com.rallaren.oa.activity.app.room.ShowerYuYueSp;
import com.rallaren.oa.activity.app.workworld.AuditWorkDetail;
import com.rallaren.oa.activity.app.workworld.ReportGroupList;
import com.rallaren.oa.activity.app.workworld.WorkReportList;
import com.rallaren.oa.activity.app.workworld.WorkReportSearchHome;
import com.rallaren.oa.activity.message.AppdlinfoActivity;
import com.rallaren.oa.activity.message.AttehslistActivity;
import com.rallaren.oa.activity.message.BlankActivity;
import com.rallaren.oa.activity.message.NewshandActivity;
import com.rallaren.oa.activity.personcenter.BondedDeviceActivity;
import com.rallaren.oa.activity.process.CanyuInfoActivity;
import com.rallaren.oa.activity.process.DaibanInfoActivityTemp;
import com.rallaren.oa.activity.process.FaqiInfoActivity;
import com.rallaren.oa.activity.process.JiaobanInfoActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.NotificationBean;

/**
 * 推送通知跳转页面
 */
public class NotificationIntentUtils {

    /**
     * Besides naming the class, TAG is sent as the pageFlag and jumpFlag extras for the worksdcy
     * and workgroupinfo flags.
     */
    private static String TAG = "NotificationUtils";

    /**
     * 处理通知栏点击事件
     */
    public static Intent buildIntent(final Context context, final String preData,
                                     String dialogData) {
        String flag = "";
        String id = "";
        String listType = "";
        String title = "";
        String url = "";
        SharedPreferences preferences;
        // An empty or null payload returns null before any Intent is built, so callers must handle
        // null.
        if (!TextUtils.isEmpty(preData)) {
            // preferences is assigned only on this branch. The else branch returns, so every later
            // read sees a value.
            preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            // A malformed payload makes fastjson throw, and the exception reaches the caller.
            NotificationBean notificationBean = JSON.parseObject(preData, NotificationBean.class);
            flag = notificationBean.getFflag();
            id = notificationBean.getId();
            listType = notificationBean.getType();

        } else {
            return null;
        }
        Intent intent = new Intent();
        // Without a flag, the fallback is BlankActivity showing dialogData, the same target as
        // "frmnull".
        if (TextUtils.isEmpty(flag)) {
            intent.setClass(context, BlankActivity.class);
            intent.putExtra("message", dialogData);
        } else {
            // A flag not listed below leaves the Intent with no component and no extras, and it is
            // still returned.
            switch (flag) {
                // attendanceinfo and appratteinfo both pass type and aid, but to different detail
                // screens.
                case "attendanceinfo":
                    intent.setClass(context, MySignDetail.class);
                    intent.putExtra("type", listType);
                    intent.putExtra("aid", id);
                    break;
                case "logins":
                    intent.setClass(context, AppdlinfoActivity.class);
                    intent.putExtra("message_title", "登录申请信息");
                    break;
                case "signlist":
                    intent.setClass(context, AttehslistActivity.class);
                    intent.putExtra("message_title", "考勤签到审批");
                    break;
                case "signinfo":
                    intent.setClass(context, HightAccuracyActivity.class);
                    intent.putExtra("sign", "ydqd");
                    break;
                case "noticelist":
                    intent.setClass(context, CollaborativeProcessList.class);
                    intent.putExtra("message", dialogData);
                    break;
                case "tryapplyweb":
                    intent.setClass(context, AttendanceExceptionDetail.class);
                    intent.putExtra("onclick_id", id);
                    break;
                case "worksdcy":
                    intent.setClass(context, WorkReportList.class);
                    intent.putExtra("pageFlag", TAG);
                    break;
                case "principalinfo":
                    intent.setClass(context, ChangeDirectorDetailActivity.class);
                    intent.putExtra("onclick_hid", id);
                    break;
                case "birthdaylist":
                    intent.setClass(context, MyWebView.class);
                    intent.putExtra("webview_title", "");
                    // With type "num", id is a URL prefix and "fnumber=" plus the stored username
                    // is appended directly. id must therefore already end with its own separator.
                    // Otherwise the URL is id unchanged and isPerformJs is set.
                    if (listType.equals("num")) {
                        url = id + "fnumber=" + preferences.getString("username", "");
                    } else {
                        intent.putExtra("isPerformJs", true);
                        url = id;
                    }
                    intent.putExtra("webview_url", url);
                    break;
                case "works":
                    intent.setClass(context, WorkReportSearchHome.class);
                    break;
                case "frmnull":
                    intent.setClass(context, BlankActivity.class);
                    intent.putExtra("message", dialogData);
                    break;
                // taskfk and issuedtask build the same Intent: pid plus the task_souce2 string as
                // taskType.
                case "taskfk":
                    intent.setClass(context, AuditWorkDetail.class);
                    intent.putExtra("pid", id);
                    intent.putExtra("taskType", context.getString(R.string.task_souce2));
                    break;
                case "meetings":
                    intent.setClass(context, MeetingFileList.class);
                    intent.putExtra("pkid", id);
                    intent.putExtra("isModify", false);
                    break;
                // Opens the same screen as processinfo type "1", but with fkflag "0" and without
                // the activityFlag extra.
                case "dcyprocess":
                    intent.setClass(context, DaibanInfoActivityTemp.class);
                    intent.putExtra("onclick_pid", id);
                    intent.putExtra("fkflag", "0");
                    break;
                // type chooses among four screens for values "1", "2", "4" and "5", all given
                // onclick_pid. Only "1" also sets activityFlag to "push". Any other type leaves
                // the Intent without a component.
                case "processinfo":
                    if (listType.equals("1")) {
                        intent.setClass(context, DaibanInfoActivityTemp.class);
                        intent.putExtra("activityFlag", "push");
                        intent.putExtra("onclick_pid", id);
                    } else if (listType.equals("2")) {
                        intent.setClass(context, FaqiInfoActivity.class);
                        intent.putExtra("onclick_pid", id);
                    } else if (listType.equals("4")) {
                        intent.setClass(context, CanyuInfoActivity.class);
                        intent.putExtra("onclick_pid", id);
                    } else if (listType.equals("5")) {
                        intent.setClass(context, JiaobanInfoActivity.class);
                        intent.putExtra("onclick_pid", id);
                    }
                    break;
                case "appratteinfo":
                    intent.setClass(context, MyApplicationDetail.class);
                    intent.putExtra("type", listType);
                    intent.putExtra("aid", id);
                    break;
                case "applyinfo":
                    intent.setClass(context, NewshandActivity.class);
                    intent.putExtra("message_title", "手签权限申请");
                    break;
                case "issuedtask":
                    intent.setClass(context, AuditWorkDetail.class);
                    intent.putExtra("pid", id);
                    intent.putExtra("taskType", context.getString(R.string.task_souce2));
                    break;
                // Same screen as taskfk, but it passes planFlag instead of taskType.
                case "plans":
                    intent.setClass(context, AuditWorkDetail.class);
                    intent.putExtra("pid", id);
                    intent.putExtra("planFlag", context.getString(R.string.task_plan_flag2));
                    break;
                case "khfkfwxz":
                    intent.setClass(context, HelpServiceDetail.class);
                    intent.putExtra("fid", id);
                    break;
                case "khfkinfo":
                    intent.setClass(context, CustomerFeedbackDetail.class);
                    intent.putExtra("fid", id);
                    intent.putExtra("ftype", "3");
                    intent.putExtra("mFlag", "0");
                    break;
                // Both flags open the car detail screen with flag "1" and the record id.
                case "gwycgd":
                case "gwycsq":
                    intent.setClass(context, OfficialCarDetailActivity.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("fid", id);
                    break;
                case "myroomlist":
                    intent.setClass(context, MyRoomDetailActivity.class);
                    break;
                case "easworksfq":
                    intent.setClass(context, KingdeeProcessList.class);
                    intent.putExtra("processType", "fq");
                    break;
                case "easworksdb":
                    intent.setClass(context, KingdeeProcessList.class);
                    intent.putExtra("processType", "db");
                    break;
                // The flag itself is forwarded so the shared list screen can tell the two
                // notification kinds apart.
                case "gcxmlist":
                case "gcxmwfqlist":
                    intent.setClass(context, ProjectSpListActivity.class);
                    intent.putExtra("flag", flag);
                    break;
                case "workgroupinfo":
                    intent.setClass(context, ReportGroupList.class);
                    intent.putExtra("jumpFlag", TAG);
                    intent.putExtra("gtype", id);
                    break;
                case "openproposal":
                    intent.setClass(context, MyWebView.class);
                    // The URL is a fixed base plus the stored username, followed by "1" when type
                    // is "1" and "2" for any other type.
                    url = "http://203.0.113.10:8095/MobileOfficeOA/persons/adviceDirectCar.jsp?fnumber=" +
                            preferences.getString("username", "") + "&flag=";
                    title = "员工建议直通车";
                    if (listType.equals("1")) {
                        url = url + "1";
                    } else {
                        url = url + "2";
                    }
                    intent.putExtra("webview_title", title);
                    intent.putExtra("webview_url", url);
                    break;
                case "jynclist":
                    intent.setClass(context, FarmHomeActivity.class);
                    break;
                case "pyyxz":
                    intent.setClass(context, ShowerYuYueSp.class);
                    break;
                // These flags open their screens with no extras.
                case "bindingequ":
                    intent.setClass(context, BondedDeviceActivity.class);
                    break;
                case "myprincipal":
                    intent.setClass(context, MyDirectorActivity.class);
                    break;
            }
        }
        return intent;
    }

    /**
     * 判断当前任务栈顶的Activity是否为文件助手页面
     */
    private static boolean isFileHelperOnTop(Context context) {
        // Reads the single most recent task from getRunningTasks(1) and checks whether its top
        // activity's class name contains "FileHelperActivity". An empty task list would throw from
        // get(0).
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName().contains("FileHelperActivity");
    }

}
