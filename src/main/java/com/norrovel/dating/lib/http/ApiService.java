/*
 * Declares the Retrofit contract the app uses to call its backend. Each method maps one HTTP
 * request to a relative path and returns an unexecuted Call, whose response body the Retrofit
 * instance's converter turns into the named bean. Most paths begin with a {session} segment filled
 * from the first argument, so callers need a session string first. A few entry and lookup paths
 * such as register, login, enable_account, check_zip and forget_password start directly at 5.0/
 * and take none. Nothing touches the network until execute() or enqueue() runs on the returned
 * Call, and each Call runs once; clone() gives a fresh copy for a retry.
 */
package com.norrovel.dating.lib.http;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.bean.AutoRenewalStatusBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BlockBean;
import com.norrovel.dating.lib.bean.CommonArraylistBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetGameListBean;
import com.norrovel.dating.lib.bean.Letsmeet.LetsMeetLikesBean;
import com.norrovel.dating.lib.bean.Letsmeet.MatchBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.VersionListBean;
import com.norrovel.dating.lib.bean.activity.ActivityBean;
import com.norrovel.dating.lib.bean.activity.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.activity.ActivityCommentLikeListBean;
import com.norrovel.dating.lib.bean.activity.MomentCommentListBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeListBean;
import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentsBean;
import com.norrovel.dating.lib.bean.blog.BlogDetailsBean;
import com.norrovel.dating.lib.bean.blog.BlogListBean;
import com.norrovel.dating.lib.bean.blog.BlogUserListBean;
import com.norrovel.dating.lib.bean.browse.BrowseBean;
import com.norrovel.dating.lib.bean.connection.FavoriteBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.message.EmailBean;
import com.norrovel.dating.lib.bean.message.ImageBean;
import com.norrovel.dating.lib.bean.payment.GooglePlayResult;
import com.norrovel.dating.lib.bean.payment.PurchaseInfo;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.bean.question.NextQuestionResBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.bean.setting.SettingNotificationBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.bean.xmppbean.UserInfoXMPPBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * The session value replaces {session} URL-encoded, so a slash inside it becomes an escaped
     * byte rather than an extra path segment. page_num goes out as a decimal int, so page 2 yields
     * ?page_num=2.
     */
    @GET("{session}/5.0/my_favors")
    Call<FavoriteBean> getMyfavors(@Path("session") String session,@Query("page_num") int page);

    /**
     * Unlike getMyfavors and getWinkedMe, paging and filters arrive as a map. Each entry becomes
     * one query parameter built from the value's toString(), and a null key or value makes
     * Retrofit throw IllegalArgumentException while building the request.
     */
    @GET("{session}/5.0/interested_in_me")
    Call<FavoriteBean> getFavorMes(@Path("session") String session,@QueryMap Map<String ,Object> params);

    /**
     * Same request shape as getMyfavors, aimed at winked_me, and its reply is parsed into the same
     * FavoriteBean type.
     */
    @GET("{session}/5.0/winked_me")
    Call<FavoriteBean> getWinkedMe(@Path("session") String session,@Query("page_num") int page);

    /**
     * Single-valued filters travel in the String map while the three multi-select filters are
     * Lists. Retrofit repeats a List query once per element, so match_body ["a","b"] becomes
     * match_body=a&match_body=b; an empty or null list adds nothing, and null elements are
     * skipped.
     */
    @GET("{session}/5.0/match_filter")
    Call<BrowseBean> getBrowserList(@Path("session") String session,@QueryMap Map<String ,String> params,
                                    @Query("match_ethnicity") List<String> match_ethnicity,@Query("match_body") List<String> match_body,
                                    @Query("match_smoker") List<String> match_smoker);

    /**
     * Needs no session. Every map entry becomes a form field from its value's toString(), and the
     * reply uses the same UserBean type as login.
     */
    @FormUrlEncoded
    @POST("5.0/register")
    Call<UserBean> register(@FieldMap Map<String,Object> params);

//not login
    @GET("5.0/app_version_countrol")
    Call<VersionListBean> getAppInfo(@QueryMap Map<String,Object> params);


    /**
     * Username search returns the same BrowseBean type as getBrowserList, but all of its
     * parameters come from one Object map.
     */
    @GET("{session}/5.0/search_username")
    Call<BrowseBean> getUserNameSearchList(@Path("session") String session,@QueryMap Map<String,Object> params);

    /**
     * Form POST with no session segment, so it can run before any login; only a BaseBean is read
     * back.
     */
    @FormUrlEncoded
    @POST("5.0/check_account")
    Call<BaseBean> checkAccount(@FieldMap Map<String,Object> params);


    /**
     * No session is needed, so this city lookup works before an account exists.
     */
    @GET("5.0/get_city_by_state")
    Call<CityBean> getCityByState(@QueryMap Map<String,Object> params);


    /**
     * Both login overloads share this path and form body. Java picks one by argument count, and
     * only the other adds a randomstr header, which Retrofit leaves out if the value is null.
     */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@FieldMap Map<String,Object> params);

    /**
     * 登录接口，添加一个 randomstr 头部

     * @return 返回账户信息
     */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@FieldMap Map<String,Object> params, @Header("randomstr") String randomstr);

    /**
     * Account-level call with no session segment that, like login, answers with a UserBean.
     */
    @FormUrlEncoded
    @POST("5.0/enable_account")
    Call<UserBean> enableAccount(@FieldMap Map<String,Object> params);


    /**
     * 获取下一个题目
     */
    @GET("{session}/5.0/q_get_question")
    Call<QuestionResBean> getQuestion(@Path("session") String session, @QueryMap Map<String, String> params);


    /**
     * 回答问题，获取下一个题目
     */
    @FormUrlEncoded
    @POST("{session}/5.0/q_answer_question")
    Call<NextQuestionResBean> answerQuestion(@Path("session") String session,
                                             @Field("question_id") String id,
                                             @Field("answer_id") String answer_id);

    /**
     * 跳过已回答问题
     */
    @GET("{session}/5.0/q_reset_answered_question")
    Call<BaseBean> skipAnsweredQuestion(@Path("session") String session,
                                        @Query("question_id") String id);

    /**
     * 问题列表
     */
    @GET("{session}/5.0/q_get_questions")
    Call<QuestionListResBean> getQuestionList(@Path("session") String session,
                                              @Query("status") int status,
                                              @Query("prof_id") String profId
    );

    /**
     * 用户信息
     */
    @GET("{session}/5.0/user_profile")
    Call<UserProfileBean> getUserProfile(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * 添加浏览时长
     */
    @GET("{session}/5.0/add_user_online_time")
    Call<BaseBean> addUserOnlineTime(@Path("session") String session, @QueryMap Map<String,Object> params);


    /**
     * Replies with the same UserProfileBean type that getUserProfile returns, not a bare BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/update_profile")
    Call<UserProfileBean> updateProfile(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Session-scoped form POST; the result is read only as a BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/check_password")
    Call<BaseBean> checkPassword(@Path("session") String session, @FieldMap Map<String,Object> params);
    @FormUrlEncoded
    @POST("{session}/5.0/reset_password")
    Call<BaseBean> resetPSW(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Order is sent as form fields, whereas setAlbumOrder sends its order through a GET query.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/set_photo_order")
    Call<BaseBean> setPhotoOrder(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Needs no session, unlike resetPSW, which posts under one.
     */
    @FormUrlEncoded
    @POST("5.0/forget_password")
    Call<BaseBean> forgotPassword(@FieldMap Map<String,Object> params);
    @FormUrlEncoded
    @POST("{session}/5.0/reset_email")
    Call<BaseBean> resetEmail(@Path("session") String session, @FieldMap Map<String,Object> params);
    @FormUrlEncoded
    @POST("{session}/5.0/change_username")
    Call<BaseBean> changeUsername(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Session-scoped form POST to disable_account; compare enableAccount, which runs without a
     * session.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/disable_account")
    Call<BaseBean> disableAccount(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Takes no parameters and no session. Retrofit still attaches an empty body because POST
     * requires one. The reply is read as a fastjson JSONObject, so the converter on the Retrofit
     * instance must be able to build that type.
     */
    @POST("5.0/site_constants")
    Call<JSONObject> requestRegisterCount();

    /**
     * Form POST that still needs the session in its path, so it must run before the session string
     * is discarded.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/logout")
    Call<BaseBean> logOut(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * GET with a query map; the reply is parsed into PpSaBean.
     */
    @GET("{session}/5.0/pp_sa_pop")
    Call<PpSaBean> checkServiceAndPrivacy(@Path("session") String session, @QueryMap Map<String, Object> params);



    ////////////////////////////////////inbox//////////////////////////////////////////////////////////////////////////////
    /**
     * message 获取未读消息
     */
    @FormUrlEncoded
    @POST("{session}/5.0/refresh_notice")
    Call<NoticeBean> getNewMessages(@Path("session") String session, @FieldMap Map<String,Object> params);





    ///////////////////inbox end///////////////////////////////////////////////////////////////////////////////////////////



    /////////////////////blog///////////////////////////////////////////////////////////////////////////////////////////
    /**
     * blog 相关接口
     */
    @GET("{session}/5.0/blogs")
    Call<BlogListBean> getBlogs(@Path("session") String session,
                                @Query("page_num") int pageNum,
                                @Query("offset") int offset,
                                @Query("order_by") String orderBy);

    /**
     * Settings are posted as form fields; only a BaseBean comes back.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_setting")
    Call<BaseBean> blogSetting(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Reads blog detail from the blog_messages path by form POST, not GET.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_messages")
    Call<BlogDetailsBean> getBlogDetail(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Text-only overload for blog_post. Its map is String-typed, and each entry becomes one form
     * field.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_post")
    Call<BlogBean> blogPost(@Path("session") String session, @FieldMap Map<String,String> params);
    /**
     * Multipart overload on the same path. Map values are already RequestBody objects, so each
     * keeps its own content type. The unnamed MultipartBody.Part carries its own headers and
     * filename, and a null part is skipped, leaving only the map parts.
     */
    @Multipart
    @POST("{session}/5.0/blog_post")
    Call<BlogBean> blogPost(@Path("session") String session, @PartMap Map<String,RequestBody> requestBodyMap, @Part MultipartBody.Part part);

    /**
     * Form POST; the vote details travel entirely in the map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_vote")
    Call<BaseBean> blogVote(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Returns BlogUserListBean from the blog_info path via form POST.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_info")
    Call<BlogUserListBean> getBlogInfo(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Comment listing via form POST; any paging keys have to be placed in the map by the caller.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_comments")
    Call<BlogCommentsBean> getBlogComments(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Targets the same blog_post path as both blogPost overloads but reads the reply as a
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_post")
    Call<BaseBean> blogPostComment(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST whose only outcome read back is a BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_update_comments_viewed_status")
    Call<BaseBean> updateBlogCommentsViewStatus(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Posts to set_meet_unmatch under the session and reads a BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/set_meet_unmatch")
    Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String,Object> params);

    ////////////////////////blog end//////////////////////////////////////////////////////////////////////////////////








    /////////////////////////////activity/////////////////////////////////////////////
    @GET("{session}/5.0/activity")
    Call<ActivityBean> getMoments(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * Text-only variant of uploadMoment; the multipart overload below sends a file as well.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_moment")
    Call<PicturesBean> uploadMoment(@Path("session") String session, @FieldMap Map<String,String> params);

    /**
     * Details come back as ActivityBean, the same type getMoments uses for the feed.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_detail")
    Call<ActivityBean> getActivityDetails(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Comment list for a moment, read into MomentCommentListBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_comments")
    Call<MomentCommentListBean> getMomentComments(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Same path, body shape and return type as getActivityLikeList, so the two methods issue
     * identical requests.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_like")
    Call<MomentLikeListBean> getMomentLikes(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Identical request to getMomentLikes under a second name.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_like")
    Call<MomentLikeListBean> getActivityLikeList(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Like list for a comment, distinct from the get_activity_like path above.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_comment_like")
    Call<ActivityCommentLikeListBean> getActivityCommentLike(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST to post_activity_comment_like; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_comment_like")
    Call<BaseBean> postMommentCommentLike(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST to post_activity_like; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_like")
    Call<BaseBean> postActivityLike(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST to hide_activity_comment_like; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/hide_activity_comment_like")
    Call<BaseBean> hideActivityCommentLike(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Multipart overload of uploadMoment. RequestBody map values are sent as-is, and a null file
     * part is skipped.
     */
    @Multipart
    @POST("{session}/5.0/upload_moment")
    Call<PicturesBean> uploadMoment(@Path("session") String session, @PartMap Map<String,RequestBody> requestBodyMap, @Part MultipartBody.Part part);

    /**
     * Returns the raw body as a String, so the converter on the Retrofit instance must produce
     * text, and any parsing falls to the caller.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_comment")
    Call<String> postActivityComment(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Hits the same report_new path as report but reads the reply as raw text rather than a
     * BaseBean.
     */
    @GET("{session}/5.0/report_new")
    Call<String> reportMoments(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * Deletion is issued as a GET, so the identifiers travel in the query string.
     */
    @GET("{session}/5.0/delete_moment")
    Call<BaseBean> deleteMoments(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * Takes only the session; no paging or filter parameters can be passed.
     */
    @GET("{session}/5.0/get_notifications")
    Call<ActivityBlogNotificationListBean> getNotifications(@Path("session") String session);

    /**
     * Form POST; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_notification")
    Call<BaseBean> removeNotification(@Path("session") String session,@FieldMap Map<String,Object> params);
    ////////////////////////////////////////moments end////////////////////////////////////////////////////////

    ////////////////////////////////////////profile////////////////////////////////////////////////////////

    @GET("{session}/5.0/my_visitors")
    Call<VisitorBean> getVisitorList(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * GET to reported_connection_time with a query map; only a BaseBean is read back.
     */
    @GET("{session}/5.0/reported_connection_time")
    Call<BaseBean> imLinkAnalysis(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * Matches are read into VisitorBean, the same type the visitor list uses.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_my_matched")
    Call<VisitorBean> meetMyMatched(@Path("session") String session, @FieldMap Map<String,Object> params);



    @FormUrlEncoded
    @POST("{session}/5.0/remove_visitor")
    Call<BaseBean> removeVisitor(@Path("session") String session, @Field("prof_id") String id);

    /**
     * Same single-field shape as removeVisitor, aimed at remove_interested_in_me.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_interested_in_me")
    Call<BaseBean> removeInterestedInMe(@Path("session") String session, @Field("prof_id") String id);

    /**
     * Same single-field shape, aimed at remove_winked_me.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_winked_me")
    Call<BaseBean> removeWinkedMe(@Path("session") String session, @Field("prof_id") String id);

    /**
     * Same single-field shape, aimed at remove_favor.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/remove_favor")
    Call<BaseBean> removeFavor(@Path("session") String session, @Field("prof_id") String id);

    /**
     * GET to get_sig whose reply is parsed into TokenBean.
     */
    @GET("{session}/5.0/get_sig")
    Call<TokenBean> getSig(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * GET to user_info parsed into UserInfoXMPPBean.
     */
    @GET("{session}/5.0/user_info")
    Call<UserInfoXMPPBean> getIMUserInfo(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * Form POST to show_mail, read into EmailBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/show_mail")
    Call<EmailBean> showMail(@Path("session") String session, @FieldMap Map<String,Object> params);


    /**
     * Form POST under the session to google_playstore; the reply is parsed into GooglePlayResult.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/google_playstore")
    Call<GooglePlayResult> googlePlaystore(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Shares the profile_privacy path with getProfilePrivacy, but reads the reply as a BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_privacy")
    Call<BaseBean> changeProfilePrivacy(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Form POST to profile_privacy_set_anonymous; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_privacy_set_anonymous")
    Call<BaseBean> changeAnonymousBrowse(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Same path and request shape as changeProfilePrivacy, but the reply comes back as raw text,
     * so only the map contents set the two requests apart.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_privacy")
    Call<String> getProfilePrivacy(@Path("session") String session, @FieldMap Map<String,Object> params);
   /**
    * Form POST to meet_likes_me, parsed into LetsMeetLikesBean, the same type as meetYouLike.
    */
   @FormUrlEncoded
   @POST("{session}/5.0/meet_likes_me")
    Call<LetsMeetLikesBean> whoLikesYou(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Form POST to meet_you_like; same reply type as whoLikesYou.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_you_like")
    Call<LetsMeetLikesBean> meetYouLike(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Form POST to meet_recommend, parsed into LetsMeetGameListBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_recommend")
    Call<LetsMeetGameListBean> meetRecommend(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * The path is fixed as meet_ with nothing appended, so anything that varies between calls has
     * to travel in the form fields; the reply is a MatchBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Form POST to meet_delete_match; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_delete_match")
    Call<BaseBean> meetDeleteMatch(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Needs no session. The reply is parsed into LocationStateBean.
     */
    @FormUrlEncoded
    @POST("5.0/check_zip")
    Call<LocationStateBean> checkZipCode(@FieldMap Map<String, Object> params);
    /**
     * Adds a favorite through GET with a query map, while removeFavor uses a form POST.
     */
    @GET("{session}/5.0/add_favor")
    Call<BaseBean> addFavor(@Path("session") String session, @QueryMap Map<String,Object> params);


    /**
     * Multipart upload to upload_main_photo. Map values are RequestBody objects sent as-is, and
     * the file part carries its own headers.
     */
    @Multipart
    @POST("{session}/5.0/upload_main_photo")
    Call<PicturesBean> uploadAvatar(@Path("session") String session, @PartMap Map<String,RequestBody> requestBodyMap, @Part MultipartBody.Part part);

    /**
     * Form POST answered with ResultBean rather than BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/can_upload_photo")
    Call<ResultBean> canUploadPhoto(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Same multipart shape as uploadAvatar, aimed at upload_photo.
     */
    @Multipart
    @POST("{session}/5.0/upload_photo")
    Call<PicturesBean> uploadPhoto(@Path("session") String session, @PartMap Map<String,RequestBody> requestBodyMap, @Part MultipartBody.Part part);

    /**
     * Same multipart shape, aimed at upload_extra_picture.
     */
    @Multipart
    @POST("{session}/5.0/upload_extra_picture")
    Call<PicturesBean> uploadExtraPhoto(@Path("session") String session, @PartMap Map<String,RequestBody> requestBodyMap, @Part MultipartBody.Part part);
    /**
     * Form POST to move_photo; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/move_photo")
    Call<BaseBean> changePhotoAlbum(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Description update for photos, separate from updateExtraPhotoDesc's path.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/update_picture_desc")
    Call<BaseBean> updatePhotoDesc(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Counterpart for extra pictures on update_extra_picture_desc.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/update_extra_picture_desc")
    Call<BaseBean> updateExtraPhotoDesc(@Path("session") String session, @FieldMap Map<String,Object> params);
    /**
     * Form POST to delete_photo; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/delete_photo")
    Call<BaseBean> deletePhoto(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST to profile_question, parsed into QuestionBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_question")
    Call<QuestionBean> question(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Same report_new path as reportMoments, read here into a BaseBean.
     */
    @GET("{session}/5.0/report_new")
    Call<BaseBean> report(@Path("session") String session, @QueryMap Map<String,Object> params);

    //report message photo
    @GET("{session}/5.0/report_message_photo")
    Call<BaseBean> report_message_photo(@Path("session") String session, @QueryMap Map<String, Object> params);
    //notify_low_quality
    @GET("{session}/5.0/notify_low_quality")
    Call<BaseBean> notify_Low_quality(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Form POST to user_less_like; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/user_less_like")
    Call<BaseBean>userLessLike(@Path("session") String session, @FieldMap Map<String,Object> params);


    /**
     * Form POST whose list reply shares CommonArraylistBean with the private-photo queries below.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/requested_my_photo_list")
    Call<CommonArraylistBean> getPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Form POST to send_photo_request; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/send_photo_request")
    Call<BaseBean> sendPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Takes only the session and reads PurchaseInfo.
     */
    @GET("{session}/5.0/purchase_history")
    Call<PurchaseInfo> getPurchaseHistory(@Path("session") String session);

    /**
     * GET with a query map, parsed into AutoRenewalStatusBean.
     */
    @GET("{session}/5.0/check_google_recurring_status")
    Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(@Path("session") String session, @QueryMap Map<String, Object> params);

    //wink
    @GET("{session}/5.0/wink_types")
    Call<HttpWinkResBean> getWinkMessageList(@Path("session") String session);

    /**
     * Form POST to send_wink, read into WinkBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/send_wink")
    Call<WinkBean> sendWink(@Path("session") String session, @FieldMap Map<String, Object> params);


    //发表经过回答的问题
    @FormUrlEncoded
    @POST("{session}/5.0/q_answer_question")
    Call<QuestionAnswerAgainResBean> questionAnswerAgain(@Path("session") String session,
                                                         @Field("question_id") String id,
                                                         @Field("answer_id") String answer_id);



    /**
     * GET to users_profile with a query map, parsed into UsersProfileItemBean.
     */
    @GET("{session}/5.0/users_profile")
    Call<UsersProfileItemBean> usersProfile(@Path("session") String session,@QueryMap Map<String, Object> params);
    /**
     * GET returning CommonArraylistBean, the shared list type.
     */
    @GET("{session}/5.0/who_request_private_photo")
    Call<CommonArraylistBean> whoRequestPrivatePhoto(@Path("session") String session, @QueryMap Map<String,Object> params);
    /**
     * Same list type, from who_access_private_photo.
     */
    @GET("{session}/5.0/who_access_private_photo")
    Call<CommonArraylistBean> whoAccessPrivatePhoto(@Path("session") String session, @QueryMap Map<String,Object> params);
    /**
     * Same list type, from private_album_requests.
     */
    @GET("{session}/5.0/private_album_requests")
    Call<CommonArraylistBean> privateAlbumRequests(@Path("session") String session,@QueryMap Map<String,Object> params);
    /**
     * Form POST answered with ResultBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/approve_private_album_request")
    Call<ResultBean> approvePrivateAlbumRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    //feedback

    @FormUrlEncoded
    @POST("{session}/5.0/feedback")
    Call<BaseBean> feedbackSuggestion(@Path("session") String session,@FieldMap Map<String,String> params);

    /**
     * Multipart overload of feedbackSuggestion. Retrofit adds each List element as its own part,
     * so an empty or null list sends only the map parts, and three images give three file parts.
     */
    @Multipart
    @POST("{session}/5.0/feedback")
    Call<BaseBean> feedbackSuggestion(@Path("session") String session, @PartMap Map<String,RequestBody> requestBodyMap, @Part List<MultipartBody.Part> part);

    /**
     * Takes only the session, with GET and no parameters.
     */
    @GET("{session}/5.0/disconnect_facebook")
    Call<BaseBean> disconnectFacebook(@Path("session")String session);

    /**
     * Form POST that reads the reply into NewAllPhotosBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_extra_photo_from_url")
    Call<NewAllPhotosBean> uploadExtraPhotoFromUrl(@Path("session") String session, @FieldMap Map<String,Object> params);


    /**
     * Same shape as uploadExtraPhotoFromUrl, aimed at upload_photo_from_url.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_photo_from_url")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path("session") String session, @FieldMap Map<String,Object> params);


    /**
     * Form POST to profile_comments, read into ProfileCommentListBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_comments")
    Call<ProfileCommentListBean> profileComments(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST to post_profile_comment; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_profile_comment")
    Call<BaseBean> commentUser(@Path("session") String session, @FieldMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/hide_unhide_profile_comment")
    Call<BaseBean> hideProfileComments(@Path("session") String session, @FieldMap Map<String,Object> params);

    //block

    @FormUrlEncoded
    @POST("{session}/5.0/block_list")
    Call<BlockBean> getBlockList(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Blocking is sent as a GET with a query map, while getBlockList uses a form POST.
     */
    @GET("{session}/5.0/block")
    Call<BaseBean> block(@Path("session") String session, @QueryMap Map<String,Object> params);

    //blog edit
    @FormUrlEncoded
    @POST("{session}/5.0/blog_delete")
    Call<BaseBean> deleteBlog(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * GET with a query map; the photo counterpart setPhotoOrder uses a form POST.
     */
    @GET("{session}/5.0/set_album_order")
    Call<BaseBean> setAlbumOrder(@Path("session") String session, @QueryMap Map<String,Object> params);

    /**
     * Replies with SettingNotificationBean rather than a BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/notification_setting")
    Call<SettingNotificationBean> setNotification(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST to update_device_id; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/update_device_id")
    Call<BaseBean> updateDeviceId(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST to fb_connect_account; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/fb_connect_account")
    Call<BaseBean> facebookConnect(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Form POST to import_facebook_photo; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/import_facebook_photo")
    Call<BaseBean> importFacebookPhotos(@Path("session") String session, @FieldMap Map<String,Object> params);

    /**
     * Unlike the other uploads, the map holds Object values. Retrofit runs each one through the
     * instance's request-body converter, so how a plain String is written depends on that
     * converter. The reply is an ImageBean.
     */
    @Multipart
    @POST("{session}/5.0/upload_with_p")
    Call<ImageBean> uploadImage(@Path("session") String session, @PartMap Map<String,Object> params, @Part MultipartBody.Part part);

    /**
     * Form POST to open_private_album_to_user; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/open_private_album_to_user")
    Call<BaseBean> openPrivateAlbumToUser(@Path("session") String session,@FieldMap Map<String,Object> params);
    /**
     * Form POST to request_private_album; BaseBean reply.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/request_private_album")
    Call<BaseBean> requestPrivateAlbum(@Path("session") String session,@FieldMap Map<String,Object> params);

    /**
     * Sends two unnamed file parts in order, front then back. Retrofit skips a null part, so
     * passing null for one still sends the other.
     */
    @Multipart
    @POST("{session}/5.0/verify")
    Call<BaseBean> uploadVerify(@Path("session") String session, @PartMap Map<String,RequestBody> requestBodyMap, @Part MultipartBody.Part front, @Part MultipartBody.Part back);

}
