/*
 * Holds the user-info screen state as lazily created LiveData and runs its network work through
 * UserModel. submitInfo validates a name, sends it, and on success caches it and posts true to the
 * status LiveData. uploadImgToken fetches an upload token and picks the upload mode from the
 * cached settings. It then uploads the thumbnail, and in one mode the large image too, posts the
 * local URIs for the activity to display, and calls updateUserInfo to save each uploaded key as
 * the portrait. Request results are watched with observeForever, so these callbacks are not tied
 * to any lifecycle owner.
 */
package cn.rongcloud.sealmeeting.ui.activity.info;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.PatternUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.bean.repo.UploadImgTokenRepo;
import cn.rongcloud.sealmeeting.common.listener.OnRcxUploadImgListener;
import cn.rongcloud.sealmeeting.net.model.UserModel;
import cn.rongcloud.sealmeeting.sealmeetingenum.MediaType;
import cn.rongcloud.sealmeeting.upload.ImgUploadEnum;
import cn.rongcloud.sealmeeting.upload.ImgUploadManager;
import cn.rongcloud.sealmeetingkit.R;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class InfoSetViewModel extends ViewModel {

  private final static String TAG = "InfoSetViewModel";

  /**
   * Supplied by the constructor.
   */
  private UserModel userModel;
  /**
   * Holds the latest modify request; both submitInfo and updateUserInfo overwrite it.
   */
  private NetStateLiveData<NetResult<Void>> netResultNetStateLiveData;
  private NetStateLiveData<NetResult<UploadImgTokenRepo>> uploadImgTokenReqNetStateLiveData;
  private MutableLiveData<String> infoSetNameChangeLiveData;
  /**
   * uploadImgToken posts to this field and to thumbUrlLiveData directly, so their getters must
   * have been called before an upload starts.
   */
  private MutableLiveData<Uri> largeUrlLiveData;
  private MutableLiveData<Uri> thumbUrlLiveData;
  private MutableLiveData<Boolean> infoSetInfoStatusLiveData;
  /**
   * updateUserInfo posts to this field directly, so getUpdateUserInfoLiveData must have been
   * called first to create it.
   */
  private MutableLiveData<Boolean> updateUserInfoLiveData;

  public InfoSetViewModel(UserModel userModel) {
    this.userModel = userModel;
  }

  /**
   * Each getter creates its LiveData on first use and returns the same instance afterwards.
   */
  public MutableLiveData<Boolean> getInfoSetInfoStatusLiveData() {
    if (infoSetInfoStatusLiveData == null) {
      infoSetInfoStatusLiveData = new MutableLiveData<>();
    }
    return infoSetInfoStatusLiveData;
  }

  public MutableLiveData<String> getInfoSetNameChangeLiveData() {
    if (infoSetNameChangeLiveData == null) {
      infoSetNameChangeLiveData = new MutableLiveData<>();
    }
    return infoSetNameChangeLiveData;
  }

  public MutableLiveData<Uri> getLargeUrlLiveData() {
    if (largeUrlLiveData == null) {
      largeUrlLiveData = new MutableLiveData<>();
    }
    return largeUrlLiveData;
  }

  public MutableLiveData<Uri> getThumbUrlLiveData() {
    if (thumbUrlLiveData == null) {
      thumbUrlLiveData = new MutableLiveData<>();
    }
    return thumbUrlLiveData;
  }

  public MutableLiveData<Boolean> getUpdateUserInfoLiveData() {
    if (updateUserInfoLiveData == null) {
      updateUserInfoLiveData = new MutableLiveData<>();
    }
    return updateUserInfoLiveData;
  }

  /**
   * postValue lets this be called from any thread; observers get the value on the main thread, and
   * if several values are posted before dispatch, only the last one arrives.
   */
  public void setInfoSetInfoStatusLiveData(Boolean bool) {
    if (infoSetInfoStatusLiveData == null) {
      infoSetInfoStatusLiveData = new MutableLiveData<>();
    }
    infoSetInfoStatusLiveData.postValue(bool);
  }

  public void setInfoSetNameChangeLiveData(String name) {
    if (infoSetNameChangeLiveData == null) {
      infoSetNameChangeLiveData = new MutableLiveData<>();
    }
    infoSetNameChangeLiveData.postValue(name);
  }

  /**
   * If the name is empty or fails the name pattern, a toast is shown and nothing is sent or
   * posted; the activity's dialog then stays until its 5-second timer runs out.
   */
  public void submitInfo(String name) {
    if (TextUtils.isEmpty(name)) {
      ToastUtil.showToast(R.string.info_name_null);
      return;
    }

    if (!PatternUtil.stringFilterName(name)) {
      ToastUtil.showToast(R.string.info_name_error);
      return;
    }

    netResultNetStateLiveData = userModel.modify(name);
    // Each change of the request state checks isSuccess: success posts true and caches the name,
    // and anything else shows a failure toast.
    netResultNetStateLiveData.getNetStateMutableLiveData()
        .observeForever(new Observer<Integer>() {
          @Override
          public void onChanged(Integer integer) {
            if (netResultNetStateLiveData.isSuccess()) {
              setInfoSetInfoStatusLiveData(true);
              // The name is cached only after the server confirms the change.
              CacheManager.getInstance().cacheUserName(name);
            } else {
              ToastUtil.showToast(R.string.info_submit_fail);
            }
          }
        });
  }

  /**
   * Saves an uploaded object as the portrait and keeps the cached name. With an empty domain the
   * object name alone is used; otherwise the domain is joined with a slash, so "cdn" and "k1" give
   * "cdn/k1".
   */
  public void updateUserInfo(String domain, String objectName, final CountDownLatch countDownLatch) {
    String userName = CacheManager.getInstance().getUserName();
    String userPortrait = (!"".equals(domain)) ? domain + "/" + objectName : objectName;
    final NetStateLiveData<NetResult<Void>> request = userModel.modify(userName, userPortrait);
    netResultNetStateLiveData = request;
    request.getNetStateMutableLiveData()
        .observeForever(new Observer<Integer>() {
          @Override
          public void onChanged(Integer integer) {
            // Success caches the name and portrait and posts true. Each failure counts the latch
            // down, and the failure toast appears only when the count reaches zero: after the
            // first failure with a latch of 1, or after the second with a latch of 2.
            if (request.isSuccess()) {
              updateUserInfoLiveData.postValue(true);
              CacheManager.getInstance().cacheUserName(userName);
              CacheManager.getInstance().cacheUserPortrait(userPortrait);
            } else {
              countDownLatch.countDown();
              if (countDownLatch.getCount() == 0) {
                ToastUtil.showToast(R.string.info_submit_fail);
              }
            }
          }
        });
  }

  /**
   * Starts the avatar upload. The token request's result drives the upload of the local crop
   * files, and each successful upload then saves its key through updateUserInfo.
   */
  public void uploadImgToken(final Uri largeUrl, final Uri thumbUrl) {
    uploadImgTokenReqNetStateLiveData = userModel.uploadImgToken();
    uploadImgTokenReqNetStateLiveData.observeForever(
        new Observer<NetResult<UploadImgTokenRepo>>() {
          @Override
          public void onChanged(NetResult<UploadImgTokenRepo> result) {

            // getData() is used without a null check, so a result without data throws here.
            UploadImgTokenRepo data = result.getData();
            int type = data.getType();
            String token = data.getUploadToken();

            // domain and rcxServerApi both hold the same cached media upload server value.
            String domain = CacheManager.getInstance().getMediaUploadServerApi();
            String rcxServerApi = CacheManager.getInstance().getMediaUploadServerApi();
            int cacheType = CacheManager.getInstance().getMediaUploadImgType();
            // 对应上传模式
            type = (type == cacheType) ? type : cacheType;

            // In this mode only the thumbnail is uploaded, and the latch of 1 makes the first
            // failed profile update show the toast.
            if (type == ImgUploadEnum.QINIU.getType()) {

              final CountDownLatch countDownLatch = new CountDownLatch(1);

              if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl.getPath())) {
                File thumbFile = new File(thumbUrl.getPath());
                if (!thumbFile.exists()) {
                  SLog.e(TAG, thumbFile + " file does not exist");
                  try {
                    // A missing thumbnail file is created empty before the upload.
                    if (thumbFile.createNewFile()) {
                      SLog.e(TAG, "thumbFile文件不存在且新建成功");
                    }
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
                ImgUploadManager.getInstance().uploadImg(token, thumbFile, new UpCompletionHandler() {
                  @Override
                  public void complete(String key, ResponseInfo info, JSONObject res) {
                    SLog.e("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    // On success the thumbnail URI is posted for the activity, and the returned
                    // key is saved together with the cached domain.
                    if (info.isOK()) {
                      SLog.e("qiniu", "thumbFile Upload Success");
                      thumbUrlLiveData.postValue(thumbUrl);
                      updateUserInfo(domain, key, countDownLatch);
                    } else {
                      thumbUrlLiveData.postValue(null);
                      SLog.e("qiniu", "thumbFile Upload Fail");
                    }
                  }
                });
              }
            }

            // In this mode the large image and the thumbnail are uploaded separately and share a
            // latch of 2, so the profile-failure toast appears only after both updates fail.
            if (type == ImgUploadEnum.RCX.getType()) {

              final CountDownLatch countDownLatch = new CountDownLatch(2);

              if (largeUrl != null && !TextUtils.isEmpty(largeUrl.getPath())) {
                File largeFile = new File(largeUrl.getPath());
                if (!largeFile.exists()) {
                  SLog.e(TAG, largeFile + " file does not exist");
                }
                ImgUploadManager.getInstance()
                    .uploadImgRCX(rcxServerApi, domain, token, largeFile,
                        MediaType.FILE_IMAGE.getName(), new OnRcxUploadImgListener() {
                  @Override
                  public void onError(String code) {
                    largeUrlLiveData.postValue(null);
                    SLog.e("RCX", "largeImageFile Upload Fail");
                  }

                  @Override
                  public void onSuccess(String key) {
                    SLog.e("RCX", "largeImageFile Upload Success");
                    largeUrlLiveData.postValue(largeUrl);
                    // The domain is passed as empty, so the returned key alone becomes the
                    // portrait address.
                    updateUserInfo("", key, countDownLatch);
                  }
                });
              }

              // The thumbnail upload runs independently of the large-image upload, and each
              // successful upload calls updateUserInfo on its own.
              if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl.getPath())) {
                File thumbFile = new File(thumbUrl.getPath());
                if (!thumbFile.exists()) {
                  SLog.e(TAG, thumbFile + " file does not exist");
                }
                ImgUploadManager.getInstance()
                    .uploadImgRCX(rcxServerApi, domain, token, thumbFile,
                        MediaType.FILE_IMAGE.getName(), new OnRcxUploadImgListener() {
                  @Override
                  public void onError(String code) {
                    largeUrlLiveData.postValue(null);
                    SLog.e("RCX", "thumbFile Upload Fail");
                  }

                  @Override
                  public void onSuccess(String key) {
                    SLog.e("RCX", "thumbFile Upload Success");
                    largeUrlLiveData.postValue(largeUrl);
                    updateUserInfo("", key, countDownLatch);
                  }
                });
              }
            }
          }
        });
  }
}
