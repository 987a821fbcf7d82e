/*
 * Collects a repair description of up to 200 characters and up to three images for the apartment
 * application whose id arrives in the "aid" extra, then submits them through ApartmentRequest.
 * onCreate must run initData and then initView, because submitRepair relies on httpHelper and
 * mediaAdapter already existing. Tapping the title bar's right button validates the text and opens
 * a confirmation dialog. Confirming encodes the chosen images and sends them, and the reply comes
 * back to onFailure or onSuccess. Images are picked after storage and camera permission checks,
 * and the picker's result replaces the adapter's list.
 */
package com.rallaren.oa.activity.app.room;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.FullyGridLayoutManager;
import com.rallaren.oa.view.ImageAdapter;
import com.rallaren.oa.view.PictureStyleUtil;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.PictureSelector;

import app.config.CodeTable;
import app.office.request.ApartmentRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Acts as its own title-bar right-button listener and ResultCallback, and passes itself to the
 * ApartmentRequest it creates in initData.
 */
public class ApplyRepair extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback {

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.recycler)
    RecyclerView recyclerView;
    @ViewInject(id = R.id.explain_edit)
    EditText explainEdit;
    @ViewInject(id = R.id.words_number_show)
    TextView wordsNumber;

    /**
     * Kept as a field so the click listener can dismiss it; each call to showSubmitDialog replaces
     * it with a new dialog.
     */
    private Dialog dialog;
    private ApartmentRequest httpHelper;
    private ImageAdapter mediaAdapter;
    /**
     * Taken from the "aid" extra set by start; getStringExtra gives null if the activity was
     * opened without it.
     */
    private String applyId;
    private final static String TAG = "ApplyRepair";


    /**
     * Request codes handed to requestPermissions, keeping the storage request apart from the
     * camera request.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;


    /**
     * Receives text that OnRightButtonClick has already checked to be non-empty and at most 200
     * characters.
     */
    private void showSubmitDialog(final String content) {
        dialog = DialogHelper.createTitleDialog(ApplyRepair.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        submitRepair(content);
                        // Dismissed after submitRepair returns; the request itself answers through
                        // onFailure or onSuccess.
                        dialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        dialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.whether_submit));

        // The width is 80% of screenWidth, truncated by the cast; a 1080-pixel screen gives a
        // dialog 864 pixels wide, and the height wraps its content.
        dialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Turns each selected image into an encoded string plus a fresh file name, then pads the list
     * up to three entries so every slot of the request has a value.
     */
    private void submitRepair(String content) {
        try {
            List<LocalMedia> mediaList = mediaAdapter.getData();
            List<Map<String, String>> fileList=new ArrayList<>(3);
            if (mediaList!=null){//不为null
                for (LocalMedia media:mediaList){
                    Map<String, String> mediaMap=new HashMap<>();
                    // Each image's local path is encoded by FileUtils2, and the name comes from
                    // generateFileName rather than from the original file.
                    mediaMap.put("fileEntity",FileUtils2.encodeFile(media.getPath()));
                    mediaMap.put("fileName", FileUtils2.generateFileName());
                    fileList.add(mediaMap);
                }
                // This one map instance may be added up to three times; that is harmless because
                // it is only read afterwards.
                Map<String, String> defaultMap = new HashMap<>();
                defaultMap.put("fileEntity", "");
                defaultMap.put("fileName", "");
                // With two images, the size is 2 and only slot 2 gets the empty pair; with none,
                // all three slots are empty.
                if (fileList.size()==0){//为空的 添加3个为空
                    fileList.add(0, defaultMap);
                    fileList.add(1, defaultMap);
                    fileList.add(2, defaultMap);
                }else if (fileList.size()==1){
                    fileList.add(1, defaultMap);
                    fileList.add(2, defaultMap);
                }else if (fileList.size()==2){
                    fileList.add(2, defaultMap);
                }
            }
            // Message 1 is sent before the request; onFailure and onSuccess send message 0 to end it,
            // so every path of the request must reach one of them.
            progressHandler.sendEmptyMessage(1);
            // Always sends exactly three file/name pairs; unused slots carry empty strings. The
            // same id 223181115 must match the check in onSuccess or the reply is ignored.
            httpHelper.submitRoomNotice(223181115, applyId, content,
                    fileList.get(0).get("fileEntity"), fileList.get(0).get("fileName"),
                    fileList.get(1).get("fileEntity"), fileList.get(1).get("fileName"),
                    fileList.get(2).get("fileEntity"), fileList.get(2).get("fileName")
                    );
        }catch (Exception e){
            // Any exception raised while encoding files or building the request is only logged, so
            // the user sees no message.
            LogUtils.errorWithTag(TAG, e.toString());
        }
    }


    /**
     * Updates the counter on every edit, so 57 characters show as "57/200"; it does not stop
     * typing past 200, and that limit is enforced on submit.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            wordsNumber.setText(s.length() + "/200");
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };




    /**
     * 图片展示 上传
     */
    private final ImageAdapter.OnAddPicClickListener permissionListener = new ImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            if (!(PermissionUtils.hasStoragePermission(ApplyRepair.this))) {
                // 应用此前被拒绝过权限，此时需要弹框提示用户应用该权限的原因
                if (PermissionUtils.shouldShowStorageRationale(ApplyRepair.this)) {
                    showPermissionDialog(R.string.permission_storage_alert1, R.string.permission_storage_alert2, false);
                } else {
                    ActivityCompat.requestPermissions(ApplyRepair.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                }
                return;
            }
            // Camera state comes from PermissionUtils, while the rationale check goes straight
            // through ActivityCompat.
            if (!PermissionUtils.isCameraAvailable()) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(ApplyRepair.this, Manifest.permission.CAMERA)) {
                    showPermissionDialog(R.string.permission_camera_alert1, R.string.permission_camera_alert2, false);
                } else {
                    ActivityCompat.requestPermissions(ApplyRepair.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
                return;
            }
            openPictureSelector();
        }
    };



    /**
     * Must run before initView and before any submit, because submitRepair uses httpHelper.
     */
    private void initData() {
        httpHelper = new ApartmentRequest(this);
        applyId = getIntent().getStringExtra("aid");
    }

    /**
     * The image grid has four columns with 8dp spacing, and the adapter accepts at most three
     * images, matching the three upload slots.
     */
    private void initView() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setRightTitle(R.string.commit_btn);
        titleBar.setOnRightButtonClickListener(this);

        FullyGridLayoutManager gridLayoutManager=new FullyGridLayoutManager(this,4, GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new com.luck.picture.lib.decoration.GridSpacingItemDecoration(4, ScreenUtils.dip2px(this,8), false));
        mediaAdapter=new ImageAdapter(this, permissionListener);
        mediaAdapter.setSelectMax(3);
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener((v, position) -> {
            // 预览图片
            previewMedia(v, position);
        });

        explainEdit.addTextChangedListener(textWatcher);
    }

    /**
     * The size check avoids reading from an empty list; only items whose mime category is 1 open
     * the full-screen preview, and other items are ignored.
     */
    private void previewMedia(View v, int position) {
        List<LocalMedia> selectList = mediaAdapter.getData();
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            int mediaType = PictureMimeType.getMimeType(media.getMimeType());
            if (mediaType == 1){ //预览图片
                PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(PictureStyleUtil.getPictureStyle())
                        .cutOutQuality(50)
                        .isWeChatStyle(true)
                        .selectionData(selectList)
                        .openExternalPreview(position, selectList);
            }
        }
    }

    /**
     * Shows images only, with a camera entry, and compresses files above the 200 minimum at
     * quality 90. Passing the current list preselects it, so reopening the picker edits the
     * selection instead of adding to it; request code 188 is handled in onActivityResult.
     */
    private void openPictureSelector(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(PictureStyleUtil.getPictureStyle())
                .maxSelectNum(3)
                .isCompress(true)
                .compressQuality(90)
                .minimumCompressSize(200)
                .isCamera(true)
                .cutOutQuality(50)
                .isWeChatStyle(true)
                .selectionData(mediaAdapter.getData())
                .forResult(188);
    }

    /**
     * The only place in this class that sets the "aid" extra read by initData.
     */
    public static void start(Activity activity, String applyId) {
        Intent intent = new Intent(activity, ApplyRepair.class);
        intent.putExtra("aid", applyId);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView touches the injected views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_repair);
        initData();
        initView();
    }

    /**
     * An empty text or one longer than 200 characters only shows a toast; for example, 200
     * characters pass and 201 are rejected.
     */
    @Override
    public void OnRightButtonClick(View view) {
        String content = explainEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "请输入报修说明");
        } else if (content.length() > 200) {
            ToastUtils.showShortToast(this, "字数不能超过200");
        } else {
            showSubmitDialog(content);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ends the progress display and shows a network error for every request id.
     */
    @Override
    public void onFailure(int what) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    /**
     * The progress display ends for every reply; for the submit id, the server message is always
     * shown, but the screen closes only when ret is "1001".
     */
    @Override
    public void onSuccess(int what, String result) {
        progressHandler.sendEmptyMessage(0);
        if (what == 223181115) {
            HttpResultBean resultBean = JSON.parseObject(result, HttpResultBean.class);
            String res = resultBean.getRet();
            ToastUtils.showShortToast(this, resultBean.getRetyy());
            if (res.equals("1001")) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 188 matches openPictureSelector; a cancelled pick leaves the list unchanged, while
        // RESULT_OK replaces the whole list with the returned selection.
        switch (requestCode) {
            case 188:
                if (resultCode==RESULT_OK){
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    mediaAdapter.setList(selectList);
                    mediaAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
