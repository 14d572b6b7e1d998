/*
 * Singleton wrapper over the Retrofit ApiService, with one method per request. Every method passes
 * the service's Observable and the caller's Subscriber to call(). call() unwraps HttpResult, turns
 * error results into ApiException, runs the request on the io scheduler and delivers results on
 * the main thread. The token header is fixed when the client is built, so refresh must run after
 * login and reset after logout for later requests to carry the right token. The returned
 * Subscription lets a screen unsubscribe when it goes away.
 */
package com.tellevo.nananzui.http;

import com.tellevo.nananzui.app.UserSession;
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

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求入口：每个接口在 io 线程请求，在主线程回调；errcode 不为 0 的结果以 ApiException 交给 onError。
 * 服务器地址默认 ApiService.BASE_URL，可由系统属性 nananzui.api.url 指定。
 */
public class ApiClient {

    /**
     * Created eagerly; the constructor reads UserSession when the class loads, so a user already
     * stored then is picked up.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Replaced on every create call; Observables already built from the previous service keep
     * using it.
     */
    private ApiService service;

    private ApiClient() {
        refresh();
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * 以当前登录用户的 token 重建请求
     */
    public void refresh() {
        User user = UserSession.getInstance().getUser();
        // A null user and a null token both produce a client that sends no token header.
        create(user != null ? user.token : null);
    }

    /**
     * 退出登录后不再携带 token
     */
    public void reset() {
        create(null);
    }

    private void create(final String token) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // token is captured once per create call; when it is null the request goes out
                // unchanged.
                if (token != null) {
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }
        }).build();
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty("nananzui.api.url", ApiService.BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static <T> Subscription call(Observable<HttpResult<T>> observable, Subscriber<T> subscriber) {
        // An exception thrown inside map makes RxJava deliver the ApiException to the subscriber's
        // onError instead of onNext.
        return observable.map(new Func1<HttpResult<T>, T>() {
            @Override
            public T call(HttpResult<T> result) {
                if (result.isError()) {
                    ApiException e = new ApiException(result.message);
                    // Runs on the io thread, before the error reaches the main thread.
                    e.handlerApiException(result.errcode);
                    throw e;
                }
                return result.result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private static RequestBody text(String value) {
        // Builds a plain-text multipart part; uploadImageList sends its form fields this way.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public Subscription login(Subscriber<User> s, String phone, String password) {
        return call(service.login(phone, password), s);
    }

    public Subscription thirdPartyLogin(Subscriber<User> s, String unionId, String nickname, String gender, String avatar) {
        return call(service.loginWeixin(unionId, nickname, gender, avatar), s);
    }

    public Subscription logout(Subscriber<String> s) {
        return call(service.logout(), s);
    }

    public Subscription sendVerifyCode(Subscriber<String> s, String phone, String method) {
        return call(service.sendSmsCode(phone, method), s);
    }

    public Subscription register(Subscriber<User> s, String phone, String name, String password, String smsCode) {
        return call(service.register(phone, name, password, smsCode), s);
    }

    public Subscription resetPassword(Subscriber<String> s, String phone, String password, String smsCode) {
        return call(service.resetPassword(phone, password, smsCode), s);
    }

    public Subscription modifyPassword(Subscriber<String> s, String phone, String smsCode, String newPassword) {
        return call(service.changePassword(phone, smsCode, newPassword), s);
    }

    public Subscription bindMobile(Subscriber<String> s, String phone, String smsCode) {
        return call(service.bindMobile(phone, smsCode), s);
    }

    public Subscription modifyPhone(Subscriber<String> s, String phone, String smsCode, String oldPassword) {
        return call(service.changeMobile(phone, smsCode, oldPassword), s);
    }

    public Subscription uploadHeadImage(Subscriber<String> s, File image) {
        // The file is labelled image/jpeg whatever its content and sent in form field Filedata
        // under its own file name.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), image);
        return call(service.uploadAvatar(MultipartBody.Part.createFormData("Filedata", image.getName(), body)), s);
    }

    public Subscription getCard(Subscriber<Card> s) {
        return call(service.getCard(), s);
    }

    public Subscription getAdv(Subscriber<Adv> s) {
        return call(service.getAnnouncement(), s);
    }

    public Subscription getHomeData(Subscriber<HomeData> s) {
        return call(service.getHomeData(), s);
    }

    public Subscription getMessageCount(Subscriber<MsgInfo> s) {
        return call(service.getMessageCount(), s);
    }

    public Subscription getRecommendLikes(Subscriber<List<MsgLike>> s, int page) {
        // The paging methods take an int page and send its decimal string, e.g. 2 becomes "2".
        return call(service.getRecommendLikes(String.valueOf(page)), s);
    }

    public Subscription getPostLikes(Subscriber<List<MsgLike>> s, int page) {
        return call(service.getPostLikes(String.valueOf(page)), s);
    }

    public Subscription getSystemMessages(Subscriber<List<MsgSystem>> s, int page) {
        return call(service.getSystemMessages(String.valueOf(page)), s);
    }

    public Subscription getFilterData(Subscriber<BusinessFilterTypeData> s) {
        return call(service.getBusinessFilterTypes(), s);
    }

    public Subscription getBusinesses(Subscriber<List<Business>> s, String order, String latitude, String longitude,
                                      String circle, String area, String typeId, String page) {
        // Only non-null filters become query entries; a HashMap gives them no fixed order.
        Map<String, String> options = new HashMap<>();
        putIfNotNull(options, "latitude", latitude);
        putIfNotNull(options, "longitude", longitude);
        putIfNotNull(options, "circle", circle);
        putIfNotNull(options, "area", area);
        putIfNotNull(options, "type", typeId);
        // page is always put, unlike the filters above.
        options.put("page", page);
        return call(service.getBusinesses(order, options), s);
    }

    public Subscription getMapBusinesses(Subscriber<List<Business>> s, String latitude, String longitude, String typeId) {
        Map<String, String> options = new HashMap<>();
        putIfNotNull(options, "latitude", latitude);
        putIfNotNull(options, "longitude", longitude);
        putIfNotNull(options, "type", typeId);
        return call(service.getBusinessesOnMap(options), s);
    }

    /**
     * A null value leaves the key out entirely rather than sending an empty parameter.
     */
    private static void putIfNotNull(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public Subscription searchBusinesses(Subscriber<List<Business>> s, String keyword, int page, String latitude, String longitude) {
        return call(service.searchBusinesses(keyword, String.valueOf(page), latitude, longitude), s);
    }

    public Subscription getHotWords(Subscriber<List<String>> s) {
        return call(service.getHotSearchWords(), s);
    }

    public Subscription collectBusiness(Subscriber<String> s, String businessId) {
        return call(service.favoriteBusiness(businessId), s);
    }

    public Subscription getCollectedBusinesses(Subscriber<List<Business>> s, int page) {
        return call(service.getFavoriteBusinesses(String.valueOf(page)), s);
    }

    public Subscription getCollectedPosts(Subscriber<List<Posts>> s, int page) {
        return call(service.getFavoritePosts(String.valueOf(page)), s);
    }

    public Subscription deleteCollects(Subscriber<String> s, List<String> ids) {
        return call(service.deleteFavorites(ids), s);
    }

    public Subscription getCircleInfo(Subscriber<Circle> s, String circleId) {
        return call(service.getCircleInfo(circleId), s);
    }

    public Subscription followCircle(Subscriber<String> s, String circleId) {
        return call(service.joinCircle(circleId), s);
    }

    public Subscription unfollowCircle(Subscriber<String> s, String circleId) {
        return call(service.leaveCircle(circleId), s);
    }

    public Subscription getUserCircles(Subscriber<List<Circle>> s, int page) {
        return call(service.getMyCircles(String.valueOf(page)), s);
    }

    public Subscription getUserPosts(Subscriber<List<Posts>> s, int page) {
        return call(service.getMyPosts(String.valueOf(page)), s);
    }

    public Subscription getPostsList(Subscriber<List<Posts>> s, String circleId, int page) {
        return call(service.getPosts(circleId, String.valueOf(page)), s);
    }

    public Subscription getPostDetail(Subscriber<Posts> s, String postId) {
        return call(service.getPostDetail(postId), s);
    }

    public Subscription getComments(Subscriber<List<PostsComment>> s, String postId, int page) {
        return call(service.getPostComments(postId, String.valueOf(page)), s);
    }

    public Subscription createComment(Subscriber<String> s, String postId, String content, String parentId) {
        return call(service.replyPost(postId, content, parentId), s);
    }

    public Subscription recommendPost(Subscriber<Object> s, String postId) {
        return call(service.recommendPost(postId), s);
    }

    public Subscription favoritePost(Subscriber<String> s, String postId) {
        return call(service.favoritePost(postId), s);
    }

    public Subscription report(Subscriber<String> s, String type, String id, String message) {
        return call(service.report(type, id, message), s);
    }

    /**
     * 上传图片信息，返回图片的附件 id
     */
    public Subscription uploadImageList(Subscriber<String[]> s, String imageSegments) {
        User user = UserSession.getInstance().getUser();
        // Sends three text parts: the logged-in user's uid, or an empty uid when nobody is logged
        // in; the segments string as given; and the constant "1".
        return call(service.uploadImages(text(user != null ? user.uid : ""), text(imageSegments), text("1")), s);
    }

    public Subscription createPost(Subscriber<String> s, String circleId, String content, String[] imageIds) {
        // A LinkedHashMap keeps the ids in array order. Each id becomes a field named
        // attachnew[id] with the id as its value: ids {"12","15"} give attachnew[12]=12 and
        // attachnew[15]=15. Duplicate ids collapse into one field, and a null array sends no
        // attachment fields.
        Map<String, String> fields = new LinkedHashMap<>();
        if (imageIds != null) {
            for (String id : imageIds) {
                fields.put("attachnew[" + id + "]", id);
            }
        }
        return call(service.createPost(circleId, content, fields), s);
    }
}
