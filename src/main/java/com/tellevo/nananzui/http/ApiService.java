/*
 * Declares the app's backend calls as a Retrofit interface. Each method POSTs to a path relative
 * to BASE_URL and emits one HttpResult envelope through an RxJava Observable, typed by the entity
 * the caller unpacks. Methods with @Field or @FieldMap are marked @FormUrlEncoded and send a form
 * body, while the action selectors stay in each path's query string. The two upload calls send
 * @Multipart parts instead, and paging is passed as a string page field.
 */
package com.tellevo.nananzui.http;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import com.tellevo.nananzui.http.entity.Adv;
import com.tellevo.nananzui.http.entity.Business;
import com.tellevo.nananzui.http.entity.BusinessFilterTypeData;
import com.tellevo.nananzui.http.entity.Card;
import com.tellevo.nananzui.http.entity.Circle;
import com.tellevo.nananzui.http.entity.HomeData;
import com.tellevo.nananzui.http.entity.MsgInfo;
import com.tellevo.nananzui.http.entity.MsgLike;
import com.tellevo.nananzui.http.entity.MsgSystem;
import com.tellevo.nananzui.http.entity.Posts;
import com.tellevo.nananzui.http.entity.PostsComment;
import com.tellevo.nananzui.http.entity.User;

import rx.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    /**
     * Every path below is resolved against this value; Retrofit rejects a base URL that does not
     * end in a slash.
     */
    String BASE_URL = "https://api.example/";

    /* ************************* 用户模块 ********************************* */
    //登陆
    @FormUrlEncoded
    @POST("app_member.php?mod=logging&action=login")
    Observable<HttpResult<User>> login(@Field("username") String mobile, @Field("password") String password);

    //登出
    @POST("app_member.php?mod=logging&action=logout")
    Observable<HttpResult<String>> logout();

    //发送短信验证码
    @FormUrlEncoded
    @POST("plugin.php?id=sms:send")
    Observable<HttpResult<String>> sendSmsCode(@Field("mobile") String mobile, @Field("method") String method);

    //用户注册
    @FormUrlEncoded
    @POST("app_member.php?mod=register")
    Observable<HttpResult<User>> register(@Field("mobile") String mobile, @Field("username") String username, @Field("password") String password, @Field("verifycode") String smsCode);

    //重设密码
    @FormUrlEncoded
    @POST("app_member.php?mod=getpasswd")
    Observable<HttpResult<String>> resetPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("verifycode") String smsCode);

    //获取我的卡券
    @POST("app_coupon.php?mod=card")
    Observable<HttpResult<Card>> getCard();

    //微信登录
    @FormUrlEncoded
    @POST("app_member.php?mod=logging&action=weixinlogin")
    Observable<HttpResult<User>> loginWeixin(@Field("unionid") String unionid, @Field("nickname") String nickname, @Field("gender") String gender, @Field("avatar") String avatar);

    //首页
    @POST("app_index.php")
    Observable<HttpResult<HomeData>> getHomeData();

    //专题详情
    @FormUrlEncoded
    @POST("n/app/index.php?i=1&c=entry&m=south&do=app&r=special")
    Observable<HttpResult<HomeData.Special>> getSpecialDetail(@Field("id") String id);

    //帖子列表
    @FormUrlEncoded
    @POST("group.php?mod=forumdisplay&action=list")
    Observable<HttpResult<List<Posts>>> getPosts(@Field("fid") String fid, @Field("page") String page);

    //帖子详情
    @FormUrlEncoded
    @POST("group.php?mod=viewthread")
    Observable<HttpResult<Posts>> getPostDetail(@Field("tid") String tid);

    //发布新贴
    @FormUrlEncoded
    @POST("group.php?mod=post&action=newthread")
    Observable<HttpResult<String>> createPost(@Field("fid") String fid, @Field("message") String message, @FieldMap Map<String, String> fields);

    //回复帖子
    @FormUrlEncoded
    @POST("group.php?mod=post&action=reply")
    Observable<HttpResult<String>> replyPost(@Field("tid") String tid, @Field("message") String message, @Field("reppost") String pid);

    //获取帖子评论/回复
    @FormUrlEncoded
    @POST("group.php?mod=viewthread&action=reply")
    Observable<HttpResult<List<PostsComment>>> getPostComments(@Field("tid") String tid, @Field("page") String page);

    //收藏帖子
    @FormUrlEncoded
    @POST("home.php?mod=spacecp&ac=favorite&type=thread")
    Observable<HttpResult<String>> favoritePost(@Field("id") String tid);

    //推荐帖子
    @FormUrlEncoded
    @POST("group.php?mod=misc&action=recommend&do=add")
    Observable<HttpResult<Object>> recommendPost(@Field("tid") String tid);

    @POST("app_coupon.php?mod=store&action=screen")
    Observable<HttpResult<BusinessFilterTypeData>> getBusinessFilterTypes();

    //商家列表
    @FormUrlEncoded
    @POST("app_coupon.php?mod=store&action=list")
    Observable<HttpResult<List<Business>>> getBusinesses(@Field("order") String order, @FieldMap Map<String, String> options);

    //商家搜索
    @FormUrlEncoded
    @POST("app_search.php?mod=store")
    Observable<HttpResult<List<Business>>> searchBusinesses(@Field("srchtxt") String keyword, @Field("page") String page, @Field("latitude") String lat, @Field("longitude") String lon);


    //地图商家
    @FormUrlEncoded
    @POST("app_coupon.php?mod=store&action=map")
    Observable<HttpResult<List<Business>>> getBusinessesOnMap(@FieldMap Map<String, String> options);

    /**
     * Returns the popular search terms as plain strings, with no request body.
     */
    @POST("app_search.php?mod=hotsearch")
    Observable<HttpResult<List<String>>> getHotSearchWords();

    //公告
    @POST("app_announce.php")
    Observable<HttpResult<Adv>> getAnnouncement();

    //我的专栏
    @FormUrlEncoded
    @POST("group.php?mod=guide&view=my")
    Observable<HttpResult<List<Posts>>> getMyPosts(@Field("page") String page);

    //我的圈子
    @FormUrlEncoded
    @POST("group.php?mod=group&action=my")
    Observable<HttpResult<List<Circle>>> getMyCircles(@Field("page") String page);

    //收藏的帖子
    @FormUrlEncoded
    @POST("home.php?mod=space&do=favorite&view=me&type=thread")
    Observable<HttpResult<List<Posts>>> getFavoritePosts(@Field("page") String page);

    //收藏的商家
    @FormUrlEncoded
    @POST("home.php?mod=space&do=favorite&view=me&type=store")
    Observable<HttpResult<List<Business>>> getFavoriteBusinesses(@Field("page") String page);

    /**
     * Paged notices of recommendations on the user's own posts, returned as MsgLike entries.
     */
    @FormUrlEncoded
    @POST("home.php?mod=space&do=notice&view=mypost&type=recommend")
    Observable<HttpResult<List<MsgLike>>> getRecommendLikes(@Field("page") String page);

    /**
     * Same notice endpoint with type=post, returning paged MsgLike entries; only that type query
     * value differs from getRecommendLikes.
     */
    @FormUrlEncoded
    @POST("home.php?mod=space&do=notice&view=mypost&type=post")
    Observable<HttpResult<List<MsgLike>>> getPostLikes(@Field("page") String page);

    //系统消息
    @FormUrlEncoded
    @POST("home.php?mod=space&do=notice&view=system")
    Observable<HttpResult<List<MsgSystem>>> getSystemMessages(@Field("page") String page);

    //举报
    @FormUrlEncoded
    @POST("m/app.php?mod=report")
    Observable<HttpResult<String>> report(@Field("rtype") String rtype, @Field("rid") String id, @Field("message") String message);

    //取消收藏
    @FormUrlEncoded
    @POST("home.php?mod=spacecp&ac=favorite&op=delete")
    Observable<HttpResult<String>> deleteFavorites(@Field("favorite[]") List<String> collects);

    //收藏商家
    @FormUrlEncoded
    @POST("home.php?mod=spacecp&ac=favorite&type=store")
    Observable<HttpResult<String>> favoriteBusiness(@Field("id") String storeId);

    //新消息数量
    @POST("home.php?mod=space&do=notice&view=number")
    Observable<HttpResult<MsgInfo>> getMessageCount();

    //上传图片
    @Multipart
    @POST("app_misc.php?mod=upload&operation=upload")
    Observable<HttpResult<String[]>> uploadImages(@Part("uid") RequestBody uId, @Part("hash") RequestBody hash, @Part("getimgurl") RequestBody isGet);

    //上传头像
    @Multipart
    @POST("app_home.php?mod=uploadavatar")
    Observable<HttpResult<String>> uploadAvatar(@Part MultipartBody.Part avatarFile);

    // 设置忘记密码
    @FormUrlEncoded
    @POST("app_home.php?mod=spacecp&ac=profile&op=password")
    Observable<HttpResult<String>> changePassword(@Field("mobile") String mobile, @Field("verifycode") String smsCode, @Field("newpassword") String newPwd);

    // 绑定手机
    @FormUrlEncoded
    @POST("app_home.php?mod=spacecp&ac=profile&op=bindmobile")
    Observable<HttpResult<String>> bindMobile(@Field("mobilenew") String mobile, @Field("verifycode") String smsCode);

    // 修改手机
    @FormUrlEncoded
    @POST("app_home.php?mod=spacecp&ac=profile&op=changemobile")
    Observable<HttpResult<String>> changeMobile(@Field("mobilenew") String mobileNew, @Field("verifycode") String smsCode, @Field("oldpassword") String oldPwd);

    //圈子信息
    @FormUrlEncoded
    @POST("group.php?mod=forumdisplay&action=info")
    Observable<HttpResult<Circle>> getCircleInfo(@Field("fid") String fid);

    //加入圈子
    @FormUrlEncoded
    @POST("group.php?mod=group&action=join")
    Observable<HttpResult<String>> joinCircle(@Field("fid") String fid);

    //退出圈子
    @FormUrlEncoded
    @POST("group.php?mod=group&action=out")
    Observable<HttpResult<String>> leaveCircle(@Field("fid") String fid);

}
