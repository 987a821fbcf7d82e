/*
 * Shows the current user's signatures in a list and lets the user create one, delete one or make
 * one the default, talking to the server through WordSignApi. The ListView adapter reads the same
 * list object that loadSignatures clears and onSuccess refills, so the list and the adapter must
 * be changed together. Creating a signature goes through a drawing screen; its image bytes come
 * back in onActivityResult, are written to a temp PNG and uploaded. A successful create,
 * set-default or delete reloads the whole list, and the temp file is removed after a successful
 * load or create and when the screen is destroyed.
 */
package com.rallaren.oa.activity.process;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.feedback.ImagePreview;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.process.SignatureBean;
import com.rallaren.oa.bean.process.SignatureListBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ServerAddress;
import com.rallaren.oa.utils.SignUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.process.WordSignApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Lists the user's hand-written signatures and lets the user create one, delete one or make one
 * the default. Every server reply, success or not, arrives through onSuccess keyed by request code;
 * onFailure reports a network error.
 */
public class SignatureRecord extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback {

    private static final String TAG = "SignatureRecord";

    /**
     * Opened in initViews on the "config" file; it supplies the user's name for uploads and the
     * base URL for image links in the adapter.
     */
    private SharedPreferences preferences;
    private OaApplication app;
    /**
     * Kept in a field so the click listener built inside showConfirmDialog can cancel the dialog
     * that owns it.
     */
    private Dialog dialog;

    /**
     * Built in initViews with this activity, whose onSuccess and onFailure receive the replies; it
     * must exist before loadSignatures runs.
     */
    private WordSignApi presenter;
    /**
     * Passed to the adapter as its items, and only ever cleared or appended to in place, so the
     * adapter keeps seeing this same list.
     */
    private List<SignatureBean> signatures = new ArrayList<>();

    private SignatureAdapter adapter;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.content_lv)
    ListView contentListView;

    /**
     * 去加载列表
     */
    private void loadSignatures() {
        // Clearing and notifying first removes the old rows while the new request is pending, so
        // stale rows are not shown and onSuccess can append without duplicates.
        signatures.clear();
        adapter.notifyDataSetChanged();
        // Message 1 is sent before each request and message 0 when any reply or failure arrives.
        progressHandler.sendEmptyMessage(1);
        // The reply comes back in onSuccess under this same request code, which must match the
        // branch there.
        presenter.listWords(181161419);

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        preferences = getSharedPreferences("config",MODE_PRIVATE);
        app = (OaApplication) getApplication();
        // The presenter and adapter are created here, so onCreate must call this before anything
        // that loads the list.
        presenter = new WordSignApi(this, app.getBASE_URL3());

        // The adapter holds the signatures list itself, not a copy, which is why
        // notifyDataSetChanged after editing that list is enough.
        adapter = new SignatureAdapter(this, signatures);
        contentListView.setAdapter(adapter);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle(getString(R.string.process_tab_signature));

        titleBar.setRightTitle(getString(R.string.create_btn));
        // A tap on the right title button lands in OnRightButtonClick.
        titleBar.setOnRightButtonClickListener(this);
    }

    /**
     * 弹出确认（设置默认、删除）对话框
     */
    private void showConfirmDialog(final String action, final int position) {
        // One dialog serves both actions; the action string picks the request sent on confirm and
        // the alert text passed as the last argument.
        dialog = DialogHelper.createTitleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_cancel_btn:
                        dialog.cancel();
                        break;

                    case R.id.jmui_commit_btn:
                        // 执行相应操作
                        switch (action) {
                            // This literal must match the string passed from the adapter and the
                            // one tested when choosing the alert text.
                            case "set_defult":
                                progressHandler.sendEmptyMessage(1);
                                // The position is read against the current list when the user
                                // confirms, and the request code must match the shared set-default
                                // and delete branch in onSuccess.
                                presenter.setDefaultWord(181181533, signatures.get(position).getFid());
                                break;
                            case "delete":
                                progressHandler.sendEmptyMessage(1);
                                presenter.deleteWord(181181534, signatures.get(position).getFid());
                                break;
                        }
                        // The dialog closes as soon as the request is sent; the result arrives
                        // later in onSuccess or onFailure.
                        dialog.cancel();
                        break;
                }
            }
        }, action.equals("set_defult") ? getString(R.string.signature_defult_alert) : getString(R.string.signature_delete_alert));
        // Width is 80% of screenWidth, so a 1080-pixel screen gives an 864-pixel dialog, with
        // height wrapping the content.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void OnRightButtonClick(View v) {
        // 跳转到制作手签界面
        if (PermissionUtils.hasStoragePermission(this)) {
            // A new signature is only started when storage permission is held and external storage
            // is mounted; without permission the user is asked and must tap again.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The drawing screen reports back through onActivityResult, which acts on result
                // code 1.
                com.fenmevo.SignatureLauncher.launch(this, 1, 100);
            } else {
                ToastUtils.showShortToast(this, R.string.jmui_sdcard_not_exist_toast);
            }
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // Progress is hidden first, whatever the request code.
        progressHandler.sendEmptyMessage(0);
        if (requestCode == 181161419) {
            // For every request code the reply is parsed from JSON, and "1001" in ret means
            // success, with retyy holding the message shown to the user.
            SignatureListBean signatureList = com.alibaba.fastjson.JSON.parseObject(response, SignatureListBean.class);
            if (signatureList.getRet().equals("1001")) {
                SignUtils.deleteTempFile(this);
                // Appends to the list that loadSignatures emptied before sending this request.
                signatures.addAll(signatureList.getData());
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, signatureList.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 181171403) {
            HttpResultBean responseBean = com.alibaba.fastjson.JSON.parseObject(response, HttpResultBean.class);
            if (responseBean.getRet().equals("1001")) {
                SignUtils.deleteTempFile(this);
                Toast.makeText(this, responseBean.getRetyy(), Toast.LENGTH_SHORT).show();
                // A new signature only shows after the whole list is fetched again.
                loadSignatures();
            } else {
                // 创建失败，弹出失败原因
                Toast.makeText(this, responseBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 181181533 || requestCode == 181181534) {
            // Set-default and delete replies share this handling because both only need a message
            // and a reload.
            HttpResultBean responseBean = com.alibaba.fastjson.JSON.parseObject(response, HttpResultBean.class);
            if (responseBean.getRet().equals("1001")) {
                Toast.makeText(this, responseBean.getRetyy(), Toast.LENGTH_SHORT).show();
                loadSignatures();
            } else {
                Toast.makeText(this, responseBean.getRetyy(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Any network failure ends the progress display and shows one generic error, whatever
        // request failed.
        progressHandler.sendEmptyMessage(0);
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the drawing screen carries the PNG bytes under "handWrittenData"; any
        // other result code leaves the screen unchanged.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            byte[] bpByte = bundle.getByteArray("handWrittenData");

            try{
                // Upload begins only when the bytes were written to "tempFile.png" in the temp
                // directory, and the file passed to saveWord comes from the same save call.
                if (FileUtils2.saveBytesToFile(bpByte, FileUtils2.getTempDirPath(this), "tempFile.png") != null) {
                    progressHandler.sendEmptyMessage(1);
                    // 调接口传值，来创建签名
                    presenter.saveWord(181171403, preferences.getString("userxm", ""),
                            FileUtils2.saveBytesToFile(bpByte, FileUtils2.getTempDirPath(this), "tempFile.png"));
                }

            }catch (Exception e){
                // Any exception while writing or uploading is only logged.
                LogUtils.errorWithTag(TAG, e.toString());
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_record);
        LogUtils.debugWithTag(TAG, "onCreate");

        /**
         * 初始化控件
         */
        initViews();

        /**
         * 标题栏设置
         */
        initTitleBar();

        /**
         * 权限检测
         */
        if (PermissionUtils.hasStoragePermission(this)) {
            // Same permission and mounted checks as the create button; if either fails the list is
            // not loaded here and stays empty.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 加载列表
                loadSignatures();
            } else {
                ToastUtils.showShortToast(this, R.string.jmui_sdcard_not_exist_toast);
            }
        } else {
            requestStoragePermission();
        }
    }

    @Override
    protected void onDestroy() {
        // The temp signature image is deleted whenever the screen is destroyed, besides the
        // deletes after a successful load or create.
        super.onDestroy();

        /**
         * 删除临时文件
         */
        SignUtils.deleteTempFile(this);

        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * Listview适配器
     */
    private class SignatureAdapter extends BaseAdapter {

        private Context context;
        private List<SignatureBean> items;
        private LayoutInflater inflater;
        /**
         * Configured once per adapter with a loading placeholder, a failure image and a disk cache
         * folder named "afinal" under the app cache directory.
         */
        private FinalBitmap imageLoader;

        public SignatureAdapter(Context context, List<SignatureBean> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
            imageLoader = FinalBitmap.create(context);
            imageLoader.configLoadingImage(R.drawable.image_loading);
            imageLoader.configLoadfailImage(R.drawable.image_no);
            imageLoader.configDiskCachePath(FileUtils2.getCacheDirPath(context)+"afinal");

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
            // Rows have no stable server id here; the position is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is made every call but is replaced by the stored tag when a recycled
            // row is reused, so only new rows look up their views.
            ViewHolder2 holder = new ViewHolder2();
            final SignatureBean bean = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_signture_record, null);

                holder.image = convertView.findViewById(R.id.signature_iv);
                holder.setDefaultButton = convertView.findViewById(R.id.set_defult_btn);
                holder.deleteButton = convertView.findViewById(R.id.delete_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            LogUtils.debugWithTag(TAG, "\u663e\u793a\u56fe\u7247\u7684\u8def\u5f84\uff1a"+ServerAddress.getBaseUrl(2, preferences)+"gy/azthandsign.ashx?requestflag=downword&fid="+bean.getFid()+"&fdefault=0");
            // The image URL is the base URL at index 2 from preferences plus the signature's fid;
            // the preview tap builds the same URL.
            imageLoader.display(holder.image, ServerAddress.getBaseUrl(2, preferences)+"gy/azthandsign.ashx?requestflag=downword&fid="+bean.getFid()+"&fdefault=0");
            // fdefault "1" marks the default signature; that row shows a label instead of a
            // set-default action.
            if (bean.getFdefault().equals("1")) {
                holder.setDefaultButton.setText(R.string.default_signature);
                holder.setDefaultButton.setTextColor(ContextCompat.getColor(context, R.color.color_text_selected));
                // On the default row the background is cleared and any click listener bound
                // earlier on a recycled row is removed.
                holder.setDefaultButton.setBackgroundResource(0);
                holder.setDefaultButton.setOnClickListener(null);
            } else {
                holder.setDefaultButton.setText(R.string.set_defult_btn);
                holder.setDefaultButton.setTextColor(ContextCompat.getColor(context, R.color.textColor_office));
                // Listeners are rebound on every getView, so a recycled row always acts on its
                // current position.
                holder.setDefaultButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog("set_defult", position);
                    }
                });
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog("delete", position);
                }
            });

            // 图片预览
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-size preview gets the same download URL under "image_url".
                    Intent intent = new Intent(SignatureRecord.this, ImagePreview.class);
                    intent.putExtra("image_url", ServerAddress.getBaseUrl(2, preferences)+"gy/azthandsign.ashx?requestflag=downword&fid="+bean.getFid()+"&fdefault=0");
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder2 {
            public ImageView image;
            public TextView setDefaultButton;
            public TextView deleteButton;
        }

    }
}
