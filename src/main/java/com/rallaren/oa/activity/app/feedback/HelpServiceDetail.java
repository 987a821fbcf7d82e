/*
 * Shows one feedback entry fetched by its fid and lets the user post a reply to it. onCreate reads
 * the fid, binds the two adapters to the replies and images lists, then loadDetail sends a request
 * whose JSON comes back through onSuccess. onSuccess fills the text views and refills those shared
 * lists in place. A reply goes through a confirm dialog to a second request; once the reply is
 * accepted, finished is set and the detail is reloaded so the new reply appears, and back
 * navigation then reports RESULT_OK to the caller.
 */
package com.rallaren.oa.activity.app.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.feedback.CustomerFeedbackBean;
import com.rallaren.oa.bean.app.feedback.FeedbackCotentBean;
import com.rallaren.oa.bean.app.feedback.ImageFileBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ServerAddress;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class HelpServiceDetail extends MyBaseActivity implements CodeTable,
        ResultCallback {
    private static final String TAG = "HelpServiceDetail";
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.title_show)
    TextView titleShow;
    @ViewInject(id = R.id.content_show)
    TextView contentShow;
    @ViewInject(id = R.id.image_ll)
    LinearLayout imageLayout;
    @ViewInject(id = R.id.image_list)
    GridView imageGrid;
    @ViewInject(id = R.id.create_time_show)
    TextView createTimeShow;
    @ViewInject(id = R.id.khpj_ll)
    LinearLayout khpjLayout;
    @ViewInject(id = R.id.khpj_show)
    TextView khpjShow;
    @ViewInject(id = R.id.khpj_time_show)
    TextView khpjTimeShow;
    @ViewInject(id = R.id.feedback_info_ll)
    LinearLayout feedbackInfoLayout;
    @ViewInject(id = R.id.feedback_content)
    ListView feedbackList;
    @ViewInject(id = R.id.feedback_edit)
    EditText feedbackEdit;
    @ViewInject(id = R.id.feedback_edit_ll)
    LinearLayout editLayout;
    @ViewInject(click = "onClick", id = R.id.commit_btn)
    Button commitButton;
    /**
     * Read from the "fid" extra that start puts in, and sent unchanged with both the detail
     * request and the reply request.
     */
    private String fid;
    private OaApplication app;
    private ApprovalApi netRequest;
    private FeedbackAdapter feedbackAdapter;
    private ImageAdapter imageAdapter;
    /**
     * The adapters keep these exact list objects, so onSuccess changes them with clear and addAll;
     * assigning a new list here would leave the adapters showing the old one.
     */
    private List<FeedbackCotentBean> replies = new ArrayList<>();
    private List<ImageFileBean> images = new ArrayList<>();
    private Dialog dialog;
    /**
     * Opened in initData; the image adapter and the click listener both need it to build each
     * image URL, so it has to be set before the grid draws.
     */
    private SharedPreferences prefs;
    /**
     * Becomes true only after a reply is accepted; onBackPressed checks it to decide whether the
     * caller gets RESULT_OK.
     */
    private boolean finished = false;

    /**
     * The request code comes back in the caller's onActivityResult, which lets the caller tell
     * this screen's result apart from others.
     */
    public static void start(Activity activity, String fid, int requestCode) {
        Intent intent = new Intent(activity, HelpServiceDetail.class);
        intent.putExtra("fid", fid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the progress dialog before requesting, because every response path (onSuccess or
     * onFailure) sends message 0 to close it again. The request code 18971446 is how onSuccess tells a
     * detail response apart from a submit response.
     */
    private void loadDetail() {
        progressHandler.sendEmptyMessage(1);
        netRequest.loadServiceInfo(18971446, fid);
    }

    /**
     * Must run before loadDetail, because that call needs both netRequest and fid.
     */
    private void initData() {
        app = (OaApplication) getApplication();
        Intent intent = getIntent();
        netRequest = new ApprovalApi(HelpServiceDetail.this,
                app.getBASE_URL3());
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        fid = intent.getStringExtra("fid");
    }

    /**
     * Turns the reply box into a multi-line field that wraps instead of scrolling sideways, then
     * attaches each adapter to the list that onSuccess will later refill.
     */
    private void initViews() {
        feedbackEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        feedbackEdit.setSingleLine(false);
        feedbackEdit.setHorizontallyScrolling(false);
        titleBar.setAppTitle(R.string.feedback_detail);
        titleBar.initViewsVisible(true, true, false, false);
        imageGrid.setOnItemClickListener(new ImageClickListener());
        feedbackAdapter = new FeedbackAdapter(HelpServiceDetail.this, replies);
        feedbackList.setAdapter(feedbackAdapter);
        imageAdapter = new ImageAdapter(HelpServiceDetail.this, images);
        imageGrid.setAdapter(imageAdapter);
    }

    private void showSubmitDialog() {
        // The listener reads the dialog field, which already holds the new dialog by the time any
        // button can be tapped.
        dialog = DialogHelper.createTitleDialogWithButtonTexts(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_cancel_btn:
                                dialog.dismiss();
                                break;
                            case R.id.jmui_commit_btn:
                                // The reply text is read at tap time, so edits made while the
                                // dialog is open are what get sent; the dialog closes right after
                                // the request starts, without waiting for the answer.
                                progressHandler.sendEmptyMessage(1);
                                netRequest.postServiceInfo(
                                        18971533, fid,
                                        feedbackEdit.getText().toString());
                                dialog.dismiss();
                                break;
                        }
                    }
                }, getString(R.string.whether_submit), R.string.cancel_btn,
                R.string.confirm_btn);
        // Runs after the dialog is created and before it is shown; for example, on a screen 1080
        // pixels wide the dialog is 864 pixels wide and as tall as its content.
        dialog.getWindow()
                .setLayout((int) (screenWidth * 0.8),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onSuccess(int what, String json) {
        LogUtils.debugWithTag(TAG, json);
        // Closes the progress dialog for either request before any parsing, so none of the
        // branches below can leave it open.
        progressHandler.sendEmptyMessage(0);
        if (what == 18971446) {
            CustomerFeedbackBean bean = JSON.parseObject(json,
                    CustomerFeedbackBean.class);
            // Only ret "1001" fills the views; any other value shows the retyy text as a toast and
            // leaves the screen as it was.
            if (bean.getRet().equals("1001")) {
                titleShow.setText(bean.getCustomer());
                contentShow.setText(bean.getDefectcontent());
                createTimeShow.setText(bean.getCreatetime());
                // The rating block shows only for a non-empty khpj; null and "" both hide it.
                String khpj = bean.getKhpj();
                if (!TextUtils.isEmpty(khpj)) {
                    khpjLayout.setVisibility(View.VISIBLE);
                    khpjTimeShow.setVisibility(View.VISIBLE);
                    khpjShow.setText(khpj);
                    khpjTimeShow.setText(bean.getKhpjtime());
                } else {
                    khpjLayout.setVisibility(View.GONE);
                }
                // The image list is replaced only when the response carries at least one image;
                // for null or an empty list the grid section is hidden but keeps its earlier
                // items.
                if (bean.getData() != null) {
                    if (bean.getData().size() != 0) {
                        images.clear();
                        imageLayout.setVisibility(View.VISIBLE);
                        images.addAll(bean.getData());
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        imageLayout.setVisibility(View.GONE);
                    }
                } else {
                    imageLayout.setVisibility(View.GONE);
                }
                // Same rule as for the images: replies are replaced only when hfinfo has entries,
                // and otherwise the section is hidden.
                if (bean.getHfinfo() != null) {
                    if (bean.getHfinfo().size() != 0) {
                        replies.clear();
                        replies.addAll(bean.getHfinfo());
                        feedbackAdapter.notifyDataSetChanged();
                        feedbackInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        feedbackInfoLayout.setVisibility(View.GONE);
                    }
                } else {
                    feedbackInfoLayout.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        } else if (what == 18971533) {
            HttpResultBean bean = JSON.parseObject(json, HttpResultBean.class);
            if (bean.getRet().equals("1001")) {
                // Marks the caller's list as out of date; the flag stays true for the rest of this
                // screen's life, even if a later reply fails.
                finished = true;
                ToastUtils.showShortToast(this, R.string.submit_succeed);
                feedbackEdit.setText("");
                // Reloads the detail so the reply just posted shows in the reply list; this
                // reopens the progress dialog that was closed at the start of this method.
                loadDetail();
            } else {
                ToastUtils.showShortToast(this, bean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int step) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(HelpServiceDetail.this, R.string.net_err);
    }

    @Override
    public void onBackPressed() {
        // Without an accepted reply the default back handling runs, which leaves the result at
        // RESULT_CANCELED.
        if (finished) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // An empty box only shows a hint toast, so a blank reply makes no dialog or
                // request; text of only spaces counts as non-empty.
                if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
                    feedbackEdit.setFocusable(true);
                    ToastUtils.showShortToast(this, R.string.reply_info_hint);
                } else {
                    showSubmitDialog();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_service_detail);
        initData();
        initViews();
        // Called last because its response is handled by onSuccess, which uses the adapters made
        // in initViews and the client and fid set in initData.
        loadDetail();
        LogUtils.debugWithTag(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * Each row shows the replier name, the reply time and the reply text from one
     * FeedbackCotentBean.
     */
    private class FeedbackAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<FeedbackCotentBean> items;

        public FeedbackAdapter(Context context, List<FeedbackCotentBean> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call but is discarded for recycled rows, whose tag
            // already holds one.
            FeedbackViewHolder holder = new FeedbackViewHolder();
            FeedbackCotentBean bean = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.feedback_list_item,
                        null);
                holder.contentShow = convertView
                        .findViewById(R.id.feedback_content_show);
                holder.infoShow = convertView
                        .findViewById(R.id.feedback_info_show);
                holder.timeShow = convertView
                        .findViewById(R.id.feedback_time_show);
                convertView.setTag(holder);
            } else {
                holder = (FeedbackViewHolder) convertView.getTag();
            }
            holder.infoShow.setText(bean.getFname());
            holder.timeShow.setText(bean.getRepeattime());
            holder.contentShow.setText(bean.getRepeatcontent());
            return convertView;
        }

        class FeedbackViewHolder {
            LinearLayout layout;
            TextView infoShow;
            TextView contentShow;
            TextView timeShow;
        }
    }

    /**
     * Loads each image from the server through FinalBitmap, showing a loading drawable while it
     * fetches and a fallback drawable if the load fails, with a disk cache under the app cache
     * folder.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private FinalBitmap bitmap;
        private List<ImageFileBean> items;

        public ImageAdapter(Context context, List<ImageFileBean> items) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
            this.bitmap = FinalBitmap.create(context);
            this.bitmap.configLoadingImage(R.drawable.image_loading);
            this.bitmap.configLoadfailImage(R.drawable.image_no);
            // The folder name is appended straight after whatever getCacheDir returns, so any path
            // separator has to come from that string.
            this.bitmap.configDiskCachePath(FileUtils2.getCacheDir(context)
                    + "afinal");
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder = new ImageViewHolder();
            ImageFileBean item = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_image, null);
                holder.imageView = convertView
                        .findViewById(R.id.content_iv);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            LogUtils.debugWithTag(TAG, "显示图片的路径："
                    + ServerAddress.getBaseUrl(5,
                    prefs) + "gy/surveys.ashx?requestflag=fwxzdownjpq"
                    + item.getFid());
            // The URL is the base address from ServerAddress, then a fixed query path, then the
            // image's fid as the fid parameter; the click listener builds the same URL for the
            // preview.
            bitmap.display(holder.imageView,
                    ServerAddress.getBaseUrl(5, prefs)
                            + "gy/surveys.ashx?requestflag=fwxzdownjpq&fid="
                            + item.getFid());
            return convertView;
        }

        class ImageViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Opens the tapped image full screen, passing its URL under "image_url", the key that
     * ImagePreview reads.
     */
    private class ImageClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(HelpServiceDetail.this,
                    ImagePreview.class);
            // Indexes the activity's images list directly; that is the list the grid's adapter
            // shows, so the position matches.
            intent.putExtra("image_url", ServerAddress.getBaseUrl(
                    5, prefs)
                    + "gy/surveys.ashx?requestflag=fwxzdownjpq&fid="
                    + images.get(position).getFid());
            startActivity(intent);
        }
    }
}
