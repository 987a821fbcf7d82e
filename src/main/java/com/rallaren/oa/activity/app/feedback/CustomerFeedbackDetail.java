/*
 * Shows one feedback item fetched by the id from the launching intent, lets the user reply to it
 * or take it back, and reports to its caller through the activity result whether the list it came
 * from should refresh. onCreate reads the intent extras and preferences, binds the two adapters,
 * then starts the detail request. ApprovalApi answers each request through onSuccess or onFailure
 * with that request's code, and onSuccess routes on the code. The images and replies lists are
 * owned here and shared with their adapters, so each detail load refills them in place and
 * notifies. A successful reply or take-back changes resultCode and loads the detail again, and
 * onBackPressed or onActivityResult passes that code back.
 */
package com.rallaren.oa.activity.app.feedback;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.address.RadioDept;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.feedback.CustomerFeedbackBean;
import com.rallaren.oa.bean.app.feedback.FeedbackCotentBean;
import com.rallaren.oa.bean.app.feedback.ImageFileBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ServerAddress;
import com.rallaren.oa.view.DefaultTitleView;

import app.approval.ApprovalApi;
import app.config.CodeTable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class CustomerFeedbackDetail extends MyBaseActivity implements CodeTable,ResultCallback{
    private static final String TAG = "CustomerFeedbackDetail";
    /**
     * khpjLayout, khpjShow and khpjTimeShow display getKhpj, getKhzzpj and getKhpjtime from the
     * detail response; the layout is hidden whenever getKhpj is empty.
     */
    @ViewInject(id = R.id.khpj_ll)
    LinearLayout khpjLayout;
    @ViewInject(id =R.id.khpj_show)
    TextView khpjShow;
    @ViewInject(id = R.id.khpj_time_show)
    TextView khpjTimeShow;

    /**
     * Displays getJstype from the detail response and is hidden when that value is empty.
     */
    @ViewInject(id = R.id.back_dept_show)
    TextView backDeptShow;

    private OaApplication app;

    /**
     * The "config" preferences; "username" and, for the reply and take-back calls, "userxm" are
     * read from here on every request, with an empty string when missing.
     */
    private SharedPreferences prefs;
    private FeedbackReplyAdapter replyAdapter;
    private ImageAdapter imageAdapter;

    /**
     * Built with this activity as its ResultCallback, so the answer to every request made through
     * it arrives in onSuccess or onFailure here.
     */
    private ApprovalApi feedbackApi;

    //fid
    private String feedbackId;
    /**
     * Set from the "ftype" extra; "3" shows the take-back button, and "2" together with getIshf
     * "1" allows replying. A successful take-back sets it to "2".
     */
    private String feedbackType;
    /**
     * Replaced by the "mFlag" extra in initData; "1" or "5" always show the reply box. A
     * successful take-back sets it to "5".
     */
    private String flag = "0";

    /**
     * Shared with replyAdapter by reference, in the same way as images.
     */
    private List<FeedbackCotentBean> replies = new ArrayList<>();
    /**
     * Shared with imageAdapter by reference; each successful detail load replaces its content.
     */
    private List< ImageFileBean> images = new ArrayList<>();

    //标识点击回退回到列表页请求刷新数据
    private String resultCode = "9";

    /**
     * Holds the dialog built last; the listeners of both dialogs dismiss through this field, so it
     * has to point at the dialog whose button was tapped.
     */
    private Dialog dialog;

    /**
     * The click attribute on commitBtn, receiveBtn and specifiedDeptBtn routes their taps to the
     * public onClick method below by name.
     */
    @ViewInject(click = "onClick",id = R.id.commit_btn)
    Button commitBtn;

    @ViewInject(click = "onClick",id = R.id.receive_btn)
    Button receiveBtn;

    /**
     * Hidden on every detail load; when tapped it opens RadioDept with request code 1, handled in
     * onActivityResult.
     */
    @ViewInject(click = "onClick",id = R.id.specified_feedback_dept_btn)
    LinearLayout specifiedDeptBtn;

    @ViewInject(id = R.id.feedback_info_ll)
    LinearLayout feedbackInfoLayout;

    @ViewInject(id = R.id.feedback_content)
    ListView feedbackList;

    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit;

    @ViewInject(id = R.id.image_list)
    GridView imageGrid;

    @ViewInject(id = R.id.feedback_edit_ll)
    LinearLayout feedbackEditLayout;

    @ViewInject(id =R.id.image_ll)
    LinearLayout imageLayout;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.title_show)
    TextView titleShow;

    @ViewInject(id = R.id.content_show)
    TextView contentShow;

    @ViewInject(id = R.id.create_time_show)
    TextView createTimeShow;

    /**
     * initData must run before initView and loadDetail, because both use the feedbackApi, prefs,
     * app and feedbackId it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutomerfeedback_detail);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initView();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * Requests the detail for feedbackId and fills the screen from the answer in onSuccess; it
     * runs again after a successful reply or take-back to show the new state.
     */
    private void loadDetail() {
        // Message 1 shows the waiting indicator; every path in onSuccess and onFailure sends 0 to hide
        // it again.
        progressHandler.sendEmptyMessage(1);
        // This request code is the one onSuccess matches to parse the detail response.
        feedbackApi.loadCustomerInfo(18971446,
                app.getBASE_URL3(), feedbackId, prefs.getString("username", ""));

    }
    /**
     * Builds the API client with this activity as callback, then reads the item id and the two
     * state strings from the extras "fid", "ftype" and "mFlag".
     */
    private void initData(){
        Intent intent = getIntent();
        feedbackApi = new ApprovalApi(this);
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        app = (OaApplication)getApplication();
        feedbackId = intent.getStringExtra("fid");
        feedbackType = intent.getStringExtra("ftype");
        flag = intent.getStringExtra("mFlag");
    }
    /**
     * Makes the reply box wrap over several lines. It binds each adapter to the same list object
     * that onSuccess later refills, so notifyDataSetChanged is enough to redraw.
     */
    private void initView(){
        feedbackEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        feedbackEdit.setSingleLine(false);
        feedbackEdit.setHorizontallyScrolling(false);
        titleBar.setAppTitle(R.string.feedback_detail);
        titleBar.initViewsVisible(true,true,false,
                false);
        imageGrid.setOnItemClickListener(new ImageItemClickListener());
        replyAdapter = new FeedbackReplyAdapter(this, replies);
        feedbackList.setAdapter(replyAdapter);

        imageAdapter = new ImageAdapter(this, images);
        imageGrid.setAdapter(imageAdapter);

    }


    /**
     * Takes the item back for the current user; on a success response onSuccess switches the screen
     * to the replyable state and reloads.
     */
    private void receiveFeedback(){
        progressHandler.sendEmptyMessage(1);
        // Request code matched in onSuccess for the take-back response.
        feedbackApi.submitCustomerCheck(181081859,
                app.getBASE_URL3(), feedbackId, prefs.getString("username", ""), prefs.getString("userxm",""));

    }
    //取回弹窗
    private void showReceiveDialog(){
        // The confirm button starts the take-back request and then dismisses; cancel only
        // dismisses.
        dialog = DialogHelper.createTitleDialogWithButtonTexts(CustomerFeedbackDetail.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        receiveFeedback();
                        dialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.cfb_commit_alert), R.string.cancel_btn ,R.string.confirm_btn );
        // The dialog is 80% of screenWidth wide, e.g. (int)(1080*0.8) = 864 px on a 1080 px
        // screen, and its height wraps the content.
        dialog.getWindow().setLayout((int)(screenWidth*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    //拨打电话和提交信息时弹窗提示用户
    private void showConfirmDialog(final String action, final String phone){
        // With action "commit" the confirm button posts the reply text, and with "phone" it dials
        // phone; for any other action it only dismisses. The reply text is read when confirm is
        // tapped, not when the dialog opens.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                    case R.id.jmui_commit_btn:
                        if (action.equals("commit")){
                            progressHandler.sendEmptyMessage(1);
                            // Sends the current text of the reply box; the response arrives in
                            // onSuccess under this request code.
                            feedbackApi.postCustomerInfo(18971533,
                                    app.getBASE_URL3(), feedbackId, prefs.getString("username", ""), prefs.getString("userxm",""),feedbackEdit.getText().toString());
                        }else if (action.equals("phone")){
                            // Dials only when CALL_PHONE is already granted; if starting the call
                            // throws, the permission is requested again and the error is logged.
                            if (PermissionUtils.hasPermission(CustomerFeedbackDetail.this, Manifest.permission.CALL_PHONE)){
                                //有用户已授权权限，直接
                                try{
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }catch (Exception e){
                                    PermissionUtils.requestPhonePermissions(CustomerFeedbackDetail.this);
                                    LogUtils.errorWithTag(TAG, e.toString());
                                }
                            }else {
                                //无权限申请权限
                                PermissionUtils.requestPhonePermissions(CustomerFeedbackDetail.this);
                            }
                        }
                        dialog.dismiss();
                        break;
                }
            }
        };

        // The message depends on the action: the submit question by default, and the call prompt
        // for "phone".
        String message = getString(R.string.whether_submit);
        if (action.equals("phone")){
            message = getString(R.string.call_up_alert);
        }
        dialog = DialogHelper.createTitleDialogWithButtonTexts(CustomerFeedbackDetail.this, onClickListener, message
                , R.string.cancel_btn ,R.string.confirm_btn);
        dialog.getWindow().setLayout((int)(screenWidth*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Hides the waiting indicator first, then parses the response by request code. A detail
     * response whose ret is not "1001" leaves the screen as it was, while failed replies and
     * take-backs show getRetyy in a toast.
     */
    @Override
    public void onSuccess(int requestCode, String responseData) {
        LogUtils.debugWithTag(TAG, responseData);
        progressHandler.sendEmptyMessage(0);
        if (requestCode==18971446){
            CustomerFeedbackBean detailBean = JSON.parseObject(responseData, CustomerFeedbackBean.class);
            String ret = detailBean.getRet();
            // "1001" is the success value checked for all three responses here.
            if (ret.equals("1001")){
                //显示公司名称
                titleShow.setText(detailBean.getCustomer());
                String specified = detailBean.getKhfk();
                if (specified.equals("0")){
                    specifiedDeptBtn.setVisibility(View.GONE);
                }else {
                    specifiedDeptBtn.setVisibility(View.GONE);
                }
                //显示反馈内容
                contentShow.setText(detailBean.getDefectcontent());
                //显示客户评价
                String kehupj = detailBean.getKhpj();
                if (!TextUtils.isEmpty(kehupj)){
                    khpjLayout.setVisibility(View.VISIBLE);
                    khpjTimeShow.setVisibility(View.VISIBLE);
                    khpjShow.setText(kehupj+"\n"+detailBean.getKhzzpj());
                    khpjTimeShow.setText(detailBean.getKhpjtime());
                }else {
                    khpjLayout.setVisibility(View.GONE);
                }
                String type = detailBean.getJstype();
                if (TextUtils.isEmpty(type)){
                    backDeptShow.setVisibility(View.GONE);
                }else {
                    backDeptShow.setVisibility(View.VISIBLE);
                    backDeptShow.setText(type);
                }

                // The reply box and submit button show when flag is "1" or "5"; otherwise they
                // show only when feedbackType is "2" and getIshf is "1". For example, after a
                // take-back flag is "5", so the box shows whatever getIshf holds.
                if (flag.equals("1") || flag.equals("5")){
                    feedbackEditLayout.setVisibility(View.VISIBLE);
                    commitBtn.setVisibility(View.VISIBLE);
                } else {
                    if (feedbackType.equals("2") && detailBean.getIshf().equals("1")){
                        feedbackEditLayout.setVisibility(View.VISIBLE);
                        commitBtn.setVisibility(View.VISIBLE);
                    }else {
                        feedbackEditLayout.setVisibility(View.GONE);
                        commitBtn.setVisibility(View.GONE);
                    }
                }
                // Only type "3" shows take-back; a successful take-back sets the type to "2", so
                // the reload that follows hides the button.
                if (feedbackType.equals("3")){
                    receiveBtn.setVisibility(View.VISIBLE);
                }else {
                    receiveBtn.setVisibility(View.GONE);
                }
                createTimeShow.setText(detailBean.getCreatetime());
                //显示图片
                List<ImageFileBean> cfImageData = detailBean.getData();
                // The shared list is replaced only when the response has a non-null, non-empty
                // image list; otherwise the section is hidden and any earlier images stay in the
                // list unseen.
                if (cfImageData != null){
                    if (cfImageData.size() != 0){
                        imageLayout.setVisibility(View.VISIBLE);
                        images.clear();
                        images.addAll(cfImageData);
                        imageAdapter.notifyDataSetChanged();
                    }else {
                        imageLayout.setVisibility(View.GONE);
                    }
                }else {
                    imageLayout.setVisibility(View.GONE);
                }
                //显示回复信息
                List<FeedbackCotentBean> hfContentData = detailBean.getHfinfo();
                // Replies follow the same rule as images: they are replaced only when the list is
                // non-null and non-empty, and the section is hidden otherwise.
                if (hfContentData != null){
                    if (hfContentData.size() != 0){
                        replies.clear();
                        replies.addAll(hfContentData);
                        replyAdapter.notifyDataSetChanged();
                        feedbackInfoLayout.setVisibility(View.VISIBLE);
                    }else {
                        feedbackInfoLayout.setVisibility(View.GONE);
                    }
                }else {
                    feedbackInfoLayout.setVisibility(View.GONE);
                }
            }
        }else if (requestCode==18971533){
            HttpResultBean feedbackResultBean = JSON.parseObject(responseData, HttpResultBean.class);
            String state = feedbackResultBean.getRet();
            if (state.equals("1001")){
                //回联访问成功，直接显示回联的信息
                resultCode = "1";
                Toast.makeText(this, R.string.submit_succeed, Toast.LENGTH_SHORT).show();
                feedbackEdit.setText("");
                loadDetail();
            }else {
                Toast.makeText(this, feedbackResultBean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }
        }else if (requestCode==181081859){
            HttpResultBean feedbackResultBean = JSON.parseObject(responseData, HttpResultBean.class);
            String state = feedbackResultBean.getRet();
            if (state.equals("1001")){
                feedbackType = "2";
                flag = "5";
                resultCode = "3";
                loadDetail();
                Toast.makeText(this, feedbackResultBean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }else {
                Toast.makeText(this, feedbackResultBean.getRetyy(), Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Every request code fails the same way: the indicator is hidden and a network error toast is
     * shown.
     */
    @Override
    public void onFailure(int curStep) {
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this,R.string.net_err,Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code 1 is the RadioDept screen opened from onClick. The parameter resultCode hides
     * the field of the same name, so the field is reached through this.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1 && resultCode==RESULT_OK){
            //标识点击回退回到列表页请求刷新数据
            this.resultCode = "2";
            Intent intent = new Intent();
            // The stored string is parsed to the int result, e.g. "2" becomes 2.
            setResult(Integer.valueOf(this.resultCode), intent);
            finish();
        }
    }
    /**
     * Returns resultCode as the activity result; it stays "9" unless a reply ("1") or take-back
     * ("3") succeeded.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(Integer.valueOf(resultCode), intent);
        super.onBackPressed();
    }

    /**
     * Handles the taps bound by name in the click attributes of the three injected views.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.receive_btn:
                //取回
                showReceiveDialog();
                break;
            case R.id.specified_feedback_dept_btn: //指定反馈部门
                Intent intent = new Intent(this, RadioDept.class);
                intent.putExtra("activityFlag", "CustomerFeedbackDetail");
                intent.putExtra("fid",feedbackId);
                startActivityForResult(intent, 1);
                break;
            case R.id.commit_btn:

                //回联访问进行的操作
                if (TextUtils.isEmpty(feedbackEdit.getText().toString())){
                    feedbackEdit.setFocusable(true);
                    Toast.makeText(this, R.string.reply_info_hint, Toast.LENGTH_SHORT)
                            .show();
                }else {
                    showConfirmDialog("commit", "");
                }
                break;
        }
    }

    /**
     * 图片适配
     */
    private class ImageAdapter extends BaseAdapter {

        /**
         * Draws each image by its fid through FinalBitmap, which loads asynchronously, shows
         * image_loading while loading and image_no on failure, and caches on disk under the app
         * cache path plus "afinal".
         */
        private LayoutInflater inflater;
        //全局上下文
        private Context context;

        //图片地址
        private List<ImageFileBean> images;

        //图片加载类
        private FinalBitmap bitmapLoader;

        public ImageAdapter(Context context, List< ImageFileBean> images) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.images = images;
            //创建图片异步加载类
            bitmapLoader = FinalBitmap.create(context);
            // 设置图片正在下载时显示的图片
            bitmapLoader.configLoadingImage(R.drawable.image_loading);
            // 载入失败显示的图片
            bitmapLoader.configLoadfailImage(R.drawable.image_no);
            //设置图片缓存的路径
            bitmapLoader.configDiskCachePath(FileUtils2.getCachePath(context)+ "afinal");
        }
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int arg0) {
            return images.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Reuses the recycled view and the holder in its tag when one is given. The display URL is
         * built from base URL index 5 and the image's fid, the same URL ImageItemClickListener
         * passes to ImagePreview.
         */
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ImageViewHolder imageViewHolder = new ImageViewHolder();
            ImageFileBean image = images.get(arg0);
            if (arg1 == null){
                arg1 = inflater.inflate(R.layout.item_image, null);
                imageViewHolder.imageView = (ImageView) arg1.findViewById(R.id.content_iv);
                arg1.setTag(imageViewHolder);
            }else {
                imageViewHolder = (ImageViewHolder) arg1.getTag();
            }
            LogUtils.debugWithTag(TAG,"显示图片的路径："+ServerAddress.getBaseUrl(5,prefs)+"gy/surveys.ashx?requestflag=khfkdownjpq"+image.getFid());
            bitmapLoader.display(imageViewHolder.imageView,ServerAddress.getBaseUrl(5,prefs)+"gy/surveys.ashx?requestflag=khfkdownjpq&fid="+image.getFid());
            return arg1;
        }

        class ImageViewHolder{
            ImageView imageView;
        }

    }
    private class ImageItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(CustomerFeedbackDetail.this, ImagePreview.class);
            intent.putExtra("image_url", ServerAddress.getBaseUrl(5,prefs)+"gy/surveys.ashx?requestflag=khfkdownjpq&fid="+images.get(i).getFid());
            startActivity(intent);
        }
    }

    /**
     * 反馈内容适配
     */
    private class FeedbackReplyAdapter extends BaseAdapter {

        /**
         * Renders each reply as the name, time and content text of one feedback_list_item row.
         */
        private LayoutInflater inflater;
        //全局上下文
        private Context context;
        //反馈或回执内容
        private List<FeedbackCotentBean> replies;

        public FeedbackReplyAdapter(Context context, List<FeedbackCotentBean> replies) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.replies = replies;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int i) {
            return replies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ReplyViewHolder holder = new ReplyViewHolder();
            final FeedbackCotentBean content = replies.get(i);
            if (view == null){
                view = inflater.inflate(R.layout.feedback_list_item, null);
                holder.contentShow = (TextView) view.findViewById(R.id.feedback_content_show);
                holder.infoShow = (TextView) view.findViewById(R.id.feedback_info_show);
                holder.timeShow = (TextView) view.findViewById(R.id.feedback_time_show);
                view.setTag(holder);
            }else {
                holder = (ReplyViewHolder) view.getTag();
            }
            holder.infoShow.setText(content.getFname());
            holder.timeShow.setText(content.getRepeattime());
            holder.contentShow.setText(content.getRepeatcontent());

            return view;
        }

       class ReplyViewHolder{
            TextView infoShow;
            TextView timeShow;
            TextView contentShow;
            LinearLayout rootLayout;
        }
    }

}
