/*
 * Shows the details of one room, whose id arrives in the "onclick_hid" intent extra, and lets the
 * user book it. onCreate reads preferences and that id, builds the photo menu and sends a detail
 * request. The reply comes back through onSuccess, which parses it into roomBean and fills the
 * text views, the image pager and the booking button. Booking checks the user's sex and, when
 * getIsszg() is "1", a chosen spouse and a photo gathered through onActivityResult. It then asks
 * for confirmation before submitBooking sends the request. Requests and replies are paired by
 * integer entrance codes shared between the presenter calls and onSuccess.
 */
package com.rallaren.oa.activity.app.room;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.feedback.ImagePreview;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.bean.app.room.BookResultBean;
import com.rallaren.oa.bean.app.room.RoomBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.PermissionUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.utils.ImageUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.config.CodeTable;
import app.office.request.ApartmentRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class RoomDetailActivity extends MyBaseActivity implements CodeTable, ResultCallback {
    private static final String TAG = "RoomDetailActivity";

    //请求码
    private static final int REQUEST_CHOOSE_SPOUSE = 2;
    /**
     * onActivityResult picks its branch from requestCode alone, so the three codes must stay
     * distinct; REQUEST_CHOOSE_SPOUSE goes to Organization.startForResult and the other two to the
     * gallery and camera intents.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_CAPTURE_PHOTO = 3;

    //预定房间按钮
    @ViewInject(id = R.id.btn_ydfj, click = "onClick")
    Button ydfjButton;

    //房间人数
    @ViewInject(id = R.id.tv_rensu)
    TextView renshuText;

    //预定人数
    @ViewInject(id = R.id.tv_yz_renshu)
    TextView yzRenshuText;
    //押金
    @ViewInject(id = R.id.tv_yajin)
    TextView yajinText;

    //使用说明
    @ViewInject(id = R.id.tv_instructions)
    TextView instructionsText;

    /**
     * Rebuilt on every showCommitDialog call; its listener cancels it after either button is
     * pressed.
     */
    private Dialog commitDialog;

    //请求presenter
    private ApartmentRequest presenter;

    /**
     * The private "config" preferences: initData reads "username" from them and onClick compares
     * the stored "sex" with the room's.
     */
    private SharedPreferences prefs;

    //应用
    private OaApplication app;
    //用户名
    private String username;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;

    //配偶选择
    @ViewInject(id = R.id.add_spouse_btn, click = "onClick")
    LinearLayout addSpouseButton;

    //房间酒店id
    private String hid;

    //配偶的信息
    private String leaderId, spouseName;

    /**
     * Made visible by showRoomInfo only when getIsszg() is "1", the same case in which booking
     * requires leaderId and photoPath.
     */
    @ViewInject(id = R.id.doule_worker_ll)
    LinearLayout doubleWorkerLayout;

    //上传照片
    @ViewInject(id = R.id.upload_photo_btn, click = "onClick")
    LinearLayout uploadPhotoButton;

    /**
     * Made visible by onActivityResult once a picked or captured image is loaded into it; tapping
     * it opens ImagePreview on photoPath.
     */
    @ViewInject(id = R.id.photo_preview, click = "onClick")
    ImageView photoPreview;

    /**
     * Rows of the photo-pick list dialog; the order set in initPhotoMenu (album, camera, cancel)
     * must match positions 0, 1 and 2 handled in showPhotoPickDialog.
     */
    private List<Map<String, String>> menuItems = new ArrayList<>();
    private Dialog photoPickDialog;
    /**
     * Absolute path of the image to upload. It is set by a gallery pick or by takePhoto, cleared
     * when a capture leaves no file, and must be non-empty before a room whose getIsszg() is "1"
     * can be booked.
     */
    private String photoPath;

    /**
     * One fixed cache file serves as the camera's output target and as the destination of
     * ImageUtils.compress, so a new capture or compression overwrites the previous file.
     */
    private String defaultPhotoPath;

    //配偶姓名显示
    @ViewInject(id = R.id.spouse_show)
    TextView spouseShowText;

    @ViewInject(id = R.id.vPager)
    ViewPager viewPager;

    /**
     * Shows the current page as "n/total", e.g. "2/5" while the second of five images is
     * displayed.
     */
    @ViewInject(id = R.id.tv_subscript)
    TextView subscriptText;

    //查询房间详情后返回的数据
    private RoomBean roomBean;

    //房间性别及房号
    @ViewInject(id = R.id.tv_gender)
    TextView genderText;
    @ViewInject(id = R.id.room_info)
    TextView roomInfoText;

    /**
     * progressHandler gets 1 before each request here and 0 when onSuccess or onFailure runs.
     * Entrance code 178241620 is what onSuccess matches to parse the reply as a RoomBean.
     */
    private void requestRoomDetail() {
        progressHandler.sendEmptyMessage(1);
        //查询房间详情
        presenter.getRoomInfo(178241620, app.getLoginUserId(), hid);
    }

    /**
     * Must run before requestRoomDetail, because it creates presenter and app and reads hid. The
     * presenter is given this activity, which implements ResultCallback.
     */
    private void initData() {
        defaultPhotoPath = FileUtils2.getCachePath(RoomDetailActivity.this) + "room_spouse_image.jpg";
        // hid is passed unchanged to the detail request and to both booking requests; a missing
        // extra gives null.
        hid = getIntent().getStringExtra("onclick_hid");

        presenter = new ApartmentRequest(this);
        app = (OaApplication) this.getApplication();
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        username = prefs.getString("username", "");
    }

    /**
     * Besides building the menu, this hides the booking button. The button only reappears when
     * showRoomInfo has parsed a valid room and worked out whether beds are free.
     */
    private void initPhotoMenu() {
        ydfjButton.setVisibility(View.GONE);
        titleView.initViewsVisible(true, false, false, false);
        Map<String, String> pickPhoto = new HashMap<>();
        pickPhoto.put("text", "相册");
        menuItems.add(pickPhoto);

        Map<String, String> useCamera = new HashMap<>();
        useCamera.put("text", "拍照");
        menuItems.add(useCamera);

        Map<String, String> cancel = new HashMap<>();
        cancel.put("text", "取消");
        menuItems.add(cancel);
    }

    /**
     * Builds one pager page per DaTuBean and loads each image with Picasso. The memory cache is
     * neither read nor written, and a failed load shows icon_farm_error. An empty list yields an
     * adapter with zero pages and leaves the counter text unchanged.
     */
    private void showPhotos(List<RoomBean.DaTuBean> bean) {
        //将要浏览的图片保存到集合中
        List<View> list = new ArrayList<>();
        for (int i = 0; i < bean.size(); i++) {
            // The first page's counter is set here because the listener is attached after
            // setCurrentItem(0), so page 0 never triggers onPageSelected.
            if (i == 0) {
                subscriptText.setText("1/" + roomBean.getDatu().size());
            }
            // Inflated without a parent; ImagePagerAdapter attaches and detaches it as pages come
            // and go.
            View view = LayoutInflater.from(this).inflate(R.layout.viewpager_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

            Picasso.get()
                    .load(bean.get(i).getImagepath())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .error(R.drawable.icon_farm_error)
                    .into(imageView);

            list.add(view);
        }
        //设置显示内容
        viewPager.setAdapter(new ImagePagerAdapter(list));
        //设置默认显示页面
        viewPager.setCurrentItem(0);
        //设置页面切换时监听
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 预定房间
     */
    private void submitBooking() {
        // When getIsszg() is "1", the single photo at photoPath is uploaded together with leaderId
        // and spouseName, which onClick has already checked are set; otherwise only the user and
        // room ids are sent.
        progressHandler.sendEmptyMessage(1);
        if (roomBean.getIsszg().equals("1")) {
            File file = new File(photoPath);
            // Files over 1048576 bytes (1 MiB) are recompressed into defaultPhotoPath. For
            // example, a 3 MB photo is replaced by the compressed file, while a 900 KB one is sent
            // unchanged. A null result from compress takes the toast branch.
            if (file.length() > 1048576) {
                file = ImageUtils.compress(file.getPath(), defaultPhotoPath);
            }
            if (file != null) {
                List<FileBean> fileBeanList = new ArrayList<>();
                fileBeanList.add(new FileBean(file.getName(), file.getName(), file));
                // Entrance code 178251026 routes the reply to the BookResultBean branch of
                // onSuccess; the file's name fills both name arguments of FileBean.
                presenter.bookRoomWithPhotos(178251026, app.getLoginUserId(), hid, leaderId, spouseName, fileBeanList);
            } else {
                ToastUtils.showShortToast(RoomDetailActivity.this, R.string.image_compression_fail);
            }
        } else {//普通房间，一个人直接预定
            presenter.bookRoom(178251026, app.getLoginUserId(), hid);
        }
    }

    /**
     * 展示房间信息
     */
    private void showRoomInfo() {
        // A null roomBean leaves the screen as it was.
        if (roomBean != null) {
            String sex = roomBean.getSex();
            // An empty sex hides the label, and onClick likewise skips the sex check in that case.
            if (TextUtils.isEmpty(sex)) {
                genderText.setVisibility(View.GONE);
            } else {
                genderText.setVisibility(View.VISIBLE);
                genderText.setText(sex);
            }
            roomInfoText.setText(roomBean.getFanghao());
            String sRenshu = roomBean.getRenshu();
            renshuText.setText(sRenshu);
            String sYzRenshu = roomBean.getYzdrenshu();
            yzRenshuText.setText(sYzRenshu);
            yajinText.setText("¥" + roomBean.getYajin());
            instructionsText.setText(roomBean.getJieshao());
            if (roomBean.getIsszg().equals("1")) {
                doubleWorkerLayout.setVisibility(View.VISIBLE);
            } else {
                doubleWorkerLayout.setVisibility(View.GONE);
            }
            showPhotos(roomBean.getDatu());
            // getRenshu() and getYzdrenshu() arrive as strings. Anything Integer.valueOf rejects
            // (null, empty or non-numeric) shows a toast and hides the button. For example, "4"
            // and "3" leave 1 and enable the button, while "2" and "2" leave 0, disable it and
            // show a toast.
            try {
                ydfjButton.setVisibility(View.VISIBLE);
                int d_renshu = Integer.valueOf(sRenshu);
                int yz_d_renshu = Integer.valueOf(sYzRenshu);
                if (d_renshu - yz_d_renshu > 0) {//有剩余床位
                    ydfjButton.setBackgroundResource(R.drawable.btn_blue);
                    ydfjButton.setEnabled(true);
                } else {
                    ydfjButton.setBackgroundResource(R.drawable.btn_not_choose_blue);
                    ydfjButton.setEnabled(false);
                    ToastUtils.showShortToast(this, "房间已满");
                }
            } catch (Exception e) {
                ToastUtils.showShortToast(this, "房间状态异常");
                ydfjButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹出预定确认框
     *
     * @param type 预定房间预定　ydfj
     */
    private void showCommitDialog(final String type) {
        //对话框点击事件
        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the cancel and commit buttons are handled. On commit, type chooses the
                // action, and "ydfj" is the only value acted on, so any other type just closes the
                // dialog.
                switch (view.getId()) {
                    case R.id.jmui_cancel_btn:

                        //取消
                        commitDialog.cancel();
                        break;

                    case R.id.jmui_commit_btn:
                        //确定
                        switch (type) {
                            case "ydfj":
                                submitBooking();
                                break;
                        }
                        // The dialog is closed after submitBooking is called, not after the
                        // booking completes; the result arrives later through onSuccess.
                        commitDialog.cancel();
                        break;
                }
            }
        };

        //确认框提示内容
        String msg = "";
        // Any type other than "ydfj" leaves msg empty, and the dialog is shown with no text.
        switch (type) {
            case "ydfj":
                msg = getString(R.string.room_commit_alert1);
                break;
        }

        // The width is 80% of screenWidth, so on a 1080-pixel-wide screen the dialog is 864 pixels
        // wide, with its height fitting the content.
        commitDialog = DialogHelper.createConfirmDialog(this, dialogListener, msg);
        //设置宽度
        commitDialog.getWindow().setLayout((int) (0.8 * screenWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        commitDialog.show();
    }

    private void showPhotoPickDialog() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of menuItems built in initPhotoMenu, and every branch
                // dismisses the dialog after acting.
                switch (position) {
                    //相册
                    case 0:
                        Intent intent;
                        // Before KitKat a generic GET_CONTENT for images is used, and from KitKat
                        // on ACTION_PICK against the external image store; both results come back
                        // under REQUEST_PICK_PHOTO.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, REQUEST_PICK_PHOTO);
                        photoPickDialog.dismiss();
                        break;
                    //拍照
                    case 1:
                        //检查是否有权限
                        boolean flag = PermissionUtils.hasPermission(RoomDetailActivity.this, Manifest.permission.CAMERA);
                        // Without the camera permission no photo is taken now. An explanatory
                        // dialog is shown if the user refused before, otherwise the system request
                        // with code 1.
                        if (flag) {
                            takePhoto();
                        } else {
                            //用户曾拒绝过该权限时显示说明dialog
                            boolean alertRationale = ActivityCompat.shouldShowRequestPermissionRationale(RoomDetailActivity.this, Manifest.permission.CAMERA);
                            if (alertRationale) {
                                //弹出dialog
                                showPermissionDialog(R.string.permission_camera_alert1, R.string.permission_camera_alert2);
                            } else {
                                //弹出系统提示框
                                ActivityCompat.requestPermissions(RoomDetailActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                            }
                        }
                        photoPickDialog.dismiss();
                        break;
                    //取消
                    case 2:
                        photoPickDialog.dismiss();
                        break;
                }
            }
        };
        photoPickDialog = DialogHelper.createListDialog(this, menuItems, listener);
        photoPickDialog.getWindow().setLayout((int) (0.8 * screenWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        photoPickDialog.show();

    }

    /**
     * The camera writes to defaultPhotoPath through a FileProvider URI whose authority is the
     * package name plus ".fileprovider", matching a provider declared for the app. photoPath is
     * set before launching so onActivityResult can check the file afterwards.
     */
    private void takePhoto() {
        if (FileUtils2.hasSdcard()) {
            photoPath = defaultPhotoPath;
            File file = new File(photoPath);
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE_PHOTO);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.camera_not_prepared), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, getString(R.string.jmui_sdcard_not_exist_toast), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onSuccess(int entrance, String response) {
        LogUtils.debugWithTag(TAG, response);
        // Progress is stopped before parsing, so it ends even when parsing throws.
        progressHandler.sendEmptyMessage(0);
        if (entrance == 178241620) {
            // Both request outcomes arrive here and are parsed from response; onFailure reports only
            // the network error. A ret of "1001" is treated as success, so a non-JSON body or a
            // missing ret field throws before any branch runs.
            roomBean = com.alibaba.fastjson.JSON.parseObject(response, RoomBean.class);
            if (roomBean.getRet().equals("1001")) {
                showRoomInfo();
            } else {
                ToastUtils.showShortToast(this, roomBean.getRetyy());
            }
        } else if (entrance == 178251026) {
            BookResultBean resultBean = com.alibaba.fastjson.JSON.parseObject(response, BookResultBean.class);
            // After a successful booking the user is sent to MyRoomDetailActivity and this screen
            // finishes, so going back does not return here.
            if (resultBean.getRet().equals("1001")) {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
                //进入预定 页面
                MyRoomDetailActivity.start(this);
                finish();
            } else {
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int entrance) {
        // Only a generic network toast is shown; roomBean keeps its earlier value, so after a
        // failed first detail request the booking button stays hidden.
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, getString(R.string.net_err));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_SPOUSE) {
            if (resultCode == RESULT_OK) {
                // The picker returns the lists "leaders" (names) and "leaderidList" (ids); only
                // the first entry of each is used.
                ArrayList leaders = data.getStringArrayListExtra("leaders");
                ArrayList leaderIds = data.getStringArrayListExtra("leaderidList");
                if (leaders != null) {
                    leaderId = (String) leaderIds.get(0);
                    spouseName = (String) leaders.get(0);
                    spouseShowText.setText(spouseName);
                    LogUtils.debugWithTag(TAG, "name:" + spouseName);
                    LogUtils.debugWithTag(TAG, "number:" + leaderId);
                }
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            // The picked URI is resolved to a file. A null cursor means the path of the URI itself
            // is used; otherwise the DATA column of the first row names the file. Either way, the
            // file must exist before photoPath changes and the preview loads.
            if (null != data) {
                Uri uri = data.getData();
                if (null != uri) {
                    String[] imgs = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, imgs, null, null, null);
                    try {
                        if (cursor == null) {
                            String fileName = uri.getPath();
                            File file = new File(fileName);
                            if (file.isFile()) {
                                photoPath = file.getAbsolutePath();
                                Picasso.get()
                                        .load(file)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                        .error(R.drawable.icon_farm_error)
                                        .into(photoPreview);
                                photoPreview.setVisibility(View.VISIBLE);

                            } else {
                                Toast.makeText(this, getString(R.string.picture_not_found), Toast.LENGTH_SHORT).show();
                            }
                            //如果游标为空说明获取的不是系统相册图片
                            return;
                        }
                        if (cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(imgs[0]);
                            String fileName = cursor.getString(index);
                            if (fileName != null) {
                                File file = new File(fileName);
                                if (file.isFile()) {
                                    photoPath = file.getAbsolutePath();
                                    Picasso.get()
                                            .load(file)
                                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                            .error(R.drawable.icon_farm_error)
                                            .into(photoPreview);
                                    photoPreview.setVisibility(View.VISIBLE);
                                    cursor.close();
                                } else {
                                    Toast.makeText(this, getString(R.string.picture_not_found), Toast.LENGTH_SHORT).show();
                                    cursor.close();
                                }

                            }
                        } else {
                            Toast.makeText(this, getString(R.string.picture_not_found), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_CAPTURE_PHOTO) {
            // Success is judged by whether the file at photoPath exists, not by resultCode. A
            // missing file clears photoPath, so booking is refused until another photo is chosen.
            File file = new File(photoPath);
            if (file.exists()) {
                Picasso.get()
                        .load(file)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.icon_farm_error)
                        .into(photoPreview);
                photoPreview.setVisibility(View.VISIBLE);
            } else {
                photoPath = null;
                ToastUtils.showShortToast(this, "获取照片失败");
            }
        }
    }

    /**
     * Reached through the click = "onClick" attribute of the ViewInject fields, and dispatched by
     * view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_spouse_btn://配偶选择

                // REQUEST_CHOOSE_SPOUSE ties the picker's result to the spouse branch of
                // onActivityResult.
                Organization.startForResult(RoomDetailActivity.this, REQUEST_CHOOSE_SPOUSE,
                        "room_add_spouser", 1, false, null, false);
                break;

            case R.id.upload_photo_btn:
                showPhotoPickDialog();
                break;
            case R.id.photo_preview:
                // ImagePreview receives the local path, with type "file".
                Intent intent = new Intent(this, ImagePreview.class);
                intent.putExtra("image_url", photoPath);
                intent.putExtra("type", "file");
                startActivity(intent);
                break;
            case R.id.btn_ydfj://预定房间

                // The checks run in order (sex, spouse, photo) and stop at the first failure with
                // a toast. A user with no stored sex reads "" and is refused whenever the room has
                // a sex.
                if (roomBean != null) {
                    String sex = roomBean.getSex();
                    if (!TextUtils.isEmpty(sex) && !sex.equals(prefs.getString("sex", ""))) {//非空，但性别不符，直接返回
                        ToastUtils.showShortToast(this, "您的性别与该房间性别不一致");
                        return;
                    }
                    if (TextUtils.isEmpty(leaderId) && roomBean.getIsszg().equals("1")) {
                        ToastUtils.showShortToast(this, "双职工宿舍需选择配偶");
                        return;
                    }
                    if (TextUtils.isEmpty(photoPath) && roomBean.getIsszg().equals("1")) {
                        ToastUtils.showShortToast(this, "双职工宿舍需上传结婚证");
                        return;
                    }
                } else {
                    ToastUtils.showShortToast(this, "获取房间信息失败");
                    return;
                }
                //提交预定确认框
                showCommitDialog("ydfj");
                break;
        }
    }


    /**
     * initData must precede requestRoomDetail, because it creates presenter and app. initPhotoMenu
     * touches injected views, so it runs after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_roomdetail);
        LogUtils.debugWithTag(TAG, "onCreate");
        initData();
        initPhotoMenu();
        requestRoomDetail();
    }

    /**
     * Only page selection is acted on; it keeps subscriptText in step with the pager.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The int addition happens before the string concatenation, so page index 1 of 5
            // images gives "2/5".
            if (roomBean != null)
                subscriptText.setText(viewPager.getCurrentItem() + 1 + "/" + roomBean.getDatu().size());
        }
    }

    /**
     * Serves the prebuilt views from showPhotos. Each view is its own key object, so
     * isViewFromObject is an identity check and pages are re-added rather than recreated.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private List<View> views;

        public ImagePagerAdapter(List<View> list) {
            super();
            views = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added; the view stays in views,
            // so revisiting the page adds it again.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            // The returned view is the key later passed to isViewFromObject and destroyItem.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    }
}
