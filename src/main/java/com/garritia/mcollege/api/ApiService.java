/*
 * Declares the server's REST endpoints for Retrofit, each returning an RxJava Observable of
 * InfoResult that wraps the payload type. GET, PATCH and DELETE methods carry their parameters in
 * the query string through @QueryMap. Every POST except uploadFiles is form-encoded and carries
 * its parameters in the body through @FieldMap. Paths are relative and resolve against the
 * client's base URL; only uploadFiles and postFormToUrl take a per-call @Url. Under Retrofit's
 * RxJava adapter, calling a method sends nothing; the request is made when the Observable is
 * subscribed.
 */
package com.garritia.mcollege.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.bean.BaseInfo;
import com.garritia.mcollege.bean.column.BaseColumnInfo;
import com.garritia.mcollege.bean.config.SystemConfigList;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.bean.main.AppInfo;
import com.garritia.mcollege.bean.main.BaseBannerInfo;
import com.garritia.mcollege.bean.main.BaseMainCourseInfo;
import com.garritia.mcollege.bean.main.BaseMainTagInfo;
import com.garritia.mcollege.bean.main.SortBaseTag;
import com.garritia.mcollege.bean.message.BaseMessageInfo;
import com.garritia.mcollege.bean.mine.BaseRedPoint;
import com.garritia.mcollege.bean.mine.BaseVideoListInfo;
import com.garritia.mcollege.bean.mine.InvitationInfo;
import com.garritia.mcollege.bean.mine.join.BaseJoinInfo;
import com.garritia.mcollege.bean.mine.recent.BaseRecentInfo;
import com.garritia.mcollege.bean.mine.shop.StoreEntryInfo;
import com.garritia.mcollege.bean.order.BaseCourseShareInfo;
import com.garritia.mcollege.bean.order.BaseOrderInfo;
import com.garritia.mcollege.bean.order.WXInfo;
import com.garritia.mcollege.bean.reward.BaseRewardInfo;
import com.garritia.mcollege.bean.setting.BaseTransferRecordInfo;
import com.garritia.mcollege.bean.share.BaseShareInfo;
import com.garritia.mcollege.bean.user.BaseUser;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.video.BaseVideoCommentInfo;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.LikeInfo;
import com.garritia.mcollege.view.roundedimage.bean.FileData;

import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 *接口定义管理类
 */
public interface ApiService {

    /**
     * Retrofit URL-encodes each key and the toString() of each value into the query string. A null
     * map, key or value throws IllegalArgumentException when the request is built, so pass an
     * empty map instead of null and leave out entries that have no value.
     */
    @GET("course/getCourseList")
    Observable<InfoResult<BaseMainCourseInfo>> getCourseList(@QueryMap Map<String, Object> params);

    @GET("banner/getBannerList")
    Observable<InfoResult<BaseBannerInfo>> getBannerList(@QueryMap Map<String, Object> params);

    /**
     * Retrofit gives PATCH a body, and because no body parameter exists it sends an empty one. All
     * parameters travel in the query string, as in the other PATCH methods.
     */
    @PATCH("author/updateAuthor")
    Observable<InfoResult<Object>> updateAuthor(@QueryMap Map<String, Object> params);

    @PATCH("authorAccount/updateAuthorAccount")
    Observable<InfoResult<Object>> updateAuthorAccount(@QueryMap Map<String, Object> params);

    @GET("authorAccount/getAccountTransactionRecordList")
    Observable<InfoResult<BaseTransferRecordInfo>> getAccountTransactionRecordList(@QueryMap Map<String, Object> params);

    /**
     * Each entry becomes an application/x-www-form-urlencoded field in the request body, with its
     * value taken from toString(). Null keys or values throw IllegalArgumentException, as with the
     * query maps.
     */
    @FormUrlEncoded
    @POST("author/setPassword")
    Observable<InfoResult<Object>> setPassword(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("cashOut/cashOut")
    Observable<InfoResult<Object>> cashOut(@FieldMap Map<String, Object> params);

    /**
     * Shares BaseShareInfo with getShareList, so a change to that class affects both responses.
     */
    @GET("videoShare/getVideoShareList")
    Observable<InfoResult<BaseShareInfo>> getVideoShareList(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("order/createOrder")
    Observable<InfoResult<WXInfo>> createOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("comment/makeComment")
    Observable<InfoResult<String>> makeComment(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("videoShare/createVideoShare")
    Observable<InfoResult<String>> createVideoShare(@FieldMap Map<String, Object> params);

    @PATCH("video/addReport")
    Observable<InfoResult<Object>> addReport(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("collection/addCollection")
    Observable<InfoResult<String>> addCollection(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("course/addLike")
    Observable<InfoResult<LikeInfo>> addLike(@FieldMap Map<String, Object> params);

    /**
     * DELETE sends no body here. The parameters go only into the query string, as they do for
     * deleteComment and deleteVideoViewHistory.
     */
    @DELETE("author/loginOut")
    Observable<InfoResult<String>> loginOut(@QueryMap Map<String, Object> params);

    /**
     * autoLogin, veriCodeLogin and postFormToUrl all yield BaseUser, while getAuthorAccount yields
     * User.
     */
    @FormUrlEncoded
    @POST("author/autoLogin")
    Observable<InfoResult<BaseUser>> autoLogin(@FieldMap Map<String, Object> params);

    @GET("public/vericode")
    Observable<InfoResult<String>> getVerificationCode(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("author/veriCodeLogin")
    Observable<InfoResult<BaseUser>> veriCodeLogin(@FieldMap Map<String, Object> params);

    @PATCH("author/phoneNumber")
    Observable<InfoResult<String>> updatePhoneNumber(@QueryMap Map<String, Object> params);

    @GET("authorAccount/getAuthorAccount")
    Observable<InfoResult<User>> getAuthorAccount(@QueryMap Map<String, Object> params);

    @GET("video/getVideoViewHistory")
    Observable<InfoResult<BaseVideoListInfo>> getVideoViewHistory(@QueryMap Map<String, Object> params);

    @GET("comment/getCommentList")
    Observable<InfoResult<BaseVideoCommentInfo>> getCommentList(@QueryMap Map<String, Object> params);

    /**
     * getCourseInfo, getCourseVideoList, getVideoInfo and getShortVideoList all declare
     * BaseVideoInfo as their payload, so that class must fit all four responses.
     */
    @GET("course/getCourseInfo")
    Observable<InfoResult<BaseVideoInfo>> getCourseInfo(@QueryMap Map<String, Object> params);

    @GET("course/getCourseVideoList")
    Observable<InfoResult<BaseVideoInfo>> getCourseVideoList(@QueryMap Map<String, Object> params);

    @GET("video/getVideoInfo")
    Observable<InfoResult<BaseVideoInfo>> getVideoInfo(@QueryMap Map<String, Object> params);

    @Multipart
    @POST
    Observable<InfoResult<List<FileData>>> uploadFiles(@Url String url, @PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("liveShare/createLiveShare")
    Observable<InfoResult<String>> createLiveShare(@FieldMap Map<String, Object> params);

    /**
     * getLiveMembers, getBulletChat, createLive and getLiveList share the BaseInfo payload type.
     */
    @GET("live/getLiveMembers")
    Observable<InfoResult<BaseInfo>> getLiveMembers(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/sendBulletChat")
    Observable<InfoResult<String>> sendBulletChat(@FieldMap Map<String, Object> params);

    @GET("live/getBulletChat")
    Observable<InfoResult<BaseInfo>> getBulletChat(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/updateLive")
    Observable<InfoResult<String>> updateLive(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/leaveLiveRoom")
    Observable<InfoResult<String>> leaveLiveRoom(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/startConnect")
    Observable<InfoResult<String>> startConnect(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/closeConnect")
    Observable<InfoResult<String>> closeConnect(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/cancelConnectRequest")
    Observable<InfoResult<String>> cancelConnectRequest(@FieldMap Map<String, Object> params);

    /**
     * enterLiveRoom and beginLive both return LiveInfo, unlike the other live actions, which
     * return a String or BaseInfo.
     */
    @FormUrlEncoded
    @POST("live/enterLiveRoom")
    Observable<InfoResult<LiveInfo>> enterLiveRoom(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/sendConnectRequest")
    Observable<InfoResult<String>> sendConnectRequest(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("tencentCloud/generateUserSigForLive")
    Observable<InfoResult<String>> generateUserSigForLive(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/beginLive")
    Observable<InfoResult<LiveInfo>> beginLive(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("live/createLive")
    Observable<InfoResult<BaseInfo>> createLive(@FieldMap Map<String, Object> params);

    /**
     * Unlike the other video list calls, this one's payload is SortBaseTag rather than a video
     * info type.
     */
    @GET("video/getVideoList")
    Observable<InfoResult<SortBaseTag>> getVideoList(@QueryMap Map<String, Object> params);

    /**
     * Map values are Strings here rather than Objects. The url argument resolves the same way as
     * in uploadFiles, and the map is form-encoded into the body.
     */
    @FormUrlEncoded
    @POST
    Observable<InfoResult<BaseUser>> postFormToUrl(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Retrofit puts the URL-encoded toString() of the Android argument in place of the {Android}
     * segment, and a null argument throws IllegalArgumentException. The query map is appended
     * after that path.
     */
    @GET("public/version/{Android}")
    Observable<InfoResult<AppInfo>> getAppVersion(@Path("Android") Object Android, @QueryMap Map<String, Object> params);

    @GET("live/getLiveList")
    Observable<InfoResult<BaseInfo>> getLiveList(@QueryMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("store/addCourseToStore")
    Observable<InfoResult<String>> addCourseToStore(@FieldMap Map<String, Object> params);

    @GET("store/getStoreEntryConditions")
    Observable<InfoResult<StoreEntryInfo>> getStoreEntryConditions(@QueryMap Map<String, Object> params);

    @GET("order/getMyRewardRecordList")
    Observable<InfoResult<BaseRewardInfo>> getMyRewardRecordList(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("storeApply/createStoreApply")
    Observable<InfoResult<String>> createStoreApply(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("shortVideo/likeVideo")
    Observable<InfoResult<String>> likeVideo(@FieldMap Map<String, Object> params);

    /**
     * addPlayCount, addVideoWatchCount and addTotalStudy are PATCH calls that take only query
     * parameters and return a String payload. Each subscription is a separate request, so a
     * retried or resubscribed Observable sends the request again.
     */
    @PATCH("video/addPlayCount")
    Observable<InfoResult<String>> addPlayCount(@QueryMap Map<String, Object> params);

    /**
     * getMyCollectionVideoList and getMyHistoryVideoList share the BaseColumnInfo payload.
     */
    @GET("shortVideo/getMyCollectionVideoList")
    Observable<InfoResult<BaseColumnInfo>> getMyCollectionVideoList(@QueryMap Map<String, Object> params);

    @GET("shortVideo/getMyHistoryVideoList")
    Observable<InfoResult<BaseColumnInfo>> getMyHistoryVideoList(@QueryMap Map<String, Object> params);

    @GET("shortVideo/getShortVideoList")
    Observable<InfoResult<BaseVideoInfo>> getShortVideoList(@QueryMap Map<String, Object> params);

    @GET("joinUs/getJoinUsColumnList")
    Observable<InfoResult<BaseJoinInfo>> getJoinUsColumnList(@QueryMap Map<String, Object> params);

    @PATCH("video/addVideoWatchCount")
    Observable<InfoResult<String>> addVideoWatchCount(@QueryMap Map<String, Object> params);

    @PATCH("course/addTotalStudy")
    Observable<InfoResult<String>> addTotalStudy(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("qrCode/createWechatQRCode")
    Observable<InfoResult<InvitationInfo>> createWechatQRCode(@FieldMap Map<String, Object> params);

    @GET("author/getUserCenterRedPoint")
    Observable<InfoResult<BaseRedPoint>> getUserCenterRedPoint(@QueryMap Map<String, Object> params);

    @PATCH("video/updateVideoViewHistory")
    Observable<InfoResult<String>> updateVideoViewHistory(@QueryMap Map<String, Object> params);

    @DELETE("comment/deleteComment")
    Observable<InfoResult<String>> deleteComment(@QueryMap Map<String, Object> params);

    /**
     * The payload is SystemConfigList. An empty map still sends a plain GET with no query string.
     */
    @GET("public/getSystemConfig")
    Observable<InfoResult<SystemConfigList>> getSystemConfig(@QueryMap Map<String, Object> params);

    @GET("videoShare/getCourseShareList")
    Observable<InfoResult<BaseCourseShareInfo>> getCourseShareList(@QueryMap Map<String, Object> params);

    @GET("share/getShareList")
    Observable<InfoResult<BaseShareInfo>> getShareList(@QueryMap Map<String, Object> params);

    @GET("order/getMyOrderList")
    Observable<InfoResult<BaseOrderInfo>> getMyOrderList(@QueryMap Map<String, Object> params);

    @GET("message/getAppMessageList")
    Observable<InfoResult<BaseMessageInfo>> getAppMessageList(@QueryMap Map<String, Object> params);

    @DELETE("video/deleteVideoViewHistory")
    Observable<InfoResult<String>> deleteVideoViewHistory(@QueryMap Map<String, Object> params);

    /**
     * This has the same payload type as getCourseList, so both depend on the shape of
     * BaseMainCourseInfo.
     */
    @GET("collection/getMyCollectionCourseList")
    Observable<InfoResult<BaseMainCourseInfo>> getMyCollectionCourseList(@QueryMap Map<String, Object> params);

    @GET("recentActivity/getRecentActivityList")
    Observable<InfoResult<BaseRecentInfo>> getRecentActivityList(@QueryMap Map<String, Object> params);

    /**
     * This is the only endpoint that returns BaseMainTagInfo.
     */
    @GET("course/getAppAllCourseCategoryList")
    Observable<InfoResult<BaseMainTagInfo>> getAppAllCourseCategoryList(@QueryMap Map<String, Object> params);

    /**
     * The app's configuration for its system (MainActivity's get_app_config): the version and
     * whether updating to it is forced.
     */
    @GET("public/getAppConfig")
    Observable<InfoResult<com.garritia.mcollege.bean.main.AppVersionInfo>> getAppConfig(@QueryMap Map<String, Object> params);
}
