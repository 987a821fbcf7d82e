/*
 * Queries VersionService.checkAppVersion for an AppVersionRepo, always with the platform string
 * "Android" and the constant 32 as a Long; nothing is taken from the caller.
 */
package cn.rongcloud.sealmeeting.net.model;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.AppVersionRepo;
import cn.rongcloud.sealmeeting.net.service.VersionService;

public class VersionModel {

    private VersionService versionService;

    public VersionModel(RetrofitClient retrofitClient) {
        versionService = retrofitClient.createService(VersionService.class);
    }

    public NetStateLiveData<NetResult<AppVersionRepo>> checkVersion() {

        return versionService.checkAppVersion("Android", Long.valueOf(32));
    }
}
