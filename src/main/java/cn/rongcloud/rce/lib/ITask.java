/*
 * Abstract base for the library's tasks. onInit stores the Context and TaskDispatcher that
 * subclasses use later. Every other hook (login, connection, relogin, logout, config refresh and
 * data sync) does nothing by default, so a subclass overrides only the ones it needs. Sync results
 * come back through SyncDataResultCallback.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imlib.RongIMClient;

public abstract class ITask {

  /**
   * Built from the runtime class, so each subclass logs under its own simple name.
   */
  protected final String TAG = getClass().getSimpleName();
  protected Context context;
  protected TaskDispatcher taskDispatcher;

  /**
   * 初始化
   *
   * @param context
   * @param taskDispatcher
   */
  protected void onInit(Context context, TaskDispatcher taskDispatcher) {
    this.context = context;
    this.taskDispatcher = taskDispatcher;
  }

  /**
   * 被顶替下线了
   */
  protected void onInactive() {

  }

  /**
   * 登陆成功
   *
   * @param token
   * @param staff
   */
  protected void onLoginSuccess(String token, StaffInfo staff) {

  }

  /**
   * 登陆失败
   *
   * @param code
   * @param loginInfo 上一次登陆的信息
   */
  protected void onLoginFail(RceErrorCode code, LoginInfo loginInfo) {

  }

  protected void onConnectFail(RongIMClient.ConnectionErrorCode errorCode) {

  }

  protected void onConnectSuccess(String userId) {

  }

  /**
   * 重新登陆
   *
   * @param errorCode
   */
  protected void onReLogin(ReLoginType errorCode) {

  }

  /**
   * 注销登陆
   */
  protected void onLogout() {

  }

  /**
   * 刷新路由
   *
   * @param config
   */
  protected void onRefreshFeatureConfig(ConfigInfo config) {

  }

  /**
   * Returns 0 unless a subclass overrides it.
   */
  protected int onSyncDataCount(UserType userType) {
    return 0;
  }

  protected void onPrepareSyncData(UserType userType, SyncDataResultCallback syncDataResultCallback) {

  }

  /**
   * Each result carries the reporting task, so one callback instance can serve several tasks.
   */
  abstract static class SyncDataResultCallback {

    abstract void onSyncDataFail(ITask task, RceErrorCode rceErrorCode);

    abstract void onSyncDataSuccess(ITask task);
  }


  public enum ReLoginType {
    /**
     * 修改密码导致
     */
    TYPE_PASSWORD_CHANGED,
    /**
     * 登陆过期
     */
    TYPE_LOGIN_EXPIRED,
    /**
     * 尚未登陆
     */
    TYPE_NOT_LOGIN,

    /**
     * 账号被禁用
     */
    TYPE_ACCOUNT_DISABLE,
  }
}
