package com.tellevo.nananzui.http;

import b.ad;
import b.y;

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

import e.g_2;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    String BASE_URL = "http://api.example/";

    /* ************************* 用户模块 ********************************* */
    //登陆
    @FormUrlEncoded
    @POST("app_member.php?mod=logging&action=login")
    g_2<HttpResult<User>> login(@Field("username") String mobile, @Field("password") String password);

    //登出
    @POST("app_member.php?mod=logging&action=logout")
    g_2<HttpResult<String>> logout();

    //发送短信验证码
    @FormUrlEncoded
    @POST("plugin.php?id=sms:send")
    g_2<HttpResult<String>> sendSmsCode(@Field("mobile") String mobile, @Field("method") String method);

    //用户注册
    @FormUrlEncoded
    @POST("app_member.php?mod=register")
    g_2<HttpResult<User>> register(@Field("mobile") String mobile, @Field("username") String username, @Field("password") String password, @Field("verifycode") String smsCode);

    //重设密码
    @FormUrlEncoded
    @POST("app_member.php?mod=getpasswd")
    g_2<HttpResult<String>> resetPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("verifycode") String smsCode);

    //获取我的卡券
    @POST("app_coupon.php?mod=card")
    g_2<HttpResult<Card>> getCard();

    //微信登录
    @FormUrlEncoded
    @POST("app_member.php?mod=logging&action=weixinlogin")
    g_2<HttpResult<User>> loginWeixin(@Field("unionid") String unionid, @Field("nickname") String nickname, @Field("gender") String gender, @Field("avatar") String avatar);

    //首页
    @POST("app_index.php")
    g_2<HttpResult<HomeData>> getHomeData();

    //专题详情
    @FormUrlEncoded
    @POST("n/app/index.php?i=1&c=entry&m=south&do=app&r=special")
    g_2<HttpResult<HomeData.Special>> getSpecialDetail(@Field("id") String id);

    //帖子列表
    @FormUrlEncoded
    @POST("group.php?mod=forumdisplay&action=list")
    g_2<HttpResult<List<Posts>>> getPosts(@Field("fid") String fid, @Field("page") String page);

    //帖子详情
    @FormUrlEncoded
    @POST("group.php?mod=viewthread")
    g_2<HttpResult<Posts>> getPostDetail(@Field("tid") String tid);

    //发布新贴
    @FormUrlEncoded
    @POST("group.php?mod=post&action=newthread")
    g_2<HttpResult<String>> createPost(@Field("fid") String fid, @Field("message") String message, @FieldMap Map<String, String> fields);

    //回复帖子
    @FormUrlEncoded
    @POST("group.php?mod=post&action=reply")
    g_2<HttpResult<String>> replyPost(@Field("tid") String tid, @Field("message") String message, @Field("reppost") String pid);

    //获取帖子评论/回复
    @FormUrlEncoded
    @POST("group.php?mod=viewthread&action=reply")
    g_2<HttpResult<List<PostsComment>>> getPostComments(@Field("tid") String tid, @Field("page") String page);

    //收藏帖子
    @FormUrlEncoded
    @POST("home.php?mod=spacecp&ac=favorite&type=thread")
    g_2<HttpResult<String>> favoritePost(@Field("id") String tid);

    //推荐帖子
    @FormUrlEncoded
    @POST("group.php?mod=misc&action=recommend&do=add")
    g_2<HttpResult<Object>> recommendPost(@Field("tid") String tid);

    @POST("app_coupon.php?mod=store&action=screen")
    g_2<HttpResult<BusinessFilterTypeData>> getBusinessFilterTypes();

    //商家列表
    @FormUrlEncoded
    @POST("app_coupon.php?mod=store&action=list")
    g_2<HttpResult<List<Business>>> getBusinesses(@Field("order") String order, @FieldMap Map<String, String> options);

    //商家搜索
    @FormUrlEncoded
    @POST("app_search.php?mod=store")
    g_2<HttpResult<List<Business>>> searchBusinesses(@Field("srchtxt") String keyword, @Field("page") String page, @Field("latitude") String lat, @Field("longitude") String lon);


    //地图商家
    @FormUrlEncoded
    @POST("app_coupon.php?mod=store&action=map")
    g_2<HttpResult<List<Business>>> getBusinessesOnMap(@FieldMap Map<String, String> options);

    @POST("app_search.php?mod=hotsearch")
    g_2<HttpResult<List<String>>> getHotSearchWords();

    //公告
    @POST("app_announce.php")
    g_2<HttpResult<Adv>> getAnnouncement();

    //我的专栏
    @FormUrlEncoded
    @POST("group.php?mod=guide&view=my")
    g_2<HttpResult<List<Posts>>> getMyPosts(@Field("page") String page);

    //我的圈子
    @FormUrlEncoded
    @POST("group.php?mod=group&action=my")
    g_2<HttpResult<List<Circle>>> getMyCircles(@Field("page") String page);

    //收藏的帖子
    @FormUrlEncoded
    @POST("home.php?mod=space&do=favorite&view=me&type=thread")
    g_2<HttpResult<List<Posts>>> getFavoritePosts(@Field("page") String page);

    //收藏的商家
    @FormUrlEncoded
    @POST("home.php?mod=space&do=favorite&view=me&type=store")
    g_2<HttpResult<List<Business>>> getFavoriteBusinesses(@Field("page") String page);

    @FormUrlEncoded
    @POST("home.php?mod=space&do=notice&view=mypost&type=recommend")
    g_2<HttpResult<List<MsgLike>>> getRecommendLikes(@Field("page") String page);

    @FormUrlEncoded
    @POST("home.php?mod=space&do=notice&view=mypost&type=post")
    g_2<HttpResult<List<MsgLike>>> getPostLikes(@Field("page") String page);

    //系统消息
    @FormUrlEncoded
    @POST("home.php?mod=space&do=notice&view=system")
    g_2<HttpResult<List<MsgSystem>>> getSystemMessages(@Field("page") String page);

    //举报
    @FormUrlEncoded
    @POST("m/app.php?mod=report")
    g_2<HttpResult<String>> report(@Field("rtype") String rtype, @Field("rid") String id, @Field("message") String message);

    //取消收藏
    @FormUrlEncoded
    @POST("home.php?mod=spacecp&ac=favorite&op=delete")
    g_2<HttpResult<String>> deleteFavorites(@Field("favorite[]") List<String> collects);

    //收藏商家
    @FormUrlEncoded
    @POST("home.php?mod=spacecp&ac=favorite&type=store")
    g_2<HttpResult<String>> favoriteBusiness(@Field("id") String storeId);

    //新消息数量
    @POST("home.php?mod=space&do=notice&view=number")
    g_2<HttpResult<MsgInfo>> getMessageCount();

    //上传图片
    @Multipart
    @POST("app_misc.php?mod=upload&operation=upload")
    g_2<HttpResult<String[]>> uploadImages(@Part("uid") ad uId, @Part("hash") ad hash, @Part("getimgurl") ad isGet);

    //上传头像
    @Multipart
    @POST("app_home.php?mod=uploadavatar")
    g_2<HttpResult<String>> uploadAvatar(@Part y.b_2 avatarFile);

    // 设置忘记密码
    @FormUrlEncoded
    @POST("app_home.php?mod=spacecp&ac=profile&op=password")
    g_2<HttpResult<String>> changePassword(@Field("mobile") String mobile, @Field("verifycode") String smsCode, @Field("newpassword") String newPwd);

    // 绑定手机
    @FormUrlEncoded
    @POST("app_home.php?mod=spacecp&ac=profile&op=bindmobile")
    g_2<HttpResult<String>> bindMobile(@Field("mobilenew") String mobile, @Field("verifycode") String smsCode);

    // 修改手机
    @FormUrlEncoded
    @POST("app_home.php?mod=spacecp&ac=profile&op=changemobile")
    g_2<HttpResult<String>> changeMobile(@Field("mobilenew") String mobileNew, @Field("verifycode") String smsCode, @Field("oldpassword") String oldPwd);

    //圈子信息
    @FormUrlEncoded
    @POST("group.php?mod=forumdisplay&action=info")
    g_2<HttpResult<Circle>> getCircleInfo(@Field("fid") String fid);

    //加入圈子
    @FormUrlEncoded
    @POST("group.php?mod=group&action=join")
    g_2<HttpResult<String>> joinCircle(@Field("fid") String fid);

    //退出圈子
    @FormUrlEncoded
    @POST("group.php?mod=group&action=out")
    g_2<HttpResult<String>> leaveCircle(@Field("fid") String fid);

}
