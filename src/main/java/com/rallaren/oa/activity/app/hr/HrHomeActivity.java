/*
 * Shows the HR service menu as a two-column grid of tiles and opens the matching page when a tile
 * is tapped. The tiles live in the shared items list, which initViews fills once and
 * ServiceAdapter renders. A tap goes from the adapter back to onItemClick, which switches on the
 * tile's title id. Most tiles open MyWebView with a URL carrying the stored username. One tile
 * first asks the server for an SSO token through api, and onSuccess then opens the login URL.
 * initViews must run before any tap, since prefs and api are only set there.
 */
package com.rallaren.oa.activity.app.hr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.config.CodeTable;
import app.office.request.ZmPdfRequest;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.AppHideShowBean;
import com.rallaren.oa.bean.app.hr.TokenResultBean;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.CustomItemAnimator;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.GridDividerDecoration;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as the adapter's OnItemActionListener, which receives tile taps, and as the ResultCallback
 * for api, which receives the token response.
 */
public class HrHomeActivity extends MyBaseActivity implements OnItemActionListener, CodeTable, ResultCallback {
    private final static String logTag = "HrHomeActivity";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.staff_service_recycleview)
    RecyclerView staffServiceList;
    /**
     * Created in initViews over the shared items list, so it renders exactly the tiles added
     * there.
     */
    private ServiceAdapter serviceAdapter;

    /**
     * The private "config" preferences; the "username" entry is read each time a URL or token
     * request is built, and an empty string is used if it is absent.
     */
    private SharedPreferences prefs;
    /**
     * Sends the SSO token request and reports back to this activity through onSuccess or
     * onFailure.
     */
    private ZmPdfRequest api;
    private String ssoPath = "/RedseaPlatform/vwork/third/api/sso.mob?method=oauthLogin";

    // SSO login URL that opens the staff work center once the token is accepted
    private String buildLoginUrl(String token){
        String url ;
        String path = "/RedseaPlatform/front/mobile/index.html#/staff/work-center";
        // The token and target path are joined in as plain query text, so a token "abc" gives
        // "...&token=abc&client=app&action=login&gotourl=" followed by the work-center path.
        url = "http://sso-portal.example:12000/" +ssoPath+ "&token=" + token + "&client=app&action=login&gotourl="+path;
        return url;
    }


    // Requests an SSO token for the current user; the response arrives in onSuccess
    private void requestLogin(){
        try {
            // Message 1 is sent before the request, and onSuccess and onFailure both send message
            // 0.
            progressHandler.sendEmptyMessage(1);
            // Request id 23211924 is the one onSuccess checks for. The current time in
            // milliseconds is passed as a decimal string.
            api.createSsoToken(23211924,prefs.getString("username",""),Calendar.getInstance().getTimeInMillis()+"");
        }catch (Exception e){
            // Only the exception text is logged; the user sees no message.
            LogUtils.error(e.toString());
        }

    }

    private void initViews(){
        // Both must be ready before any tile can be tapped, because onItemClick and requestLogin
        // read them.
        prefs = getSharedPreferences("config",MODE_PRIVATE);
        api = new ZmPdfRequest(this);
        titleBar.initViewsVisible(true, true, false, false);
        titleBar.setAppTitle(R.string.rlzxfw);

        // Each bean takes an icon name, a title id and an edit flag. The title id is the key
        // onItemClick switches on, and the order of adds is the grid order. Here the icon name
        // "ss_dgry" goes with the title id "ygfw_dgzx".
        items.add(new AppHideShowBean("ss_dgry", "ygfw_dgzx", false));
        items.add(new AppHideShowBean("hr_online_service", "hr_online_service", false));
        items.add(new AppHideShowBean("hr_prove", "prove_title", false));
        items.add(new AppHideShowBean("rlzxfw_nbzp", "rlzxfw_nbzp", false));

        items.add(new AppHideShowBean("hr_xlqr", "hr_xlqr", false));
        items.add(new AppHideShowBean("hr_rsda", "hr_rsda", false));
        items.add(new AppHideShowBean("hr_ddsq", "hr_ddsq", false));
        items.add(new AppHideShowBean("hr_lzsq", "hr_lzsq", false));
        items.add(new AppHideShowBean("hr_txsq", "hr_txsq", false));

        items.add(new AppHideShowBean("hr_dgry", "hr_dgry", false));
        items.add(new AppHideShowBean("hr_rsxxws", "hr_rsxxws", false));

        // With whiteText false, titles keep the layout's own text color.
        serviceAdapter = new ServiceAdapter(this, items, false);
        // Two columns, filled top to bottom.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staffServiceList.setLayoutManager(manager);
        staffServiceList.addItemDecoration(new GridDividerDecoration(this, 0, 3, getResources().getColor(R.color.white)));
        CustomItemAnimator animator = new CustomItemAnimator();
        // Item changes animate over 10000 ms.
        animator.setChangeDuration(10000);
        staffServiceList.setItemAnimator(animator);
        staffServiceList.setAdapter(serviceAdapter);
        // The bound click handlers read the listener only when a tap happens, so setting it after
        // setAdapter still works.
        serviceAdapter.setOnItemClickListener(this);
    }

    /**
     * Binds each AppHideShowBean to a tile and forwards clicks, long clicks and delete-icon clicks
     * to the listener with the tile's position.
     */
    private class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<AppHideShowBean> items;
        /**
         * Overwritten on every bind, so it holds the last bound position, not a selection.
         */
        private int position;
        /**
         * Rewritten on every bind from that item's edit flag, so it reflects only the most
         * recently bound tile.
         */
        private boolean editMode;
        private OnItemActionListener listener;
        private boolean whiteText;

        public ArrayList<AppHideShowBean> getItems() {
            return items;
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setItems(ArrayList<AppHideShowBean> items) {
            this.items = items;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public void setOnItemClickListener(OnItemActionListener listener) {
            this.listener = listener;
        }

        public ServiceAdapter(Context context, ArrayList<AppHideShowBean> items, boolean whiteText) {
            this.context = context;
            this.items = items;
            this.whiteText = whiteText;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the default, so there is one view type and onCreateViewHolder always
            // inflates the same tile layout.
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff_service, parent, false);
            ServiceAdapter.ItemHolder holder = new ServiceAdapter.ItemHolder(view);
            return holder;
        }


        /**
         * Caches the tile's root, icon, delete icon and title views so binding does not look them
         * up again.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            public RelativeLayout itemRoot;
            public ImageView icon;
            public ImageView deleteIcon;
            public TextView title;

            public ItemHolder(View view) {
                super(view);
                itemRoot = ((RelativeLayout) view.findViewById(R.id.rl_root));
                icon = ((ImageView) view.findViewById(R.id.app_item_img));
                deleteIcon = (ImageView) view.findViewById(R.id.app_item_del_img);
                title = ((TextView) view.findViewById(R.id.app_item_text));

            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            this.position = position;
            ItemHolder holder = ((ItemHolder) viewHolder);
            // New listeners are made on each bind and capture that bind's position. This stays
            // correct because items is never changed after initViews.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            holder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, position);
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver a click when it is released.
                    return false;
                }
            });
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemButtonClick(v, position);
                }
            });

            // The icon name is resolved to a drawable id at bind time by FileUtils2.
            holder.icon.setBackgroundResource(FileUtils2.getDrawableId(context, items.get(position).getIconId()));

            if (whiteText) {
                holder.title.setTextColor(Color.WHITE);
            }
            holder.title.setText(FileUtils2.getTitleString(context, items.get(position).getTitleId()));
            // Every bean here is created with the flag false, so the delete icon is always hidden
            // and the edit flag is always set false.
            if (items.get(position).isEdit()) {
                this.setEditMode(true);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                this.setEditMode(false);
                holder.deleteIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shared by the adapter and onItemClick. The field initializer runs before onCreate, so the
     * list exists when initViews adds to it.
     */
    ArrayList<AppHideShowBean> items =new ArrayList<>();

    public static void start(Activity activity){
        Intent intent = new Intent(activity, HrHomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(View myView, int position) {

        // Looks up the tapped tile's title id and picks a target. An id with no case does nothing.
        String titleId = items.get(position).getTitleId();
        Intent intent = new Intent(HrHomeActivity.this, MyWebView.class);
        switch (titleId) {
            case "ygfw_dgzx":
                intent.putExtra("webview_title", getString(R.string.ygfw_dgzx));
                // fnumber carries the stored username and la carries the current language code.
                // Only some targets also add la.
                intent.putExtra("webview_url", "http://203.0.113.10:8088/PhoneWeb/jydaigang/applyWaitJob.jsp" +"?fnumber="+prefs.getString("username","")+"&la="+ LocaleUtils.getLanguageCode());
                startActivity(intent);
                break;
            case "rlzxfw_nbzp":
                intent.putExtra("webview_title", getString(R.string.rlzxfw_nbzp));
                intent.putExtra("webview_url", "http://203.0.113.10:8088/PhoneWeb/jydaigang/neibuzhaopin.jsp" +"?fnumber="+prefs.getString("username","")+"&la="+ LocaleUtils.getLanguageCode());
                startActivity(intent);
                break;
            case "hr_online_service":
                intent.putExtra("webview_title", getString(R.string.hr_online_service));
                intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/rlfw/humanService.jsp" +"?fnumber="+prefs.getString("username","")+"&la="+ LocaleUtils.getLanguageCode());
                startActivity(intent);
                break;
            case "hr_xlqr":
                intent.putExtra("webview_title", getString(R.string.hr_xlqr));
                intent.putExtra("webview_url", "http://203.0.113.10:8088/PhoneWeb/jydaigang/xueliqueren.jsp" +"?fnumber="+prefs.getString("username",""));
                startActivity(intent);
                break;
            case "hr_rsda":
                intent.putExtra("webview_title", getString(R.string.hr_rsda));
                intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/persons/person4mobile.jsp" +"?fnumber="+prefs.getString("username",""));
                startActivity(intent);
                break;
            case "hr_rsxxws":
                // Starts no activity here; the web view opens later from onSuccess, and only if
                // the token is granted.
                requestLogin();
                break;
            case "prove_title":
                // Opens its own activity instead of MyWebView.
                OpenProveActivity.launch(HrHomeActivity.this);
                break;
            case "hr_ddsq":
                intent.putExtra("webview_title", getString(R.string.hr_ddsq));
                intent.putExtra("webview_url", "http://203.0.113.20:8115/resources/waitInfo/perTransferMainPhone.html" +"?fnumber="+prefs.getString("username",""));
                startActivity(intent);
                break;
            case "hr_lzsq":
                intent.putExtra("webview_title", getString(R.string.hr_lzsq));
                intent.putExtra("webview_url", "http://203.0.113.20:8115/resources/waitInfo/rlpeopleQuitAddPhone.html" +"?fnumber="+prefs.getString("username",""));
                startActivity(intent);
                break;
            case "hr_txsq":
                intent.putExtra("webview_title", getString(R.string.hr_txsq));
                // This target receives the username under the parameter name "f".
                intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/jydaigang/addTuixiu.jsp" +"?f="+prefs.getString("username",""));
                startActivity(intent);
                break;
            case "hr_dgry":
                intent.putExtra("webview_title", getString(R.string.hr_dgry));
                // This URL carries no user parameter.
                intent.putExtra("webview_url", "http://203.0.113.20:8115/resources/waitInfo/jobwaitMainPhone.html");
                startActivity(intent);
                break;
            case "hr_stxy":
                intent.putExtra("webview_title", getString(R.string.hr_stxy));
                intent.putExtra("webview_url", "http://203.0.113.20:8115/resources/waitInfo/materPlAddPhone.html" +"?fnumber="+prefs.getString("username",""));
                startActivity(intent);
                break;
        }
    }



    /**
     * Does nothing; the delete icon this would serve is never shown.
     */
    @Override
    public void onItemButtonClick(View myView, int position) {

    }

    @Override
    public void onItemLongClick(View myView, int position) {

    }

    @Override
    public void onSuccess(int requestId, String res) {
        // Clears the progress for every response before the request id is checked.
        progressHandler.sendEmptyMessage(0);
        if (requestId== 23211924){
            // state "1" means the token was granted and result holds it; any other state shows meg
            // as a toast.
            TokenResultBean resultBean =JSON.parseObject(res,TokenResultBean.class);
            if (resultBean.getState().equals("1")){
                MyWebView.start(HrHomeActivity.this,"人事薪酬",buildLoginUrl(resultBean.getResult()));
            }else {
                ToastUtils.showShortToast(this,resultBean.getMeg());
            }

        }
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        // Only a generic network-error toast is shown, and the activity stays open.
        ToastUtils.showShortToast(this,R.string.net_err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews because initViews uses titleBar and the list.
        setContentView(R.layout.activity_hr_home);
        initViews();
        LogUtils.debugWithTag(logTag, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(logTag, "onDestroy");
    }
}
