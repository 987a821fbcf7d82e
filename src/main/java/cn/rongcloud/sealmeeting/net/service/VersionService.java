/*
 * Declares one Retrofit endpoint that asks the server for the latest app version.
 */
package cn.rongcloud.sealmeeting.net.service;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.AppVersionRepo;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionService {
    @GET("appversion/latest")
    NetStateLiveData<NetResult<AppVersionRepo>> checkAppVersion(@Query("platform")String platform, @Query("versionCode") Long versionCode);

}
