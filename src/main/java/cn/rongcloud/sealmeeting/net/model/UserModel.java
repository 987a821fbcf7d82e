/*
 * Wraps user endpoints of UserService, which is created once from the given RetrofitClient. Each
 * method builds any request bean from its arguments and returns the service's NetStateLiveData for
 * the caller to observe.
 */
package cn.rongcloud.sealmeeting.net.model;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.bean.repo.RefreshIMTokenRepo;
import cn.rongcloud.sealmeeting.bean.repo.UploadImgTokenRepo;
import cn.rongcloud.sealmeeting.bean.req.LoginReq;
import cn.rongcloud.sealmeeting.bean.req.SendCodeReq;
import cn.rongcloud.sealmeeting.bean.req.UserModifyReq;
import cn.rongcloud.sealmeeting.net.service.UserService;

public class UserModel {
    private UserService userService;

    public UserModel(RetrofitClient retrofitClient) {
        userService = retrofitClient.createService(UserService.class);
    }

    public NetStateLiveData<NetResult<LoginRepo>> login(String phone, String code) {
        // The agent is always set to "Android", so callers supply only the phone and the code.
        return userService.login(new LoginReq(phone, code, new LoginReq.Agent("Android")));
    }

    public NetStateLiveData<NetResult<Void>> modify(String name, String portraitUrl) {
        return userService.modify(new UserModifyReq(name, portraitUrl));
    }

    /**
     * Name-only overload of modify; it uses the one-argument UserModifyReq constructor, so no
     * portrait URL is passed.
     */
    public NetStateLiveData<NetResult<Void>> modify(String name) {
        return userService.modify(new UserModifyReq(name));
    }

    /** 刷新 IMToken */
    public NetStateLiveData<NetResult<RefreshIMTokenRepo>> refreshIMToken() {
        // Like uploadImgToken, this builds no request bean; the service call takes no arguments.
        return userService.refreshToken();
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @return
     */
    public NetStateLiveData<NetResult<Void>> sendCode(String phone) {
        return userService.sendCode(new SendCodeReq(phone));
    }

    /**
     * 获取图片上传 Token
     *
     * @return
     */
    public NetStateLiveData<NetResult<UploadImgTokenRepo>> uploadImgToken() {
        return userService.uploadImgToken();
    }

}
