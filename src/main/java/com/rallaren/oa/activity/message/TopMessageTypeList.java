/*
 * Shows the message categories fetched from the server, each with a name and an icon loaded
 * through FinalBitmap, and opens the matching page when one is tapped. onCreate sets up the
 * helpers, then shows the loader and sends the request. The 1001 reply is kept in listBean, which
 * both the adapter and the click listener read by position. Categories x3 and x2 open a web page
 * in MyWebView, and every other one opens TopMessageListActivity with its bzstr code.
 */
package com.rallaren.oa.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.message.TopMessageTypeBean;
import com.rallaren.oa.bean.message.TopMessageTypeListBean;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

//顶头消息分类列表
public class TopMessageTypeList extends MyBaseActivity implements CodeTable, ResultCallback {

    private static final String TAG = "TopMessageTypeList";
    @ViewInject(id = R.id.content_view)
    ListView listView;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    private OaApplication app;
    private FinalBitmap imageLoader;
    private TypeAdapter adapter;

    private ApprovalApi httpHelper;
    private SharedPreferences prefs;
    /**
     * Kept after the reply so that a tapped position can be mapped back to its category.
     */
    private TopMessageTypeListBean listBean;

    /**
     * Only shows the loading indicator. Message 0 in onSuccess or onFailure hides it.
     */
    private void showLoading() {
        progressHandler.sendEmptyMessage(1);
    }

    /**
     * Creates every helper used later, so it must run before the request in onCreate. The click
     * listener is attached before any data exists and only fires once rows are shown.
     */
    private void initViews() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        httpHelper = new ApprovalApi(this);

        app = (OaApplication) getApplication();
        // Rows show the loading image until an icon arrives and the fail image if the icon can't
        // be loaded. Downloads are cached on disk in an afinal folder under the path from
        // FileUtils2.
        imageLoader = FinalBitmap.create(this);
        imageLoader.configLoadingImage(R.drawable.image_loading);
        imageLoader.configLoadfailImage(R.drawable.image_no);
        imageLoader.configDiskCachePath(FileUtils2.getCacheDirPath(this) + "afinal");

        listView.setOnItemClickListener(new TypeItemClickListener());
    }

    /**
     * A 1001 reply for request 17222814 replaces the adapter with a new one each time it arrives.
     */
    @Override
    public void onSuccess(int what, String response) {
        progressHandler.sendEmptyMessage(0);
        switch (what) {
            case 17222814:
                listBean = JSON.parseObject(response, TopMessageTypeListBean.class);
                // Other codes show nothing apart from hiding the loader, and the list stays empty.
                if (listBean.getRet().equals("1001")) {
                    //显示类别列表
                    adapter = new TypeAdapter(R.layout.item_topmessage_type, listBean.getData(), this, imageLoader);
                    listView.setAdapter(adapter);
                }
                break;
        }
    }

    @Override
    public void onFailure(int msgId) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_messagetype);
        LogUtils.debugWithTag(TAG, "onCreate");
        initViews();

        titleBar.initViewsVisible(true, true, false, false);
        // The page title is a fixed string and is not taken from the Intent.
        titleBar.setAppTitle("集团公告");

        showLoading();
        httpHelper.loadTopMessageTypes(17222814, app.getBASE_URL3());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    //类别列表适配器
    private class TypeAdapter extends BaseAdapter {

        private Context context;
        private int layoutRes;
        private List<TopMessageTypeBean> types;
        private FinalBitmap imageLoader;

        /**
         * Holds the reply's list by reference and, for each row, draws a title from msgx and an
         * icon from picurl.
         */
        public TypeAdapter(int layoutRes, List<TopMessageTypeBean> types, Context context, FinalBitmap imageLoader) {
            this.layoutRes = layoutRes;
            this.types = types;
            this.context = context;
            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypeViewHolder holder;
            // Same view recycling as in the message list, with the title and icon views cached in
            // the tag.
            if (convertView == null) {
                holder = new TypeViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (TypeViewHolder) convertView.getTag();
            }
            holder.titleView.setText(types.get(position).getMsgx());
            String uRoot = app.getBASE_URL3();
            // Drops the last five characters of the base URL and appends picurl, so icon paths are
            // resolved against the shortened root. The base URL needs at least five characters, or
            // substring throws.
            uRoot = uRoot.substring(0, uRoot.length() - 5);
            imageLoader.display(holder.iconView, uRoot + types.get(position).getPicurl());
            return convertView;
        }

        class TypeViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }

    //类别列表点击监听，打开对应页面
    private class TypeItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // x3 and x2 open MyWebView on a fixed page whose URL carries the stored username and a
            // section key, jtln or gayg. Other codes are passed on as bzstr, with the category
            // name as mTitle. A category with a null bzstr throws here.
            String bzstr = listBean.getData().get(position).getBzstr();
            Intent intent = new Intent();
            if (bzstr.equals("x3")) {
                intent.setClass(TopMessageTypeList.this, MyWebView.class);
                intent.putExtra("webview_title", getString(R.string.group_concept));
                intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/enterculture/CultureBq.jsp?fnumber="
                        + prefs.getString("username", "") + "&bankuan=jtln");
            } else if (bzstr.equals("x2")) {
                intent.setClass(TopMessageTypeList.this, MyWebView.class);
                intent.putExtra("webview_title", "关爱员工");
                intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/enterculture/CultureBq.jsp?fnumber="
                        + prefs.getString("username", "") + "&bankuan=gayg");
            } else {
                intent.setClass(TopMessageTypeList.this, TopMessageListActivity.class);
                intent.putExtra("bzstr", bzstr);
                intent.putExtra("mTitle", listBean.getData().get(position).getMsgx());
            }
            startActivity(intent);
        }
    }
}
