/*
 * Declares the Retrofit endpoints for the account: sending a verification code, logging in with
 * that code, refreshing the IM token, modifying the profile, and fetching an image upload token.
 * Each returns an observable NetStateLiveData<NetResult<...>>.
 */
package cn.rongcloud.sealmeeting.net.service;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.bean.repo.RefreshIMTokenRepo;
import cn.rongcloud.sealmeeting.bean.repo.UploadImgTokenRepo;
import cn.rongcloud.sealmeeting.bean.req.LoginReq;
import cn.rongcloud.sealmeeting.bean.req.SendCodeReq;
import cn.rongcloud.sealmeeting.bean.req.UserModifyReq;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * refreshToken and uploadImgToken take no arguments, so nothing in their request comes from the
 * caller. login's request carries the code that a prior sendCode call delivered.
 */
public interface UserService {
    /**
     * 登录
     *
     * @param req 手机号 + 验证码
     * @return LoginRepo 登录信息
     */
    @POST("user/login")
    NetStateLiveData<NetResult<LoginRepo>> login(@Body LoginReq req);

    /**
     * 发送验证码
     *
     * @param req 手机号 + 区号
     */
    @POST("user/sendCode")
    NetStateLiveData<NetResult<Void>> sendCode(@Body SendCodeReq req);

    /**
     * 刷新 IM token
     *
     * @return RefreshIMTokenRepo
     */
    @POST("user/refreshToken")
    NetStateLiveData<NetResult<RefreshIMTokenRepo>> refreshToken();

    /**
     * 用户信息修改
     */
    @PUT("user/modify")
    NetStateLiveData<NetResult<Void>> modify(@Body UserModifyReq req);


    /**
     * 获取token
     *
     * @return UploadImgTokenRepo
     */
    @GET("user/getImageToken")
    NetStateLiveData<NetResult<UploadImgTokenRepo>> uploadImgToken();
}
