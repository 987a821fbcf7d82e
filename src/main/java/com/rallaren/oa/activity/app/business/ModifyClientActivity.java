/*
 * Edits an existing customer record whose id comes in the "khid" extra. onCreate builds the four
 * status choices and the CustomerApi, sets up the form, then requests the customer's details, and
 * onSuccess fills each field from that reply. The products field is set from HzcpSelect's result
 * as a comma-joined string, the status from a list dialog, and the setup date from a
 * year-month-day picker. Saving needs a non-empty customer name and a confirmation, then sends
 * every field. A success reply closes the screen and returns the shown status under "khzt".
 */
package com.rallaren.oa.activity.app.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.business.ClientDetailBean;
import com.rallaren.oa.utils.DateUtils2;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.CustomerApi;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyClientActivity extends MyBaseActivity 
    implements View.OnClickListener ,CodeTable, ResultCallback {

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.client_name_edit)
    EditText   clientNameEdit;
    @ViewInject(id = R.id.contact_edit)
    EditText   contactEdit;
    @ViewInject(id = R.id.phone_edit)
    EditText   phoneEdit;
    @ViewInject(id = R.id.setup_time_show)
    TextView   setupTimeText;
    @ViewInject(id = R.id.company_edit)
    EditText   companyEdit;
    @ViewInject(id = R.id.client_state_show)
    TextView   clientStateText;
    @ViewInject(click = "onClick", id = R.id.hzcp_btn)
    LinearLayout hzcpButton;
    @ViewInject(id = R.id.hzcp_show)
    TextView     hzcpText;                      // 合作产品
    @ViewInject(click = "onClick", id = R.id.setup_time_btn)
    LinearLayout setupTimeButton;
    @ViewInject(click = "onClick", id = R.id.save_btn)
    Button save_btn;
    @ViewInject(click = "onClick", id = R.id.client_state_btn)
    LinearLayout clientStateButton;

    @ViewInject(id = R.id.client_state_ll)
    LinearLayout clientStateLayout;

    @ViewInject(id = R.id.zczj_edit)
    EditText zcZJEdit; // 注册资金

    private Dialog dialog;

    private static final String TAG = "AddClientActivity";

    private Dialog confirmDialog;
    private TimePickerView timePicker;

    private CustomerApi requester;

    /**
     * Set from the detail reply and read only inside onSuccess.
     */
    private ClientDetailBean clientDetail;

    /**
     * Each map holds a single "text" key. The list dialog is given these maps, and its click
     * handler reads the label back by position.
     */
    private ArrayList<Map<String, String>> stateItems = new ArrayList<Map<String, String>>();
    private Dialog statePickerDialog;                              // 客户状态选择对话框

    private List<Map<String, String>> placeholderItems = new ArrayList<Map<String, String>>();

    private void requestDetail(){
        progressHandler.sendEmptyMessage(1);
        // Matched in onSuccess by this request code, which fills the form from the reply.
        this.requester.getCustomerInfo(211221102, getIntent().getStringExtra("khid"));
    }

    /**
     * Also creates the requester, so this has to run before requestDetail in onCreate; otherwise
     * the request would be sent through a null requester. The labels are added in display order
     * because the dialog's click position indexes straight into this list.
     */
    private void initStateItems() {
        this.requester = new CustomerApi(this);
        Map<String, String> item_1 = new HashMap<String, String>();
        item_1.put("text", "洽谈中");
        stateItems.add(item_1);
        Map<String, String> item_2 = new HashMap<String, String>();
        item_2.put("text", "未成交");
        stateItems.add(item_2);
        Map<String, String> item_3 = new HashMap<String, String>();
        item_3.put("text", "合作中");
        stateItems.add(item_3);
        Map<String, String> item_4 = new HashMap<String, String>();
        item_4.put("text", "售后");
        stateItems.add(item_4);
    }

    /**
     * Puts today's date in the setup-time field as a default. A successful detail reply then
     * overwrites it with the stored date.
     */
    private void initViews() {
        titleBar.initViewsVisible(true,true,false,false);
        titleBar.setAppTitle("修改客户信息");
        setupTimeText.setText(DateUtils2.formatNow("yyyy-MM-dd"));

        clientStateLayout.setVisibility(View.VISIBLE);
        save_btn.setBackgroundResource(R.drawable.bg_edittext_blue4);
    }

    /**
     * A new dialog is built on each open and kept in statePickerDialog so the item listener can
     * dismiss it. The picked label goes into clientStateText, which both the save call and the
     * returned result read.
     */
    private void showStatePicker(){
        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                clientStateText.setText(stateItems.get(position).get("text"));
                statePickerDialog.dismiss();
            }
        };
        statePickerDialog = DialogHelper.createListDialog(this, "请选择客户状态", stateItems, itemListener);

        Window window=statePickerDialog.getWindow();
        // The dialog is 80% of screenWidth wide with a wrapped height; for example, 1080 px gives
        // (int) 864.0 = 864 px.
        int width= (int) (screenWidth*0.8);
        window.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        statePickerDialog.show();
    }

    /**
     * The field values are read when the confirm button is pressed, and the cancel button only
     * closes the dialog.
     */
    private void showSaveConfirm(){
        confirmDialog = DialogHelper.createConfirmDialog(this,new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.jmui_cancel_btn:
                        confirmDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        // 修改客户信息
                        String khmc = clientNameEdit.getText().toString();
                        // khid is taken from the launching intent again, not from the detail
                        // reply.
                        String khid = getIntent().getStringExtra("khid");
                        String lxren = contactEdit.getText().toString();
                        String lxdh = phoneEdit.getText().toString();
                        String sj = setupTimeText.getText().toString();
                        String zczj = zcZJEdit.getText().toString();
                        String gsdz = companyEdit.getText().toString();
                        String khzt = clientStateText.getText().toString();
                        String hzcp = hzcpText.getText().toString();

                        progressHandler.sendEmptyMessage(1);
                        // Reply arrives in onSuccess under this request code. Success closes the
                        // screen with a result.
                        requester.editCustomer(2112111551,khid,khmc,lxren,lxdh,sj,zczj,gsdz,khzt,hzcp);
                        // The dialog closes as soon as the request is sent; the reply decides
                        // whether the screen closes.
                        confirmDialog.dismiss();
                        break;
                }
            }
        },"确定要保存？",R.string.cancel_btn,R.string.confirm_btn);

        Window window=confirmDialog.getWindow();
        int width= (int) (screenWidth*0.8);
        window.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    /**
     * The type array turns on only year, month and day. The picker starts at the current date, and
     * a chosen date replaces the setup-time text in yyyy-MM-dd form.
     */
    private void showDatePicker(){
        timePicker = new TimePickerBuilder(this,new OnTimeSelectListener(){
            @Override
            public void onTimeSelect(Date date, View view) { //选中事件回调
                setupTimeText.setText(DateUtils2.formatDate(date,"yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true,true,true,false,false,false})
                .setCancelText(getString(R.string.cancel_btn))//取消按钮文字
                .setSubmitText(getString(R.string.confirm_btn))//确认按钮文字
                .setTitleText(getString(R.string.select_date_hint))//标题文字
                .setDate(DateUtils2.getCurrentDate())
                .isCyclic(false)
                .isCenterLabel(true)
                .setLabel(getString(R.string.year),getString(R.string.jmui_month),getString(R.string.jmui_day),"","","")
                .isDialog(false)
                .setOutSideCancelable(false)
                .build();
        timePicker.show();
    }

    /**
     * The khid extra set here is read by both requestDetail and the save call.
     */
    public static void start(Activity activity,String khid, int requestCode){
        Intent intent = new Intent(activity, ModifyClientActivity.class);
        intent.putExtra("khid",khid);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void startFromFragment(Fragment fragment, String khid,int requestCode){
        Intent intent = new Intent(fragment.getActivity(), ModifyClientActivity.class);
        intent.putExtra("khid",khid);
        fragment.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        // The retyy toast appears for every save reply. Only a ret of "1001" sets RESULT_OK and
        // closes the screen.
        if (requestCode == 2112111551) {
            HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
            String ret = resultBean.getRet();
            ToastUtils.showShortToast(this,resultBean.getRetyy());
            if(ret.equals("1001")){
                Intent intent = new Intent();
                // Returns the status text as shown on screen, which is the value just sent in the
                // save request.
                intent.putExtra("khzt",clientStateText.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        }

        // On any ret other than "1001" the fields keep the values from initViews, including
        // today's date, and retyy is shown as a toast.
        if (requestCode == 211221102) {
            clientDetail = JSON.parseObject(result, ClientDetailBean.class);
            if (clientDetail.getRet().equals("1001")) {
                ClientDetailBean.ClientInfo clientInfo = clientDetail.getKhinfo();
                clientNameEdit.setText(clientInfo.getKhmc());
                contactEdit.setText(clientInfo.getLxren());
                phoneEdit.setText(clientInfo.getLxdh());
                setupTimeText.setText(clientInfo.getClsj());
                zcZJEdit.setText(clientInfo.getZczj());
                companyEdit.setText(clientInfo.getGsdz());
                clientStateText.setText(clientInfo.getKhzt());
                hzcpText.setText(clientInfo.getHzcp());
            }else{
                ToastUtils.showShortToast(this,clientDetail.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this,R.string.net_err);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to HzcpSelect.start in onClick, and other results are
        // ignored. The names are joined with commas: ["A","B","C"] becomes "A,B,C", and an empty
        // list gives "", which clears the field.
        if(requestCode == 1 && resultCode == RESULT_OK){
            ArrayList<String> items = data.getStringArrayListExtra("selectData");
            String selectIds = "";
            for(int i = 0; i < items.size() ; i++){
                if(i == 0){
                    selectIds = items.get(i);
                }else{
                    selectIds = selectIds + "," + items.get(i);
                }
            }
            hzcpText.setText(selectIds);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.client_state_btn:{
                showStatePicker();
                break;
            }
            case R.id.setup_time_btn:
                showDatePicker();
                break;
            // Code 1 is what onActivityResult checks to take the picked product names.
            case R.id.hzcp_btn:{
                HzcpSelect.start(this,1);
                break;
            }
            case R.id.save_btn:
                // The customer name is the only field checked before the confirm dialog; every
                // other field may be empty when sent.
                if(TextUtils.isEmpty(clientNameEdit.getText().toString())){
                    ToastUtils.showShortToast(this, "客户名称为必填项");
                    return;
                }
                showSaveConfirm();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client);
        initStateItems();
        initViews();
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
