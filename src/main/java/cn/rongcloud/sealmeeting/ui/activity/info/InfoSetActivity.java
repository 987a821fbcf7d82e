/*
 * Lets the user change their display name and avatar: InfoSetViewModel validates, uploads and
 * saves, and this activity reacts through LiveData observers. onCreate and onConfigurationChanged
 * both rebuild the layout, bind the view model, read the launch flags from the intent and then
 * wire the views and the image-upload observers. A submit or a finished photo pick shows one
 * loading dialog, keyed by canonicalName and SUBMIT_INFO_LOADING_DIALOG. The upload observers, the
 * status observer, a 5-second timer and request-error events can each close that dialog. After a
 * successful name submit, the launch flags decide whether MainActivity opens or the activity
 * simply closes.
 */
package cn.rongcloud.sealmeeting.ui.activity.info;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.combine_bitmap.PortraitImageLoader;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.KeyBoardUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.common.adapter.TextWatcherAdapter;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.upload.ImgUploadManager;
import cn.rongcloud.sealmeeting.util.CountDownAdapter;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityUserInfoBinding;
import cn.rongcloud.sealmeetinglib.util.PhotoUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoSetActivity extends BaseSealMeetingActivity {

  /**
   * Key of the submit fallback timer in CountDownManager; onDestroy releases every timer under
   * canonicalName, including this one.
   */
  private static final String SUBMIT_INFO_PROGRESS_BAR_COUNT_DOWN_TIMER =
      "submitInfoProgressBarCountDownTimer";
  /**
   * Every showLoading and dismissLoading call in this activity uses this key, so whichever
   * callback runs first closes the same dialog.
   */
  private static final String SUBMIT_INFO_LOADING_DIALOG = "submitInfoLoadingDialog";

  private InfoSetViewModel infoSetViewModel;
  private ActivityUserInfoBinding dataInfoBinding;
  private PhotoUtil photoUtil;
  /**
   * Defaults to true, so without a bundle the back icon is hidden and a successful submit goes to
   * MainActivity.
   */
  private boolean isFromSplash = true;
  /**
   * When true, a successful submit forwards dataString to MainActivity, and isFromSplash is
   * ignored.
   */
  private boolean isJumpStart = false;
  private String dataString;
  /**
   * Reused list holding the single-character key used to draw the default portrait.
   */
  private ArrayList<String> userNames = new ArrayList<>();
  /**
   * Read from the cache when the activity is constructed, then updated by the text watcher, so
   * initView re-fills the field with the text being typed after a configuration change.
   */
  private String editName = CacheManager.getInstance().getUserName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The binding is created before the view model so that the view model can be attached to it
    // and observed under this lifecycle.
    dataInfoBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_info);
    infoSetViewModel = new ViewModelProvider(this, new CommonViewModelFactory())
        .get(InfoSetViewModel.class);
    dataInfoBinding.setInfoViewModel(infoSetViewModel);
    dataInfoBinding.setLifecycleOwner(this);
    // Needed to receive onEventRequestError; it is unregistered in onDestroy.
    EventBusUtil.getInstance().registerEventBus(this);
    initData();
    initView();
    initImgUpload();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The layout is inflated again for the new configuration, so every listener and observer has
    // to be wired again onto the new views.
    dataInfoBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_info);
    infoSetViewModel = new ViewModelProvider(this, new CommonViewModelFactory())
        .get(InfoSetViewModel.class);
    dataInfoBinding.setInfoViewModel(infoSetViewModel);
    dataInfoBinding.setLifecycleOwner(this);
    EventBusUtil.getInstance().registerEventBus(this);
    // Old observers are removed first; otherwise each LiveData would keep a second observer for
    // this owner, and every update would be handled twice.
    infoSetViewModel.getLargeUrlLiveData().removeObservers(this);
    infoSetViewModel.getThumbUrlLiveData().removeObservers(this);
    infoSetViewModel.getUpdateUserInfoLiveData().removeObservers(this);
    infoSetViewModel.getInfoSetInfoStatusLiveData().removeObservers(this);
    initData();
    initView();
    initImgUpload();
    // onResume does not run on a configuration change, so the back-icon visibility and the default
    // portrait are applied here.
    setResumeData();
  }

  private void initData() {
    // If the extras cannot be read, the error is printed and the default flag values stay.
    try {
      Bundle bundle = getIntent().getBundleExtra("bundle");
      if (bundle != null) {
        isFromSplash = bundle.getBoolean("isFromSplash", true);
        isJumpStart = bundle.getBoolean("is_jump_main_request_meeting_info", false);
        dataString = bundle.getString("schemeDataString");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initImgUpload() {
    // Created only once per activity instance, so a photo flow started before a configuration
    // change still reports to the same listener.
    if (photoUtil == null) {
      photoUtil = new PhotoUtil(new PhotoUtil.OnPhotoResultListener() {
        @Override
        public void onPhotoResult(Uri thumbUri, Uri largeUri) {
          // The large image is passed first, matching the parameter order of uploadImgToken.
          infoSetViewModel.uploadImgToken(largeUri, thumbUri);
        }

        @Override
        public void onPhotoCancel() {
        }
      });
    }
    // The current user id is set again on each call, so it reflects the cache at that moment.
    photoUtil.setTargetId(CacheManager.getInstance().getUserId());
    dataInfoBinding.infoEditImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImgUploadManager.getInstance().showPhotoDialog(InfoSetActivity.this, photoUtil);
      }
    });
    // A null URI means the upload failed and shows a toast; in either case the loading dialog is
    // closed.
    infoSetViewModel.getLargeUrlLiveData().observe(this, new Observer<Uri>() {
      @Override
      public void onChanged(Uri uri) {
        if (uri == null) {
          showToast(R.string.info_img_upload_fail);
        } else {
          dataInfoBinding.infoImg.setImageURI(uri);
          // 清理原始裁切图片文件
          photoUtil.clearCropFile(uri);
        }
        // 关闭页面加载进度圈
        LoadingDialogManager.getInstance()
            .dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
      }
    });
    infoSetViewModel.getThumbUrlLiveData().observe(this, new Observer<Uri>() {
      @Override
      public void onChanged(Uri uri) {
        if (uri != null) {
          dataInfoBinding.infoImg.setImageURI(uri);
          // 缓存用户头像地址
          CacheManager.getInstance().cacheOffLineUri(uri);
          // The event carries the portrait address read back from CacheManager, not the local
          // thumbnail URI.
          EventBus.getDefault()
              .post(new Event.ThumbUriEvent(
                  Uri.parse(CacheManager.getInstance().getUserPortrait())));
          // 清理原始裁切图片文件
          photoUtil.clearCropFile(uri);
        }
        // 关闭页面加载进度圈
        LoadingDialogManager.getInstance()
            .dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
      }
    });
    infoSetViewModel.getUpdateUserInfoLiveData().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean aBoolean) {
        // The view model only ever posts true here, and the only effect is a log line.
        if (aBoolean) {
          SLog.e(InfoSetActivity.class.getSimpleName(), "Modified user information successfully");
        }
      }
    });
  }

  private void initView() {
    dataInfoBinding.infoCustomTitle.getLeftImg().setOnClickListener(this);
    // The hard-coded version text is formatted into the login_version string resource.
    dataInfoBinding.infoVersion.setText(String.format(getString(R.string.login_version), "5.2.1.51"));
    GlideManager.getInstance().loadCircleImg(Uri.parse(CacheManager.getInstance().getUserPortrait()), dataInfoBinding.infoImg);
    dataInfoBinding.infoEditName.setText(editName);
    // Seeds the name LiveData with the cached name, so data-bound views have a value before any
    // edit.
    infoSetViewModel.setInfoSetNameChangeLiveData(editName);
    // 初始化文字展示
    setEditViewColor(dataInfoBinding.infoEditName,
        dataInfoBinding.infoEditName.getText().toString().isEmpty());
    // The click shows the dialog, submits the typed name, closes the keyboard and starts a 5000 ms
    // timer with 1000 ms ticks. The timer covers cases where no observer fires, such as submitInfo
    // returning early on an empty or invalid name.
    dataInfoBinding.infoSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 打开页面加载进度圈
        LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, SUBMIT_INFO_LOADING_DIALOG);
        // 提交用户信息
        infoSetViewModel.submitInfo(dataInfoBinding.infoEditName.getText().toString());
        // 关闭键盘
        KeyBoardUtil.closeKeyBoard(InfoSetActivity.this, getCurrentFocus());
        // 5s 如果关闭页面进度圈失败，关闭进度圈
        CountDownManager.getInstance().startTimer(canonicalName,
            SUBMIT_INFO_PROGRESS_BAR_COUNT_DOWN_TIMER, 5000, 1000, new CountDownAdapter() {
              @Override
              public void onFinish(String timerKey) {
                super.onFinish(timerKey);
                // When the timer runs out after 5 seconds, the dialog is closed even if the
                // request has not answered.
                LoadingDialogManager.getInstance()
                    .dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
              }
            });
      }
    });
    // The dialog is closed on every status value, but navigation happens only on true.
    infoSetViewModel.getInfoSetInfoStatusLiveData().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean aBoolean) {
        // 关闭页面加载进度圈
        LoadingDialogManager.getInstance()
            .dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
        if (aBoolean) {
          showToast(R.string.info_submit_success);
          // Order of checks: isJumpStart wins, then isFromSplash chooses between opening
          // MainActivity and finishing back to the caller.
          if (isJumpStart) {
            Bundle bundle = new Bundle();
            bundle.putString("schemeDataString", dataString);
            bundle.putBoolean("isHttp", false);
            // The scheme data is forwarded with isHttp set to false.
            jumpActionAndSetData(MainActivity.class, true, bundle);
          } else {
            if (isFromSplash) {
              jumpActionAndFinish(MainActivity.class);
            } else {
              finish();
            }
          }
        }
      }
    });
    // Every edit updates editName, the field's colour and the view model's name LiveData.
    dataInfoBinding.infoEditName.addTextChangedListener(new TextWatcherAdapter() {
      @Override
      public void afterTextChanged(Editable s) {
        editName = dataInfoBinding.infoEditName.getText().toString();
        setEditViewColor(dataInfoBinding.infoEditName,
            dataInfoBinding.infoEditName.getText().toString().isEmpty());
        infoSetViewModel
            .setInfoSetNameChangeLiveData(dataInfoBinding.infoEditName.getText().toString());
      }
    });
  }

  /**
   * The back icon is shown only when the activity was not opened from splash, which matches
   * onClick ignoring the back icon in the splash case.
   */
  private void setResumeData() {
    if (!isFromSplash) {
      dataInfoBinding.infoCustomTitle.getLeftImg().setVisibility(View.VISIBLE);
    } else {
      dataInfoBinding.infoCustomTitle.getLeftImg().setVisibility(View.GONE);
    }
    // When no portrait is cached, a default portrait is drawn from the last character of the
    // cached name. For example, the name "Alice" gives the key "e".
    if (CacheManager.getInstance().getUserPortrait().isEmpty()) {
      userNames.clear();
      String userName = CacheManager.getInstance().getUserName();
      // This guard is needed because substring(length - 1) would throw on an empty name.
      if (!userName.isEmpty()) {
        String userKey = userName.substring(userName.length() - 1);
        userNames.add(userKey);
        Bitmap portrait = PortraitImageLoader.getInstance().getDefaultPortrait(this, null, userNames);
        dataInfoBinding.infoImg.setImageBitmap(portrait);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The back icon is the only view registered with this listener, and it finishes the activity
    // only when not launched from splash.
    if (v.getId() == dataInfoBinding.infoCustomTitle.getLeftImgResourceId()) {
      if (!isFromSplash) {
        finish();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    setResumeData();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request codes 3 and 4 are forwarded to photoUtil as they are. Code 2 with RESULT_OK first
    // shows the upload dialog, so the dialog is up while photoUtil handles the result.
    switch (requestCode) {
      case 3:
      case 4:
        photoUtil.onActivityResult(this, requestCode, resultCode, data);
        break;
      case 2:
        if (resultCode == RESULT_OK) {
          LoadingDialogManager.getInstance()
              .showLoading(mContext, canonicalName, SUBMIT_INFO_LOADING_DIALOG,
                  getResourceString(R.string.upload_avatar_loading));
        }
        photoUtil.onActivityResult(this, requestCode, resultCode, data);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // 关闭倒计时
    CountDownManager.getInstance().releaseAllCountDownTimer(canonicalName);
    EventBusUtil.getInstance().unRegisterEventBus(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventRequestError(Event.ResultCodeSendEvent event) {
    // Any result code other than 10000 closes the dialog, so a failed request does not leave it
    // showing until the timer runs out.
    if (event.getCode() != 10000) {
      // 关闭页面加载进度圈
      LoadingDialogManager.getInstance().dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
    }
  }

}
