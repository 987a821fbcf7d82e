/*
 * Shows customers matching criteria passed in the launching intent, page by page, and lets a "业务员"
 * user edit or delete them. loadData resets paging and asks for page 1. Each list reply appends
 * its rows to clients, which the adapter shares, and advances currentPage toward the reply's page
 * count, while onLoadMore asks for the next page until the two meet. A tap opens the detail
 * screen, and a long press opens an edit/delete menu. Edit comes back through onActivityResult to
 * reload the list; delete asks for a reason and removes the row once the server replies with ret
 * "1001".
 */
package com.rallaren.oa.activity.app.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.business.ClientListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.PullToRefreshLayout;

import app.config.CodeTable;
import app.office.request.CustomerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Search results for customers. Both request replies arrive in onSuccess, told apart by request
 * code: 211211943 is the paged list search and 2113131534 is the delete.
 */
public class SearchResultActivity extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "SearchResultActivity";
    /**
     * Passed when opening the modify screen; a RESULT_OK result with this code triggers a full
     * reload.
     */
    private static final int REQUEST_CODE = 1;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    @ViewInject(id = R.id.lv_content)
    ListView listView;

    private ClientAdapter resultAdapter;
    /**
     * currentPage counts the pages already appended, and totalPages comes from the latest reply's
     * pages. Both start at 0, and onLoadMore treats equal values as no more pages.
     */
    private int currentPage = 0;
    private int totalPages = 0;
    /**
     * The adapter holds this same list instance, so changes here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ClientListBean.ClientBean> clients = new ArrayList<>();
    private CustomerApi requestHelper;

    private ArrayList<Map<String, String>> menuItems = new ArrayList<>();
    private Dialog actionDialog;
    private Dialog deleteDialog;
    /**
     * Index of the row chosen for deletion. It is set before the delete dialog opens and is read
     * both when sending the request and when removing the row after the reply.
     */
    private int selectedPosition;
    private String deleteReason;
    /**
     * yflag from the latest list reply. It is null until the first reply arrives, and while it is
     * null long presses do nothing.
     */
    private String permissionFlag;
    private EditText reasonEdit;

    /**
     * Sends the khid of the row at selectedPosition together with the reason typed in the dialog.
     */
    private void requestDelete() {
        progressHandler.sendEmptyMessage(1);
        requestHelper.deleteCustomer(2113131534, clients.get(selectedPosition).getKhid(), deleteReason);
    }

    private void initMenuItems() {
        // The API is created here, before initViews and loadData, because loadData sends through
        // it at once.
        requestHelper = new CustomerApi(this);

        // The "text" values must equal the case labels in showActionMenu, which dispatches on
        // them; insertion order is the order shown in the menu.
        Map<String, String> edit = new HashMap<>();
        edit.put("text", "修改");
        menuItems.add(edit);

        Map<String, String> delete = new HashMap<>();
        delete.put("text", "删除");
        menuItems.add(delete);
    }

    private void initViews() {
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle("搜索结果");

        resultAdapter = new ClientAdapter(this, clients);
        listView.setAdapter(resultAdapter);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());
    }

    /**
     * Resets paging and empties the list before asking for page "1", so a reload after an edit
     * starts over instead of appending duplicates.
     */
    private void loadData() {
        currentPage = 0;
        totalPages = 0;
        clients.clear();
        resultAdapter.notifyDataSetChanged();

        Intent intent = getIntent();
        progressHandler.sendEmptyMessage(1);
        // Every filter comes from the extras set by launch; onLoadMore repeats this call with only
        // the page number changed.
        requestHelper.searchCustomers(211211943,
                intent.getStringExtra("khmc"),
                intent.getStringExtra("ywynumber"),
                intent.getStringExtra("qid"),
                intent.getStringExtra("hzcp"),
                intent.getStringExtra("khzt"),
                intent.getStringExtra("lxren"),
                intent.getStringExtra("lxdh"),
                "1");
    }

    private void showDeleteDialog() {
        deleteDialog = DialogHelper.createEditTextDialog(
                this, "确定要删除？", "请输入删除原因", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_cancel:
                                deleteDialog.dismiss();
                                break;
                            case R.id.btn_commit:
                                // An empty reason keeps the dialog open with a toast; only a
                                // non-empty reason sends the request and closes the dialog.
                                deleteReason = reasonEdit.getText().toString();
                                if (TextUtils.isEmpty(deleteReason)) {
                                    ToastUtils.showShortToast(SearchResultActivity.this, "请输入删除原因");
                                } else {
                                    requestDelete();
                                    deleteDialog.dismiss();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        // The width is 80% of screenWidth and the height wraps the content, the same sizing as the
        // action menu.
        deleteDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup
                .LayoutParams.WRAP_CONTENT);
        deleteDialog.show();
        // The reason field is taken from the dialog's own views once it is shown; the commit
        // handler above reads it later on a click.
        reasonEdit = deleteDialog.findViewById(R.id.et_content);
    }

    /**
     * The listener captures position, so the chosen action applies to the row that was
     * long-pressed.
     */
    private void showActionMenu(int position) {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Dispatch goes by the item's text, not its index, so the strings must stay in
                // step with initMenuItems.
                String text = menuItems.get(index).get("text");
                switch (text) {
                    case "修改":
                        ModifyClientActivity.start(SearchResultActivity.this,
                                clients.get(position).getKhid(),
                                REQUEST_CODE);
                        break;
                    case "删除":
                        selectedPosition = position;
                        showDeleteDialog();
                        break;
                    default:
                        break;
                }
                // The menu closes after any choice; the delete dialog opened above is a separate
                // dialog.
                actionDialog.dismiss();
            }
        };
        actionDialog = DialogHelper.createListDialogWithTitle(
                this, "", menuItems, itemClickListener);
        actionDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup
                .LayoutParams.WRAP_CONTENT);
        actionDialog.show();
    }

    /**
     * 打开搜索结果页，各参数作为搜索条件传给列表请求
     */
    public static void launch(Activity activity,
                              String khmc, String ywynumber, String qid, String hzcp,
                              String khzt, String lxren, String lxdh) {
        // The extra keys here must match those read in loadData and onLoadMore. A null argument is
        // stored and comes back as null.
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("khmc", khmc);
        intent.putExtra("ywynumber", ywynumber);
        intent.putExtra("qid", qid);
        intent.putExtra("hzcp", hzcp);
        intent.putExtra("khzt", khzt);
        intent.putExtra("lxren", lxren);
        intent.putExtra("lxdh", lxdh);
        activity.startActivity(intent);
    }

    /**
     * Despite its name, this callback handles server replies for both request codes. Network
     * errors arrive in onFailure instead.
     */
    @Override
    public void onSuccess(int requestCode, String result) {
        // Message 0 runs for every reply, pairing the message 1 sent in loadData and
        // requestDelete.
        progressHandler.sendEmptyMessage(0);

        if (requestCode == 211211943) {
            // The pull layout is finished for every list reply, whether or not ret is "1001".
            refreshLayout.refreshFinish(0);

            ClientListBean clientList = JSON.parseObject(result, ClientListBean.class);
            if (clientList.getRet().equals("1001")) {
                // For example, a first reply with pages "3" sets totalPages to 3 and moves
                // currentPage from 0 to 1; two load-mores bring it to 3, after which onLoadMore
                // refuses. An empty pages keeps the previous totalPages, which is 0 after
                // loadData.
                if (!TextUtils.isEmpty(clientList.getPages())) {
                    totalPages = Integer.valueOf(clientList.getPages());
                }
                if (currentPage < totalPages)
                    currentPage++;
                // Rows are appended, not replaced; only loadData empties the list.
                clients.addAll(clientList.getData());
                resultAdapter.notifyDataSetChanged();
                // Refreshed from every "1001" list reply; long presses and the detail screen use
                // this value.
                permissionFlag = clientList.getYflag();
            } else {
                ToastUtils.showShortToast(this, clientList.getRetyy());
            }
        } else if (requestCode == 2113131534) {
            HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
            if (resultBean.getRet().equals("1001")) {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
                // Removes the row at selectedPosition locally instead of reloading, so the paging
                // counters keep their values.
                clients.remove(selectedPosition);
                resultAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int type) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other code or result, such as a cancelled edit, keeps the list as it is.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_search_result);
        // The order matters: initMenuItems creates requestHelper and initViews creates the
        // adapter, and loadData uses both.
        initMenuItems();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down refresh is refused; the list grows only by load-more or is rebuilt by
            // loadData.
            ToastUtils.showShortToast(SearchResultActivity.this, "不支持下拉操作");
            pullToRefreshLayout.refreshFinish(1);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Equal counters mean every known page is loaded, which includes the case where no
            // reply has yet set totalPages.
            if (currentPage == totalPages) {
                ToastUtils.showShortToast(SearchResultActivity.this, R.string.load_more_alert);
                pullToRefreshLayout.refreshFinish(0);
            } else {
                Intent intent = getIntent();
                // Asks for currentPage + 1; currentPage itself advances only when the reply
                // arrives in onSuccess.
                requestHelper.searchCustomers(211211943,
                        intent.getStringExtra("khmc"), intent.getStringExtra("ywynumber"),
                        intent.getStringExtra("qid"), intent.getStringExtra("hzcp"),
                        intent.getStringExtra("khzt"), intent.getStringExtra("lxren"),
                        intent.getStringExtra("lxdh"), String.valueOf(currentPage + 1));
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens details for the tapped row's khid and passes permissionFlag, which is still
            // null if no list reply has arrived.
            ClientDetailActivity.start(SearchResultActivity.this,
                    clients.get(position).getKhid(), permissionFlag);
        }
    }

    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A null or empty flag ignores the press silently. Returning true in every case
            // consumes the long press, so the item click does not also fire.
            if (!TextUtils.isEmpty(permissionFlag)) {
                if (permissionFlag.equals("业务员")) {
                    showActionMenu(position);
                } else {
                    ToastUtils.showShortToast(SearchResultActivity.this, "您没有权限进行操作");
                }
            }
            return true;
        }
    }

    /**
     * Renders the list it is given, keeping the reference it was constructed with, so edits to the
     * activity's clients show through directly.
     */
    private class ClientAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ClientListBean.ClientBean> clients;
        private Context context;
        private ViewHolder2 holder;

        public ClientAdapter(Context context, ArrayList<ClientListBean.ClientBean> clients) {
            inflater = LayoutInflater.from(context);
            this.clients = clients;
            this.context = context;
        }

        @Override
        public int getCount() {
            return clients.size();
        }

        @Override
        public Object getItem(int i) {
            return clients.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id, so ids change when rows are removed.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClientListBean.ClientBean client = clients.get(position);

            // Row views are reused: a holder is created and tagged once per inflated view and read
            // back from the tag for recycled views, so findViewById runs only on inflation.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_business_client, null);
                holder.nameView = convertView.findViewById(R.id.client_name_show);
                holder.stateView = convertView.findViewById(R.id.client_state_show);
                holder.areaView = convertView.findViewById(R.id.client_area_show);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Name, state and area are set on every call, because a recycled view still shows the
            // previous row's text.
            holder.nameView.setText(client.getKhmc());
            holder.stateView.setText(client.getKhzt());
            holder.areaView.setText(client.getKhquyu());
            return convertView;
        }

        class ViewHolder2 {
            TextView nameView;
            TextView stateView;
            TextView areaView;
        }
    }
}
