/*
 * Declares the backend's HTTP endpoints for push binding, codes, accounts, devices, groups,
 * messages, uploads and downloads as a Retrofit interface, each method returning an RxJava
 * Observable. Retrofit builds the implementation at runtime. Form-encoded methods send their
 * @Field arguments as the request body. Multipart methods send the tag as a query parameter plus
 * one file part. The bare @GET methods fetch whatever address the caller passes. Replies are typed
 * as DHBaseResult, as an unparsed Gson JsonObject, or as DownloadedFile, and Retrofit needs a
 * converter for each of these types, plus an RxJava call adapter, registered when the service is
 * built.
 */
package com.callavex.http.service;

import b.DownloadedFile;
import b.FileUploads;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Every fixed path here begins with a slash, so Retrofit resolves it against the host root and
 * drops any path the base URL carries. With a base URL ending in /api/, /user/login is sent to the
 * host's /user/login and not to /api/user/login. In form-encoded methods a null argument makes
 * Retrofit leave that field out of the body instead of sending an empty value. A null tag on the
 * upload methods likewise drops the ftag query parameter. With RxJava's call adapter, nothing is
 * sent until the returned Observable is subscribed, and each new subscription sends the request
 * again.
 */
public interface DHService {

    // bindingPushToken
    @FormUrlEncoded
    @POST("/push/bindalidevid")
    Observable<DHBaseResult> bindingPushToken(@Field("fuserid") String userId,
                                              @Field("isDebug") String isDebug,
                                              @Field("brand") String brand,
                                              @Field("fgetuideviceId") String getuiDeviceId,
                                              @Field("fmeizudeviceId") String meizuDeviceId,
                                              @Field("falideviceid") String aliDeviceId,
                                              @Field("fgoogledeviceid") String googleDeviceId);

    /**
     * 停止推送
     */
    @FormUrlEncoded
    @POST("/push/cancelalidevid")
    Observable<DHBaseResult> unbindALiPush(@Field("fuserid") String userId);

    //获取服务器时间
    @GET("/comm/serverTime")
    Observable<JsonObject> getServerTime();

    //    1.获取验证码
    @FormUrlEncoded
    @POST("/code/sms")
    Observable<DHBaseResult> getPhoneSmsCode(@Field("fcountrycode") String countryCode,
                                             @Field("ftel") String tel,
                                             @Field("freg") String regFlag);

    //    3.验证短信验证码
    @FormUrlEncoded
    @POST("/code/validate")
    Observable<DHBaseResult> checkPhoneSmsCode(@Field("fcountrycode") String countryCode,
                                               @Field("ftel") String tel,
                                               @Field("fvcode") String fvcode);

    //    4.手机号注册
    @FormUrlEncoded
    @POST("/user/reg")
    Observable<JsonObject> phoneRigster(@Field("fcountrycode") String countryCode,
                                        @Field("ftel") String tel,
                                        @Field("fpwd") String fpwd,
                                        @Field("fvcode") String fvcode);

    // 4.密码重设 手机
    @FormUrlEncoded
    @POST("/user/pwdreset")
    Observable<DHBaseResult> pwdReset(@Field("fcountrycode") String countryCode,
                                      @Field("ftel") String tel,
                                      @Field("fpwd") String fpwd,
                                      @Field("fvcode") String fvcode);

    //5.密码重设 邮箱
    @FormUrlEncoded
    @POST("/user/pwdResetByEmail")
    Observable<DHBaseResult> pwdResetByEmail(@Field("femail") String femail,
                                             @Field("fpwd") String fpwd,
                                             @Field("fvcode") String fvcode);

    // 7.密码修改
    @FormUrlEncoded
    @POST("/user/pwdchange")
    Observable<DHBaseResult> pwdModify(@Field("foldpwd") String oldPwd,
                                       @Field("fpwd") String fpwd);

    //8.登录
    @FormUrlEncoded
    @POST("/user/login")
    Observable<JsonObject> login(@Field("faccount") String tel,
                                 @Field("fpwd") String fpwd,
                                 @Field("ftoken") String ftoken);

    //10.查询用户信息
    @POST("/user/info")
    Observable<JsonObject> queryUserInfo();

    //11.用户注销
    @FormUrlEncoded
    @POST("/user/logout")
    Observable<DHBaseResult> logout(@Field("ipaddr") String ipAddr);

    //12.分页查询设备列表 过期了
    @Deprecated
    @FormUrlEncoded
    @POST("/device/my")
    Observable<JsonObject> getMyDeviceList(@Field("pageno") String pageno, @Field("pagesize") String pagesize);

    //13.查询群组设备数据
    @POST("/device/myList")
    Observable<JsonObject> getMyDeviceList();

    //17.查询群组信息
    @FormUrlEncoded
    @POST("/group/info")
    Observable<JsonObject> getGroupInfo(@Field("fgroupid") String groupId);

    //18.查询所有群组列表
    @FormUrlEncoded
    @POST("/group/my")
    Observable<JsonObject> getMyGroupList(@Field("pageno") String pageno, @Field("pagesize") String pagesize);

    // 23、按账号查找用户
    @FormUrlEncoded
    @POST("/user/findByAccount")
    Observable<JsonObject> findUserByAccount(@Field("faccount") String faccount);

    // 24、查询消息盒子列表List
    @POST("/user/message/list")
    Observable<JsonObject> getSystemMessagesList();

    // 25、查询消息盒子详情Info
    @FormUrlEncoded
    @POST("/user/message/info")
    Observable<JsonObject> getSysteMsessageInfo(@Field("fmessageid") String messageid);

    //26.上传头像
    @Multipart
    @POST("/res/pic/upload")
    Observable<JsonObject> uploadUserHead(@Query("ftag") String tag, @Part FileUploads.FilePart file);

    //27.上传语音文件
    @Multipart
    @POST("/comm/voice/upload")
    Observable<JsonObject> uploadVoiceFile(@Query("ftag") String tag, @Part FileUploads.FilePart file);

    //28.用户修改资料
    @FormUrlEncoded
    @POST("/user/update")
    Observable<DHBaseResult> updateUserInfo(@Field("fnick") String fnick,
                                            @Field("furl") String furl);

    //29.添加群成员
    @FormUrlEncoded
    @POST("/group/addmember")
    Observable<DHBaseResult> addGroupMember(@Field("fgroupid") String groupId,
                                            @Field("fuserid") String userId,
                                            @Field("fisdevice") String isDevice
    );

    //30.删除群成员
    @FormUrlEncoded
    @POST("/group/delmember")
    Observable<DHBaseResult> deleteGroupMember(@Field("fgroupid") String groupId,
                                               @Field("fuserid") String userId);

    //31.加入群组
    @FormUrlEncoded
    @POST("/group/join")
    Observable<DHBaseResult> joinGroup(@Field("fgroupid") String groupId);

    //  32.群组修改
    @FormUrlEncoded
    @POST("/group/update")
    Observable<DHBaseResult> updateGroupInfo(@Field("fgroupid") String groupId, @Field("fname") String fname);

    /**
     * 33.建立群组
     */
    @FormUrlEncoded
    @POST("/group/create")
    Observable<JsonObject> createGroup(@Field("fdeviceid") String fdeviceid, @Field("fname") String fname);

    @GET
    Observable<DownloadedFile> downloadVoiceFile(@Url String url);

    //app版本更新
    @FormUrlEncoded
    @POST("/upgrade/info")
    Observable<JsonObject> getAppUpgradeAddress(@Field("fname") String fname, @Field("fversionno") String fversionno);

    /**
     * Same request shape as downloadVoiceFile. Only the name differs, so which file is fetched
     * depends wholly on the address the caller takes from elsewhere.
     */
    @GET
    Observable<DownloadedFile> downAppUpdateFile(@Url String url);

    @GET
    Observable<DownloadedFile> downFile(@Url String url);

//    45.查询所有短信支持的国家
    @POST("/code/smsSupport")
    Observable<JsonObject> getSmsSupportCode();

//    2.意见反馈

    @FormUrlEncoded
    @POST("/feedback/save")
    Observable<DHBaseResult> saveUserFeedback(@Field("ftel") String contact, @Field("fmsg")  String content);

//    3.邮箱注册
    @FormUrlEncoded
    @POST("/user/emailReg")
    Observable<JsonObject> registerByEmail(@Field("femail") String email,@Field("fpwd")String fpwd,@Field("fvcode") String fvcode);

//    4.1 邮箱验证码获取
    @FormUrlEncoded
    @POST("/code/emailCode")
    Observable<DHBaseResult>  getEmailCode(@Field("femail") String email, @Field("freg") String freg);
//    4.2邮箱验证码校验
    @FormUrlEncoded
    @POST("/code/valiEmailCode")
    Observable<DHBaseResult> checkEmailCode(@Field("femail") String email, @Field("fvcode") String fvcode);
}
