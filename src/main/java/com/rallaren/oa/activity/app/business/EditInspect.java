/*
 * Records an on-site inspection for one customer: a text summary of up to 1000 characters, exactly
 * one photo and a location. On creation it starts an AMap location fix. A successful fix stores
 * "longitude,latitude" and launches a nearby POI search, and the results fill a dialog where the
 * user picks the address. The title bar's right button validates the inputs and asks for
 * confirmation. Confirming sends everything, the photo encoded by FileUtils2, through
 * CustomerApi.setFollowUp. A "1001" reply returns RESULT_OK to the caller and finishes. Storage,
 * camera and location permissions are requested with the three codes below and retried in
 * onRequestPermissionsResult.
 */
package com.rallaren.oa.activity.app.business;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LocationHelper;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.FullyGridLayoutManager;
import com.rallaren.oa.view.ImageAdapter;
import com.rallaren.oa.view.PictureStyleUtil;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.PictureSelector;
import app.config.CodeTable;
import app.office.request.CustomerApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class EditInspect extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, CodeTable, ResultCallback, AMapLocationListener, PoiSearch.OnPoiSearchListener {

    private static final String TAG = "EditInspect";
    /**
     * Request codes matched in onRequestPermissionsResult to decide what to retry or which denial
     * message to show.
     */
    private static final int REQUEST_CODE_STORAGE = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_LOCATION = 3;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.recycler)
    RecyclerView recyclerView;

    @ViewInject(id = R.id.subtotal_edit)
    EditText subtotalEdit;

    @ViewInject(click = "onClick", id = R.id.inspect_address_show)
    TextView addressView;

    private CustomerApi presenter;
    private Dialog submitDialog;
    /**
     * Read from the "khid" extra set by start() and sent unchanged with the submission.
     */
    private String customerId;
    private ImageAdapter imageAdapter;
    private String content;
    /**
     * "longitude,latitude" from the latest successful fix; submission is refused while it is
     * empty.
     */
    private String location;
    /**
     * Title of the POI the user picked; may be submitted as "" when none was picked.
     */
    private String address;

    private LocationHelper locationHelper;
    /**
     * Each map holds a POI's title under "address" and its snippet under "detail".
     */
    private ArrayList<Map<String, String>> poiList = new ArrayList<>();
    private Dialog addressDialog;

    /**
     * Opened for a result, so the caller receives RESULT_OK only after a successful submission.
     */
    public static void start(Activity activity, String customerId, int requestCode) {
        Intent intent = new Intent(activity, EditInspect.class);
        intent.putExtra("khid", customerId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_inspect);

        initData();
        initView();
        // Runs after initView because the location listener is registered there; a fix before that
        // would have no receiver.
        requestLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        presenter = new CustomerApi(this);
        customerId = getIntent().getStringExtra("khid");
        locationHelper = new LocationHelper(this);
    }

    private void initView() {
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setRightTitle(R.string.commit_btn);
        titleBar.setOnRightButtonClickListener(this);

        locationHelper.setLocationListener(this);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        //添加分割线
        recyclerView.addItemDecoration(new com.luck.picture.lib.decoration.GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8.0F), false));
        imageAdapter = new ImageAdapter(this, pickerListener);
        // One photo at most, matching maxSelectNum(1) in the picker and the single index-0 read in
        // submitInspect.
        imageAdapter.setSelectMax(1);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener((v, position) -> previewImage(v, position));
    }

    //预览
    private void previewImage(View v, int position) {
        List<LocalMedia> medias = imageAdapter.getData();
        if (medias.size() > 0) {
            LocalMedia media = medias.get(position);
            // Only mime type 1 opens the preview; a tap on any other type does nothing.
            int mimeType = PictureMimeType.getMimeType(media.getMimeType());
            switch (mimeType) {
                case 1:
                    // 预览图片
                    PictureSelector.create(this).themeStyle(R.style.picture_default_style).setPictureStyle(PictureStyleUtil.getDefaultStyle()).cutOutQuality(50).isWeChatStyle(true).selectionData(medias).openExternalPreview(position, medias);
                    break;
            }
        }
    }

    //图片选择回调
    private final ImageAdapter.OnAddPicClickListener pickerListener = new ImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Storage is checked first; only once it is granted is the camera checked, and only
            // when both pass does the picker open.
            if (!PermissionUtils.hasStoragePermission(EditInspect.this)) {
                if (PermissionUtils.shouldShowStorageRationale(EditInspect.this)) {
                    showPermissionDialog(R.string.permission_storage_alert1, R.string.permission_storage_alert2, false);
                } else {
                    ActivityCompat.requestPermissions(EditInspect.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
                }
            } else {
                if (!PermissionUtils.isCameraAvailable()) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(EditInspect.this, Manifest.permission.CAMERA)) {
                        showPermissionDialog(R.string.permission_camera_alert1, R.string.permission_camera_alert2, false);
                    } else {
                        ActivityCompat.requestPermissions(EditInspect.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
                    }
                } else {
                    openPictureSelector();//打开图片选择器
                }
            }
        }
    };

    private void openPictureSelector() {
        // Result code 188 is matched in onActivityResult. The current selection is passed in so
        // reopening the picker shows it as already chosen.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .setPictureStyle(PictureStyleUtil.getDefaultStyle())
                .maxSelectNum(1)
                .isCompress(true)
                .compressQuality(90)
                .minimumCompressSize(200)
                .isCamera(true)
                .cutOutQuality(50)
                .isWeChatStyle(true)
                .selectionData(imageAdapter.getData())
                .forResult(188);
    }

    private void requestLocation() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ToastUtils.showShortToast(this, "获取周边地点中");
            // Shown here and hidden either on a failed fix or when the POI search reports back.
            progressHandler.sendEmptyMessage(1);
            locationHelper.startLocation();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionDialog();
            } else {
                // On grant, onRequestPermissionsResult calls this method again and the fix starts.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            }
        }
    }

    private void showPoiDialog() {

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the POI title is kept; the "detail" snippet is not stored.
                address = poiList.get(position).get("address");
                addressDialog.dismiss();
                addressView.setText("考察地点：" + address);
            }
        };

        addressDialog = DialogHelper.createAddressListDialog(this, "选择考察地点", poiList, listener);
        // 80% of both screen dimensions, since the POI list can be long.
        addressDialog.getWindow().setLayout((int) (screenWidth * 0.8), (int) (screenHeight * 0.8));
        addressDialog.show();
    }

    /**
     * With "location" the prompt appears only when no fix was stored. With "poi" it also appears
     * when no address has been picked yet; for example, a fix that succeeded but found no POIs
     * leaves address null, so the user is told to tap the label to retry.
     */
    private void showAddressFallback(String type) {
        if (location == null || (address == null && type.equals("poi"))) {
            addressView.setText("考察地点：点击此处重新获取地点");
            ToastUtils.showShortToast(this, "未获取到周边地点");
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        // Checks run in order: text present, length, location, photo. The first failure toasts and
        // stops.
        content = subtotalEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "请输入信息");
            return;
        } else {
            // Up to 1000 characters pass; 1001 is rejected.
            if (content.length() > 1000) {
                ToastUtils.showShortToast(this, "字数不能超过1000");
                return;
            }
        }

        if (TextUtils.isEmpty(location)) {
            location = "";
            ToastUtils.showShortToast(this, "考察地点获取失败，请重新获取");
            return;
        }
        // A missing address is allowed and sent as "".
        if (address == null) {
            address = "";
        }

        // The photo is required; its absence blocks the confirmation dialog.
        if (imageAdapter.getData().size() <= 0) {
            ToastUtils.showShortToast(this, "请选择现场照片");
            return;
        }

        showSubmitDialog();
    }

    private void showSubmitDialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        // Submission begins before the dialog closes; the result arrives later in
                        // onSuccess().
                        submitInspect();
                        submitDialog.dismiss();
                        break;
                    case R.id.jmui_cancel_btn:
                        submitDialog.dismiss();
                        break;
                }
            }
        };
        submitDialog = DialogHelper.createConfirmDialog(this, listener, getString(R.string.whether_submit));
        submitDialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        submitDialog.show();
    }

    private void submitInspect() {
        try {
            // Uses the path of the only selected photo; the file's name and encoded content are
            // both sent.
            File file = new File(imageAdapter.getData().get(0).getPath());

            progressHandler.sendEmptyMessage(1);
            // The reply arrives in onSuccess under this same code.
            presenter.setFollowUp(211261501, customerId, "实地考察", "考察记录", content, location, address, file.getName(), FileUtils2.encodeFile(file.getPath()));
        } catch (Exception e) {
            e.toString();
            ToastUtils.showShortToast(this, "程序异常");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the code given in openPictureSelector; a cancelled picker leaves the current
        // photo unchanged.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            imageAdapter.setList(selectList);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int code, String message) {
        progressHandler.sendEmptyMessage(0);
        if (code == 211261501) {
            HttpResultBean resultBean = JSON.parseObject(message, HttpResultBean.class);
            if (resultBean.getRet().equals("1001")) {
                //提交成功
                ToastUtils.showShortToast(this, resultBean.getRetyy());
                // Tells the activity that called start() that a record was added.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int what) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.inspect_address_show) {
            requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE || requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_LOCATION) {
            // grantResults 0 is PackageManager.PERMISSION_GRANTED. The first denial shows its
            // message and stops the loop. A granted storage request opens nothing, so the next tap
            // on the add button runs the checks again.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == 0) {
                    if (requestCode == REQUEST_CODE_CAMERA) {
                        openPictureSelector();
                    } else if (requestCode == REQUEST_CODE_LOCATION) {
                        requestLocation();
                    }
                } else {
                    if (requestCode == REQUEST_CODE_STORAGE) {
                        ToastUtils.showShortToast(this, R.string.permission_storage_alert2);
                    } else if (requestCode == REQUEST_CODE_CAMERA) {
                        ToastUtils.showShortToast(this, R.string.permission_camera_alert2);
                    } else if (requestCode == REQUEST_CODE_LOCATION) {
                        ToastUtils.showShortToast(this, R.string.permission_location_alert2);
                    }
                    break;
                }
            }
        }
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            int errorCode = aMapLocation.getErrorCode();
            if (errorCode == 0) {
                // Longitude comes first, so longitude 120.15 and latitude 30.28 give
                // "120.15,30.28".
                location = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                //poi地址获取
                locationHelper.searchPoi(aMapLocation.getCityCode(), aMapLocation.getLatitude(), aMapLocation.getLongitude(), this);
            } else {
                progressHandler.sendEmptyMessage(0);
                ToastUtils.showShortToast(this, "定位失败..." + "errorCode:" + aMapLocation.getErrorCode() + ";ErrInfo:" + aMapLocation.getErrorInfo() + ";errorDetail:" + aMapLocation.getLocationDetail() + ";");
            }
        } else {
            progressHandler.sendEmptyMessage(0);
            ToastUtils.showShortToast(this, "定位失败：请检查网络信号是否正常");
        }
        // Runs for every callback. After a successful fix, location is already set, so this only
        // shows the prompt when the fix failed.
        showAddressFallback("location");
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Hides the progress shown in requestLocation, whatever the search outcome.
        progressHandler.sendEmptyMessage(0);
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {
                List<PoiItem> poiItems = poiResult.getPois();
                if (poiItems != null && poiItems.size() > 0) {
                    // Cleared only when new POIs arrived, so an empty result keeps the previous
                    // list.
                    poiList.clear();
                    for (PoiItem item : poiItems) {
                        Map<String, String> map = new HashMap<>();
                        map.put("address", item.getTitle());
                        map.put("detail", item.getSnippet());

                        poiList.add(map);
                    }
                    showPoiDialog();
                    return;
                }
            }
        }
        // Reached on an error code, a null result or no POIs.
        showAddressFallback("poi");
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

}
