/*
 * Declares the app's HTTP endpoints as a Retrofit interface, for which Retrofit builds the
 * implementation at run time. Each method POSTs to a path resolved against the base URL that
 * ApiClient sets, and passes an "Auth" header plus either form fields, a raw body or multipart
 * parts. The Call that comes back does nothing until the caller executes or enqueues it. Its
 * response is then turned into the declared model class by the Gson converter, or left raw for
 * ResponseBody. With enqueue, callbacks arrive on the main thread through the executor that
 * ApiClient sets.
 */
package util;

import model.DataUnFollowerList;
import model.allOther.AppInfoModel;
import model.allOther.DadaCatModuleAndBackgroundVidFly;
import model.allOther.DadaUserLoginModelVideoFly;
import model.allOther.DashboardModel;
import model.allOther.DataCommentReturnModelDataFly;
import model.allOther.DataFollowersFly;
import model.allOther.DataFollowingVidFly;
import model.allOther.DataLikedFlyStatus;
import model.allOther.PostCommentedUsersModelFlyVideo;
import model.allOther.SaveHashModelFlyStatus;
import model.allOther.SimpleMsgModelFly;
import model.appDashboard.EarningHistoryResponse;
import model.appDashboard.FollowCountsResponse;
import model.appDashboard.PostDetailsResponse;
import model.appDashboard.UserDashboardResponse;
import model.spam.SpamReasonModelFlyVideo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths have no leading slash, so they are added to the base URL's path rather than replacing it.
 * That is why ApiClient's base URL must end in "/". Every method takes the "Auth" header as its
 * first argument.
 */
public interface ApiService {


    @FormUrlEncoded
    @POST("earning/getmyearninglist/")
    Call<EarningHistoryResponse>  getEarningList(@Header("Auth") String auth,
                                                                   @Field("userId") String userId,
                                                                   @Field("accessToken") String accessToken,
                                                                   @Field("lastUnixTime") int last_count_id);



    /**
     * Arguments are positional, so a caller must keep the order userId, accessToken, postId,
     * lastUnixTime, postUserId. Swapping the two String ids would compile but send each under the
     * other's key. lastUnixTime is a long here, written as its decimal string.
     */
    @FormUrlEncoded
    @POST("post/postcommentusers/")
    Call<PostCommentedUsersModelFlyVideo> getPostCommentUsers(@Header("Auth") String authkey, @Field("userId") String userId,
                                                          @Field("accessToken") String accessToken, @Field("post_id") int postId,@Field("lastUnixTime") long lastUnixTime,@Field("post_user_id") String postUserId);

    /**
     * type is sent exactly as the caller gives it. A null type drops the field from the form body
     * instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("post/postview/")
    Call<SimpleMsgModelFly> recordPostView(@Header("Auth") String auth,
                                                              @Field("userId") String userId,
                                                              @Field("accessToken") String accessToken,
                                                              @Field("post_id") int postId,
                                                              @Field("type") String type);

    /**
     * Only the user's own userId and accessToken plus a language code are sent. No other-user id
     * appears in the form, so the counts asked for are tied to the sender.
     */
    @FormUrlEncoded
    @POST("profile/getfollowercount/")
    Call<FollowCountsResponse> getFollowerCount(@Header("Auth") String authkey, @Field("userId") String userId,
                                                      @Field("accessToken") String accessToken, @Field("lngcode") String lngcode);

    /**
     * post_user_id and post_id travel as separate form fields. post_id is an int, written in
     * decimal, so a value such as 42 becomes the text "42" in the body.
     */
    @FormUrlEncoded
    @POST("post/postshare/")
    Call<SimpleMsgModelFly> sharePost(@Header("Auth") String auth,
                                                         @Field("userId") String user_id,
                                                         @Field("accessToken") String access_token,
                                                         @Field("post_user_id") String post_user_id,
                                                         @Field("post_id") int post_id);

    /**
     * liked is sent as an int; the result type is ResponseBody rather than a model class like the other
     * calls.
     */
    @FormUrlEncoded
    @POST("post/postlike/")
    Call<ResponseBody> likePost(@Header("Auth") String auth,
                                                         @Field("userId") String user_id,
                                                         @Field("accessToken") String access_token,
                                                         @Field("post_user_id") String post_user_id,
                                                         @Field("post_id") int post_id,
                                                         @Field("liked") int liked);

    /**
     * Twelve form fields go out in declaration order. Numeric values become decimal text, so
     * random 12345 is sent as "12345". Any String argument left null, for example keyword or
     * other_user_id, is dropped from the body by Retrofit, so the server sees that field as absent
     * rather than empty. Callers must match this long positional list exactly, because several
     * neighbouring parameters share the type String or int.
     */
    @FormUrlEncoded
    @POST("post/getalldashboarddatanewvid/")
    Call<UserDashboardResponse> getDashboardData(@Header("Auth") String auth,
                                                                @Field("userId") String userId,
                                                                @Field("lngcode") String lngcode,
                                                                @Field("accessToken") String accessToken,
                                                                @Field("lastUnixTime") long last_unix_time,
                                                                @Field("random") long random_number,
                                                                @Field("post_type_id") int postTypeId,
                                                                @Field("fcm_token") String fcmToken,
                                                                @Field("cat_id") int categoryId,
                                                                @Field("other_user_id") String otherUserId,
                                                                @Field("page_code") int pageCode,
                                                                @Field("keyword") String keyword
                                                                );

    /**
     * No userId or accessToken is sent, so this can be called before any session exists.
     */
    @FormUrlEncoded
    @POST("login/login")
    Call<DadaUserLoginModelVideoFly> login(@Header("Auth") String authKey,
                                                           @Field("mobileOrEmail") String mobileOrEmail,
                                                           @Field("password") String password,
                                                           @Field("lngcode") String lngcode,
                                                           @Field("type") String loginType);

    /**
     * The key here is pagecode, all lower case, while getDashboardData sends page_code. Form keys
     * are sent exactly as written, so each endpoint gets its own spelling.
     */
    @FormUrlEncoded
    @POST("profile/getuserfollowerlist/")
    Call<DataFollowersFly> getFollowerList(@Header("Auth") String authKey,
                                                                        @Field("userId") String userId,
                                                                        @Field("accessToken") String accessToken,
                                                                        @Field("lngcode") String lngcode,
                                                                        @Field("other_user_id") String other_user_id,
                                                                        @Field("pagecode") int pagecode);

    /**
     * Like login, this sends no userId or accessToken and returns the same model type. image,
     * refercode and mobile are plain String form fields, so a null one is left out of the request.
     */
    @FormUrlEncoded
    @POST("login/registeruserbyemail")
    Call<DadaUserLoginModelVideoFly> registerUserByEmail(@Header("Auth") String authKey,
                                                         @Field("name") String name,
                                                         @Field("email") String email,
                                                         @Field("password") String password,
                                                         @Field("mobile") String mobile,
                                                         @Field("image") String image,
                                                         @Field("lngcode") String lngcode,
                                                         @Field("refercode") String refercode,
                                                         @Field("device_id") String deviceId);

    @POST("profile/addeditprofile")
    Call<DadaUserLoginModelVideoFly> editProfile(@Header("Auth") String authKey, @Body RequestBody requestBody);


    /**
     * Every field is a RequestBody value, so even numeric ids such as post_id must be wrapped by the
     * caller before the call.
     */
    @Multipart
    @POST("post/postcomment/")
    Call<DataCommentReturnModelDataFly>  addComment(@Header("Auth") String authkey,
                                                                      @Part("userId") RequestBody userId,
                                                                      @Part("accessToken") RequestBody accessToken,
                                                                      @Part("post_user_id") RequestBody post_user_id,
                                                                      @Part("post_id") RequestBody post_id,
                                                                      @Part("commented") RequestBody commented,
                                                                      @Part("post_comment_id") RequestBody post_comment_id,
                                                                      @Part("text") RequestBody comment);

    /**
     * Every part except file and thumb is given a key here; those two are MultipartBody.Part values sent
     * exactly as the caller builds them.
     */
    @Multipart
    @POST("post/addpost/")
    Call<SaveHashModelFlyStatus> addPost(@Header("Auth") String authkey,
                                                                 @Part("userId") RequestBody userId,
                                                                 @Part("accessToken") RequestBody accessToken,
                                                                 @Part("lngcode") RequestBody lngcode,
                                                                 @Part("post_type_id") RequestBody post_type_id,
                                                                 @Part("title") RequestBody title,
                                                                 @Part("text_one") RequestBody text_one,
                                                                 @Part("text_two") RequestBody text_two,
                                                                 @Part("text_three") RequestBody text_three,
                                                                 @Part("url") RequestBody url,
                                                                 @Part("isSendNotif") RequestBody isSendNotif,
                                                                 @Part("cat_id") RequestBody cat_id,
                                                                 @Part MultipartBody.Part file,
                                                                 @Part MultipartBody.Part thumb);

    /**
     * Like addPost, only file has no key here; data_id and spam_reason_id are also RequestBody values, not
     * ints.
     */
    @Multipart
    @POST("post/submitspam/")
    Call<SaveHashModelFlyStatus> submitSpamReport(@Header("Auth") String authkey,
                                                                       @Part("userId") RequestBody userId,
                                                                       @Part("accessToken") RequestBody accessToken,
                                                                       @Part("lngcode") RequestBody lngcode,
                                                                       @Part("spam_type") RequestBody spam_type,
                                                                       @Part("feedback") RequestBody feedback,
                                                                       @Part("spam_reason_id") RequestBody spam_reason_id,
                                                                       @Part("data_id") RequestBody data_id,
                                                                       @Part MultipartBody.Part file);

    /**
     * The parameter list matches getPostCommentUsers exactly, with the same keys and types. Only
     * the path and the response model differ, so a caller can reuse the same arguments.
     */
    @FormUrlEncoded
    @POST("post/postlikeusers/")
    Call<DataLikedFlyStatus> getPostLikeUsers(@Header("Auth") String authkey, @Field("userId") String userId,
                                                          @Field("accessToken") String accessToken, @Field("post_id") int postId,@Field("lastUnixTime") long lastUnixTime,@Field("post_user_id") String postUserId);

    /**
     * This is the only method that sends the language key as lngCode with a capital C. Form keys
     * are case-sensitive as written, so it is not the same field as the lngcode key that the other
     * calls send.
     */
    @FormUrlEncoded
    @POST("home/initializationapplication3")
    Call<AppInfoModel> initializeApp(@Header("Auth") String authkey, @Field("userId") String userId,
                                                          @Field("accessToken") String accessToken, @Field("lngCode") String lngcode);

    /**
     * postTypeId is an int, so a caller cannot leave it out. Unlike a null String field, it is
     * always present in the body as decimal text.
     */
    @FormUrlEncoded
    @POST("post/getcatandback/")
    Call<DadaCatModuleAndBackgroundVidFly> getCategoryAndBackground(@Header("Auth") String authKey,
                                                                                               @Field("userId") String userId,
                                                                                               @Field("accessToken") String accessToken,
                                                                                               @Field("lngcode") String lngCode,
                                                                                               @Field("post_type_id") int postTypeId);


    /**
     * type is a String field. If it is null, the request carries only the header, userId,
     * accessToken and lngcode.
     */
    @FormUrlEncoded
    @POST("module/getcategorymodules/")
    Call<DashboardModel> getCategoryModules(@Header("Auth") String authKey,
                                                                       @Field("userId") String userId,
                                                                       @Field("accessToken") String accessToken,
                                                                       @Field("lngcode") String lngCode,
                                                                       @Field("type") String type);

    /**
     * userAction is sent as an int, so one endpoint handles both following and unfollowing. The
     * server tells the two apart only by the number the caller passes; the code here does not say
     * which number means which.
     */
    @FormUrlEncoded
    @POST("profile/followunfollowuser/")
    Call<SimpleMsgModelFly> followOrUnfollowUser(@Header("Auth") String authKey,
                                                @Field("userId") String userId,
                                                @Field("accessToken") String accessToken,
                                                @Field("lngcode") String lngCode,
                                                @Field("other_user_id") String otherUserId,
                                                @Field("user_action") int userAction);



    /**
     * The id goes out under the key data_id, not post_id as in sharePost or getPostDetails.
     * Because the key is fixed here, callers only pass the int.
     */
    @FormUrlEncoded
    @POST("post/deletepost/")
    Call<SimpleMsgModelFly> deletePost(@Header("Auth") String authKey,
                                                @Field("userId") String userId,
                                                @Field("accessToken") String accessToken,
                                                @Field("lngcode") String lngCode,
                                                @Field("data_id") int dataId);


    /**
     * spamType is a String here, while submitSpamReport wraps its spam_type in a RequestBody. The
     * same value must therefore be passed as plain text for this call and wrapped for that one.
     */
    @FormUrlEncoded
    @POST("post/getspamreason/")
    Call<SpamReasonModelFlyVideo> getSpamReasons(@Header("Auth") String authKey,
                                                                        @Field("userId") String userId,
                                                                        @Field("accessToken") String accessToken,
                                                                        @Field("lngcode") String lngCode,
                                                                        @Field("spam_type") String spamType);



    /**
     * The parameters match getFollowerList in count, types and keys; only the path and the
     * response model differ. otherUserId null drops other_user_id from the form.
     */
    @FormUrlEncoded
    @POST("profile/getmyfollowingusers/")
    Call<DataFollowingVidFly> getFollowingUsers(@Header("Auth") String authKey,
                                                                    @Field("userId") String userId,
                                                                    @Field("accessToken") String accessToken,
                                                                    @Field("lngcode") String lngCode,
                                                                    @Field("other_user_id") String otherUserId,
                                                                    @Field("pagecode") int pageCode);

    /**
     * lngcode comes before accessToken in this signature, the reverse of most methods here. A
     * caller copying arguments from another call must swap them, since both are Strings and the
     * compiler will not catch it.
     */
    @FormUrlEncoded
    @POST("post/getpostdetails/")
    Call<PostDetailsResponse> getPostDetails(@Header("Auth") String authkey, @Field("userId") String userId,
                                            @Field("lngcode") String lngcode, @Field("accessToken") String accessToken, @Field("post_id") int postId);


    /**
     * keyword and pagecode are both sent on each call. A null keyword is omitted from the body,
     * while pageCode, being an int, always appears, for example "0" for a zero value.
     */
    @FormUrlEncoded
    @POST("profile/getfollowsuggestions/")
    Call<DataUnFollowerList> getFollowSuggestions(@Header("Auth") String authKey,
                                                 @Field("userId") String userId,
                                                 @Field("accessToken") String accessToken,
                                                 @Field("lngcode") String lngCode,
                                                 @Field("keyword") String keyword,
                                                 @Field("pagecode") int pageCode);


}
