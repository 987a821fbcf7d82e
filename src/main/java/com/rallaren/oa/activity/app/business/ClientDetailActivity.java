/*
 * Shows one customer's details from the server and lets the user pick a sales stage and node, load
 * the follow-up notes for that pair, write a new note (salesman role only) or add a reply to an
 * existing note (other roles). Every server call goes through CustomerApi with a numeric request
 * id, and onSuccess and onFailure route each reply back by that id. The stage and node fields are
 * shared state: radio-button clicks set them, and loading, submitting and the list adapter all
 * read them. A location path fills in coordinates and address for a note: requestLocation, then
 * onLocationChanged, then a POI search, then onPoiSearched, then the address dialog, then the
 * input dialog, then submitSubtotal.
 */
package com.rallaren.oa.activity.app.business;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.feedback.ImagePreview;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.business.ClientDetailBean;
import com.rallaren.oa.bean.app.business.HistorySubtotalBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.ServerAddress;
import com.rallaren.oa.utils.LocationHelper;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.FlowRadioGroup;
import com.rallaren.oa.activity.app.business.EditInspect;

import app.config.CodeTable;
import app.office.request.CustomerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 客户详情
 */
public class ClientDetailActivity extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback,
        AMapLocationListener, PoiSearch.OnPoiSearchListener {

    /**
     * Tag passed to LogUtils when placing a phone call fails with a SecurityException.
     */
    private static final String TAG = "ClientDetailActivity";
    /**
     * Request code passed to ActivityCompat.requestPermissions when asking for fine location.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Each annotated field is bound to the layout view with the given id; where click is set, that
     * view's clicks go to onClick below.
     */
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.client_name_show)
    TextView clientNameShow;
    @ViewInject(id = R.id.add_time_show)
    TextView addTimeShow;
    @ViewInject(id = R.id.contact_show)
    TextView contactShow;
    @ViewInject(id = R.id.phone_show)
    TextView phoneShow;
    @ViewInject(click = "onClick", id = R.id.btn_dial)
    LinearLayout dialButton;
    @ViewInject(id = R.id.create_time_show)
    TextView createTimeShow;
    @ViewInject(id = R.id.continue_time_show)
    TextView continueTimeShow;
    @ViewInject(id = R.id.registered_fund_show)
    TextView registeredFundShow;
    @ViewInject(id = R.id.company_address_show)
    TextView companyAddressShow;
    @ViewInject(id = R.id.client_state_show)
    TextView clientStateShow;
    @ViewInject(id = R.id.salesman_show)
    TextView salesmanShow;
    @ViewInject(id = R.id.hzcp_show)
    TextView hzcpShow;
    @ViewInject(id = R.id.client_area_show)
    TextView clientAreaShow;
    /**
     * Filled with one radio button per stage by showStages.
     */
    @ViewInject(id = R.id.stage_rg)
    FlowRadioGroup stageRadioGroup;
    /**
     * Rebuilt by showNodes each time a stage is shown or chosen.
     */
    @ViewInject(id = R.id.node_rg)
    FlowRadioGroup nodeRadioGroup;
    @ViewInject(id = R.id.historSubtotal_hint)
    TextView historySubtotalHint;
    /**
     * Backed by the subtotals list through SubtotalAdapter.
     */
    @ViewInject(id = R.id.historSubtotal_alv)
    ListView historySubtotalList;
    @ViewInject(click = "onClick", id = R.id.subtotal_edit_btn)
    LinearLayout subtotalEditBtn;
    /**
     * The label text doubles as the edit-mode flag: "编辑" means not editing and "取消编辑" means
     * editing, and onClick, the stage click handler and onSuccess all compare against these exact
     * strings.
     */
    @ViewInject(id = R.id.subtotal_edit_btntext)
    TextView subtotalEditBtnText;
    @ViewInject(id = R.id.follow_subtotal_ll)
    LinearLayout followSubtotalLayout;
    /**
     * For the salesman role, subtotalTextWatcher is attached here to keep the character counter
     * current.
     */
    @ViewInject(id = R.id.subtotal_edit)
    EditText subtotalEdit;
    @ViewInject(id = R.id.words_number_show)
    TextView wordsNumberShow;
    @ViewInject(click = "onClick", id = R.id.subtotal_commit_btn)
    TextView subtotalCommitBtn;
    private CustomerApi httpRequest;
    /**
     * Set in onSuccess from the customer-info reply; showStages reads its status to pick the
     * preselected stage.
     */
    private ClientDetailBean clientDetail;
    /**
     * Read from the "khid" extra and sent with every request.
     */
    private String customerId;
    /**
     * Read from the "role" extra; it must not be null, because initView and the adapter call
     * equals on it.
     */
    private String role;
    /**
     * Current stage name; stays null until a stage is preselected or clicked.
     */
    private String stage;
    /**
     * Current node name; a stage click resets it to "", so the edit button refuses to open until a
     * node is picked again.
     */
    private String node;
    private String phone;
    /**
     * "longitude,latitude" text written by onLocationChanged; submitSubtotal turns null into "".
     */
    private String coordinates;
    /**
     * Title of the POI chosen in the address dialog; it is also used as the input dialog's title.
     */
    private String address;
    /**
     * Note text taken from either the inline editor or the input dialog, then sent by
     * submitSubtotal.
     */
    private String subtotalContent;
    /**
     * Reply text that submitBatchInfo sends for one note.
     */
    private String batchContent;
    private LocationHelper locationHelper;
    /**
     * The adapter holds this same list instance, so it is changed only in place with clear and
     * addAll; assigning a new list would leave the ListView showing the old one.
     */
    private List<HistorySubtotalBean.SubtotalBean> subtotals = new ArrayList<>();
    /**
     * One map per nearby place, with keys "address" (title) and "detail" (snippet), used as the
     * rows of the address dialog.
     */
    private ArrayList<Map<String, String>> poiList = new ArrayList<>();
    private SubtotalAdapter subtotalAdapter;
    private Dialog confirmDialog;
    private Dialog addressDialog;
    private Dialog inputDialog;
    private Dialog batchDialog;
    private EditText inputEdit;
    private EditText batchEdit;
    /**
     * The "config" preferences; ServerAddress reads them to build the image preview URL.
     */
    private SharedPreferences prefs;

    /**
     * The "khid" and "role" extras set here are exactly the keys initData reads back.
     */
    public static void start(Context context, String customerId, String role) {
        Intent intent = new Intent(context, ClientDetailActivity.class);
        intent.putExtra("khid", customerId);
        intent.putExtra("role", role);
        context.startActivity(intent);
    }

    /**
     * initData must run before initView, which reads role and the location helper, and
     * loadClientDetail needs httpRequest and customerId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        initData();
        initView();
        loadClientDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request code 1 matches the one passed to EditInspect.start; when it returns OK the notes are
     * reloaded with the non-editing request id, so onSuccess does not open EditInspect again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadHistorySubtotal(false);
        }
    }

    /**
     * Handles the dial, edit-toggle and commit buttons bound through the view annotations.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dial:
                // The dial button is only made visible when a phone number exists, and this check
                // also covers the case where it is clicked anyway.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(this, "联系电话为空，无法拨打");
                } else {
                    showConfirmDialog(R.id.btn_dial);
                }
                break;
            case R.id.subtotal_edit_btn:
                // Editing toggles on the current label text rather than on a separate flag.
                String editBtnText = subtotalEditBtnText.getText().toString();
                if (editBtnText.equals("编辑")) {
                    if (TextUtils.isEmpty(node)) {
                        ToastUtils.showShortToast(this, "请选择节点");
                    } else {
                        subtotalEditBtnText.setText("取消编辑");
                        // The inspection-record node under the field-inspection stage opens
                        // EditInspect instead of the inline editor; the label still switches to
                        // cancel, so returning follows the editing path.
                        if (stage.equals("实地考察") && node.equals("考察记录")) {
                            EditInspect.start(this, customerId, 1);
                        } else {
                            followSubtotalLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editBtnText.equals("取消编辑")) {
                    // Cancelling hides the editor, restores the label and throws away the draft
                    // text.
                    followSubtotalLayout.setVisibility(View.GONE);
                    subtotalEditBtnText.setText("编辑");
                    subtotalEdit.setText("");
                }
                break;
            case R.id.subtotal_commit_btn:
                subtotalContent = subtotalEdit.getText().toString();
                if (TextUtils.isEmpty(subtotalContent)) {
                    ToastUtils.showShortToast(this, "请输入信息");
                } else if (subtotalContent.length() > 1000) {
                    ToastUtils.showShortToast(this, "字数不能超过1000");
                } else {
                    showConfirmDialog(R.id.subtotal_commit_btn);
                }
                break;
            default:
                break;
        }
    }

    private void initData() {

        // Private "config" preferences, later used to resolve the server address for image
        // previews.
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        httpRequest = new CustomerApi(this);
        customerId = getIntent().getStringExtra("khid");
        role = getIntent().getStringExtra("role");
        locationHelper = new LocationHelper(this);
    }

    private void initView() {

        // The four flags set which title bar widgets are visible.
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle("客户详情");
        subtotalAdapter = new SubtotalAdapter(this, subtotals);
        historySubtotalList.setAdapter(subtotalAdapter);

        // Only the salesman role gets the edit button and the live character counter.
        if (role.equals("业务员")) {
            subtotalEditBtn.setVisibility(View.VISIBLE);
            subtotalEdit.addTextChangedListener(subtotalTextWatcher);
        }
        // Location results arrive in onLocationChanged.
        locationHelper.setLocationListener(this);
    }

    private void loadClientDetail() {

        // Message 1 is sent before each request, and message 0 is sent in every callback
        // (onSuccess, onFailure, onPoiSearched), so the two stay paired.
        progressHandler.sendEmptyMessage(1);
        // This request id sends the reply to the customer-info branch of onSuccess.
        httpRequest.getCustomerInfo(211221102, customerId);
    }

    /**
     * Adds one radio button per stage and preselects the one whose name equals the customer's
     * status khzt, showing that stage's nodes without a click.
     */
    private void showStages(List<ClientDetailBean.StageBean> list) {

        // Clearing first keeps repeated loads from adding duplicate buttons.
        stageRadioGroup.removeAllViews();
        for (final ClientDetailBean.StageBean stageBean : list) {

            RadioButton radioButton = new RadioButton(ClientDetailActivity.this);
            radioButton.setPadding(0, 0, 10, 0);
            radioButton.setButtonDrawable(R.drawable.radio_left);
            radioButton.setText(stageBean.getJieduan());
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Picking a stage swaps in its nodes, clears node and the loaded notes, and
                    // leaves editing mode if it was on, because a note always belongs to one stage
                    // and node pair.
                    stage = stageBean.getJieduan();
                    showNodes(stageBean.getJddata());
                    node = "";
                    historySubtotalHint.setVisibility(View.GONE);
                    subtotals.clear();
                    subtotalAdapter.notifyDataSetChanged();
                    if (subtotalEditBtnText.getText().toString().equals("取消编辑")) {
                        followSubtotalLayout.setVisibility(View.GONE);
                        subtotalEdit.setText("");
                        subtotalEditBtnText.setText("编辑");
                    }
                }
            });
            stageRadioGroup.addView(radioButton);

            // For example, a status equal to the second stage's name checks that button and shows
            // its nodes; setChecked does not fire the click listener, so node is not reset here.
            if (stageBean.getJieduan().equals(clientDetail.getKhinfo().getKhzt())) {
                radioButton.setChecked(true);
                stage = stageBean.getJieduan();
                showNodes(stageBean.getJddata());
            }
        }
    }

    /**
     * Rebuilds the node buttons as text-only chips; tapping one sets node and loads its notes.
     */
    private void showNodes(List<ClientDetailBean.StageBean.NodeBean> list) {

        nodeRadioGroup.removeAllViews();
        for (final ClientDetailBean.StageBean.NodeBean nodeBean : list) {
            RadioButton radioButton = new RadioButton(this);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // The 20-pixel margins on each side space the chips apart inside the flow group.
            params.setMargins(20, 20, 20, 20);

            // Removing the radio circle leaves only the background drawable and text colours to
            // show the checked state.
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.bg_business_node);
            radioButton.setText(nodeBean.getJiedian());
            radioButton.setTextColor(getResources().getColorStateList(R.color.text_business_node));
            radioButton.setHintTextColor(getResources().getColor(R.color.text_business_node));
            radioButton.setPadding(10, 0, 10, 0);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    node = nodeBean.getJiedian();
                    // true selects the request id that lets onSuccess open EditInspect for the
                    // inspection-record node.
                    loadHistorySubtotal(true);
                }
            });

            nodeRadioGroup.addView(radioButton, params);
        }
    }

    /**
     * Clears the shown notes before each request so stale rows disappear, then asks for the
     * current stage and node; the two request ids differ only in whether onSuccess may open
     * EditInspect.
     */
    private void loadHistorySubtotal(boolean showEditWindow) {

        subtotals.clear();
        subtotalAdapter.notifyDataSetChanged();
        progressHandler.sendEmptyMessage(1);
        if (showEditWindow) {
            httpRequest.getFollowUp(211241611, customerId, stage, node);
        } else {
            httpRequest.getFollowUp(211241610, customerId, stage, node);
        }
    }

    private void submitSubtotal() {

        // The request receives empty strings instead of null when no location was taken; the
        // values are not cleared after a submit, so a later note reuses the last location.
        if (coordinates == null) {
            coordinates = "";
        }
        if (address == null) {
            address = "";
        }
        progressHandler.sendEmptyMessage(1);
        // A successful reply clears the editor and reloads the notes in onSuccess.
        httpRequest.setFollowUp(211261501, customerId, stage, node, subtotalContent, coordinates, address, "", null);
    }

    /**
     * gid identifies the note being replied to; the text comes from batchContent, which
     * showBatchDialog checks first.
     */
    private void submitBatchInfo(String gid) {
        progressHandler.sendEmptyMessage(1);
        httpRequest.addFollowUpComment(22381608, gid, batchContent);
    }

    /**
     * With fine location already granted, it starts a location fix and shows progress; otherwise
     * it shows a rationale dialog or the system permission prompt.
     */
    private void requestLocation() {

        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ToastUtils.showShortToast(this, "获取周边地点中");
            progressHandler.sendEmptyMessage(1);
            locationHelper.startLocation();
        } else {
            //判断应用程序请求指定权限前是否需要向用户解释（提供）这种权限的必要性。
            boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (b) {
                showPermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    /**
     * An error code of 0 means success; the longitude comes first, so longitude 116.4 and latitude
     * 39.9 give "116.4,39.9". A nearby-place search in the fix's city code follows.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {

                coordinates = String.valueOf(aMapLocation.getLongitude()) + "," + String.valueOf(aMapLocation.getLatitude());
                locationHelper.searchPoi(aMapLocation.getCityCode(), aMapLocation.getLatitude(), aMapLocation.getLongitude(), this);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                ToastUtils.showShortToast(this, "定位失败..."
                        + "errorCode:" + aMapLocation.getErrorCode() + ";"
                        + "ErrInfo:" + aMapLocation.getErrorInfo() + ";"
                        + "errorDetail:" + aMapLocation.getLocationDetail() + ";");

            }
        } else {
            // A null location result only shows a network toast.
            ToastUtils.showShortToast(this, "定位失败：请检查网络信号是否正常");
        }
    }

    /**
     * Sends progress message 0 first, then routes by request id; on each branch ret "1001" means
     * success and retyy carries the server's message.
     */
    @Override
    public void onSuccess(int requestId, String bean) {
        progressHandler.sendEmptyMessage(0);
        if (requestId == 211221102) {
            // If ret is not "1001", clientDetail is still kept, but the stage list is not built.
            clientDetail = JSON.parseObject(bean, ClientDetailBean.class);
            if (clientDetail.getRet().equals("1001")) {
                ClientDetailBean.ClientInfo clientInfo = clientDetail.getKhinfo();
                clientNameShow.setText(clientInfo.getKhmc());
                addTimeShow.setText(clientInfo.getTjtime());
                contactShow.setText(clientInfo.getLxren());
                phone = clientInfo.getLxdh();
                continueTimeShow.setText(clientInfo.getCjsj());
                if (!TextUtils.isEmpty(phone)) {
                    dialButton.setVisibility(View.VISIBLE);
                    phoneShow.setText(phone);
                }
                createTimeShow.setText(clientInfo.getClsj());
                // The value is shown with the "万元" unit, so "500" appears as "500万元".
                registeredFundShow.setText(clientInfo.getZczj() + "万元");
                companyAddressShow.setText(clientInfo.getGsdz());
                clientStateShow.setText(clientInfo.getKhzt());
                salesmanShow.setText(clientInfo.getYwyname());
                hzcpShow.setText(clientInfo.getHzcp());
                clientAreaShow.setText(clientInfo.getQuyu());

                // Stages are built last because showStages reads khinfo from clientDetail to
                // choose the preselected one.
                showStages(clientDetail.getData());
            } else {
                ToastUtils.showShortToast(this, clientDetail.getRetyy());
            }
        } else if (requestId == 211241610
                || requestId == 211241611) {
            HistorySubtotalBean historySubtotal = JSON.parseObject(bean, HistorySubtotalBean.class);
            if (historySubtotal.getRet().equals("1001")) {
                historySubtotalHint.setVisibility(View.VISIBLE);
                // Appending works because loadHistorySubtotal has already cleared the list.
                subtotals.addAll(historySubtotal.getData());
                subtotalAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this, historySubtotal.getRetyy());
            }
            // Opens EditInspect only after a node click (request id 211241611) while in editing
            // mode on the inspection-record node; a reload after returning uses the other id,
            // which stops a loop.
            if (stage.equals("实地考察") && node.equals("考察记录")
                    && subtotalEditBtnText.getText().toString().equals("取消编辑")
                    && requestId == 211241611) {
                EditInspect.start(this, customerId, 1);
            }
        } else if (requestId == 211261501) {
            HttpResultBean commitBean = JSON.parseObject(bean, HttpResultBean.class);
            if (commitBean.getRet().equals("1001")) {
                // After a successful note, the editor is emptied and the list is refetched so the
                // new note shows.
                subtotalEdit.setText("");
                loadHistorySubtotal(false);
            } else {
                ToastUtils.showShortToast(this, commitBean.getRetyy());
            }
        } else if (requestId == 22381608) {
            HttpResultBean batchResultBean = JSON.parseObject(bean, HttpResultBean.class);
            if (batchResultBean.getRet().equals("1001")) {
                // After a successful reply, its text is cleared, the server message is shown and
                // the notes are reloaded so the reply appears.
                batchEdit.setText("");
                ToastUtils.showShortToast(this, batchResultBean.getRetyy());
                loadHistorySubtotal(false);
            } else {
                ToastUtils.showShortToast(this, batchResultBean.getRetyy());
            }
        }
    }

    /**
     * Any failed request ends the progress indicator and shows the generic network error.
     */
    @Override
    public void onFailure(int requestId) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    /**
     * Result code 1000 means the search succeeded; message 0 is sent before the check, so progress
     * ends for every code.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

        progressHandler.sendEmptyMessage(0);
        if (i == 1000) {
            //搜索POI的结果
            if (poiResult != null && poiResult.getQuery() != null) {

                List<PoiItem> poiItems = poiResult.getPois();
                if (poiItems != null && poiItems.size() > 0) {

                    // Previous results are cleared so the dialog lists only this search.
                    poiList.clear();
                    for (PoiItem poiItem : poiItems) {

                        Map<String, String> map = new HashMap<>();
                        map.put("address", poiItem.getTitle());
                        map.put("detail", poiItem.getSnippet());
                        poiList.add(map);
                    }
                    showAddressDialog();
                } else {
                    ToastUtils.showShortToast(this, "未获取到周边地点");
                }
            } else {
                ToastUtils.showShortToast(this, "未获取到周边地点");
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Tapping a row stores its title as address, closes this dialog and opens the note input
     * dialog.
     */
    private void showAddressDialog() {

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                address = poiList.get(i).get("address");
                addressDialog.dismiss();
                showInputDialog();
            }
        };
        addressDialog = DialogHelper.createListDialog(this, "选择考察地点", poiList, onItemClickListener);
        // Sized to 80% of the screen width and height taken from the base activity.
        addressDialog.getWindow().setLayout((int) (screenWidth * 0.8), (int) (screenHeight * 0.8));
        addressDialog.show();
    }

    /**
     * The input dialog is titled with the chosen address; commit checks only that the text is
     * non-empty, then submits and closes.
     */
    private void showInputDialog() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        inputDialog.dismiss();
                        break;
                    case R.id.btn_commit:
                        subtotalContent = inputEdit.getText().toString();
                        if (TextUtils.isEmpty(subtotalContent)) {
                            ToastUtils.showShortToast(ClientDetailActivity.this, "请输入信息");
                        } else {
                            submitSubtotal();
                            inputDialog.dismiss();
                        }
                        break;
                }
            }
        };
        inputDialog = DialogHelper.createInputDialog(this, address, "", onClickListener);
        inputDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        inputDialog.show();
        // The edit field is looked up only after show, and the commit handler reads it when
        // clicked.
        inputEdit = inputDialog.findViewById(R.id.et_content);
    }

    /**
     * id names the button that asked for confirmation; on commit, it either submits the note or
     * places the call, then closes the dialog.
     */
    private void showConfirmDialog(final int id) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        confirmDialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        switch (id) {
                            case R.id.subtotal_commit_btn:
                                submitSubtotal();
                                break;
                            case R.id.btn_dial:
                                // A direct call needs CALL_PHONE; without it, or if the call
                                // throws a SecurityException, the app settings screen is opened so
                                // the user can grant it.
                                if (PermissionUtils.hasPermission(ClientDetailActivity.this
                                        , Manifest.permission.CALL_PHONE)) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        startActivity(intent);
                                    } catch (SecurityException e) {
                                        Toast.makeText(ClientDetailActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                                        LogUtils.debugWithTag(TAG, e.toString());
                                        PermissionUtils.openAppSettings(ClientDetailActivity.this);
                                    }
                                } else {
                                    PermissionUtils.openAppSettings(ClientDetailActivity.this);
                                }
                                break;
                        }
                        confirmDialog.dismiss();
                        break;
                }
            }
        };
        // The message text is chosen by the same id that picks the commit action.
        String msg = "";
        switch (id) {
            case R.id.btn_dial:
                msg = getString(R.string.call_up_alert);
                break;
            case R.id.subtotal_commit_btn:
                msg = getString(R.string.whether_submit);
                break;
        }
        confirmDialog = DialogHelper.createConfirmDialog(this, onClickListener, msg);
        confirmDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.show();
    }

    /**
     * Reads the activity's subtotals list and the outer role, stage, node and prefs, so rows show
     * the current selection each time they are drawn.
     */
    private class SubtotalAdapter extends BaseAdapter {

        private Context context;
        private List<HistorySubtotalBean.SubtotalBean> subtotals;
        private LayoutInflater inflater;

        public SubtotalAdapter(Context context, List<HistorySubtotalBean.SubtotalBean> subtotals) {
            this.context = context;
            this.subtotals = subtotals;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return subtotals.size();
        }

        @Override
        public Object getItem(int i) {
            return subtotals.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is made for each call but is replaced by the tagged one when a recycled
            // row is reused.
            ViewHolder holder = new ViewHolder();
            final HistorySubtotalBean.SubtotalBean subtotalBean = subtotals.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.itme_business_history_subtotal, null);
                holder.timeText = (TextView) convertView.findViewById(R.id.subtotal_time);
                holder.addressText = (TextView) convertView.findViewById(R.id.address_show);
                holder.contentText = (TextView) convertView.findViewById(R.id.subtotal_content);
                holder.instructionsButton = (Button) convertView.findViewById(R.id.instructions_btn);
                holder.instructionsText = (TextView) convertView.findViewById(R.id.instructions_show);
                holder.instructionsIcon = (ImageView) convertView.findViewById(R.id.icon_business_instructions);
                holder.viewButton = (TextView) convertView.findViewById(R.id.toview_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.timeText.setText(subtotalBean.getGjtime());
            holder.contentText.setText(subtotalBean.getGjnr());

            // Notes without an inspection location hide the address line.
            String address = subtotalBean.getKcdd();
            if (TextUtils.isEmpty(address)) {
                holder.addressText.setVisibility(View.GONE);
            } else {
                holder.addressText.setVisibility(View.VISIBLE);
                holder.addressText.setText(address);
            }

            // Existing reply text and its icon show only when the note has one.
            String instructions = subtotalBean.getPfinfo();
            if (TextUtils.isEmpty(instructions)) {
                holder.instructionsText.setVisibility(View.GONE);
                holder.instructionsIcon.setVisibility(View.GONE);
            } else {
                holder.instructionsText.setVisibility(View.VISIBLE);
                holder.instructionsIcon.setVisibility(View.VISIBLE);
                holder.instructionsText.setText(instructions);
            }

            // Roles other than salesman get a reply button; its listener captures position to find
            // the note later.
            if (role.equals("业务员")) {
                holder.instructionsButton.setVisibility(View.GONE);
            } else {
                holder.instructionsButton.setVisibility(View.VISIBLE);
                holder.instructionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBatchDialog(position);
                    }
                });
            }

            // Rows under the inspection-record node get a view button that opens an image preview
            // for that note.
            if (stage.equals("实地考察") && node.equals("考察记录")) {
                holder.viewButton.setVisibility(View.VISIBLE);
                holder.viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = ServerAddress.getAddress(5, prefs);
                        // The URL is the resolved server address plus a fixed handler path and the
                        // note's gid.
                        url += "gy/xiaoshou.ashx?requestflag=xsgetkctu"
                                + "&gid=" + subtotalBean.getGid();
                        ImagePreview.start(ClientDetailActivity.this, url);
                    }
                });
            } else {
                holder.viewButton.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView timeText;
            TextView addressText;
            TextView contentText;
            Button instructionsButton;
            TextView instructionsText;
            ImageView instructionsIcon;
            TextView viewButton;
        }
    }

    /**
     * Opens a reply input dialog for the note at position; the reply must be non-empty and at most
     * 500 characters.
     */
    private void showBatchDialog(final int position) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        batchDialog.dismiss();
                        break;
                    case R.id.btn_commit:
                        batchContent = batchEdit.getText().toString();
                        if (TextUtils.isEmpty(batchContent)) {
                            ToastUtils.showShortToast(ClientDetailActivity.this, "请输入批复信息");
                            // Returning here keeps the dialog open so the user can correct the
                            // text.
                            return;
                        } else if (batchContent.length() > 500) {
                            ToastUtils.showShortToast(ClientDetailActivity.this, "不得超过500字");
                            return;
                        }
                        // The gid is read from the list when commit is pressed, so position must
                        // still point at the same note.
                        submitBatchInfo(subtotals.get(position).getGid());
                        batchDialog.dismiss();
                        break;
                }
            }
        };

        batchDialog = DialogHelper.createInputDialog(this, "请输入批复信息", "", onClickListener);
        batchDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        batchDialog.show();
        // Like inputEdit, the field exists only after show, so it is looked up afterwards.
        batchEdit = batchDialog.findViewById(R.id.et_content);
        batchEdit.requestFocus();
    }

    /**
     * Updates the counter under the editor on every change, so 12 typed characters show "12/1000".
     */
    TextWatcher subtotalTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            wordsNumberShow.setText(s.length() + "/1000");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
