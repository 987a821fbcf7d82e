/*
 * Collects customer search filters and opens SearchResultActivity with them. The filters are area,
 * salesman, cooperating product, status, name, contact and phone. Areas arrive as an intent extra
 * from start(), statuses are built locally, and salesmen and products are fetched through
 * CustomerApi. Both fetches answer through onSuccess/onFailure, which tell them apart by the
 * request code each caller passed. A salesman only counts as a filter once picked from the dialog,
 * because any edit of the salesman text clears salesmanNumber. progressHandler gets 1 before each
 * request and 0 on every response or failure.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.business.HzcpListBean;
import com.rallaren.oa.bean.app.business.SalesmanListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import app.config.CodeTable;
import app.office.request.CustomerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ClientSearchActivity extends MyBaseActivity implements View.OnClickListener, CodeTable, ResultCallback {

    private static final String TAG = "ClientSearchActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(click = "onClick", id = R.id.client_area_btn)
    LinearLayout clientAreaBtn;
    @ViewInject(id = R.id.client_area_show)
    TextView clientAreaShow;
    @ViewInject(id = R.id.client_name_edit)
    EditText clientNameEdit;
    @ViewInject(id = R.id.salesman_edit)
    EditText salesmanEdit;
    @ViewInject(click = "onClick", id = R.id.salesman_search_btn)
    LinearLayout salesmanSearchBtn;

    @ViewInject(click = "onClick", id = R.id.hzcp_btn)
    LinearLayout hzcpBtn;
    @ViewInject(id = R.id.hzcp_show)
    TextView hzcpShow;

    @ViewInject(id = R.id.client_contact_edit)
    EditText clientContactEdit;

    @ViewInject(id = R.id.client_phone_edit)
    EditText clientPhoneEdit;

    @ViewInject(click = "onClick", id = R.id.client_state_btn)
    LinearLayout clientStateBtn;
    @ViewInject(id = R.id.client_state_show)
    TextView clientStateShow;
    @ViewInject(click = "onClick", id = R.id.search_btn)
    Button searchBtn;

    /**
     * Refilled on every salesman search, since searchSalesman clears it first; each map has "name"
     * and "number" keys.
     */
    private ArrayList<Map<String, String>> salesmanList = new ArrayList<>();//业务员列表
    /**
     * Replaced in initData by the list passed to start(), so this initial empty list is not the
     * one used.
     */
    private ArrayList<Map<String, String>> areaList = new ArrayList<>();
    /**
     * Filled once from the server and then reused: later taps on the product button show it
     * without a new request.
     */
    private ArrayList<Map<String, String>> productList = new ArrayList<>();//合作产品列表
    /**
     * Only "text" keys; the chosen text itself is sent as the state filter.
     */
    private ArrayList<Map<String, String>> stateList = new ArrayList<>();//客户状态

    private CustomerApi presenter;
    private Dialog areaDialog;
    private Dialog productDialog;
    private Dialog salesmanDialog;
    private Dialog stateDialog;

    /**
     * Set from the picked area's "id"; turned into "" at search time if nothing was picked, and
     * stays "" afterwards.
     */
    private String areaId;
    /**
     * Set only by a pick in the salesman dialog and reset to null by any change to the salesman
     * text.
     */
    private String salesmanNumber;

    /**
     * Each map in areaList needs "id" and "text" keys, as read in showAreaDialog; the list travels
     * as a Serializable extra.
     */
    public static void start(Context context, ArrayList<Map<String, String>> areaList) {
        Intent intent = new Intent(context, ClientSearchActivity.class);
        intent.putExtra("areaData", areaList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_search);

        initData();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        presenter = new CustomerApi(this);
        salesmanEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when the dialog writes the picked name into the field, which is why
                // the number is assigned only after that write.
                salesmanNumber = null;
            }
        });
        //区域数据
        Intent intent = getIntent();
        // Without the "areaData" extra this is null; the area button checks for null before using
        // it.
        areaList = (ArrayList<Map<String, String>>) intent.getSerializableExtra("areaData");

        //初始化状态数据
        Map<String, String> map_1 = new HashMap<>();
        map_1.put("text", "洽谈中");
        stateList.add(map_1);

        Map<String, String> map_2 = new HashMap<>();
        map_2.put("text", "未成交");
        stateList.add(map_2);

        Map<String, String> map_3 = new HashMap<>();
        map_3.put("text", "合作中");
        stateList.add(map_3);

        Map<String, String> map_4 = new HashMap<>();
        map_4.put("text", "售后");
        stateList.add(map_4);
    }

    //设置标题栏
    private void initTitleBar() {
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle("条件搜索");
    }

    @Override
    public void onSuccess(int code, String message) {
        progressHandler.sendEmptyMessage(0);

        // Matches the code used in searchSalesman.
        if (code == 2111271046) {

            SalesmanListBean salesmanListBean = JSON.parseObject(message, SalesmanListBean.class);
            // Only ret "1001" is handled as success; any other value shows the server's retyy
            // text.
            if (salesmanListBean.getRet().equals("1001")) {

                List<SalesmanListBean.SalesmanBean> salesmanBeans = salesmanListBean.getData();
                if (salesmanBeans != null) {

                    // The list was cleared in searchSalesman, so results from earlier searches do
                    // not pile up.
                    for (SalesmanListBean.SalesmanBean bean : salesmanBeans) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", bean.getYwyname());
                        map.put("number", bean.getYwynumber());

                        salesmanList.add(map);
                    }
                    if (salesmanList.size() > 0) {
                        showSalesmanDialog();
                    } else {
                        ToastUtils.showShortToast(this, "结果为空");
                    }
                } else {
                    ToastUtils.showShortToast(this, "搜索异常");
                }
            } else {
                ToastUtils.showShortToast(this, salesmanListBean.getRetyy());
            }
        } else if (code == 2111241002) {
            HzcpListBean hzcpListBean = JSON.parseObject(message, HzcpListBean.class);
            if (hzcpListBean.getRet().equals("1001")) {
                // Cleared before refilling so a repeated fetch cannot duplicate entries.
                productList.clear();
                List<HzcpListBean.HzcpBean> data = hzcpListBean.getData();
                // A null data list leaves productList empty, which leads to the failure toast
                // below.
                for (int i = 0; data != null && i < data.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("text", data.get(i).getCpmc());
                    productList.add(map);
                }
                if (productList.size() > 0) {
                    showProductDialog();
                } else {
                    ToastUtils.showShortToast(this, "获取合作产品失败");
                }

            } else {
                ToastUtils.showShortToast(this, hzcpListBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int what) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.salesman_search_btn:
                String keyWord = salesmanEdit.getText().toString();
                // The keyword is sent as typed; an empty field sends no request.
                if (!TextUtils.isEmpty(keyWord)) {
                    searchSalesman(keyWord);
                } else {
                    ToastUtils.showShortToast(this, "请输入业务员姓名首字母/工号/姓名");
                }
                break;
            case R.id.hzcp_btn: //合作产品
                // Fetch only while no products are cached; otherwise reuse them.
                if (productList.size() > 0) {
                    showProductDialog();
                } else {
                    requestProducts();
                }
                break;
            case R.id.client_state_btn: //客户状态
                showStateDialog();
                break;
            case R.id.client_area_btn: //区域
                // Null when start() passed no list, empty when it passed an empty one; both just
                // toast.
                if (areaList != null && areaList.size() > 0) {
                    showAreaDialog();
                } else {
                    ToastUtils.showShortToast(this, "获取区域失败");
                }
                break;
            case R.id.search_btn: //查询
                String name = clientNameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }

                String contact = clientContactEdit.getText().toString();
                if (TextUtils.isEmpty(contact)) {
                    contact = "";
                }

                // Empty is normalised to "" so the search always gets a string for the area.
                if (TextUtils.isEmpty(areaId)) {
                    areaId = "";
                }

                // Product and state come from the shown labels, so they are empty strings until a
                // dialog pick fills them.
                String hzcpName = hzcpShow.getText().toString();
                String state = clientStateShow.getText().toString();

                // At least one filter is required. Area is judged by its label and salesman by the
                // picked number, so text typed into the salesman field without a pick does not
                // count; with only "zhang" typed, salesmanNumber is null and the toast appears.
                if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(salesmanNumber) || !TextUtils.isEmpty(clientAreaShow.getText().toString())
                        || !TextUtils.isEmpty(hzcpName) || !TextUtils.isEmpty(state) || !TextUtils.isEmpty(contact) || !TextUtils.isEmpty(clientPhoneEdit.getText().toString())) {
                    // salesmanNumber may still be null here when other filters satisfied the
                    // check.
                    SearchResultActivity.launch(this, name, salesmanNumber, areaId, hzcpName, state, contact, clientPhoneEdit.getText().toString());
                } else {
                    ToastUtils.showShortToast(this, "请至少选择一种条件进行搜索");
                }
                break;
            default:
                break;
        }
    }

    //请求获取业务员列表
    private void searchSalesman(String keyword) {
        salesmanList.clear();
        progressHandler.sendEmptyMessage(1);
        // The reply comes back through onSuccess with this same code.
        presenter.getSalesmen(2111271046, keyword);
    }

    private void showAreaDialog() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (areaList.size() > 0) {
                    areaId = areaList.get(position).get("id");
                    clientAreaShow.setText(areaList.get(position).get("text"));
                }
                areaDialog.dismiss();
            }
        };
        areaDialog = DialogHelper.createListDialog(this, "请选择区域", areaList, listener);
        // Dialog width is 80% of the screen; height follows the content.
        areaDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        areaDialog.show();
    }

    private void showStateDialog() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientStateShow.setText(stateList.get(position).get("text"));
                stateDialog.dismiss();
            }
        };
        stateDialog = DialogHelper.createListDialog(this, "请选择客户状态", stateList, listener);
        stateDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        stateDialog.show();
    }

    private void showSalesmanDialog() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The number, not the displayed name, is what is sent to the search. Editing the
                // text afterwards clears the chosen number.
                salesmanEdit.setText(salesmanList.get(position).get("name"));
                salesmanEdit.setSelection(salesmanList.get(position).get("name").length());
                // Must come after setText above, because setText triggers the watcher, which would
                // clear a number set earlier.
                salesmanNumber = salesmanList.get(position).get("number");
                salesmanDialog.dismiss();
            }
        };
        // Uses the user-list layout, which reads the "name"/"number" maps rather than "text".
        salesmanDialog = DialogHelper.createUserListDialog(this, salesmanList, listener);
        salesmanDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        salesmanDialog.show();
    }

    //请求获取合作产品列表
    private void requestProducts() {
        progressHandler.sendEmptyMessage(1);
        presenter.getProducts(2111241002);
    }

    private void showProductDialog() { //弹出合作产品列表
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (productList.size() > 0) {
                    hzcpShow.setText(productList.get(position).get("text"));
                }
                productDialog.dismiss();
            }
        };
        productDialog = DialogHelper.createListDialog(this, "请选择合作产品", productList, listener);
        productDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        productDialog.show();
    }
}
