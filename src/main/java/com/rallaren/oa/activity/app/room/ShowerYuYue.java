/*
 * Lets a resident book a shower slot. On creation it requests the floor list and the bookable
 * hours; the user then picks a floor and a start and end hour, and submit validates them before
 * asking for confirmation and sending the reservation. Every request goes through presenter, and
 * each reply comes back through onSuccess or onFailure, which tell the calls apart by their
 * request code. The floor reply fills floorList, startHour and endHour, which the floor dialog,
 * the picker range and the validation all read, so those only work as intended after it arrives.
 * The chosen times exist only as the text of startTimeShow and endTimeShow, formatted "yyyy-MM-dd
 * HH", and that same text is both parsed and sent.
 */
package com.rallaren.oa.activity.app.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.room.YyFloorsNoListBean;
import com.rallaren.oa.utils.DateUtils2;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.ApartmentRequest;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as its own request callback and as the title bar's right-button listener; onClick is wired
 * to the four clickable views through the click attribute of their annotations.
 */
public class ShowerYuYue extends MyBaseActivity implements CodeTable, ResultCallback, DefaultTitleView.OnRightButtonClickListener {

    private static final String TAG = "ShowerYuYue";

    @ViewInject(id = R.id.v_title_bar)          DefaultTitleView titleView;

    @ViewInject(id = R.id.building_no_show)     TextView buildingNoShow;
    @ViewInject(id = R.id.floors_no_btn, click = "onClick")
    LinearLayout floorsNoBtn;
    @ViewInject(id = R.id.floors_no_show)       TextView floorsNoShow;
    @ViewInject(id = R.id.start_time_btn, click = "onClick")
    LinearLayout startTimeBtn;
    @ViewInject(id = R.id.start_time_show)      TextView startTimeShow;
    @ViewInject(id = R.id.end_time_btn, click = "onClick")
    LinearLayout endTimeBtn;
    @ViewInject(id = R.id.end_time_show)        TextView endTimeShow;
    @ViewInject(id = R.id.submit_btn, click = "onClick")
    Button submitBtn;

    private String roomNo;                                                  //房间号
    /**
     * Hour of day parsed from the floor reply's fstime and used as the hour of the window's end
     * boundary, tomorrow; until that reply arrives it is 0, so the window would end at tomorrow
     * 00:00.
     */
    private int startHour;
    /**
     * Hour of day parsed from fetime and used as today's opening hour, so the bookable window runs
     * from today at endHour to tomorrow at startHour, for example 20 to 6.
     */
    private int endHour;
    private String selectedFloor;                                           //选择的预约楼层
    private ArrayList<Map<String, String>> floorList = new ArrayList<>();   //楼层列表
    private Dialog floorDialog;                                             //楼层列表选择对话框
    private TimePickerView timePicker;                                                 //时间选择器
    private Dialog confirmDialog;                                           //确认预约对话框

    private ApartmentRequest presenter;                                     //接口请求对象

    /**
     * 比较时间范围（该函数中时间精度为小时）
     * @param startTime
     * @param endTime
     * @return -1：程序异常，0：开始时间与结束时间相同，1：超出可预约时间范围，2：开始时间晚于结束时间，3：合法的输入
     */
    private int compareTimeRange(String startTime, String endTime) {
        // Parses at hour precision, matching the text the time picker writes; a string in any
        // other shape throws and ends in -1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        try {
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(sdf.parse(startTime));
            // The start is pushed one minute past its hour. With endHour 20 and startHour 6, a
            // start of today 20 becomes 20:01 and passes, while a start of tomorrow 06 becomes
            // 06:01, lies after the end boundary and gives 1.
            calStart.set(Calendar.MINUTE, 1);
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(sdf.parse(endTime));
            // Equality is compared on the raw strings, after both have parsed, so identical hours
            // give 0 before the order and range checks run.
            if(startTime.equals(endTime)) return 0;
            // Order is tested before range, so a reversed pair gets 2 even when it also lies
            // outside the window.
            if(calStart.after(calEnd)) return 2;
            // Both times must lie between today at endHour and tomorrow at startHour. Example with
            // endHour 20 and startHour 6: start today 21 and end tomorrow 05 stay inside and give
            // 3, while an end of tomorrow 07 is after tomorrow 06:00 and gives 1.
            if(calStart.before(getBoundaryTime("start")) || calStart.after(getBoundaryTime("end")) ||
                    calEnd.before(getBoundaryTime("start")) || calEnd.after(getBoundaryTime("end"))) return 1;
            return 3;
        } catch (Exception e) {
            // Parse failures are logged and fall through to -1, which submit reports as a program
            // error.
            LogUtils.errorWithTag(TAG, e.toString());
        }
        return -1;
    }

    /**
     * 获取时间段的边界（精度为小时）
     * @param type：start：开始时间边界；非start：结束时间边界
     * @return
     */
    private Calendar getBoundaryTime(String type) {
        // Built from the current moment, so the window is always anchored to today, whatever date
        // the picked strings carry.
        Calendar cal = Calendar.getInstance();
        if(type.equals("start")) {
            // Start boundary: today at endHour.
            cal.set(Calendar.HOUR_OF_DAY, endHour);
        } else {
            // End boundary: the day is added before the hour is set, so it lands on the next
            // calendar day even at month or year end.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, startHour);
        }
        // Minutes and seconds are cleared so both boundaries sit exactly on the hour.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal;
    }

    /**
     * 发出加载楼层请求
     */
    private void loadFloors() {
        // Message 1 appears to show the loading state. Every response path and onFailure sends 0 to
        // end it.
        progressHandler.sendEmptyMessage(1);
        // The response comes back through onSuccess with this same request code.
        presenter.listReservationSchedule(22516829);
    }

    /**
     * Must run before loadFloors, since it creates the presenter the request uses; roomNo is read
     * from the "fanghao" extra that start() writes.
     */
    private void initData() {
        presenter = new ApartmentRequest(this);
        roomNo = getIntent().getStringExtra("fanghao");
    }

    private void initTitleBar() {
        titleView.initViewsVisible(true, true, true, false);
        titleView.setAppTitle("洗澡预约");
        //右侧显示洗澡预约申请记录
        titleView.setRightIcon(R.drawable.btn_shower_yuyue_record);
        // Tapping the right icon calls OnRightButtonClick on this activity.
        titleView.setOnRightButtonClickListener(this);
    }

    @Override
    public void OnRightButtonClick(View view) {
        // Opens the reservation record screen on top of this one; this form stays in the back
        // stack.
        ShowerYuYueRecord.start(this);
    }

    /**
     * 显示时间选择器
     * @param type：start：选择开始时间；非start：选择结束时间
     */
    private void showTimePicker(final String type) {
        // A new picker is built on every tap, limited to the current window. Its listener only
        // writes the chosen time into the matching text view at hour precision; nothing is checked
        // until submit.
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if(type.equals("start")) {
                    startTimeShow.setText(DateUtils2.format2(date, "yyyy-MM-dd HH"));
                } else {
                    endTimeShow.setText(DateUtils2.format2(date, "yyyy-MM-dd HH"));
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, false, false})     // 是否显示为对应的"年月日时分秒"
                .setCancelText(getString(R.string.cancel_btn))                          // 取消按钮文字
                .setSubmitText(getString(R.string.confirm_btn))                         // 确认按钮文字
                .setTitleText("选择时间")                                      // 标题文字
                .setDate(Calendar.getInstance())                                  // 当前选中时间
                .isCyclic(false)
                .isCenterLabel(false)
                .setLabel("年", "月", "日", "时", "", "")   // 设置选中项的单位
                .isDialog(false)
                .setOutSideCancelable(false)
                .setRangDate(getBoundaryTime("start"), getBoundaryTime("end"))        // 设置有效日期区间
                .build();
        timePicker.show();
    }

    /**
     * 显示楼层选择对话框
     */
    private void showFloorPicker() {
        // Keeps the raw floor text for the request and shows it with a floor suffix; the size
        // check keeps an empty list from being indexed, and the dialog closes in every case.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(floorList.size() > 0) {
                    selectedFloor = floorList.get(position).get("text");
                    floorsNoShow.setText(floorList.get(position).get("text") + "层");
                }
                floorDialog.dismiss();
            }
        };
        // Rows come from floorList, whose maps hold each floor under the "text" key filled in
        // onSuccess.
        floorDialog = DialogHelper.createListDialogWithTitle(this, "请选择预约楼层", floorList, itemClickListener);
        // Width is 80% of screenWidth, a field of the base activity, with height fitted to
        // content.
        floorDialog.getWindow().setLayout((int)(screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        floorDialog.show();
    }

    /**
     * 显示确认预约对话框
     */
    private void showConfirmDialog() {
        // Commit shows the loading state and sends roomNo, the selected floor and the two
        // displayed time strings, then closes the dialog without waiting; the reply arrives in
        // onSuccess under the same request code.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.jmui_commit_btn:
                        progressHandler.sendEmptyMessage(1);
                        presenter.createReservation(22517822, roomNo, selectedFloor,
                                startTimeShow.getText().toString(), endTimeShow.getText().toString());
                        confirmDialog.cancel();
                        break;
                    case R.id.jmui_cancel_btn:
                        confirmDialog.cancel();
                        break;
                }
            }
        };
        confirmDialog = DialogHelper.createTitleDialog(this, clickListener, "确定要预约？");
        confirmDialog.getWindow().setLayout((int)(screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
        confirmDialog.show();
    }

    /**
     * Callers pass the room number, which initData later reads back from the "fanghao" extra.
     */
    public static void start(Activity context, String roomNo) {
        Intent intent = new Intent(context, ShowerYuYue.class);
        intent.putExtra("fanghao", roomNo);
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(int requestType, String result) {
        // The loading state ends first for every request code, pairing with the message 1 sent
        // before each request.
        progressHandler.sendEmptyMessage(0);
        if(requestType == 22516829) {
            YyFloorsNoListBean bean = JSON.parseObject(result, YyFloorsNoListBean.class);
            // "1001" marks success; any other code only shows the server's retyy text and leaves
            // the previous floors and hours as they were.
            if(bean.getRet().equals("1001")) {
                buildingNoShow.setText(bean.getFfloor()+"号楼");
                // Both hours must be numeric strings; they set the picker range, the validation
                // window and the hours quoted in the range message.
                startHour = Integer.valueOf(bean.getFstime());
                endHour = Integer.valueOf(bean.getFetime());
                // Clearing before refilling keeps repeated loads from duplicating floors. The
                // dialog is not opened here, so after a load triggered by the floor button the
                // user taps it again to choose.
                floorList.clear();
                for(YyFloorsNoListBean.YyFloorsNoBean floor : bean.getData()) {
                    Map<String, String> item = new HashMap<>();
                    item.put("text", floor.getFfloor());
                    floorList.add(item);
                }
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        } else if(requestType == 22517822) {
            // On success the record screen opens over this one and the form keeps its values; on
            // failure only the server message is shown.
            HttpResultBean bean = JSON.parseObject(result, HttpResultBean.class);
            if(bean.getRet().equals("1001")) {
                ToastUtils.showShortToast(this, bean.getRetyy());
                ShowerYuYueRecord.start(this);
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestType) {
        // Ends the loading state and shows a generic network error, whichever request failed.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // An empty list means the floors have not arrived or came back empty, so the tap
            // triggers another load instead of opening an empty dialog.
            case R.id.floors_no_btn:
                if(floorList.size() == 0) {
                    loadFloors();
                } else {
                    showFloorPicker();
                }
                break;
            case R.id.start_time_btn:
                showTimePicker("start");
                break;
            case R.id.end_time_btn:
                showTimePicker("end");
                break;
            case R.id.submit_btn:
                // Checks run in the order floor, start, end, then compareTimeRange; the first
                // failure stops with a toast, and only result 3 reaches the confirmation dialog.
                if(TextUtils.isEmpty(selectedFloor)) {
                    ToastUtils.showShortToast(ShowerYuYue.this, "请选择楼层");
                } else {
                    String startTime = startTimeShow.getText().toString();
                    String endTime = endTimeShow.getText().toString();
                    if(TextUtils.isEmpty(startTime)) {
                        ToastUtils.showShortToast(ShowerYuYue.this, "请选择开始时间");
                    } else if(TextUtils.isEmpty(endTime)) {
                        ToastUtils.showShortToast(ShowerYuYue.this, "请选择结束时间");
                    } else {
                        int res = compareTimeRange(startTime, endTime);
                        switch (res) {
                            case -1:
                                ToastUtils.showShortToast(ShowerYuYue.this, "程序异常");
                                break;
                            // Results 0 and 2 share one message, since both mean the end is not
                            // later than the start.
                            case 0:
                                ToastUtils.showShortToast(ShowerYuYue.this, "结束时间须晚于开始时间");
                                break;
                            case 1:
                                // Quotes the window from the current hours, for example endHour 20
                                // and startHour 6 read as today 20 to next day 6.
                                ToastUtils.showShortToast(ShowerYuYue.this, "只能预约当天" + endHour + "时至次日" + startHour + "时");
                                break;
                            case 2:
                                ToastUtils.showShortToast(ShowerYuYue.this, "结束时间须晚于开始时间");
                                break;
                            case 3:
                                showConfirmDialog();
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * initData must precede loadFloors because the request needs the presenter; the floor load
     * also supplies the hours the pickers and checks depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shower_yuyue);

        initData();
        initTitleBar();
        loadFloors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
