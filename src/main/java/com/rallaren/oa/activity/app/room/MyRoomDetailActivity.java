/*
 * Shows one room's details for the user taken from the application and the saved "username"
 * preference. onCreate and every onNewIntent ask for the room info; the reply fills the labels,
 * the picture pager and the family list, and sets which action buttons show based on the room
 * state. Each request method raises progress message 1 and passes its own request code, which
 * onSuccess uses to pick how to parse the reply; onSuccess and onFailure both clear the progress
 * with message 0. The room id from the info reply feeds the return and release requests and the
 * deal records screen, and a 1001 reply to either request closes this screen.
 */
package com.rallaren.oa.activity.app.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.personcenter.face.FacialDataActivity;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.room.MyRoomListBean;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.config.CodeTable;
import app.office.request.ApartmentRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的宿舍界面
 */
public class MyRoomDetailActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
        CodeTable, ResultCallback {
    private static final String TAG = "MyRoomDetailActivity";
    /**
     * Compared in onActivityResult; a RESULT_OK reply with this code opens the deal records for
     * roomId.
     */
    private static final int REQUEST_CODE_DEAL = 0x01;

    /**
     * Null until a room info reply with ret 1001 arrives, so returning, releasing or opening deal
     * records before then sends a null id.
     */
    private String roomId;
    private String userName;
    /**
     * Replaced by every room info reply; the click handlers, the family click listener and the
     * page indicator read it.
     */
    private RoomBean roomBean;
    private FamilyAdapter familyAdapter;
    /**
     * The same list instance is handed to familyAdapter, so fillRoomInfo refills it in place and
     * only needs notifyDataSetChanged to redraw.
     */
    private List<RoomBean.FamilyBean> familyList = new ArrayList<RoomBean.FamilyBean>();       //家属列表
    private OaApplication app;
    private SharedPreferences prefs;
    private ApartmentRequest apiClient;
    /**
     * Kept as a field so the click listener built in showCancelDialog can cancel the dialog it
     * belongs to.
     */
    private Dialog dialog;

    @ViewInject(id = R.id.vPager)
    ViewPager viewPager;
    @ViewInject(id = R.id.tv_subscript)
    TextView pageIndicator;                 //图片小标题
    @ViewInject(id = R.id.tv_gender)
    TextView genderText;                    //男或女显示
    @ViewInject(id = R.id.room_info)
    TextView roomInfoText;                  //房间信息
    @ViewInject(id = R.id.tv_instructions)
    TextView instructionsText;              //房间简介
    @ViewInject(id = R.id.tv_rensu)
    TextView peopleCountText;               //入住人数
    @ViewInject(id = R.id.tv_yz_renshu)
    TextView depositPeopleText;             //押金人数
    @ViewInject(id = R.id.tv_yajin)
    TextView depositText;                   //押金总数
    @ViewInject(id = R.id.tv_operation_date)
    TextView operationDateText;             //操作时间
    @ViewInject(id = R.id.tv_state)
    TextView stateText;                     //状态
    @ViewInject(click = "onClick", id = R.id.btn_xzyy)
    LinearLayout reserveButton;             //洗澡预约
    @ViewInject(click = "onClick", id = R.id.btn_yutui)
    Button preRefundButton;                 //预退
    @ViewInject(click = "onClick", id = R.id.btn_tuiding)
    Button refundButton;                    //退订
    @ViewInject(click = "onClick", id = R.id.btn_pay)
    TextView payButton;                     //交费

    @ViewInject(id = R.id.family_ll)
    LinearLayout familyLayout;
    @ViewInject(id = R.id.family_lv)
    ListView familyListView;
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.myll)
    LinearLayout contentLayout;

    /**
     * 获取房间信息
     */
    private void requestRoomInfo() {
        // Message 1 is sent before a request and message 0 when onSuccess or onFailure runs; the
        // request code passed here is the one onSuccess matches to parse the room reply.
        progressHandler.sendEmptyMessage(1);
        apiClient.getMyRoomInfo(20621551, app.getLoginUserId(), userName);
    }

    /**
     * 预退
     */
    private void requestPreRefund() {
        // The request code here is one of the two that onSuccess parses as a plain result and, on
        // ret "1001", closes this screen.
        progressHandler.sendEmptyMessage(1);
        apiClient.returnRoom(20631052, app.getLoginUserId(), roomId);
    }

    /**
     * 退订
     */
    private void requestRefund() {
        // Shares its reply handling with the pre-refund request: both codes lead to the same
        // branch in onSuccess.
        progressHandler.sendEmptyMessage(1);
        apiClient.releaseRoom(20631126, app.getLoginUserId(), roomId);
    }

    /**
     * Must run before initViews and requestRoomInfo, because requestRoomInfo uses app, userName
     * and apiClient.
     */
    private void initData() {
        getIntent();
        app = (OaApplication) getApplication();
        prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Falls back to an empty user name when the preference is missing; it is still sent with
        // the room info request.
        userName = prefs.getString("username", "");
        // The activity is passed as the callback, so replies come back through onSuccess and
        // onFailure.
        apiClient = new ApartmentRequest(this);
    }

    private void initViews() {
        titleBar.initViewsVisible(true, true, true, false);
        titleBar.setAppTitle(R.string.myroomlist_title);
        titleBar.setRightIcon(R.drawable.icon_help);
        titleBar.setOnRightButtonClickListener(this);
        // Both buttons stay hidden until a room info reply lets fillRoomInfo decide from the
        // state.
        preRefundButton.setVisibility(View.GONE);
        refundButton.setVisibility(View.GONE);

        familyAdapter = new FamilyAdapter(this, familyList);
        familyListView.setAdapter(familyAdapter);
        familyListView.setOnItemClickListener(new FamilyItemClickListener());
    }

    /**
     * 填充房间图片
     */
    private void initImagePager(List<RoomBean.DaTuBean> pictures) {
        // One page view is inflated per picture, and the list is handed to ImagePagerAdapter in
        // the same order. With an empty list no indicator text is set and the pager has no pages.
        View pagerView;
        ImageView imageView;
        List<View> viewList = new ArrayList<View>();
        for (int i = 0; i < pictures.size(); i++) {
            if (i == 0) {
                // Set only on the first picture; the denominator is the size of roomBean's picture
                // list, which is the same list fillRoomInfo passes in, e.g. 4 pictures give "1/4".
                pageIndicator.setText("1/" + roomBean.getDatu().size());
            }
            pagerView = LayoutInflater.from(this).inflate(R.layout.viewpager_image, null);
            imageView = (ImageView) pagerView.findViewById(R.id.iv_image);
            // No memory caching in either direction, so each page load fetches the image again; a
            // failed load shows the error drawable.
            Picasso.get().load(pictures.get(i).getImagepath()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.icon_farm_error).into(imageView);
            viewList.add(pagerView);
        }

        viewPager.setAdapter(new ImagePagerAdapter(viewList));
        viewPager.setCurrentItem(0);
        // Replaces any earlier listener, so a second info reply rebuilds the pages and keeps one
        // indicator updater.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 展示取消预约弹窗
     */
    private void showCancelDialog(final String action) {
        String desc = "";
        // On confirm the request chosen by action runs first and the dialog is then cancelled; an
        // action other than the two known ones only cancels it.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        switch (action) {
                            case "tuiding":
                                requestRefund();
                                break;
                            case "yutui":
                                requestPreRefund();
                                break;
                        }
                        dialog.cancel();
                        break;
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        };

        // Picks the message text from the action; any other action leaves the text empty.
        switch (action) {
            case "yutui":
                desc = getString(R.string.room_cancle_alert1);
                break;
            case "tuiding":
                desc = getString(R.string.room_cancle_alert2);
                break;
        }

        dialog = DialogHelper.createTitleDialog(this, onClickListener, desc);
        // Sizes the dialog to 80% of screenWidth, e.g. 1080 px gives 864 px, with height fitting
        // its content.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 展示退定或取消预约弹窗
     */
    private void showConfirmDialog(String title, String message, String positiveButtonText, String negativeButtonText,
                                   int buttonCount, final String action) {
        // Builds a modal dialog whose positive button runs the refund or pre-refund request, or
        // calls finish() for any other action.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (action) {
                    case "tuiding":
                        requestRefund();
                        break;
                    case "yutui":
                        requestPreRefund();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });

        // Only a count of 2 adds the negative button, and it only dismisses for the two known
        // actions.
        if (buttonCount == 2) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (action) {
                        case "tuiding":
                        case "yutui":
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // Returning true for the back key consumes it, so together with setCancelable(false) the
        // dialog closes only through its buttons.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        builder.setCancelable(false);
        final AlertDialog aDialog = builder.create();
        aDialog.show();
    }

    /**
     * 填充房间信息
     */
    private void fillRoomInfo() {
        // A null roomBean leaves every view as it was.
        if (roomBean != null) {
            String tsex = roomBean.getSex();
            // An empty or null sex hides the label rather than showing a blank one.
            if (TextUtils.isEmpty(tsex)) {
                genderText.setVisibility(View.GONE);
            } else {
                genderText.setVisibility(View.VISIBLE);
                genderText.setText(tsex);
            }
            roomInfoText.setText(roomBean.getFanghao());
            String renshu = roomBean.getRenshu();
            peopleCountText.setText(renshu);
            String yzdrenshu = roomBean.getYzdrenshu();
            depositPeopleText.setText(yzdrenshu);
            depositText.setText("¥" + roomBean.getYajin());
            operationDateText.setText(roomBean.getCzrq());
            String state = roomBean.getState();
            stateText.setText(state);
            instructionsText.setText(roomBean.getJieshao());

            // Rebuilds the picture pages on every info reply.
            initImagePager(roomBean.getDatu());

            // The first state string shows only refund; the next four show pre-refund and pay; any
            // other state shows only pay. A null state throws inside the try, so the catch shows a
            // toast and the buttons stay as they were.
            try {
                if (state.equals("预订")) {
                    refundButton.setVisibility(View.VISIBLE);
                    preRefundButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                } else if (state.equals("待交费") || state.equals("已交费") || state.equals("已租") || state.equals("欠费")) {
                    refundButton.setVisibility(View.GONE);
                    preRefundButton.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.VISIBLE);
                } else {
                    refundButton.setVisibility(View.GONE);
                    preRefundButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ToastUtils.showShortToast(this, "房间状态异常");
            }

            // A value of "1" shows the reservation entry; anything else hides it.
            String xzyy = roomBean.getXzyybz();
            if (xzyy.equals("1")) {
                reserveButton.setVisibility(View.VISIBLE);
            } else {
                reserveButton.setVisibility(View.GONE);
            }

            // A non-null family list replaces familyList's contents; the layout becomes visible
            // once it holds at least one entry, and a null list hides it.
            List<RoomBean.FamilyBean> jsinfoList = roomBean.getJsinfo();
            if (jsinfoList != null) {
                familyList.clear();
                familyList.addAll(jsinfoList);
                if (familyList.size() > 0) {
                    familyLayout.setVisibility(View.VISIBLE);
                }
                familyAdapter.notifyDataSetChanged();
            } else {
                familyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts this screen with no extras; the room is found from the user, not passed in.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyRoomDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void OnRightButtonClick(View v) {     //点击房间帮助
        // Opens the help page in MyWebView with a title and a URL carrying the current language
        // code as a query value.
        Intent intent = new Intent(this, MyWebView.class);
        intent.putExtra("webview_title", getString(R.string.explain));
        intent.putExtra("webview_url", "http://203.0.113.10:8095/MobileOfficeOA/apart/gyglts.html?la=" + LocaleUtils.getLanguageCode());
        startActivity(intent);
    }

    @Override
    public void onSuccess(int reqCode, String response) {
        progressHandler.sendEmptyMessage(0);
        // Room info reply: parsed into roomBean, which replaces the previous one even when ret is
        // not 1001.
        if (reqCode == 20621551) {
            roomBean = JSON.parseObject(response, RoomBean.class);
            String ret = roomBean.getRet();
            if (ret.equals("1001")) {
                // Stores the room id before filling the views, so later return, release and deal
                // requests use this room.
                roomId = roomBean.getRid();
                fillRoomInfo();
            } else {
                // Any ret other than 1001 hides both return buttons, resets the title bar with its
                // third flag off, and shows the reply's retyy text.
                preRefundButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.GONE);
                titleBar.initViewsVisible(true, true, false, false);
                ToastUtils.showShortToast(this, roomBean.getRetyy());
            }
        } else if (reqCode == 20631052 || reqCode == 20631126) {
            HttpResultBean httpResultBean = JSON.parseObject(response, HttpResultBean.class);
            if (httpResultBean.getRet().equals("1001")) {
                finish();
                ToastUtils.showShortToast(this, httpResultBean.getRetyy());
            } else {
                ToastUtils.showShortToast(this, httpResultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int reqCode) {
        // Any failed request ends the progress and shows the network error text, whatever its
        // request code.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {           //处理返回数据
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DEAL && resultCode == Activity.RESULT_OK) {
            RoomDealActivity.start(this, roomId);
        }
    }

    /**
     * Bound to the four views declared with click = "onClick". The shower and pay branches read
     * roomBean, so they rely on a room info reply having arrived.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tuiding:      //退定
                showCancelDialog("tuiding");
                break;
            case R.id.btn_xzyy:         //洗澡预约
                // Passes the room number from the latest info reply to the shower reservation
                // screen.
                ShowerYuYue.start(this, roomBean.getFanghao());
                break;
            case R.id.btn_yutui:        //预退
                showCancelDialog("yutui");
                break;
            case R.id.btn_pay:          //交费
                // Passes the room's hid to ApplyRepair.
                ApplyRepair.start(this, roomBean.getHid());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_myroomdetail);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initViews();
        // Requested last, after initData and initViews have set up the client and adapter the
        // reply needs.
        requestRoomInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Requests the room info again each time the activity receives a new intent, refreshing
        // the shown room.
        requestRoomInfo();
    }

    /**
     * Renders rows of MyRoomListBean rooms with a holder cached in each row's tag.
     */
    class RoomListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<MyRoomListBean.MyRoomBean> rooms;

        public RoomListAdapter(Context context, List<MyRoomListBean.MyRoomBean> rooms) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.rooms = rooms;
        }

        public int getCount() {
            return this.rooms.size();
        }

        public Object getItem(int position) {
            return this.rooms.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MyRoomListBean.MyRoomBean room = rooms.get(position);
            ViewHolder2 holder;
            // Inflates and caches the ten text views once per row view; recycled rows take them
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_list_roominfo, null);
                holder.louquText = (TextView) convertView.findViewById(R.id.tv_louqu);
                holder.louhaoText = (TextView) convertView.findViewById(R.id.tv_louhao);
                holder.fangjhText = (TextView) convertView.findViewById(R.id.tv_fangjh);
                holder.renshuText = (TextView) convertView.findViewById(R.id.tv_renshu);
                holder.zuqiText = (TextView) convertView.findViewById(R.id.tv_zuqi);
                holder.yuezufeiText = (TextView) convertView.findViewById(R.id.tv_yuezufei);
                holder.wuyefeiText = (TextView) convertView.findViewById(R.id.tv_wuyefei);
                holder.qunuanfeiText = (TextView) convertView.findViewById(R.id.tv_qunuanfei);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                holder.czrqText = (TextView) convertView.findViewById(R.id.tv_czrq);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.louquText.setText(room.getLouqu());
            holder.louhaoText.setText(room.getLouhao());
            holder.fangjhText.setText(room.getFangjh());
            // Count and fee fields get a unit string appended, e.g. a rent of "500" shows as "500"
            // followed by the yuan string.
            holder.renshuText.setText(room.getRenshu() + getString(R.string.person));
            holder.zuqiText.setText(room.getZuqi());
            holder.yuezufeiText.setText(room.getYuezufei() + getString(R.string.yuan));
            holder.wuyefeiText.setText(room.getWuyefei() + getString(R.string.yuan));
            holder.qunuanfeiText.setText(room.getQunuanfei() + getString(R.string.yuan));
            holder.stateText.setText(room.getStatus());
            holder.czrqText.setText(room.getCzrq());

            return convertView;
        }

        class ViewHolder2 {
            TextView louquText;
            TextView louhaoText;
            TextView fangjhText;
            TextView renshuText;
            TextView zuqiText;
            TextView yuezufeiText;
            TextView wuyefeiText;
            TextView qunuanfeiText;
            TextView stateText;
            TextView czrqText;
        }
    }

    /**
     * Opens the facial data screen for the tapped family member, passing "family", false, the
     * member and the room number.
     */
    private class FamilyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes familyList directly, which is the adapter's backing list, so
            // rows and members line up.
            RoomBean.FamilyBean bean = familyList.get(position);
            FacialDataActivity.start(MyRoomDetailActivity.this, "family", false, bean,
                    roomBean.getFanghao());
        }
    }

    /**
     * Shows one row per family member, showing only the member's name.
     */
    private class FamilyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<RoomBean.FamilyBean> families;

        public FamilyAdapter(Context context, List<RoomBean.FamilyBean> families) {
            this.context = context;
            this.families = families;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return families.size();
        }

        @Override
        public Object getItem(int position) {
            return families.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag; new rows inflate
            // item_room_family and store one.
            RoomBean.FamilyBean bean = families.get(position);
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_room_family, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.name_show);
                holder.enterButton = (TextView) convertView.findViewById(R.id.enter_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.nameText.setText(bean.getJsname());

            return convertView;
        }

        private class ViewHolder2 {
            TextView nameText;
            TextView enterButton;
        }
    }

    /**
     * 适配器
     */
    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Holds the prebuilt page views; the pager never inflates pages itself.
         */
        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the page's view from the container; the view stays in the list and can be added
         * again.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        public int getCount() {
            return views.size();
        }

        /**
         * Adds the stored view and returns that view itself as the page key, which
         * isViewFromObject relies on.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        /**
         * Identity comparison works because instantiateItem returns the view as its key.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * Shows the 1-based page over the picture count, e.g. selecting the third of 5 pictures
         * gives "3/5".
         */
        public void onPageSelected(int position) {
            if (roomBean != null) {
                pageIndicator.setText((viewPager.getCurrentItem() + 1) + "/" + roomBean.getDatu().size());
            }
        }
    }
}
