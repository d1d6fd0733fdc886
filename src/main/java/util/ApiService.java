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

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.v;

import retrofit2.b_2;
import retrofit2.b.a_2;
import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.i;
import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.q;

/**
 * Every method sends an "Auth" header first; paths are relative to the base URL set in ApiClient,
 * and the key strings, not the Java parameter names, decide what the server receives.
 */
public interface ApiService {


    /**
     * lastUnixTime is an int here but a long in the like and comment user lists, so callers
     * holding a long must narrow it.
     */
    @e_2
    @o(a = "earning/getmyearninglist/")
    b_2<EarningHistoryResponse>  getEarningList(@i(a = "Auth") String auth,
                                                                   @c_2(a = "userId") String userId,
                                                                   @c_2(a = "accessToken") String accessToken,
                                                                   @c_2(a = "lastUnixTime") int last_count_id);



    /**
     * Takes the same parameters as getPostLikeUsers, with post_user_id sent last.
     */
    @e_2
    @o(a = "post/postcommentusers/")
    b_2<PostCommentedUsersModelFlyVideo> getPostCommentUsers(@i(a = "Auth") String authkey, @c_2(a = "userId") String userId,
                                                          @c_2(a = "accessToken") String accessToken, @c_2(a = "post_id") int postId,@c_2(a = "lastUnixTime") long lastUnixTime,@c_2(a = "post_user_id") String postUserId);

    /**
     * type is passed through as a free string; nothing here restricts its values.
     */
    @e_2
    @o(a = "post/postview/")
    b_2<SimpleMsgModelFly> recordPostView(@i(a = "Auth") String auth,
                                                              @c_2(a = "userId") String userId,
                                                              @c_2(a = "accessToken") String accessToken,
                                                              @c_2(a = "post_id") int postId,
                                                              @c_2(a = "type") String type);

    @e_2
    @o(a = "profile/getfollowercount/")
    b_2<FollowCountsResponse> getFollowerCount(@i(a = "Auth") String authkey, @c_2(a = "userId") String userId,
                                                      @c_2(a = "accessToken") String accessToken, @c_2(a = "lngcode") String lngcode);

    @e_2
    @o(a = "post/postshare/")
    b_2<SimpleMsgModelFly> sharePost(@i(a = "Auth") String auth,
                                                         @c_2(a = "userId") String user_id,
                                                         @c_2(a = "accessToken") String access_token,
                                                         @c_2(a = "post_user_id") String post_user_id,
                                                         @c_2(a = "post_id") int post_id);

    /**
     * liked is sent as an int; the result type is ac rather than a model class like the other
     * calls.
     */
    @e_2
    @o(a = "post/postlike/")
    b_2<ac> likePost(@i(a = "Auth") String auth,
                                                         @c_2(a = "userId") String user_id,
                                                         @c_2(a = "accessToken") String access_token,
                                                         @c_2(a = "post_user_id") String post_user_id,
                                                         @c_2(a = "post_id") int post_id,
                                                         @c_2(a = "liked") int liked);

    /**
     * Twelve fields; lngcode comes before accessToken here, unlike most methods, so positional
     * callers must follow this order. The key is "page_code" with an underscore, unlike "pagecode"
     * in the follower lists.
     */
    @e_2
    @o(a = "post/getalldashboarddatanewvid/")
    b_2<UserDashboardResponse> getDashboardData(@i(a = "Auth") String auth,
                                                                @c_2(a = "userId") String userId,
                                                                @c_2(a = "lngcode") String lngcode,
                                                                @c_2(a = "accessToken") String accessToken,
                                                                @c_2(a = "lastUnixTime") long last_unix_time,
                                                                @c_2(a = "random") long random_number,
                                                                @c_2(a = "post_type_id") int postTypeId,
                                                                @c_2(a = "fcm_token") String fcmToken,
                                                                @c_2(a = "cat_id") int categoryId,
                                                                @c_2(a = "other_user_id") String otherUserId,
                                                                @c_2(a = "page_code") int pageCode,
                                                                @c_2(a = "keyword") String keyword
                                                                );

    /**
     * No userId or accessToken is sent, so this can be called before any session exists; the
     * parameter mobile fills the key "mobileOrEmail", and facebooktype fills "type".
     */
    @e_2
    @o(a = "login/login")
    b_2<DadaUserLoginModelVideoFly> login(@i(a = "Auth") String authKey,
                                                           @c_2(a = "mobileOrEmail") String mobile,
                                                           @c_2(a = "password") String password,
                                                           @c_2(a = "lngcode") String lngcode,
                                                           @c_2(a = "type") String facebooktype);

    /**
     * The key strings decide what is sent: mobile fills "userId", mpic fills "accessToken", and
     * mpicc fills "lngcode".
     */
    @e_2
    @o(a = "profile/getuserfollowerlist/")
    b_2<DataFollowersFly> getFollowerList(@i(a = "Auth") String authKey,
                                                                        @c_2(a = "userId") String mobile,
                                                                        @c_2(a = "accessToken") String mpic,
                                                                        @c_2(a = "lngcode") String mpicc,
                                                                        @c_2(a = "other_user_id") String other_user_id,
                                                                        @c_2(a = "pagecode") int pagecode);

    /**
     * Nine fields; image travels as a plain string field, and refercode and device_id go with it
     * in the same request.
     */
    @e_2
    @o(a = "login/registeruserbyemail")
    b_2<DadaUserLoginModelVideoFly> registerUserByEmail(@i(a = "Auth") String authKey,
                                                         @c_2(a = "name") String name,
                                                         @c_2(a = "email") String email,
                                                         @c_2(a = "password") String password,
                                                         @c_2(a = "mobile") String mobile,
                                                         @c_2(a = "image") String image,
                                                         @c_2(a = "lngcode") String lngcode,
                                                         @c_2(a = "refercode") String refercode,
                                                         @c_2(a = "device_id") String deviceId);

    /**
     * No per-field keys are declared; everything sent comes from requestBody, so the caller must
     * build it with the field names the endpoint expects.
     */
    @o(a = "profile/addeditprofile")
    b_2<DadaUserLoginModelVideoFly> editProfile(@i(a = "Auth") String authKey, @a_2 aa requestBody);


    /**
     * Every field is an aa value, so even numeric ids such as post_id must be wrapped by the
     * caller before the call.
     */
    @l
    @o(a = "post/postcomment/")
    b_2<DataCommentReturnModelDataFly>  addComment(@i(a = "Auth") String authkey,
                                                                      @q(a = "userId") aa userId,
                                                                      @q(a = "accessToken") aa accessToken,
                                                                      @q(a = "post_user_id") aa post_user_id,
                                                                      @q(a = "post_id") aa post_id,
                                                                      @q(a = "commented") aa commented,
                                                                      @q(a = "post_comment_id") aa post_comment_id,
                                                                      @q(a = "text") aa comment);

    /**
     * Every part except file and thumb is given a key here; those two are v.b_2 values sent
     * exactly as the caller builds them.
     */
    @l
    @o(a = "post/addpost/")
    b_2<SaveHashModelFlyStatus> addPost(@i(a = "Auth") String authkey,
                                                                 @q(a = "userId") aa userId,
                                                                 @q(a = "accessToken") aa accessToken,
                                                                 @q(a = "lngcode") aa lngcode,
                                                                 @q(a = "post_type_id") aa post_type_id,
                                                                 @q(a = "title") aa title,
                                                                 @q(a = "text_one") aa text_one,
                                                                 @q(a = "text_two") aa text_two,
                                                                 @q(a = "text_three") aa text_three,
                                                                 @q(a = "url") aa url,
                                                                 @q(a = "isSendNotif") aa isSendNotif,
                                                                 @q(a = "cat_id") aa cat_id,
                                                                 @q v.b_2 file,
                                                                 @q v.b_2 thumb);

    /**
     * Like addPost, only file has no key here; data_id and spam_reason_id are also aa values, not
     * ints.
     */
    @l
    @o(a = "post/submitspam/")
    b_2<SaveHashModelFlyStatus> submitSpamReport(@i(a = "Auth") String authkey,
                                                                       @q(a = "userId") aa userId,
                                                                       @q(a = "accessToken") aa accessToken,
                                                                       @q(a = "lngcode") aa lngcode,
                                                                       @q(a = "spam_type") aa spam_type,
                                                                       @q(a = "feedback") aa feedback,
                                                                       @q(a = "spam_reason_id") aa spam_reason_id,
                                                                       @q(a = "data_id") aa data_id,
                                                                       @q v.b_2 file);

    /**
     * Pages by lastUnixTime as a long, with the same parameter shape as getPostCommentUsers.
     */
    @e_2
    @o(a = "post/postlikeusers/")
    b_2<DataLikedFlyStatus> getPostLikeUsers(@i(a = "Auth") String authkey, @c_2(a = "userId") String userId,
                                                          @c_2(a = "accessToken") String accessToken, @c_2(a = "post_id") int postId,@c_2(a = "lastUnixTime") long lastUnixTime,@c_2(a = "post_user_id") String postUserId);

    /**
     * The key here is "lngCode" with a capital C, unlike "lngcode" elsewhere; keys must match
     * exactly.
     */
    @e_2
    @o(a = "home/initializationapplication3")
    b_2<AppInfoModel> initializeApp(@i(a = "Auth") String authkey, @c_2(a = "userId") String userId,
                                                          @c_2(a = "accessToken") String accessToken, @c_2(a = "lngCode") String lngcode);

    @e_2
    @o(a = "post/getcatandback/")
    b_2<DadaCatModuleAndBackgroundVidFly> getCategoryAndBackground(@i(a = "Auth") String authKey,
                                                                                               @c_2(a = "userId") String userId,
                                                                                               @c_2(a = "accessToken") String accessToken,
                                                                                               @c_2(a = "lngcode") String lngCode,
                                                                                               @c_2(a = "post_type_id") int postTypeId);


    @e_2
    @o(a = "module/getcategorymodules/")
    b_2<DashboardModel> getCategoryModules(@i(a = "Auth") String authKey,
                                                                       @c_2(a = "userId") String userId,
                                                                       @c_2(a = "accessToken") String accessToken,
                                                                       @c_2(a = "lngcode") String lngCode,
                                                                       @c_2(a = "type") String type);

    /**
     * user_action is an int chosen by the caller; nothing here limits its range.
     */
    @e_2
    @o(a = "profile/followunfollowuser/")
    b_2<SimpleMsgModelFly> followOrUnfollowUser(@i(a = "Auth") String authKey,
                                                @c_2(a = "userId") String userId,
                                                @c_2(a = "accessToken") String accessToken,
                                                @c_2(a = "lngcode") String lngCode,
                                                @c_2(a = "other_user_id") String otherUserId,
                                                @c_2(a = "user_action") int userAction);



    /**
     * data_id is an int identifying the post to delete.
     */
    @e_2
    @o(a = "post/deletepost/")
    b_2<SimpleMsgModelFly> deletePost(@i(a = "Auth") String authKey,
                                                @c_2(a = "userId") String userId,
                                                @c_2(a = "accessToken") String accessToken,
                                                @c_2(a = "lngcode") String lngCode,
                                                @c_2(a = "data_id") int dataId);


    @e_2
    @o(a = "post/getspamreason/")
    b_2<SpamReasonModelFlyVideo> getSpamReasons(@i(a = "Auth") String authKey,
                                                                        @c_2(a = "userId") String userId,
                                                                        @c_2(a = "accessToken") String accessToken,
                                                                        @c_2(a = "lngcode") String lngCode,
                                                                        @c_2(a = "spam_type") String spamType);



    @e_2
    @o(a = "profile/getmyfollowingusers/")
    b_2<DataFollowingVidFly> getFollowingUsers(@i(a = "Auth") String authKey,
                                                                    @c_2(a = "userId") String userId,
                                                                    @c_2(a = "accessToken") String accessToken,
                                                                    @c_2(a = "lngcode") String lngCode,
                                                                    @c_2(a = "other_user_id") String otherUserId,
                                                                    @c_2(a = "pagecode") int pageCode);

    /**
     * As in getDashboardData, lngcode comes before accessToken in the parameter order.
     */
    @e_2
    @o(a = "post/getpostdetails/")
    b_2<PostDetailsResponse> getPostDetails(@i(a = "Auth") String authkey, @c_2(a = "userId") String userId,
                                            @c_2(a = "lngcode") String lngcode, @c_2(a = "accessToken") String accessToken, @c_2(a = "post_id") int postId);


    /**
     * Uses "pagecode" without an underscore, matching the other follower lists.
     */
    @e_2
    @o(a = "profile/getfollowsuggestions/")
    b_2<DataUnFollowerList> getFollowSuggestions(@i(a = "Auth") String authKey,
                                                 @c_2(a = "userId") String userId,
                                                 @c_2(a = "accessToken") String accessToken,
                                                 @c_2(a = "lngcode") String lngCode,
                                                 @c_2(a = "keyword") String keyword,
                                                 @c_2(a = "pagecode") int pageCode);


}
