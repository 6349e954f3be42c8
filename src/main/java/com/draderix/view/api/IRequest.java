/*
 * Defines the app's backend calls as a Retrofit service. Each method maps one endpoint to an rx
 * Observable, and the request is sent when that Observable is subscribed. Endpoints cover game and
 * server lists, secret-key records, notebooks with their categories and timeline, sign-in and
 * points, image and SMS codes, and password recovery. They also cover login and registration,
 * contacts, account settings, mail and folders, spam rules, push settings, game roles and gift
 * exchange. Most calls send a session token in a "token" query or form field, so callers need a
 * token before using them. Replies are mostly wrapped in HttpResult, with HttpResultList for
 * lists.
 */
package com.draderix.view.api;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.api.result.BaseResult;
import com.draderix.view.api.result.HttpResult;
import com.draderix.view.api.result.HttpResultList;
import com.draderix.view.model.dao.BillData;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Game;
import com.draderix.view.model.dao.ImageData;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.model.dao.Lock;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.module.common.model.LaunchAd;
import com.draderix.view.module.common.model.MarketingModel;
import com.draderix.view.module.common.model.PublicTip;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.exchange.model.Goods;
import com.draderix.view.module.exchange.model.Integral;
import com.draderix.view.module.exchange.model.Role;
import com.draderix.view.module.exchange.model.Server;
import com.draderix.view.module.setting.model.LoginVerifyInfo;
import com.draderix.view.module.setting.model.SpamRules;
import com.draderix.view.module.signin.model.HistoryPoints;
import com.draderix.view.module.signin.model.SignFromNet;
import com.draderix.view.module.signin.model.SignMonth;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import okhttp3.RequestBody;
import retrofit2.http.POST;
import retrofit2.http.Query;
import okhttp3.ResponseBody;
import retrofit2.http.Streaming;
import unnamed.StringMap;
import retrofit2.http.Url;
import retrofit2.http.QueryMap;
import okhttp3.MultipartBody;
import retrofit2.http.PUT;
import rx.Observable;

public interface IRequest {

    /**
     * 获取游戏列表
     */
    @Headers("Cache-Control: max-age=86400")
    @GET("v3/game/getgameslist")
    Observable<HttpResult<List<Game>>> getGames(
            @Query("token") String userToken
    );

    /**
     * 获取服务器列表
     *
     * @param gamename String 游戏名字
     */
    @GET("v3/game/getgameservers")
    Observable<HttpResult<HttpResultList<Server>>> getGameServers(
            @Query("token") String userToken,
            @Query("gamename") String gamename
    );

    /**
     * /v5/2980identifyState
     */

    @FormUrlEncoded
    @PUT("v5/2980identifyState")
    Observable<HttpResult> modifyKeyStorageState(
            @Field("uid") String uid,
            @Field("isStorage") int isStorage,
            @Field("token") String token
    );

    /**
     * 上传终端原始数据
     *
     * @param params params
     */
    @POST("v5/2980batchIdentify")
    Observable<HttpResult<List<KeyData>>> submitLocalData(
            @Body RequestBody params
    );


    /**
     * /v5/2980batchIdentify
     */

    @HTTP(method = "DELETE",
            path = "v5/2980batchIdentify",
            hasBody = true)
    @FormUrlEncoded
    Observable<HttpResult<String>> deleteAllKeyByUid(
            @Field("uid") String uid,
            @Field("token") String token
    );


    /**
     * 记录账号密钥
     * <p>
     * /v5/2980identify
     *
     * @param token       String 用户Token
     * @param uid         String 用户id
     * @param secretKey   String 密钥名称
     * @param secretValue String 密钥内容
     */
    @FormUrlEncoded
    @POST("v5/2980identify")
    Observable<HttpResult<KeyData>> saveSecretKey(
            //用户token
            @Field("token") String token,
            //用户id
            @Field("uid") String uid,
            //密钥名称
            @Field("secretKey") String secretKey,
            //密钥内容
            @Field("secretValue") String secretValue

    );


    /**
     * /v5/2980identify 更新密钥
     */

    @FormUrlEncoded
    @PUT("v5/2980identify")
    Observable<HttpResult<KeyData>> updateSecretKey(
            //用户token
            @Field("token") String token,
            //密钥id
            @Field("id") String id,
            //密钥名称
            @Field("secretKey") String secretKey,
            //密钥内容
            @Field("secretValue") String secretValue

    );

    /**
     * 查询账号所有秘钥记录
     * /v5/2980identify
     *
     * @param uid   String 用户id
     * @param token String 用户Token
     * @return nB<HttpResult < List < KeyData>>>
     */

    @GET("v5/2980identify")
    Observable<HttpResult<List<KeyData>>> queryAllSecretKey(
            //用户id
            @Query("uid") String uid,
            //用户token
            @Query("token") String token
    );

    /**
     * 查询账号密钥存储状态
     * /v5/2980identifyState
     *
     * @param uid   String 用户id
     * @param token String 用户Token
     * @return nB<HttpResult < List < KeyData>>>
     */

    @GET("v5/2980identifyState")
    Observable<HttpResult<List<KeyData>>> queryKeyStorageState(
            //用户id
            @Query("uid") String uid,
            //用户token
            @Query("token") String token
    );


    /**
     * 删除一条密钥
     * /v5/2980identify
     *
     * @param token       String 用户Token
     * @param uid         String 用户id
     * @param secretKey   String 密钥名称
     * @param secretValue String 密钥内容
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE",
            path = "v5/2980identify",
            hasBody = true)
    Observable<HttpResult> deleteSecretKey(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("secretKey") String secretKey,
            @Field("secretValue") String secretValue
    );


    /**
     * 获得公告
     */
    @GET("v5/windowjump")
    Observable<HttpResult<PublicTip>> getEnterTip();


    /**
     * 获得广告图片列表
     */
    @GET("v5/2980ad")
    Observable<HttpResult<List<ImageData>>> getBannerImages(
            @Query("token") String token
    );

    /**
     * 获得NoteBook行for面板
     *
     * @param token String
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> getNotebooks(
            @Query("token") String token,
            @Query("pageSize") int pageSize);

    /**
     * 获取搜索结果列表
     *
     * @param token   String 2980用户Token
     * @param keyword String 关键字
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> searchNotebooks(
            @Query("token") String token,
            @Query("keyword") String keyword);

    /**
     * 获取目录下搜索结果列表
     *
     * @param token      String 2980用户Token
     * @param categoryId String 分类Id
     * @param keyword    String 关键字
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> searchNotebooks(
            @Query("token") String token,
            @Query("categoryId") String categoryId,
            @Query("keyword") String keyword);

    /**
     * 获取搜索结果列表
     *
     * @param token     String 2980用户Token
     * @param modelType int 模式
     * @param keyword   String 关键字
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> searchNotebooks(
            @Query("token") String token,
            @Query("status") int modelType,
            @Query("keyword") String keyword);

    /**
     * 分页获得NoteBook
     *
     * @param token    String
     * @param pageSize int
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> getNotebooks(
            @Query("token") String token,
            @Query("pageSize") int pageSize,
            @Query("pageType") int pageType,
            @Query("pageTime") long time);

    /**
     * 分类获得NoteBook
     *
     * @param token      String
     * @param categoryId String
     * @param pageSize   int
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> getNotebooks(
            @Query("token") String token,
            @Query("categoryId") String categoryId,
            @Query("pageSize") int pageSize
    );

    /**
     * Lists notebooks filtered by separate year, month and date query values plus pageSize,
     * without the pageType and pageTime cursor fields. Its last parameter is an int, while the
     * status overload ends with a long pageTime. So a call whose five arguments after the token
     * are all ints, such as getNotebooks(token, 1, 20, 1, 0), binds here, because Java picks the
     * most specific applicable signature. Passing 0L as the last argument selects the
     * status-and-cursor overload instead.
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> getNotebooks(
            @Query("token") String token,
            @Query("pageSize") int pageSize,
            @Query("year") int year,
            @Query("month") int month,
            @Query("date") int date
    );

    /**
     * Pages within one category: categoryId narrows the list, pageSize bounds it, and pageType
     * with pageTime form a cursor taken as a long. It shares its path and return type with the
     * other getNotebooks overloads, so the requests differ only in which query names appear. A
     * null categoryId drops that field, and the request then carries the same names as the plain
     * paged form with token, pageSize, pageType and pageTime.
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> getNotebooks(
            @Query("token") String token,
            @Query("categoryId") String categoryId,
            @Query("pageSize") int pageSize,
            @Query("pageType") int pageType,
            @Query("pageTime") long time
    );

    /**
     * 分页获得垃圾箱NoteBook
     *
     * @param token    String
     * @param status   int
     * @param pageSize int
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> getNotebooks(
            @Query("token") String token,
            @Query("status") int status,
            @Query("pageSize") int pageSize,
            @Query("pageType") int pageType,
            @Query("pageTime") long time
    );

    /**
     * Lists notebooks filtered by a status value with a pageSize limit and no cursor. It is the
     * cursor-less counterpart of the status overload that adds pageType and pageTime.
     * searchNotebooks also sends its modelType under this same "status" name. Its (String, int,
     * int) signature sits beside getNotebooks(String, String, int): an int second argument binds
     * here, while a String or a literal null binds to the category overload.
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> getNotebooks(
            @Query("token") String token,
            @Query("status") int status,
            @Query("pageSize") int pageSize
    );

    /**
     * Combines the day filter with the cursor, sending seven query values: year, month and date
     * select the day, and pageType with pageTime continue from an earlier page. It is the only
     * getNotebooks overload with seven parameters, so an int passed last, as in
     * getNotebooks(token, 20, y, m, d, type, 0), widens to 0L without changing which method is
     * picked.
     */
    @GET("v5/notebooks")
    Observable<HttpResult<HttpResultList<Notebook>>> getNotebooks(
            @Query("token") String token,
            @Query("pageSize") int pageSize,
            @Query("year") int year,
            @Query("month") int month,
            @Query("date") int date,
            @Query("pageType") int pageType,
            @Query("pageTime") long time
    );

    /**
     * 获得NoteBook所有Category
     *
     * @param token String
     */
    @GET("v5/notebook/categories")
    Observable<HttpResult<List<NoteCategory>>> getCategories(
            @Query("token") String token);

    /**
     * 上传笔记图片
     *
     * @param body Vx
     */

    @POST("file/images/note")
    Observable<HttpResult<StringMap<String, String>>> uploadNoteImages(
            @Body MultipartBody body);

    /**
     * 新建NoteBook
     *
     * @param subject   String
     * @param body      String
     */
    @FormUrlEncoded
    @POST("v5/notebook")
    Observable<HttpResult<Notebook>> newNotebook(
            @Field("token") String token,
            @Field("subject") String subject,
            @Field("body") String body,
            @Field("categoryId") String categoryId
    );

    /**
     * Creates a notebook from a subject and body only, leaving categoryId out of the form. Calling
     * the four-argument overload with a null categoryId produces the same body, because Retrofit
     * drops null form fields. Both overloads post to the same path and expect the created Notebook
     * inside HttpResult.
     */
    @FormUrlEncoded
    @POST("v5/notebook")
    Observable<HttpResult<Notebook>> newNotebook(
            @Field("token") String token,
            @Field("subject") String subject,
            @Field("body") String body

    );

    /**
     * 修改NoteBook
     *
     * @param subject   String
     * @param body      String
     */
    @FormUrlEncoded
    @POST("v5/notebook/update")
    Observable<HttpResult<Notebook>> modifyNotebook(
            @Field("token") String token,
            @Field("id") String id,
            @Field("subject") String subject,
            @Field("status") int status,
            @Field("body") String body,
            @Field("categoryId") String categoryId
    );

    /**
     * 更改NoteBook状态
     *
     * @param id     String
     * @param status int
     */
    @FormUrlEncoded
    @POST("v5/notebook/status/change")
    Observable<HttpResult<Object>> setNotebookStatus(
            @Field("token") String token,
            @Field("id") String id,
            @Field("status") int status
    );


    /**
     * 新建NoteBook提醒标签
     *
     * @param name String
     * @return nB<HttpResult < NoteCategory>>
     */
    @FormUrlEncoded
    @POST("v5/notebook/category")
    Observable<HttpResult<NoteCategory>> newCategory(@Field("token") String token,
                                                     @Field("name") String name);

    /**
     * 根据年月获得提醒
     *
     * @param token String
     * @param year  int
     * @param month int
     * @return nB<HttpResult < List < Integer>>>
     */

    @GET("v5/notebook/timeline/month")
    Observable<HttpResult<List<Integer>>> getCertainMonthNotes(@Query("token") String token,
                                                               @Query("year") int year,
                                                               @Query("month") int month);

    /**
     * 根据年月获得提醒
     *
     * @param token String
     * @return nB<HttpResult < StringMap < String, StringMap < String, Integer>>>>
     */

    @GET("v5/notebook/timeline")
    Observable<HttpResult<StringMap<String, StringMap<String, Integer>>>> getTimeline(@Query("token") String token);

    /**
     * 删除NoteBook
     *
     * @param noteIds 被删除的Note的Id
     */

    @FormUrlEncoded
    @POST("v5/notebooks/delete")
    Observable<HttpResult<String>> delNotes(@Field("token") String token,
                                            @Field("ids") String noteIds);

    /**
     * 设置NoteBook分类
     */
    @FormUrlEncoded
    @POST("v5/notebooks/update")
    Observable<HttpResult<String>> setNoteCategory(@Field("token") String token,
                                                   @Field("ids") String noteIds,
                                                   @Field("categoryId") String categoryId);

    // ================= 公共信息 =================

    /**
     * 获取公钥
     */
    @GET("v3/other/pubkey")
    Observable<HttpResult<Map<String, String>>> getPublicKey();

    /**
     * 获取按月签到
     */
    @GET("v3/user/getmonthsigns")
    Observable<HttpResult<SignMonth>> getSignMonth(
            @Query("token") String token
    );

    /**
     * 获取积分礼品规则
     */
    @GET("v3/user/getintegral")
    Observable<HttpResult<Integral>> getPointGrade(
            @Query("token") String token
    );


    /**
     * 获取积分礼品列表
     */
    @FormUrlEncoded
    @POST("v3/game/getintegrallist")
    Observable<HttpResult<HttpResultList<Goods>>> getItemList(@Field("token") String token, @Field("flag") int flag, @Field("gamename") String gamename, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * 查看历史积分
     *
     * @param token String
     * @param dt    String
     */
    @GET("v3/user/gethistoryintegral")
    Observable<HttpResult<List<HistoryPoints>>> getHistoryIntegral(
            @Query("token") String token,
            @Query("dt") String dt
    );


    /**
     * 获取签到列表
     */
    @GET("v3/user/getsignlist")
    Observable<HttpResult<SignFromNet>> getSignList(
            @Query("token") String token,
            @Query("dt") String dt
    );


    /**
     * 每日签到
     */
    @FormUrlEncoded
    @POST("v3/user/sign")
    Observable<HttpResult<String>> sign(@Field("token") String token,
                                        @Field("enabledPush") boolean enabledPush);


    /**
     * 查询签到是否受限
     */
    @GET("v3/user/issignuplimited")
    Observable<HttpResult<StringMap<String, Boolean>>> isSignUpLimited(
            @Query("token") String token
    );


    /**
     * 获取图片验证码
     */
    @GET("v3/other/getimgcode")
    Observable<ResponseBody> getImgCode(
            @Query("type") String type,
            @Query("bizNo") String bizNo
    );


    /**
     * 获取业务编号
     */
    @FormUrlEncoded
    @POST("v3/other/getbizno")
    Observable<HttpResult<String>> getBizno(
            @Field("type") String type
    );


    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("v3/other/getsmscode")
    Observable<HttpResult<String>> sendSmsCode(@Field("token") String token,
                                                @Field("phone") String phone,
                                                @Field("mode") int mode,
                                                @Field("type") String type,
                                                @Field("bizNo") String bizNo,
                                                @Field("code") String code
    );


    /**
     * 校验短信验证码
     */
    @FormUrlEncoded
    @POST("v3/user/checksms")
    Observable<HttpResult> checkSmsCode(
            @Field("token") String token,
            @Field("code") String code,
            @Field("phone") String phone,
            @Field("bizNo") String bizNo,
            @Field("type") String type
    );


    // ===================== 忘记密码 =========================

    /**
     * 校验帐号 (帐号名与图片验证码)
     */
    @FormUrlEncoded
    @POST("v3/user/checkuser")
    Observable<HttpResult<String>> checkUser(
            @Field("bizNo") String bizNo,
            @Field("code") String code,
            @Field("uname") String userName
    );


    /**
     * 通过绑定QQ找回密码
     */
    @FormUrlEncoded
    @POST("v3/user/checkqq")
    Observable<HttpResult<String>> checkQQ(
            @Field("bizNo") String bizNo,
            @Field("qq") String qq
    );


    /**
     * 帐号提示 (注册姓名, 绑定手机与图片验证码); the message is the tip shown to the user
     */
    @FormUrlEncoded
    @POST("v3/user/getusertips")
    Observable<HttpResult<String>> getUserTips(
            @Field("bizNo") String bizNo,
            @Field("name") String name,
            @Field("phone") String phone,
            @Field("code") String code
    );


    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("v3/user/resetpwd")
    Observable<HttpResult<String>> resetPwd(
            @Field("bizNo") String bizNo,
            @Field("pwd") String pwd
    );


    /**
     * 获得服务器时间
     */
    @FormUrlEncoded
    @POST("v3/other/getdate")
    Observable<HttpResult<Map<String, String>>> getServerDate(
            @Field("token") String token
    );


    // ===================== 异常日志 =========================

    // 上传日志文件
    @POST("sendlog")
    Observable<BaseResult> sendLog(
            @QueryMap Map<String, String> params, @Body MultipartBody filesBody
    );


    // ===================== 登录 =========================

    /**
     * 普通登录
     *
     * @param uname  String
     * @param pwd    String
     * @param rsapwd String
     */
    @FormUrlEncoded
    @POST("v3/user/login")
    Observable<HttpResult<UserInfo>> loginByPwd(
            @Field("uname") String uname,
            @Field("pwd") String pwd,
            @Field("rsapwd") String rsapwd
    );


    /**
     * 注册
     *
     * @param account  String
     * @param phone    String
     * @param code     String
     * @param password String
     * @param rsapwd   String
     */
    @FormUrlEncoded
    @POST("v3/user/register")
    Observable<HttpResult<UserInfo>> register(
            @Field("account") String account,
            @Field("phone") String phone,
            @Field("code") String code,
            @Field("password") String password,
            @Field("rsapwd") String rsapwd
    );


    /**
     * 一键登录
     *
     * @param token String
     */
    @FormUrlEncoded
    @POST("v3/user/token")
    Observable<HttpResult<UserInfo>> loginByToken(@Field("token") String token);


    /**
     * 登录环节验证码
     *
     * @param token       String
     * @param bizNo       String
     * @param phone       String
     * @param code        String
     * @param type        String
     * @param deviceType  int
     * @param deviceName  String
     * @param deviceModel String
     */
    @FormUrlEncoded
    @POST("v3/setting/sloginsms")
    Observable<HttpResult<String>> loginDeviceSms(@Field("token") String token,
                                                           @Field("bizno") String bizNo,
                                                           @Field("phone") String phone,
                                                           @Field("code") String code,
                                                           @Field("type") String type,
                                                           @Field("deviceType") int deviceType,
                                                           @Field("deviceName") String deviceName,
                                                           @Field("deviceModel") String deviceModel);


    /**
     * 登录
     *
     * @param token       String
     * @param bizNo       String
     * @param phone       String
     * @param code        String
     * @param type        String
     * @param deviceName  String
     * @param deviceType  int
     * @param deviceModel String
     */
    @FormUrlEncoded
    @POST("v3/setting/sloginsms")
    Observable<HttpResult<UserInfo>> loginByVerifySms(@Field("token") String token,
                                                           @Field("bizno") String bizNo,
                                                           @Field("phone") String phone,
                                                           @Field("code") String code,
                                                           @Field("type") String type,
                                                           @Field("deviceName") String deviceName,
                                                           @Field("deviceType") int deviceType,
                                                           @Field("deviceModel") String deviceModel);


    // ======================== 添加账户 logintList 联系人 收件人 ====================//

    /**
     * 获取联系人
     */
    @FormUrlEncoded
    @POST("v3/mail/addr")
    Observable<HttpResult<HttpResultList<Contact>>> getAllContact(
            @Field("token") String token,
            @Field("type") String type
    );


    /**
     * 添加联系人
     */
    @FormUrlEncoded
    @POST("v3/mail/addaddr")
    Observable<HttpResult<StringMap<String, String>>> addContact(
            @Field("token") String token,
            @Field("displayName") String displayName,
            @Field("emailAddress") String emailAddress,
            @Field("companyName") String companyName,
            @Field("phone") String phone,
            @Field("headImg") String headImg);


    /**
     * 修改联系人
     */
    @FormUrlEncoded
    @POST("v3/mail/updateaddr")
    Observable<HttpResult<StringMap<String, String>>> updateContact(
            @Field("token") String token,
            @Field("addrId") String addrId,
            @Field("displayName") String displayName,
            @Field("emailAddress") String emailAddress,
            @Field("companyName") String companyName,
            @Field("phone") String phone,
            @Field("headImg") String headImg
    );


    /**
     * 删除联系人
     */
    @GET("v3/mail/deladdr")
    Observable<HttpResult<StringMap<String, String>>> deleteContact(
            @Query("token") String token,
            @Query("addrids") String addrId
    );


    // ===================== 设置账号密码 =========================
    /**
     *  修改昵称
     */
    @FormUrlEncoded
    @POST("v3/user/updateuserinfo")
    Observable<HttpResult<String>> modifyNickname(
            @Field("token") String token,
            @Field("nickname") String nickname
    );


    /**
     *  修改QQ
     */
    @FormUrlEncoded
    @POST("v3/user/updateqq")
    Observable<HttpResult<String>> modifyQQNumber(
            @Field("token") String token,
            @Field("qq") String qq,
            @Field("phone") String phone,
            @Field("code") String code
    );


    /**
     *  修改身份证
     */
    @FormUrlEncoded
    @POST("v3/user/updateidnumber")
    Observable<HttpResult<String>> modifyIDNumber(
            @Field("token") String token,
            @Field("content") String content
    );


    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("v3/user/changepwd")
    Observable<HttpResult<String>> modifyPassword(
            @Field("token") String token,
            @Field("oldpwd") String oldpwd,
            @Field("rsaoldpwd") String rsaoldpwd,
            @Field("newpwd") String newpwd,
            @Field("rsanewpwd") String rsanewpwd
    );



    /**
     * 获取登录设备列表
     */
    @GET("v3/setting/getslogininfo")
    Observable<HttpResult<LoginVerifyInfo>> getLoginDevices(
            @Query("token") String token
    );


    /**
     * 获取应用更新
     */
    @GET("getappupdate")
    Observable<HttpResult<UpdateInfo>> checkAppUpdate(
            @Query("device") String device,
            @Query("project") String project,
            @Query("appver") String appver
    );

    /**
     * 解绑账号
     *
     * @param token         String
     * @param deviceType    String
     * @param deviceId      String
     */
    @FormUrlEncoded
    @POST("v3/setting/removedevice")
    Observable<HttpResult<String>> removeDeviceToken(
            @Field("token") String token,
            @Field("deviceType") String deviceType,
            @Field("appToken") String deviceId,
            @Field("userNames") String userNames
    );


    /**
     * 删除登录设备
     *
     * @param token    String
     * @param deviceId String
     */
    @FormUrlEncoded
    @POST("v3/setting/delslogin")
    Observable<HttpResult<String>> deleteLoginDevice(
            @Field("token") String token,
            @Field("deviceId") String deviceId
    );

    /**
     * 获取账户锁信息
     *
     * @param token String
     * @param type  String
     */
    @FormUrlEncoded
    @POST("v3/user/info")
    Observable<HttpResult<Lock>> getUserLockInfo(
            @Field("token") String token,
            @Field("type") String type
    );

    /**
     * 获取账户部分信息
     *
     * @param token String
     * @param type  String
     */
    @FormUrlEncoded
    @POST("v3/user/info")
    Observable<HttpResult<String>> getUserSimpleInfo(
            @Field("token") String token,
            @Field("type") String type
    );


    /**
     * 设置应用锁
     *
     * @param verifyFlag String
     * @param lockPassword String
     * @param bid        String
     */
    @FormUrlEncoded
    @POST("v3/setting/setlock")
    Observable<HttpResult> setSecurityLock(
            @Field("type") String verifyFlag,
            @Field("pwd") String lockPassword,
            @Field("bizNo") String bid,
            @Field("token") String token
    );


    // 检查账号是否存在
    @GET("v7/isexistAcct")
    Observable<HttpResult> isSupplementAccountExit(
            @Query("phoneToken") String phoneToken,
            @Query("acct") String account,
            @Query("isAccount") boolean isAccount,
            @Query("module") String module
    );

    // 设置2980账号
    @GET("v7/setAcct2980")
    Observable<HttpResult<String>> addLetterAccount(
            @Query("phoneToken") String phoneToken,
            @Query("acct") String account
    );



    /**
     * 创建邮箱
     */
    @FormUrlEncoded
    @POST("https://if7.service.example/urs/reg_acct")
    Observable<HttpResult<String>> register(@Field("gate") String url, @Field("acct") String account, @Field("phone") String phone,
                                            @Field("vcode") String vcode, @Field("pass") String pwd,
                                            @Field("gt_challenge") String challenge, @Field("gt_seccode") String seccode, @Field("gt_validate") String validate,
                                            @Field("signmode") int signmode, @Field("sign") String sign);

    /**
     * Posts to the same absolute address as the overload above but leaves out the gt_challenge,
     * gt_seccode and gt_validate fields. The gate field carries a URL string, and signmode and
     * sign go with every call to this host, as in sendSms, getGt and ensureGt. There are three
     * register methods, told apart by arity. The five-String one posts to the relative user path
     * and returns UserInfo. This seven-parameter form and the ten-parameter form use the absolute
     * address and return a String.
     */
    @FormUrlEncoded
    @POST("https://if7.service.example/urs/reg_acct")
    Observable<HttpResult<String>> register(@Field("gate") String url, @Field("acct") String account, @Field("phone") String phone,
                                            @Field("vcode") String vcode, @Field("pass") String pwd,
                                            @Field("signmode") int signmode, @Field("sign") String sign);

    /**
     * Requests an SMS code from the host in the absolute URL, bypassing the Retrofit base URL.
     * Here smsType is an int, unlike sendSmsCode, which posts to the relative path with a String
     * type, a bizNo and an image code. Like the registration calls on the same host, it carries
     * gate, signmode and sign. The sign value is sent exactly as the caller passes it; nothing in
     * this interface computes it.
     */
    @FormUrlEncoded
    @POST("https://if7.service.example/common/send_smscode")
    Observable<HttpResult<String>> sendSms(@Field("gate") String url, @Field("phone") String phone, @Field("type") int smsType,
                                                @Field("signmode") int signmode, @Field("sign") String sign
    );

    /**
     * 下载各种资源文件
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * 校验校验码
     */
    @FormUrlEncoded
    @POST("https://if7.service.example/common/get_gt")
    Observable<ResponseBody> getGt(@Field("gate") String url, @Field("signmode") int signmode, @Field("sign") String sign);

    /**
     * 验证码上传
     */
    @FormUrlEncoded
    @POST("https://if7.service.example/common/ensure_gt")
    Observable<HttpResult<String>> ensureGt(@Field("gate") String url, @Field("signmode") int signmode, @Field("sign") String sign);

    /**
     * 下载附件
     */
    @GET("v3/mail/attachment/down")
    @Headers("Cache-Control: max-age=604800")
    @Streaming
    Observable<ResponseBody> downloadAttach(@Query("token") String token, @Query("m") String mailIdEncoded, @Query("f") String attachIdEncoded);

    /**
     * 获取邮箱列表
     */
    @FormUrlEncoded
    @POST("v3/mail/list")
    Observable<HttpResult<HttpResultList<Mail>>> getMails(@Field("token") String token, @Field("type") String type, @Field("from") String from,
                                                         @Field("pageSize") int pageSize, @Field("uid") int uid, @Field("isNew") int isNew,
                                                         @Field("listType") int listType);


    /**
     * 获得可以推广的图片广告
     */
    @GET("api/popups")
    Observable<HttpResult<MarketingModel>> getMarketingAd(@Query("platform") String platform, @Query("project") String project,
                                                          @Query("lastId") int lastId, @Query("passport") String passport);

    /**
     * 获得对应模块的启动广告
     */
    @GET("api/adshome")
    Observable<HttpResult<LaunchAd>> getLaunchAd(@Query("platform") String platform, @Query("project") String project,
                                                 @Query("id") int id, @Query("passport") String passport, @Query("count") int count);


    /***
     * 发送邮件
     */
    @FormUrlEncoded
    @POST("v3/mail/send")
    Observable<HttpResult<Map<String, String>>> sendMail(@Field("token") String token, @Field("mailID") String mailID,
                                                                    @Field("mailIdReply") String mailIdReply, @Field("emailNickName") String emailNickName,
                                                                    @Field("emailAddress") String emailAddress, @Field("mailTo") String mailTo,
                                                                    @Field("mailBcc") String mailBcc, @Field("mailCc") String mailCc,
                                                                    @Field("subject") String subject, @Field("contents") String contents,
                                                                    @Field("folder") String folder, @Field("text") String text,
                                                                    @Field("titleColor") String titleColor, @Field("draftFlag") String draftFlag,
                                                                    @Field("attachList") String attachList,
                                                                    @Field("multiple") String multiple, @Field("operateType") String operateType,
                                                                    @Field("urgentMail") String urgentMail, @Field("guid") String guid,
                                                                    @Field("sendType") String sendType, @Field("sendTime") long sendTime
    );

    /**
     * 获取文件夹的未读邮件数
     */
    @GET("v3/mail/unreadnum")
    Observable<HttpResult<StringMap<String, Integer>>> getUnreadNum(@Query("token") String token,
                                                                         @Query("type") int type);

    /**
     * 获取所有文件夹的未读邮件数
     */
    @GET("v3/mail/allunreadnum")
    Observable<HttpResult<StringMap<String, StringMap<String, Integer>>>> getAllUnreadNum(@Query("token") String token);

    /**
     * 阅读邮件
     */
    @FormUrlEncoded
    @POST("v3/mail/read")
    Observable<String> readMail(@Field("token") String token, @Field("mailid") String mailid, @Field("mailfolder") String mailfolder);

    /**
     * 获取文件夹
     */
    @FormUrlEncoded
    @POST("v3/mail/folder")
    Observable<HttpResult<HttpResultList<Folder>>> getAllFolders(@Field("token") String token, @Field("type") int type);

    /**
     * 获取标签列表
     */
    @FormUrlEncoded
    @POST("v3/mail/tag")
    Observable<HttpResult<HttpResultList<Tag>>> getTagList(@Field("token") String token, @Field("type") String type, @Field("tagtype") int tagtype);

    /**
     * 新建标签
     */
    @FormUrlEncoded
    @POST("v3/mail/tag")
    Observable<HttpResult<Tag>> newTag(@Field("token") String token, @Field("tagname") String tagname, @Field("type") String type);

    /**
     * 修改邮件标签
     *
     */
    @FormUrlEncoded
    @POST("v3/mail/tag")
    Observable<HttpResult<String>> changeTage(@Field("token") String token, @Field("tags") String tags, @Field("mailIds") String mailIds, @Field("type") String type);

    /**
     * 上传文件
     */
    @POST("v3/mail/attachment/upload")
    Observable<BaseResult> uploadAttachments(@Body MultipartBody body);

    /**
     * 保存草稿
     *
     */
    @FormUrlEncoded
    @POST("v3/mail/draft")
    Observable<HttpResult<Map<String, String>>> saveDraft(@Field("token") String token, @Field("draftID") String draftID,
                                                                     @Field("emailNickName") String emailNickName, @Field("emailAddress") String emailAddress,
                                                                     @Field("mailTo") String mailTo, @Field("mailBcc") String mailBcc,
                                                                     @Field("mailCc") String mailCc, @Field("subject") String subject,
                                                                     @Field("contents") String contents, @Field("folder") String folder,
                                                                     @Field("text") String text, @Field("titleColor") String titleColor,
                                                                     @Field("draftFlag") String draftFlag, @Field("attachList") String attachList,
                                                                     @Field("guid") String guid);

    /**
     * 翻译邮件
     */
    @GET("v3/mail/trans")
    @Headers("Cache-Control: max-age=604800")
    Observable<HttpResult<StringMap<String, String>>> translateMail(@Query("token") String token, @Query("mailId") String mailId);

    /**
     * 移动邮件
     *
     */
    @FormUrlEncoded
    @POST("v3/mail/movetofolder")
    Observable<HttpResult<String>> moveMails(@Field("token") String token, @Field("cbids") String cbids, @Field("mailtype") String mailtype,
                                             @Field("folder") String folder, @Field("type") int type);


    /**
     * 删除邮件
     */
    @FormUrlEncoded
    @POST("v3/mail/delmail")
    Observable<HttpResult<String>> delMail(@Field("token") String token, @Field("senders") String senders, @Field("operate") String operator,
                                         @Field("addAddr") String addaddr, @Field("isAdd") int isAdd, @Field("isDel") int isDel, @Field("mailIds") String mailIds,
                                         @Field("folders") String folders, @Field("reportType") String reportType);

    /**
     * Shorter delMail overload that sends the same six leading fields as the longer one without
     * mailIds, folders and reportType. The form then holds only token, senders, operate and
     * addAddr with the isAdd and isDel flags. Because null form fields are dropped, calling the
     * nine-argument form with null for those last three Strings sends an identical request.
     */
    @FormUrlEncoded
    @POST("v3/mail/delmail")
    Observable<HttpResult<String>> delMail(@Field("token") String token, @Field("senders") String senders, @Field("operate") String operator,
                                           @Field("addAddr") String addaddr, @Field("isAdd") int isAdd, @Field("isDel") int isDel);

    /**
     * 邮件打标记
     */
    @GET("v3/mail/settype")
    Observable<HttpResult<String>> markMails(@Query("token") String token, @Query("settype") int settype, @Query("tflag") String tflag, @Query("sfolder") String sfolder, @Query("mids") String mids, @Query("sflag")String sflag);

    /**
     * 校验邮件锁密码
     *
     */
    @FormUrlEncoded
    @POST("v3/mail/lockmail")
    Observable<HttpResult<String>> checkLockPwd(@Field("token") String token, @Field("md5pass") String md5pass, @Field("pass") String pass);

    /**
     * 检测附件
     */
    @FormUrlEncoded
    @POST("v3/mail/attachment/check")
    Observable<HttpResult<String>> checkAttachment(@Field("token") String token, @Field("guid") String guid, @Field("fileName")String fileName);

    /**
     *  创建新文件夹
     */
    @FormUrlEncoded
    @POST("v3/mail/folder")
    Observable<HttpResult<String>> newFolder(@Field("token") String token, @Field("type") int type, @Field("folder") String folder);

    /**
     * 查询收件人分组列表
     *
     */
    @GET("v3/mail/getreceivegrouplist")
    Observable<HttpResult<HttpResultList<ReceiveGroup>>> getGroups(@Query("token") String token);

    /**
     * 删除收件人分组
     */
    @GET("v3/mail/delreceivegroup")
    Observable<HttpResult<String>> deleteGroup(@Query("token") String token, @Query("id") String id);

    /**
     * 添加收件人分组
     */
    @GET("v3/mail/addreceivegroup")
    Observable<HttpResult<StringMap<String, String>>> addGroup(@Query("token") String token, @Query("GroupName") String name,
                                                                    @Query("ToAddress") String toAddress, @Query("CcAddress") String cc, @Query("BccAddress") String bcc,
                                                                    @Query("t") String updateFlag, @Query("Id") String id);

    /**
     * 获取垃圾邮件规则
     */
    @FormUrlEncoded
    @POST("v3/user/getspamrules")
    Observable<HttpResult<SpamRules>> getSpamRules(@Field("token") String token, @Field("type") int type);

    /**
     * 新建垃圾邮件规则
     */
    @FormUrlEncoded
    @POST("v3/user/addspamrule")
    Observable<HttpResult<String>> addSpamRule(@Field("token") String token, @Field("type") int type, @Field("expression") String expression);

    /**
     * 删除垃圾规则
     */
    @FormUrlEncoded
    @POST("v3/user/delspamrule")
    Observable<HttpResult<String>> delSpamRule(@Field("token") String token, @Field("type") int type, @Field("rid") int rid);


    // ===================== 功能中心 =====================

    /**
     * 应用大统计
     */
    @FormUrlEncoded
    @POST("v3/other/appstatis")
    Observable<HttpResult<String>> appStatis(@Field("statsData") String statsData);


        /**
     * 获取账户流量数据
     */
    @GET("v3/mail/getmondatalist")
    Observable<HttpResult<HttpResultList<BillData>>> getDataBills(@Query("token") String token);


    // ===================== 推送设置 =========================


    /**
     * 推送设置
     */

    @FormUrlEncoded
    @POST("v3/setting/android/updatepush")
    Observable<HttpResult<String>> setMailAlert(
            @Field("token") String token,
            @Field("inbox") int inbox,
            @Field("disturb") int disturb,
            @Field("week") int week,
            @Field("sound") int sound,
            @Field("shock") int shock,
            @Field("apptoken") String pushDeviceId,
            @Field("admail") int admail
    );


    /**
     * 获取笔记设置
     */

    @GET("v5/settings/notebook")
    Observable<HttpResult<NoteCategory>> getNoteSettings(@Query("token") String token,
                                                         @Query("attr") String attr);



    // ======================== 游戏集市 地址-服务器 ====================//


    /**
     * 获取角色列表
     */

    @FormUrlEncoded
    @POST("v3/game/getuseraddresses")
    Observable<HttpResult<List<Role>>> getRoleList(
            @Field("token") String token,
            @Field("game") String gameName,
            @Field("pageIndex") int pageIndex,
            @Field("pageSize") int pageSize
    );

    /**
     * 新增/编辑/设为默认角色
     *
     * @param gaid       int
     * @param game       String
     * @param serverId   int
     * @param serverName String
     * @param roleId     int
     * @param isDefault  int
     * @param action     int
     */


    @FormUrlEncoded
    @POST("v3/game/moduseraddress")
    Observable<HttpResult<String>> operateRole(
            @Field("token") String token,
            @Field("gaid") int gaid,
            @Field("game") String game,
            @Field("serverId") int serverId,
            @Field("serverName") String serverName,
            @Field("roleId") int roleId,
            @Field("isDefault") int isDefault,
            @Field("action") int action
    );

    /**
     * 删除角色
     */
    @FormUrlEncoded
    @POST("v3/game/deluseraddress")
    Observable<HttpResult<String>> deleteRole(@Field("token") String token,
                                              @Field("gaid") int gaid);


    // ======================== 积分礼品 兑换 ====================//

    /**
     * 检查兑换限制
     *
     * @param token  String
     * @param points long
     */
    @GET("v3/game/checkexchengelimit")
    Observable<HttpResult<String>> checkExchangeLimited(@Query("token") String token,
                                                        @Query("points") long points);


    /**
     * 用户兑换礼品
     *
     * @param gsserver int 游戏服务器名称ID
     * @param gsuserid String	游戏服务器角色ID
     * @param gamename String	游戏名称
     * @param gsitemid String	商品ID
     * @param gsitemname   String	商品名称
     * @param gsitemamount int	商品数量
     * @param idnumber String	身份证号码
     */

    @FormUrlEncoded
    @POST("v3/game/submitintegral")
    Observable<HttpResult<String>> exchangeGifts(
            @Field("token") String token,
            @Field("gsserver") int gsserver,
            @Field("gsuserid") String gsuserid,
            @Field("gamename") String gamename,
            @Field("gsitemid") String gsitemid,
            @Field("gsitemname") String gsitemname,
            @Field("gsitemamount") int gsitemamount,
            @Field("idnumber") String idnumber
    );

}
