/*
 * A static facade over the app's HTTP backend: each public method turns its arguments, plus values
 * held by app-wide singletons such as the current user, RegisterBean and FacebookBean, into a
 * parameter map or multipart parts, then returns a Retrofit Call from ApiService that has not yet
 * been executed. Almost every call passes pathWithSession() first, so the signed-in user's session
 * id travels with the request. The ApiService is built lazily once from two shared static builders
 * that fix the timeouts, the base URL and the response converter. A release-mode interceptor adds
 * a check-code header and client headers to requests aimed at the backend. A few methods instead
 * return raw OkHttp calls to outside services or start the IM login service.
 */
package com.norrovel.dating.lib.http;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.AutoRenewalStatusBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BlockBean;
import com.norrovel.dating.lib.bean.CommonArraylistBean;
import com.norrovel.dating.lib.bean.FilterBean;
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
import com.norrovel.dating.lib.bean.activity.MomentsFilterBean;
import com.norrovel.dating.lib.bean.blog.BlogBean;
import com.norrovel.dating.lib.bean.blog.BlogCommentsBean;
import com.norrovel.dating.lib.bean.blog.BlogDetailsBean;
import com.norrovel.dating.lib.bean.blog.BlogListBean;
import com.norrovel.dating.lib.bean.blog.BlogUserListBean;
import com.norrovel.dating.lib.bean.browse.BrowseBean;
import com.norrovel.dating.lib.bean.connection.FavoriteBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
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
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.bean.xmppbean.UserInfoXMPPBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.google.pay.Purchase;
import com.norrovel.dating.lib.im.util.IMType;
import com.norrovel.dating.lib.jni.CheckCode;
import com.norrovel.dating.lib.service.LoginService;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * All members are static, and the service and builders they share live in static fields, so every
 * caller in the process uses one client configuration.
 */
public class RestClient {



    /**
     * Sort modes matched against FilterBean.getSort_by() in getBrowserList. Only last_login,
     * distance, newest and near_by produce a sort_by parameter; normal, custom and
     * certified_millionaires send none.
     */
    public final static int normal = -1;
    public final static int last_login = 0;
    public final static int distance = 1;
    public final static int newest = 2;
    public final static int custom = 3;
    public final static int near_by = 4;
    public final static int certified_millionaires = 5;

    /**
     * Computed once when the class is first loaded, so App.getInstance() must already be available
     * by then. DefaultInterceptor sends it as the User-Agent header.
     */
    private static final String USER_AGENT =
            PackageUtils.getUserAgent(App.getInstance());

    /**
     * Yields an empty string when there is no current user or the user has no id; otherwise it
     * returns whatever session id the user bean holds. Nearly every endpoint below takes this
     * value as its first argument.
     */
    public static String pathWithSession() {
        String session_id = "";
        if (App.getUser_2() != null && App.getUser_2().getUsr_id() != null) {
            session_id = App.getUser_2().getSession_id();
        }
        return session_id;
    }

    public static String baseUrl = "http://mservice.stdmm.example/";


    /**
     * Holds the single ApiService that getClient builds on first use and every request method
     * shares afterwards.
     */
    private static ApiService apiService;

    private static ApiService apiMomentService;

    /**
     * Double-checked creation: the first caller builds the service while holding the class lock,
     * and the inner null check stops a second thread that was waiting on the lock from building it
     * again. Later calls return the cached instance without locking.
     */
    private static ApiService getClient() {
        if (apiService == null) {
            synchronized (RestClient.class) {
                if (apiService == null) {
                    apiService =
                            RestClient.createHttpService(ApiService.class, builder);
                }
            }
        }
        return apiService;
    }


    public static final String URL_VERSION = "5.0";


    /**
     * Timeouts in seconds applied to the shared OkHttp builder: 15 to connect, 15 to write, and 30
     * to read, which allows a slower server response than the upload or connection phases.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;

    private static final int DEFAULT_WRITE_TIMEOUT = 15;

    private static final int DEFAULT_READ_TIMEOUT = 30;

    /**
     * Shared OkHttp builder that createHttpService adds an interceptor to and then builds from.
     * Its hostname verifier simply defers to the platform's default HttpsURLConnection verifier,
     * so HTTPS host matching behaves as it would without this override.
     */
    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            }).connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
    /**
     * The Retrofit base URL comes from HttpConstant.BASE_URL, the same prefix DefaultInterceptor
     * tests before signing a request. CustomConverterFactory turns response bodies into the bean
     * types that ApiService declares.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder().baseUrl(HttpConstant.BASE_URL)
                    .addConverterFactory(CustomConverterFactory.create());

    /**
     * Picks the interceptor by build mode, with logging in debug and header signing otherwise,
     * then builds the client and gives it to the passed Retrofit builder. The interceptor goes
     * onto the static httpClient builder itself, so it stays there for any later build made from
     * that builder.
     */
    public static <S> S createHttpService(Class<S> serviceClass,
            Retrofit.Builder builder) {
        if (HttpConstant.IS_DEBUG) {
            httpClient.addInterceptor(new LogInterceptor());
        } else {
            httpClient.addInterceptor(new DefaultInterceptor());
        }
        OkHttpClient client = httpClient.build();
        Retrofit retrofit = builder.client(client).build();
        S s = retrofit.create(serviceClass);
        return s;
    }

    /**
     * Supplies the device model string that login sends as device_string.
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Password login. It sends the credentials, the device model, the GCM registration id as
     * device_id, the bundle id and the app version. app_type is the integer 2, while register
     * sends it as the string "2".
     */
    public static Call<UserBean> login(String username, String password, String gps_lat,
            String gps_lon) {

        // Initialization request parameters.
        Map<String, Object> httpParams = new HashMap<String, Object>();

        httpParams.put("username", username);
        httpParams.put("password", password);
        String model = getSystemModel();
        httpParams.put("device_string", model);

        // Coordinates are optional: a null or empty latitude or longitude leaves that key out
        // entirely, so the server receives no empty value.
        if (!TextUtils.isEmpty(gps_lat)) {
            httpParams.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            httpParams.put("gps_lon", gps_lon);
        }
        httpParams.put("app_type", 2);
        // Unlike register and logOut, login puts device_id in without checking whether the
        // registration id is empty.
        httpParams.put("device_id", GCMRegistrar.getRegistrationId(App.getInstance()));
        httpParams.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        httpParams.put("app_version", PackageUtils.getVersionName(App.getInstance()));
        Call<UserBean> call = getClient().login(httpParams);

        return call;
    }

    /**
     * Uses the same login endpoint as password login. Only the credential keys change to
     * facebook_id and facebook_token, and no device_string is sent.
     */
    public static Call<UserBean> loginFB(String facebookId, String token, String gps_lat,
            String gps_lon) {

        // Initialization request parameters.
        Map<String, Object> httpParams = new HashMap<String, Object>();

        httpParams.put("facebook_id", facebookId);
        httpParams.put("facebook_token", token);

        if (!TextUtils.isEmpty(gps_lat)) {
            httpParams.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            httpParams.put("gps_lon", gps_lon);
        }
        httpParams.put("app_type", 2);
        httpParams.put("device_id", GCMRegistrar.getRegistrationId(App.getInstance()));
        httpParams.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        httpParams.put("app_version", PackageUtils.getVersionName(App.getInstance()));
        Call<UserBean> call = getClient().login(httpParams);

        return call;
    }

    /**
     * Links a Facebook identity to the account of the current session. For that reason it needs
     * pathWithSession, unlike the login calls above.
     */
    public static Call<BaseBean> facebookConnect(String facebookId, String facebook_token) {
        // Initialization request parameters.
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("facebook_id", facebookId);
        httpParams.put("facebook_token", facebook_token);
        Call<BaseBean> call = getClient().facebookConnect(pathWithSession(), httpParams);

        return call;
    }

    /**
     * The same Facebook id and token as facebookConnect, but this endpoint expects them under the
     * keys fb_id and token.
     */
    public static Call<BaseBean> importFacebookPhotos(String facebookId, String facebook_token) {
        // Initialization request parameters.
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("fb_id", facebookId);
        httpParams.put("token", facebook_token);
        Call<BaseBean> call = getClient().importFacebookPhotos(pathWithSession(), httpParams);

        return call;
    }

    /**
     * Builds the sign-up request entirely from the RegisterBean and FacebookBean singletons, so
     * the caller has to fill those beans before calling. Optional values are dropped when empty,
     * through checkAndPut or explicit isEmpty tests, so the server never sees blank keys for them.
     */
    public static Call<UserBean> register() {

        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("app_type", "2");
        // device_id is left out when GCM has no registration id yet.
        String deviceId = GCMRegistrar.getRegistrationId(App.getInstance());
        if (!TextUtils.isEmpty(deviceId)) {
            httpParams.put("device_id", deviceId);
        }
        httpParams.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        httpParams.put("app_version", PackageUtils.getVersionName(App.getInstance()));

        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_id())) {
            httpParams.put("facebook_id", FacebookBean.getInstance().getFacebook_id());
        }
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_token())) {
            httpParams.put("facebook_token", FacebookBean.getInstance().getFacebook_token());
        }
        checkAndPut(httpParams, "username", RegisterBean.getInstance().getUsername());
        checkAndPut(httpParams, "password", RegisterBean.getInstance().getPassword());
        checkAndPut(httpParams, "email", RegisterBean.getInstance().getEmail());
        // Concatenating with "" turns the numeric getters into text. A getter returning a null
        // object would produce the text null, which is not empty, so checkAndPut would still send
        // it.
        checkAndPut(httpParams, "gender",
                "" + RegisterBean.getInstance().getGender());
        checkAndPut(httpParams, "match_gender", "" + RegisterBean.getInstance().getLookingfor());
        checkAndPut(httpParams, "match_age_min", "" + RegisterBean.getInstance().getMinage());
        checkAndPut(httpParams, "match_age_max", "" + RegisterBean.getInstance().getMaxage());
        checkAndPut(httpParams, "type", RegisterBean.getInstance().getIncome());
        checkAndPut(httpParams, "body", RegisterBean.getInstance().getBodyType());
        checkAndPut(httpParams, "age", "" + RegisterBean.getInstance().getAge());
        checkAndPut(httpParams, "age_day", RegisterBean.getInstance().getAge_day());
        checkAndPut(httpParams, "age_month", RegisterBean.getInstance().getAge_month());
        checkAndPut(httpParams, "age_year", RegisterBean.getInstance().getAge_year());
        checkAndPut(httpParams, "m_type", RegisterBean.getInstance().getM_type());
        // Reads the public liveWithTotal field directly and sends it as disability.
        checkAndPut(httpParams, "disability",
                "" + RegisterBean.getInstance().liveWithTotal);

        // tid is the fixed value androidapp on every registration.
        httpParams.put("tid", "androidapp");
        // r_state_id and r_country are always present and fall back to an empty string. The other
        // location keys below are left out when they have no value.
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getState())) {
            httpParams.put("r_state_id", RegisterBean.getInstance().getState());
        } else {
            httpParams.put("r_state_id", "");
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry())) {
            httpParams.put("r_country", RegisterBean.getInstance().getCountry());
        } else {
            httpParams.put("r_country", "");
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountryName())) {
            httpParams.put("r_country_name", RegisterBean.getInstance().getCountryName());
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getStateShortName())) {
            httpParams.put("r_state", RegisterBean.getInstance().getStateShortName());
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCityName())) {
            httpParams.put("r_city", RegisterBean.getInstance().getCityName());
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip())) {
            httpParams.put("r_zip", RegisterBean.getInstance().getGps_zip());
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_lon())) {
            httpParams.put("gps_lon", RegisterBean.getInstance().getGps_lon());
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_lat())) {
            httpParams.put("gps_lat", RegisterBean.getInstance().getGps_lat());
        }

        if (!TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity())) {
            httpParams.put("ethnicity", RegisterBean.getInstance().getEthnicity());
        }

        if (!TextUtils.isEmpty(RegisterBean.getInstance().getHeight())) {
            httpParams.put("height_all", RegisterBean.getInstance().getHeight());
        }
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCustom_filed_first())) {
            httpParams.put("custom_filed_first",
                    RegisterBean.getInstance().getCustom_filed_first());
        }
        Call<UserBean> call = getClient().register(httpParams);
        return call;
    }

    /**
     * Calls App.getUser_2().getUsr_id() without a null check, so a signed-in user must exist when
     * this runs. device_id is sent only when a registration id is known.
     */
    public static Call<BaseBean> logOut() {
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("usr_id", App.getUser_2().getUsr_id());
        httpParams.put("app_type", 2);
        String deviceId = GCMRegistrar.getRegistrationId(App.getInstance());
        if (!TextUtils.isEmpty(deviceId)) {
            httpParams.put("device_id", deviceId);
        }
        Call<BaseBean> call = getClient().logOut(pathWithSession(), httpParams);
        return call;
    }

    /**
     * Sent without a session, since the user is not signed in when asking for a reset.
     */
    public static Call<BaseBean> forgotPassword(String email) {
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("email", email);
        Call<BaseBean> call = getClient().forgotPassword(httpParams);
        return call;
    }

    /**
     * Sent without a session, like login. It carries the credentials, app_type 2 and the app
     * version.
     */
    public static Call<UserBean> enableAccount(String username, String password) {
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("username", username);
        httpParams.put("password", password);
        httpParams.put("app_type", 2);
        httpParams.put("app_version", PackageUtils.getVersionName(App.getInstance()));
        Call<UserBean> call = getClient().enableAccount(httpParams);
        return call;
    }

    /**
     * Builds a String-only parameter map for the browse search. The comma-separated ethnicity,
     * body type and smoking filters are collected into three separate lists that are passed to
     * ApiService next to the map instead of inside it.
     */
    public static Call<BrowseBean>getBrowserList(Integer page_num, Integer offset, Integer hst_id, FilterBean filterBean) {

        Map<String, String> httpParams = new HashMap<String, String>();
        List<String> List_match_ethnicity = new ArrayList<String>();
        List<String> List_match_body = new ArrayList<String>();
        List<String> List_match_smoker = new ArrayList<String>();

        httpParams.put("page_num", "" + page_num);
        httpParams.put("offset", "" + offset);

        // hst_id is sent only for pages after the first. For example, page_num 2 with hst_id 57
        // sends "57", page_num 2 with hst_id 0 sends "", and page_num 0 omits the key. Both
        // Integers are unboxed here, so a null argument throws.
        if (page_num > 0) {
            httpParams.put("hst_id", hst_id > 0 ? ("" + hst_id) : "");
        }
        if (filterBean != null) {
            // The certified filter is forwarded only when its value is exactly "1"; any other
            // value is dropped rather than sent.
            if ("1".equals(filterBean.getCertified_millionaires())) {
                httpParams.put("certified_millionaires", filterBean.getCertified_millionaires());
            }
            if (!TextUtils.isEmpty(filterBean.getM_type())) {
                httpParams.put("match_m_type", filterBean.getM_type());
            }
            if (!TextUtils.isEmpty(filterBean.getLookingfor())) {
                httpParams.put("match_gender", filterBean.getLookingfor());
            }
            if (!TextUtils.isEmpty(filterBean.getMaxage())) {
                httpParams.put("match_age_max", filterBean.getMaxage());
            }
            if (!TextUtils.isEmpty(filterBean.getMinage())) {
                httpParams.put("match_age_min", filterBean.getMinage());
            }
            if (!TextUtils.isEmpty(filterBean.getKeyword())) {
                httpParams.put("keywords", filterBean.getKeyword());
            }
            if (!TextUtils.isEmpty(filterBean.getEthnicity())) {
                // split(",") does not trim, so "1,3" yields "1" and "3", while "1, 3" yields "1"
                // and " 3" with a leading space.
                String[] str_Ethnicity = filterBean.getEthnicity().split(",");
                for (String str_ethnicity : str_Ethnicity) {
                    List_match_ethnicity.add(str_ethnicity);
                }
            }
            if (!TextUtils.isEmpty(filterBean.getLastol())) {

                httpParams.put("last_online", filterBean.getLastol());

            }

            // income
            if (!TextUtils.isEmpty(filterBean.getIncome())) {

                httpParams.put("type", filterBean.getIncome());
            }

            //Verified income
            if (filterBean.getIscm() != null) {

                // Sent whenever getIscm() is non-null, including a value of zero.
                httpParams.put("income_verify", "" + filterBean.getIscm());
            }
            if (!TextUtils.isEmpty(filterBean.getLocation())) {
                httpParams.put("distance", filterBean.getLocation());
            }
            if (!TextUtils.isEmpty(filterBean.getGps_lon())) {
                httpParams.put("gps_lon", filterBean.getGps_lon());
            }
            if (!TextUtils.isEmpty(filterBean.getGps_lat())) {
                httpParams.put("gps_lat", filterBean.getGps_lat());
            }
            if (!TextUtils.isEmpty(filterBean.getCountry())) {
                httpParams.put("r_country", filterBean.getCountry());
            }
            if (!TextUtils.isEmpty(filterBean.getCityItem())) {
                httpParams.put("r_city", filterBean.getCityItem());
            }
            if (!TextUtils.isEmpty(filterBean.getState())) {
                httpParams.put("match_r_state_id", filterBean.getState());
            }
            if (!TextUtils.isEmpty(filterBean.getBodyType())) {
                String[] str_bodyType = filterBean.getBodyType().split(",");
                for (String bodyType : str_bodyType) {
                    List_match_body.add(bodyType);
                }

            }
            // Zero means no photo filter, so search_photo is only sent for non-zero values.
            if (filterBean.getPhotoOnly() != 0) {
                httpParams.put("search_photo", "" + filterBean.getPhotoOnly());
            }
            //smoke
            if (!TextUtils.isEmpty(filterBean.getSmoking())) {
                String[] str_smoking = filterBean.getSmoking().split(",");
                for (String smoking : str_smoking) {
                    List_match_smoker.add(smoking);
                }
            }
            // living with has
            if (filterBean.getLivingWithSelectedValue() != 0) {
                httpParams.put("match_disability", "" + filterBean.getLivingWithSelectedValue());
            }
            // living with excluded
            if (filterBean.getLivingWithExcludedValue() != 0) {
                httpParams.put("match_disability_excluded",
                        "" + filterBean.getLivingWithExcludedValue());
            }
            // sort by
            switch (filterBean.getSort_by()) {
                case last_login:
                    httpParams.put("sort_by", "0");
                    break;
                case distance:
                    httpParams.put("sort_by", "1");
                    break;
                case newest:
                    httpParams.put("sort_by", "2");
                    break;
                case custom:

                    break;
                case near_by:
                    httpParams.put("sort_by", "1");
                    httpParams.put("nearby_search", "1");
                    break;
                case certified_millionaires:

                    break;
                default:
                    break;
            }
        }

        // Without a FilterBean only page_num, offset and possibly hst_id are sent, and the three
        // lists go out empty.
        return getClient().getBrowserList(pathWithSession(), httpParams, List_match_ethnicity,
                List_match_body, List_match_smoker);
    }

    /**
     * Username search limited to the first page, asking for 50 results.
     */
    public static Call<BrowseBean> getBrowserListByUsername(Integer hst_id, String username) {

        return getUserNameSearchList(hst_id, username, 0, 50);
    }

    /**
     * hst_id uses the same positive-or-empty rule as getBrowserList, but here it is sent on every
     * page. page_num and offset go in as Integers rather than strings.
     */
    public static Call<BrowseBean> getUserNameSearchList(Integer hst_id, String username,
            int pageNum, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("hst_id", hst_id > 0 ? ("" + hst_id) : "");
        params.put("username", username);
        params.put("page_num", pageNum);
        params.put("offset", offset);
        return getClient().getUserNameSearchList(pathWithSession(), params);
    }

    public static Call<QuestionListResBean> getQuestionList(int status, String profileId) {
        // status and profileId are passed straight to ApiService, with no map built.
        return getClient().getQuestionList(pathWithSession(), status, profileId);
    }

    /**
     * answer question
     */
    public static Call<NextQuestionResBean> answerQuestion(String questionId, String answerId) {
        return getClient().answerQuestion(pathWithSession(), questionId, answerId);
    }

    /**
     * skip answered question
     * 
     * @param questionId
     * @return
     */
    public static Call<BaseBean> skipAnsweredQuestion(String questionId) {
        return getClient().skipAnsweredQuestion(pathWithSession(), questionId);
    }

    /**
     * Sends a new answer for a question that was already answered, as opposed to answerQuestion's
     * first answer.
     */
    public static Call<QuestionAnswerAgainResBean> questionAnswerAgain(String questionId,
            String answerId) {
        return getClient().questionAnswerAgain(pathWithSession(), questionId, answerId);
    }

    /**
     * Both keys are optional; with both empty the request carries only the session.
     */
    public static Call<QuestionResBean> getQuestion(String skip, String questionId) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(skip)) {
            params.put("skip", skip);
        }
        if (!TextUtils.isEmpty(questionId)) {
            params.put("question_id", questionId);
        }
        return getClient().getQuestion(pathWithSession(), params);
    }

    /**
     * Fetches a moments feed. When prof_id is the current user's own id, the viewer filter is
     * ignored, so a user's own moments are never narrowed by age, gender or photo filters. A
     * non-empty prof_id requires App.getUser_2() to be non-null.
     */
    public static Call<ActivityBean> getMoments(String prof_id, String activity_type,
            String activity_time, int comment_cnt, int pageNum, int offset,
            MomentsFilterBean filter) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        boolean isMyMoments = false;
        if (!TextUtils.isEmpty(prof_id)) {
            params.put("prof_id", prof_id);
            isMyMoments = prof_id.equals(App.getUser_2().getUsr_id());
        }
        if (!TextUtils.isEmpty(activity_type)) {
            params.put("activity_type", activity_type);
        }
        if (!TextUtils.isEmpty(activity_time)) {
            params.put("activity_time", activity_time);
        }
        // comment_cnt is left out for zero or negative counts, leaving the server's default in
        // effect.
        if (comment_cnt > 0) {
            params.put("comment_cnt", "" + comment_cnt);
        }
        params.put("page_num", pageNum);
        params.put("offset", offset);
        // v1 is sent as "1" on every moments request.
        params.put("v1", "1");
        if (filter != null && !isMyMoments) {
            if (!TextUtils.isEmpty(filter.getMinAge())) {
                params.put("match_min_age", filter.getMinAge());
            }
            if (!TextUtils.isEmpty(filter.getMaxAge())) {
                params.put("match_max_age", filter.getMaxAge());
            }
            // A gender of "-10000" is treated like an empty choice and left out.
            if (!TextUtils.isEmpty(filter.getGender()) && !filter.getGender().equals("-10000")) {
                params.put("match_gender", filter.getGender());
            }
            if (!TextUtils.isEmpty(filter.getPhotoOnly())) {
                params.put("photo_only", filter.getPhotoOnly());
            }
        }

        return getClient().getMoments(pathWithSession(), params);
    }

    /**
     * No parameters beyond the session; the empty map is still passed because the ApiService
     * method takes one.
     */
    public static Call<NoticeBean> getNewMessages() {
        Map<String, Object> params = new HashMap<String, Object>();
        return getClient().getNewMessages(pathWithSession(), params);
    }

    public static Call<TokenBean> getSig() {
        Map<String, Object> params = new HashMap<String, Object>();
        return getClient().getSig(pathWithSession(), params);
    }

    /**
     * The page number goes under the key from, and load_more "1" is added for every page except
     * page 0. Several list methods below follow this same pattern.
     */
    public static Call<VisitorBean> getVisitorList(int page_num) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("from", page_num);
        if (page_num != 0) {
            requestParams.put("load_more", "1");
        }
        return getClient().getVisitorList(pathWithSession(), requestParams);
    }

    public static Call<BaseBean> removeVisitor(String usr_id) {
        return getClient().removeVisitor(pathWithSession(), usr_id);
    }

    public static Call<FavoriteBean> getMyfavors(int page_num) {
        return getClient().getMyfavors(pathWithSession(), page_num);
    }

    public static Call<BaseBean> removeFavor(String usr_id) {
        return getClient().removeFavor(pathWithSession(), usr_id);
    }

    /**
     * Same load_more rule as getVisitorList, but the page is sent under page_num.
     */
    public static Call<FavoriteBean> getFavorMes(int page_num) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("page_num", page_num);
        if (page_num != 0) {
            requestParams.put("load_more", "1");
        }
        return getClient().getFavorMes(pathWithSession(), requestParams);
    }

    public static Call<FavoriteBean> getWinkedMe(int page_num) {
        return getClient().getWinkedMe(pathWithSession(), page_num);
    }

    public static Call<BaseBean> removeWinkedMe(String usr_id) {
        return getClient().removeWinkedMe(pathWithSession(), usr_id);
    }

    public static Call<BaseBean> removeInterestedInMe(String usr_id) {
        return getClient().removeInterestedInMe(pathWithSession(), usr_id);
    }

    public static Call<BlogListBean> getBlogs(int page_num, int offset, String earliest_time) {
        return getClient().getBlogs(pathWithSession(), page_num, offset, earliest_time);
    }

    /**
     * Fetches a profile with no album filter.
     */
    public static Call<UserProfileBean> getUserProfile(String usr_id) {
        return getUserProfile(usr_id, null);
    }

    /**
     * album_type is sent as a JSON array string, so {"1","9"} becomes ["1","9"]. A null or empty
     * array leaves the key out.
     */
    public static Call<UserProfileBean> getUserProfile(String usr_id, String[] album_type) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("prof_id", usr_id);
        if (album_type != null && album_type.length > 0) {
            requestParams.put("album_type", JSON.toJSONString(Arrays.asList(album_type)));
        }
        return getClient().getUserProfile(pathWithSession(), requestParams);
    }

    /**
     * Uses the same endpoint as getUserProfile but identifies the user by username instead of
     * prof_id.
     */
    public static Call<UserProfileBean> getUserProfileByName(String userName) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("username", userName);
        return getClient().getUserProfile(pathWithSession(), requestParams);
    }

    public static Call<BaseBean> notify_Low_quality(String prof_id, String pic_id) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("prof_id", prof_id);
        requestParams.put("pic_id", pic_id);
        return getClient().notify_Low_quality(pathWithSession(), requestParams);
    }

    /**
     * usr_ids is forwarded as a single string under prof_ids, and need_original_username is always
     * "1".
     */
    public static Call<UsersProfileItemBean> usersProfile(String usr_ids) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("prof_ids", usr_ids);
        requestParams.put("need_original_username", "1");
        return getClient().usersProfile(pathWithSession(), requestParams);
    }

    public static Call<UserInfoXMPPBean> getIMUserInfo(String prof_id) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("prof_id", prof_id);
        return getClient().getIMUserInfo(pathWithSession(), requestParams);
    }

    /**
     * activity_id is sent under the key time, and only when it is non-null.
     */
    public static Call<MomentLikeListBean> getMomentLikes(String prof_id, String activity_id) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("prof_id", prof_id);
        if (activity_id != null) {
            requestParams.put("time", activity_id);
        }
        return getClient().getMomentLikes(pathWithSession(), requestParams);
    }

    public static Call<PurchaseInfo> getPurchaseHistory() {
        return getClient().getPurchaseHistory(pathWithSession());
    }

    public static Call<MomentCommentListBean> getMomentComments(String prof_id,
            String activity_id) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("prof_id", prof_id);
        if (activity_id != null) {
            requestParams.put("time", activity_id);
        }
        return getClient().getMomentComments(pathWithSession(), requestParams);
    }

    /**
     * Paged overload that also reaches the getMomentComments endpoint. from and offset are sent as
     * strings, empty ids are left out, and show_self_data is always "1".
     */
    public static Call<MomentCommentListBean> getMomentComments(String activity_id, int from,
            int offset, String activityTime, String prof_id) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(activity_id)) {
            requestParams.put("activity_id", activity_id);
        }
        requestParams.put("from", "" + from);
        requestParams.put("offset", "" + offset);
        if (!TextUtils.isEmpty(activityTime)) {
            requestParams.put("time", activityTime);
        }
        if (!TextUtils.isEmpty(prof_id)) {
            requestParams.put("prof_id", prof_id);
        }
        requestParams.put("show_self_data", "1");
        return getClient().getMomentComments(pathWithSession(), requestParams);
    }

    /**
     * Version lookup made without a session.
     */
    public static Call<VersionListBean> getAppInfo(int version_code) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("version_code", version_code);
        return getClient().getAppInfo(requestParams);
    }

    /**
     * Zip lookup made without a session, usable before sign-in.
     */
    public static Call<LocationStateBean> checkZipCode(String country, String zipCode) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("r_country", country);
        requestParams.put("r_zip", zipCode);
        return getClient().checkZipCode(requestParams);
    }

    /**
     * The caller picks the parameter name, so one endpoint can check the availability of any
     * account field, such as a username or an email address.
     */
    public static Call<BaseBean> checkAccount(String fieldName, String value) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put(fieldName, value);
        return getClient().checkAccount(requestParams);
    }

    public static Call<BaseBean> checkPassword(String pwd) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("password", pwd);
        return getClient().checkPassword(pathWithSession(), requestParams);
    }

    public static Call<EmailBean> showMail(String id, String received) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(id)) {
            requestParams.put("message_id", id);
        }
        if (!TextUtils.isEmpty(received)) {
            requestParams.put("is_receiver", received);
        }
        return getClient().showMail(pathWithSession(), requestParams);
    }

    /**
     * Single-field convenience that wraps the pair in a map and delegates to the map overload.
     */
    public static Call<UserProfileBean> updateProfile(@NonNull String key, @NonNull String value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return updateProfile(map);
    }

    /**
     * Copies the map into a new one, renaming the key income to type, which matches the key
     * register and getBrowserList use for income. For example, {income=3, age=30} becomes {type=3,
     * age=30}. If the input holds both income and type, whichever comes later in HashMap order
     * wins, and a null key throws on equals.
     */
    public static Call<UserProfileBean> updateProfile(Map<String, Object> param) {
        Map<String,Object> requestParams = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry: param.entrySet()) {
            String key = entry.getKey();
            if (key.equals("income")) {
                key = "type";
            }
            requestParams.put(key, entry.getValue());
        }
        return getClient().updateProfile(pathWithSession(), requestParams);
    }

    /**
     * iscover is concatenated, so a null value is sent as the text null.
     */
    public static Call<BaseBean> changePhotoAlbum(String towhere, String photo, String iscover) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", towhere);
        map.put("item_id", photo);
        map.put("replace", "" + iscover);
        return getClient().changePhotoAlbum(pathWithSession(), map);
    }

    /**
     * The order string is sent as-is under from_id.
     */
    public static Call<BaseBean> setPhotoOrder(String order) {
        Map<String, Object> map = new HashMap<>();
        map.put("from_id", order);
        return getClient().setPhotoOrder(pathWithSession(), map);
    }

    public static Call<BaseBean> updatePhotoDesc(String photo_id, String descri) {
        Map<String, Object> map = new HashMap<>();
        map.put("photo_id", photo_id);
        map.put("desc", descri);
        return getClient().updatePhotoDesc(pathWithSession(), map);
    }

    public static Call<BaseBean> updateExtraPhotoDesc(String photo_id, String descri) {
        Map<String, Object> map = new HashMap<>();
        map.put("photo_id", photo_id);
        map.put("desc", descri);
        return getClient().updateExtraPhotoDesc(pathWithSession(), map);
    }

    /**
     * private is sent only when idPriv is non-empty.
     */
    public static Call<BaseBean> deletePhoto(String photo_id, String idPriv) {
        Map<String, Object> map = new HashMap<>();
        map.put("item_id", photo_id);
        if (!TextUtils.isEmpty(idPriv)) {
            map.put("private", idPriv);
        }
        return getClient().deletePhoto(pathWithSession(), map);
    }

    /**
     * Type 11 sends isPrivate 1 and every other type sends 0. Type 11 is also the case that
     * uploadPhoto routes to uploadExtraPhoto.
     */
    public static Call<ResultBean> canUploadPhoto(int type) {
        Map<String, Object> map = new HashMap<>();
        if (type == 11) {
            map.put("isPrivate", 1);
        } else {
            map.put("isPrivate", 0);
        }

        return getClient().canUploadPhoto(pathWithSession(), map);
    }

    public static Call<BaseBean> sendPhotoRequest(String prof_id) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("prof_id", prof_id);
        return getClient().sendPhotoRequest(pathWithSession(), requestParams);
    }

    /**
     * Paged with from and offset, and with load_more on any page after 0.
     */
    public static Call<CommonArraylistBean> getPhotoRequest(int pageNum, int offset) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", pageNum);
        params.put("offset", offset);
        if (pageNum != 0) {
            params.put("load_more", "1");
        }
        return getClient().getPhotoRequest(pathWithSession(), params);
    }

    public static Call<QuestionBean> question() {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        return getClient().question(pathWithSession(), requestParams);
    }

    /**
     * Same paging convention as getPhotoRequest.
     */
    public static Call<LetsMeetLikesBean> whoLikesYou(int from, int offset) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", from);
        params.put("offset", offset);
        if (from != 0) {
            params.put("load_more", "1");
        }
        return getClient().whoLikesYou(pathWithSession(), params);
    }

    /**
     * delete_account 1 and the text field are sent only when isDelete is true, and text carries
     * livingWith. comments is left out when empty.
     */
    public static Call<BaseBean> disableAccount(String password, String deviceId, String usrId,
            String comment, boolean isDelete, String livingWith) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("original_password", password);
        params.put("device_id", deviceId);
        params.put("usr_id", usrId);
        params.put("app_type", 2);
        if (!TextUtils.isEmpty(comment)) {
            params.put("comments", comment);
        }
        if (isDelete) {
            params.put("delete_account", 1);
            params.put("text", livingWith);
        }
        return getClient().disableAccount(pathWithSession(), params);
    }

    /**
     * Re-registers the push id for this app bundle with the signed-in account.
     */
    public static Call<BaseBean> updateDeviceId(String regId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        params.put("device_id", regId);
        params.put("app_type", 2);
        return getClient().updateDeviceId(pathWithSession(), params);
    }

    /**
     * Paged by page_num, with load_more after the first page.
     */
    public static Call<VisitorBean> meetMyMatched(int pageNum) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", pageNum);
        if (pageNum != 0) {
            params.put("load_more", "1");
        }
        return getClient().meetMyMatched(pathWithSession(), params);
    }

    /**
     * Sends only the page number, with no load_more flag.
     */
    public static Call<BlockBean> getBlockList(int pageNum) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", pageNum);
        return getClient().getBlockList(pathWithSession(), params);
    }

    /**
     * set anonymous or normal.
     */
    public static Call<BaseBean> changeAnonymousBrowse(String setup) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("anonymous", setup);
        return getClient().changeAnonymousBrowse(pathWithSession(), params);
    }

    public static Call<HttpWinkResBean> getWinkMessageList() {
        return getClient().getWinkMessageList(pathWithSession());
    }

    /**
     * The winkMes argument is sent under the key xmppid. winktype falls back to "12" when the
     * caller passes null or an empty string.
     */
    public static Call<WinkBean> sendWink(String winkMes, String prof_id, String winkType) {
        Map<String, Object> params = new HashMap<>();
        params.put("xmppid", winkMes);
        params.put("prof_id", prof_id);
        params.put("winktype", TextUtils.isEmpty(winkType) ? "12" : winkType);
        return getClient().sendWink(pathWithSession(), params);
    }

    /**
     * Paged under from and offset, the same way as whoLikesYou.
     */
    public static Call<LetsMeetLikesBean> meetYouLike(int pageNum, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", pageNum);
        params.put("offset", offset);
        if (pageNum != 0) {
            params.put("load_more", "1");
        }
        return getClient().meetYouLike(pathWithSession(), params);
    }

    public static Call<BaseBean> resetEmail(String email, String originalPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("original_password", originalPassword);
        return getClient().resetEmail(pathWithSession(), params);
    }

    public static Call<BaseBean> changeUsername(String username, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("new_username", username);
        params.put("password", password);
        return getClient().changeUsername(pathWithSession(), params);
    }

    /**
     * reset password
     * 
     * @param newPassword new password
     * @param confirmNewPassword confirm new password
     * @param originalPassword original password
     * @return
     */
    public static Call<BaseBean> resetPSW(String newPassword, String confirmNewPassword,
            String originalPassword) {
        // Sends the new password twice, as typed, along with the current one. Whether they match
        // is left for the server to check.
        Map<String, Object> params = new HashMap<>();
        params.put("password", newPassword);
        params.put("password_repeat", confirmNewPassword);
        params.put("original_password", originalPassword);
        return getClient().resetPSW(pathWithSession(), params);
    }

    public static Call<BaseBean> meetDeleteMatch(String matchId) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", matchId);
        return getClient().meetDeleteMatch(pathWithSession(), params);
    }

    /**
     * action is forwarded under the key pass_id; each key is left out when its value is empty.
     */
    public static Call<MatchBean> meetAction(String matchId, String action) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(matchId)) {
            params.put("match_id", matchId);
        }
        if (!TextUtils.isEmpty(action)) {
            params.put("pass_id", action);
        }
        return getClient().meetAction(pathWithSession(), params);
    }

    /**
     * action and prof_id are sent unvalidated.
     */
    public static Call<BaseBean> block(String action, String usr_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", action);
        params.put("prof_id", usr_id);
        return getClient().block(pathWithSession(), params);
    }

    public static Call<BaseBean> addFavor(String usr_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", usr_id);
        return getClient().addFavor(pathWithSession(), params);
    }

    public static Call<BaseBean> report(String usr_id, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", usr_id);
        params.put("type", type);
        return getClient().report(pathWithSession(), params);
    }

    /**
     * Shares report's prof_id and type keys, then adds moment_id and a fixed report_type of
     * moments. Unlike report, the response is read as a raw String.
     */
    public static Call<String> report_moment(String userId, int type, String moments_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", userId);
        params.put("type", type);
        params.put("moment_id", moments_id);
        params.put("report_type", "moments");
        return getClient().reportMoments(pathWithSession(), params);
    }

    public static Call<BaseBean> report_message_photo(String usr_id, String picId, String reason) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", usr_id);
        params.put("photo_url", picId);
        params.put("reason", reason);
        return getClient().report_message_photo(pathWithSession(), params);
    }

    public static Call<BaseBean> blogVote(String blogId, String vote) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("blog_id", blogId);
        params.put("vote", vote);
        return getClient().blogVote(pathWithSession(), params);
    }

    public static Call<BaseBean> blogSetting(String blogTitle, String blogTilteSummary) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("blog_name", blogTitle);
        params.put("blog_description", blogTilteSummary);
        return getClient().blogSetting(pathWithSession(), params);
    }

    public static Call<BaseBean> updateBlogCommentsViewStatus() {
        Map<String, Object> params = new HashMap<String, Object>();
        return getClient().updateBlogCommentsViewStatus(pathWithSession(), params);
    }

    /**
     * Paged blog listing for one profile.
     */
    public static Call<BlogUserListBean> getBlogInfo(int page_num, int offset, String profId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", page_num);
        params.put("offset", offset);
        params.put("prof_id", profId);
        return getClient().getBlogInfo(pathWithSession(), params);
    }

    public static Call<BlogBean> blogPost(String topic, String text,
            @NonNull Bitmap photo) {
        Call<BlogBean> call = null;
        if (photo != null) {
            Map<String, RequestBody> requestParams = new HashMap<String, RequestBody>();
            requestParams.put("topic", RequestBody.create(MediaType.parse("multipart/form-data"), topic));
            requestParams.put("text", RequestBody.create(MediaType.parse("multipart/form-data"), text));
            call = getClient().blogPost(pathWithSession(), requestParams, createFilePart("file", photo));
        } else {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("topic", topic);
            requestParams.put("text", text);
            call = getClient().blogPost(pathWithSession(), requestParams);
        }
        return call;
    }

    /**
     * Returns null instead of a Call when photo is null, so callers must check the result. The
     * image part is named file0.
     */
    public static Call<ImageBean> uploadImage(@NonNull Bitmap photo) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        return (photo != null ? getClient().uploadImage(pathWithSession(), requestParams,
                createFilePart("file0", photo)) : null);
    }

    /**
     * Comment with no about_id.
     */
    public static Call<BaseBean> blogPostComment(String blogId, String comment) {
        return blogPostComment(blogId, comment, null);
    }

    /**
     * about_id is added only when non-empty.
     */
    public static Call<BaseBean> blogPostComment(String blogId, String comment, String aboutId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("blog_id", blogId);
        params.put("text", comment);
        if (!TextUtils.isEmpty(aboutId)) {
            params.put("about_id", aboutId);
        }
        return getClient().blogPostComment(pathWithSession(), params);
    }

    /**
     * Same paging convention as getPhotoRequest.
     */
    public static Call<CommonArraylistBean> privateAlbumRequests(int pageNum, int offset) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", pageNum);
        params.put("offset", offset);
        if (pageNum != 0) {
            params.put("load_more", "1");
        }
        return getClient().privateAlbumRequests(pathWithSession(), params);
    }

    public static Call<CommonArraylistBean> whoRequestPrivatePhoto(int pageNum, int offset) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", pageNum);
        params.put("offset", offset);
        if (pageNum != 0) {
            params.put("load_more", "1");
        }
        return getClient().whoRequestPrivatePhoto(pathWithSession(), params);
    }

    public static Call<CommonArraylistBean> whoAccessPrivatePhoto(int pageNum, int offset) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", pageNum);
        params.put("offset", offset);
        if (pageNum != 0) {
            params.put("load_more", "1");
        }
        return getClient().whoAccessPrivatePhoto(pathWithSession(), params);
    }

    /**
     * Defaults to false, which leaves out update.
     */
    public static Call<PpSaBean> checkServiceAndPrivacy() {
        return checkServiceAndPrivacy(false);
    }

    /**
     * Sends update "1" only when isOK is true. The Boolean is unboxed, so passing null throws.
     */
    public static Call<PpSaBean> checkServiceAndPrivacy(Boolean isOK) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (isOK) {
            params.put("update", "1");
        }
        return getClient().checkServiceAndPrivacy(pathWithSession(), params);
    }

    public static Call<BaseBean> requestPrivateAlbum(String prof_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", prof_id);
        return getClient().requestPrivateAlbum(pathWithSession(), params);
    }

    /**
     * isNew is sent as the integer value of new.
     */
    public static Call<BlogCommentsBean> getBlogComments(int pageNum, int offset, int isNew) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", pageNum);
        params.put("offset", offset);
        params.put("new", isNew);
        return getClient().getBlogComments(pathWithSession(), params);
    }

    public static Call<BaseBean> deleteBlog(String blogId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("blog_id", blogId);
        return getClient().deleteBlog(pathWithSession(), params);
    }

    /**
     * Page parameters plus the blog id.
     */
    public static Call<BlogDetailsBean> getBlogDetail(int pageNum, int offset, String blogId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", pageNum);
        params.put("offset", offset);
        params.put("blog_id", blogId);
        return getClient().getBlogDetail(pathWithSession(), params);
    }

    /**
     * isAgree is sent as the integer approve.
     */
    public static Call<ResultBean> approvePrivateAlbumRequest(String prof_id, int isAgree) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", prof_id);
        params.put("approve", isAgree);
        return getClient().approvePrivateAlbumRequest(pathWithSession(), params);
    }

    /**
     * Reads the privacy settings as a raw String response, not as a bean.
     */
    public static Call<String> getProfilePrivacy() {
        Map<String, Object> params = new HashMap<String, Object>();
        return getClient().getProfilePrivacy(pathWithSession(), params);
    }

    /**
     * Each setting is sent only when non-empty, so one call can change any subset. Turning
     * only_favorite_cansee off with "0" also sends only_favorite_cansee_photo "0"; turning it on
     * leaves the photo setting as it was.
     */
    public static Call<BaseBean> changeProfilePrivacy(String whoCanSee, String onlyFavoriteCanSee,
            String hideFromAll) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(whoCanSee)) {
            params.put("hide_living_with", whoCanSee);
        }
        if (!TextUtils.isEmpty(onlyFavoriteCanSee)) {
            params.put("only_favorite_cansee", onlyFavoriteCanSee);
            if ("0".equals(onlyFavoriteCanSee)) {
                params.put("only_favorite_cansee_photo", "0");
            }
        }
        if (!TextUtils.isEmpty(hideFromAll)) {
            params.put("hidden_from_all", hideFromAll);
        }
        return getClient().changeProfilePrivacy(pathWithSession(), params);
    }

    /**
     * let's meet game recommend list
     *
     * @return call
     */
    public static Call<LetsMeetGameListBean> meetRecommend() {
        // No parameters beyond the session.
        Map<String, Object> params = new HashMap<String, Object>();
        return getClient().meetRecommend(pathWithSession(), params);
    }

    /**
     * Returns the raw String response rather than a bean.
     */
    public static Call<String> postActivityComment(String id, String text) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", id);
        params.put("comment", text);
        return getClient().postActivityComment(pathWithSession(), params);
    }

    public static Call<BaseBean> postActivityLike(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", id);
        return getClient().postActivityLike(pathWithSession(), params);
    }

    public static Call<BaseBean> postMommentCommentLike(String commentId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("comment_id", commentId);
        return getClient().postMommentCommentLike(pathWithSession(), params);
    }

    /**
     * Unlike most list calls, from is computed as an item offset, pageNum times offset. For
     * example, page 2 with offset 20 sends from "40". show_self_data falls back to "0" when empty.
     */
    public static Call<MomentLikeListBean> getActivityLikeList(String id, int pageNum, int offset,
            String show_self_data) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", id);
        params.put("from", "" + pageNum * offset);
        params.put("offset", "" + offset);
        params.put("show_self_data", TextUtils.isEmpty(show_self_data) ? "0" : show_self_data);
        return getClient().getActivityLikeList(pathWithSession(), params);
    }

    /**
     * from is passed through unchanged, and load_more is set when it is non-zero. commentId is
     * sent under the key prof_id.
     */
    public static Call<ActivityCommentLikeListBean> getActivityCommentLike(String id,
            String commentId, int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", "" + from);
        params.put("offset", "" + offset);
        if (from != 0) {
            params.put("load_more", "1");
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("activity_id", id);
        }
        if (!TextUtils.isEmpty(commentId)) {
            params.put("prof_id", commentId);
        }
        return getClient().getActivityCommentLike(pathWithSession(), params);
    }

    public static Call<ActivityBlogNotificationListBean> getNotifications() {
        return getClient().getNotifications(pathWithSession());
    }

    public static Call<BaseBean> deleteMoments(String moments_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", moments_id);
        return getClient().deleteMoments(pathWithSession(), params);
    }

    public static Call<BaseBean> disconnectFacebook() {
        return getClient().disconnectFacebook(pathWithSession());
    }

    /**
     * type is forwarded unchecked, to tell the server what id refers to.
     */
    public static Call<BaseBean> hideActivityCommentLike(String activity_id, String id, String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", activity_id);
        params.put("id", id);
        params.put("type", type);
        return getClient().hideActivityCommentLike(pathWithSession(), params);
    }

    public static Call<BaseBean> removeNotification(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("notification_id", id);
        return getClient().removeNotification(pathWithSession(), params);
    }

    /**
     * Both counts are set to 9999 so that one response can carry every comment and like.
     * showSelfData falls back to "0", and commentId is put unchecked.
     */
    public static Call<ActivityBean> getActivityDetails(String id, String showSelfData, String commentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", id);
        params.put("comment_cnt", 9999);
        params.put("like_cnt", 9999);
        params.put("show_self_data", TextUtils.isEmpty(showSelfData) ? "0" : showSelfData);
        params.put("activity_comment_id", commentId);
        return getClient().getActivityDetails(pathWithSession(), params);
    }

    /**
     * Each status is optional. update "1" is added only if at least one of them was supplied; with
     * none, the same endpoint is called without update.
     */
    public static Call<SettingNotificationBean> setNotification(String updateMsgStatus,
            String updateNewMatchesStatus, String updatePrivatePhotoRequestStatus) {
        Map<String, Object> params = new HashMap<String, Object>();
        boolean getStatus = false;
        if (!TextUtils.isEmpty(updateMsgStatus)) {
            params.put("message_notice_on", updateMsgStatus);
            getStatus = true;
        }
        if (!TextUtils.isEmpty(updateNewMatchesStatus)) {
            params.put("connection_notice_on", updateNewMatchesStatus);
            getStatus = true;
        }
        if (!TextUtils.isEmpty(updatePrivatePhotoRequestStatus)) {
            params.put("private_album_req_notice_on", updatePrivatePhotoRequestStatus);
            getStatus = true;
        }
        if (getStatus) {
            params.put("update", "1");
        }
        return getClient().setNotification(pathWithSession(), params);
    }

    public static Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(String packageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("package", packageName);
        return getClient().checkGoogleRecurringStatus(pathWithSession(), params);
    }


    /**
     * Times are formatted with the default locale and at most two fraction digits. For example,
     * 1.2345 becomes "1.23" in an English locale, but a locale that uses a comma decimal separator
     * would send "1,23". platform is "2", and app_ver is read through getVersion.
     */
    public static Call<BaseBean> imLinkAnalysis(double connectTime, int connectPeople,
            double loginTime, int loginPeople, String status) {

        Map<String, Object> params = new HashMap<String, Object>();
        NumberFormat ddf1 = NumberFormat.getNumberInstance();
        ddf1.setMaximumFractionDigits(2);
        params.put("conn_time", ddf1.format(connectTime));
        params.put("conn_attempt_times", "" + connectPeople);
        params.put("authen_time", ddf1.format(loginTime));
        params.put("authen_attempt_times", "" + loginPeople);
        params.put("platform", "2");
        params.put("app_ver", getVersion(App.getInstance()));
        params.put("status", status);
        return getClient().imLinkAnalysis(pathWithSession(), params);
    }

    /**
     * Reports a Play purchase. subscription is "1" only for an item type of subs.
     */
    public static Call<GooglePlayResult> googlePlaystore(@NonNull Purchase purchase,
            @NonNull String amount) {
        Map<String, Object> params = new HashMap<>();
        if ("subs".equals(purchase.getItemType())) {
            params.put("subscription", "1");
        } else {
            params.put("subscription", "0");
        }
        String orderID = purchase.getOrderId();
        // When Play returns no order id, a fallback is built from the user id and a middle slice
        // of a random UUID. A 36-character UUID such as 123e4567-e89b-12d3-a456-426614174000 gives
        // substring(9, 28) = e89b-12d3-a456-4266, producing GBD.<usr_id>-e89b-12d3-a456-4266. With
        // no current user, orderid stays as returned.
        if (TextUtils.isEmpty(orderID)) {
            String uuid = UUID.randomUUID().toString();
            if (App.getUser_2() != null) {
                orderID = String.format("GBD.%s-%s", App.getUser_2().getUsr_id(),
                        uuid.substring(9, uuid.length() - 8));
            }
        }
        params.put("orderid", orderID);
        params.put("sku", purchase.getSku());
        params.put("package", purchase.getPackageName());
        params.put("token", purchase.getToken());
        params.put("amount", amount);

        return getClient().googlePlaystore(pathWithSession(), params);
    }

    /**
     * A fresh OkHttpClient is created per call, so the request skips the shared timeouts and
     * interceptors. It returns a raw okhttp3.Call for the caller to execute. latlng is built by
     * plain double-to-string concatenation, so 40.7 and -74.0 give "40.7,-74.0", and very small
     * values appear in E notation.
     */
    public static okhttp3.Call updateNewLocation(@NonNull double lat, @NonNull double lng) {
        OkHttpClient client = new OkHttpClient();
        HttpUrl httpUrl = HttpUrl.parse("http://maps.google.com/maps/api/geocode/json")
                .newBuilder().addQueryParameter("latlng", lat + "," + lng)
                .addQueryParameter("sensor", "true").addQueryParameter("language", "en").build();
        Request request = new Request.Builder().url(httpUrl).get().build();
        return client.newCall(request);
    }

    /**
     * Routes an upload by type. A type 25 call without a photo becomes a text-only moment through
     * a plain form. Every other combination goes out as multipart, where about and descrip both
     * carry descri and x1 and y1 are fixed at "0".
     */
    public static Call<PicturesBean> uploadPhoto(int type, String descri, @Nullable Bitmap photo,
            @Nullable String type_pic) {
        Call<PicturesBean> call;
        if (type == 25 && photo == null) {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("about", descri);
            requestParams.put("descrip", descri);
            requestParams.put("x1", "0");
            requestParams.put("y1", "0");
            call = getClient().uploadMoment(pathWithSession(), requestParams);
        } else {
            Map<String, RequestBody> requestParams = new HashMap<String, RequestBody>();
            byte[] photoByte = null;
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            requestParams.put("about", RequestBody.create(MediaType.parse("multipart/form-data"), descri));
            requestParams.put("descrip", RequestBody.create(MediaType.parse("multipart/form-data"), descri));
            requestParams.put("x1", RequestBody.create(MediaType.parse("multipart/form-data"), "0"));
            requestParams.put("y1", RequestBody.create(MediaType.parse("multipart/form-data"), "0"));
            // adjust_order "1" is added only for types 1, 11 and 9.
            if (type == 1 || type == 11
                    || type == 9) {
                requestParams.put("adjust_order", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
            }
            // The same bitmap dimensions are sent as both width/height and
            // origin_width/origin_height. The bitmap is compressed to JPEG at quality 70 into bao,
            // and those compressed bytes are what the md5 is computed on and what gets uploaded.
            if (photo != null) {
                requestParams.put("width", RequestBody.create(MediaType.parse("multipart/form-data"), photo.getWidth() + ""));
                requestParams.put("height", RequestBody.create(MediaType.parse("multipart/form-data"), photo.getHeight() + ""));
                requestParams.put("origin_width", RequestBody.create(MediaType.parse("multipart/form-data"), photo.getWidth() + ""));
                requestParams.put("origin_height", RequestBody.create(MediaType.parse("multipart/form-data"), photo.getHeight() + ""));
                requestParams.put("no_exist_same", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
                photo.compress(Bitmap.CompressFormat.JPEG, 70, bao);
            }
            if (type_pic != null) {
                requestParams.put("pic_type", RequestBody.create(MediaType.parse("multipart/form-data"), type_pic));
            }
            // bao is read after the optional compress, so without a photo it gives an empty array.
            // That array is then replaced with null before the file part is built.
            photoByte = bao.toByteArray();
            try {
                bao.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photo != null) {
                String md5 = Md5Utils.getMD5ByStream(photoByte);
                requestParams.put("md5", RequestBody.create(MediaType.parse("multipart/form-data"), md5));
            } else {
                photoByte = null;
            }
            // Type 1 and any unlisted type use uploadPhoto, 2 uses uploadAvatar, and 11 and 9 both
            // use uploadExtraPhoto, with 9 adding album_type "9". 25 with a photo uses the
            // multipart uploadMoment overload.
            switch (type) {
                case 1:
                    call = getClient().uploadPhoto(pathWithSession(), requestParams,
                            createFilePart("file", photoByte));
                    break;
                case 2:
                    call = getClient().uploadAvatar(pathWithSession(), requestParams,
                            createFilePart("file", photoByte));
                    break;
                case 11:
                    call = getClient().uploadExtraPhoto(pathWithSession(), requestParams,
                            createFilePart("file", photoByte));
                    break;
                case 9:
                    // album_type is added to the same map that is handed to the call, so it still
                    // reaches the request even though the map was filled earlier.
                    requestParams.put("album_type", RequestBody.create(MediaType.parse("multipart/form-data"), "9"));
                    call = getClient().uploadExtraPhoto(pathWithSession(), requestParams,
                            createFilePart("file", photoByte));
                    break;
                case 25:
                    call = getClient().uploadMoment(pathWithSession(), requestParams,
                            createFilePart("file", photoByte));
                    break;

                default:
                    call = getClient().uploadPhoto(pathWithSession(), requestParams,
                            createFilePart("file", photoByte));
                    break;
            }
        }
        return call;
    }

    /**
     * Compresses to JPEG at quality 70 and returns the bytes, or null if anything throws. Setting
     * bao to null after a successful close keeps the finally block from closing the stream a
     * second time.
     */
    private static byte[] getBitmpaByte(Bitmap photo) {
        byte[] fileByte = null;
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 70, bao);
            fileByte = bao.toByteArray();
            bao.close();
            bao = null;
        } catch (Exception e) {

        } finally {
            try {
                if (bao != null) {
                    bao.close();
                }
            } catch (Exception e) {
            }
        }
        return fileByte;
    }

    /**
     * types is always sent. Each image part is built only when its bitmap is non-null, giving
     * parts named file0 and file1; a missing bitmap leaves that argument null.
     */
    public static Call<BaseBean> uploadVerify(String types, Bitmap file0, Bitmap file1) {
        Map<String, RequestBody> requestParams = new HashMap<String, RequestBody>();
        requestParams.put("types", RequestBody.create(MediaType.parse("multipart/form-data"), types));
        MultipartBody.Part file0Part = null;
        if (file0 != null) {
            byte[] file0Byte = getBitmpaByte(file0);
            file0Part = createFilePart("file0", file0Byte);
        }
        MultipartBody.Part file1Part = null;
        if (file1 != null) {
            byte[] file1Byte = getBitmpaByte(file1);
            file1Part = createFilePart("file1", file1Byte);
        }
        return getClient().uploadVerify(pathWithSession(), requestParams, file0Part, file1Part);
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    public static String getVersion(Context mContext) {
        String version = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * With no screenshots, sends a plain form. Otherwise it sends multipart with one part per
     * file, named screen_shot0, screen_shot1 and so on. Both paths prefix the text with the app
     * version string resources and a blank line. email is left out when empty.
     */
    public static Call<BaseBean> feedbackSuggestion(String mail, String subject, String text,
            List<File> screenShots) {
        if (screenShots == null || screenShots.size() <= 0) {
            Map<String, String> requestParams = new HashMap<String, String>();
            if (!TextUtils.isEmpty(mail)) {
                requestParams.put("email", mail);
            }
            requestParams.put("subject", subject);
            requestParams.put("text",
                    App.getInstance().getResources().getString(R.string.App_version)
                            + PackageUtils.getVersionName(App.getInstance())
                            + App.getInstance().getResources().getString(R.string.Android) + "\n\n"
                            + text);
            return getClient().feedbackSuggestion(pathWithSession(), requestParams);
        }
        Map<String, RequestBody> requestParams = new HashMap<String, RequestBody>();
        if (!TextUtils.isEmpty(mail)) {
            requestParams.put("email", RequestBody.create(MediaType.parse("multipart/form-data"), mail));
        }
        requestParams.put("subject", RequestBody.create(MediaType.parse("multipart/form-data"), subject));
        requestParams.put(
                "text",
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        App.getInstance().getResources().getString(R.string.App_version)
                                + PackageUtils.getVersionName(App.getInstance())
                                + App.getInstance().getResources().getString(R.string.Android)
                                + "\n\n" + text));
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
        for (int i = 0; i < screenShots.size(); i++) {
            parts.add(createFilePart("screen_shot" + i, screenShots.get(i)));
        }

        return getClient().feedbackSuggestion(pathWithSession(), requestParams, parts);
    }

    /**
     * Does nothing without a signed-in user. If the service is not already running, it first
     * records CONNECTION in the cache and posts the matching event, then starts LoginService with
     * stopType as an extra. The running check compares the class name as a string, so it must
     * match LoginService's real name.
     */
    public static synchronized void login(String stopType) {
        UserBean mUserBean = App.getUser_2();
        if (mUserBean == null || TextUtils.isEmpty(mUserBean.getUsr_id())) {
            return;
        }
        if (!Utils.isServiceWork("com.norrovel.dating.lib.service.LoginService")) {
            CacheUtils.getInstance().setIMLoginState(
                    IMType.IMLOGINTYPE.CONNECTION.toString());
            EventBus.getDefault().post(
                    new IMLoginStateEvent(IMType.IMLOGINTYPE.CONNECTION.toString()));
            Intent mIntent = new Intent(App.getInstance(), LoginService.class);
            mIntent.putExtra("EXTRA_START_LOGIN_SERVICE_TYPE", stopType);
            App.getInstance().startService(mIntent);
        }
    }

    /**
     * The part uses the file's own name as its filename.
     */
    public static MultipartBody.Part createFilePart(String name, File file) {
        RequestBody requestFile = RequestBody.create(
                MediaType.parse("application/otcet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(name, file.getName(), requestFile);
        return body;
    }

    /**
     * Returns null for a null bitmap; otherwise it compresses to JPEG at quality 70 and delegates
     * to the byte-array overload.
     */
    public static MultipartBody.Part createFilePart(String name, Bitmap photo) {
        MultipartBody.Part body = null;
        if (photo == null)
            return null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 70, bao);
        byte[] photoByte = bao.toByteArray();
        try {
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        body = createFilePart(name, photoByte);
        return body;
    }
    /**
     * Every byte-array part gets the fixed filename temp, since bytes carry no name of their own.
     */
    public static MultipartBody.Part createFilePart(String name, byte[] file) {

        RequestBody requestFile = RequestBody.create(
                MediaType.parse("application/otcet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(name, "temp", requestFile);
        return body;

    }

    /**
     * Plain body with no media type, for sending a single text value.
     */
    public static RequestBody createFormBody(String data) {

        RequestBody body = RequestBody.create(null, data);
        return body;
    }

    /**
     * Leaves out null or empty values so optional fields never reach the server as blank keys.
     */
    public static void checkAndPut(Map<String, Object> requestParams, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            requestParams.put(key, value);
        }
    }

    public static Call<BaseBean> openPrivateAlbumToUser(String prof_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", prof_id);
        return getClient().openPrivateAlbumToUser(pathWithSession(), params);
    }

    public static Call<ResultBean> approvePrivateAlbumRequest(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", id);
        return getClient().approvePrivateAlbumRequest(pathWithSession(), params);
    }

    public static Call<NewAllPhotosBean> uploadPhotoFromUrl(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("picture_url", url);
        return getClient().uploadPhotoFromUrl(pathWithSession(), params);
    }

    /**
     * order is sent as a JSON array string, and left out when null or empty.
     */
    public static Call<BaseBean> setAblumOrder(String albumType, String[] order) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("album_type", albumType);
        if (order != null && order.length > 0) {
            requestParams.put("order", JSON.toJSONString(Arrays.asList(order)));
        }
        Call<BaseBean> call = getClient().setAlbumOrder(pathWithSession(), requestParams);
        return call;
    }

    /**
     * City lookup for a country and state, made without a session.
     */
    public static Call<CityBean> getCityByState(String cou_id, String stt_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("cou_id", cou_id);
        params.put("stt_id", stt_id);

        return getClient().getCityByState(params);
    }

    public static Call<BaseBean> addUserOnlineTime(String onLineTime,String app_ver) {
        Map<String, Object> params = new HashMap<>();
        // Concatenation means a null onLineTime is sent as the text null.
        params.put("online_time", "" + onLineTime);
        params.put("app_ver", app_ver);
        return getClient().addUserOnlineTime(pathWithSession(), params);
    }

    /**
     * Like updateNewLocation, this uses a fresh bare OkHttpClient. The token travels as the
     * access_token query parameter, and the raw call is returned for the caller to run.
     */
    public static okhttp3.Call getInsPhotos(@NonNull String token) {
        OkHttpClient client = new OkHttpClient();
        HttpUrl httpUrl = HttpUrl.parse("https://api.instagram.com/v1/users/self/media/recent")
                .newBuilder().addQueryParameter("access_token", token).build();
        Request request = new Request.Builder().url(httpUrl).get().build();
        return client.newCall(request);
    }

    /**
     * album_type is the integer type and picture_url the image URL.
     */
    public static Call<NewAllPhotosBean> uploadExtraPhotoFromUrl(int type, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("album_type", type);
        params.put("picture_url", url);
        return getClient().uploadExtraPhotoFromUrl(pathWithSession(), params);
    }

    /**
     * No session and no parameters.
     */
    public static Call<JSONObject> requestRegisterCount() {

        return getClient().requestRegisterCount();
    }

    // unmatch
    public static Call<BaseBean>unMatch(String match_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", match_id);
        return  getClient().unMatch(pathWithSession(),params);
    }
    // dislike
    public static Call<BaseBean>userLessLike(String prof_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", prof_id);
        return  getClient().userLessLike(pathWithSession(),params);
    }
    // comment profile

    public static Call<BaseBean>commentUser(String userId, String comment) {
        Map<String, Object> params = new HashMap<>();
        params.put("about_id", userId);
        params.put("comment", comment);
        return  getClient().commentUser(pathWithSession(),params);
    }

    /**
     * about_id falls back to an empty string. An offset of 0 is sent as an empty string instead of
     * 0, while any other offset is sent as the number.
     */
    public static Call<ProfileCommentListBean>profileComments(String userId,int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("about_id", TextUtils.isEmpty(userId) ? "" : userId);
        params.put("from", from);
        params.put("offset", offset == 0 ? "" : offset);
        return  getClient().profileComments(pathWithSession(),params);
    }

    public static Call<BaseBean>hideProfileComments(String commentId, boolean isHide) {
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", commentId);
        // The boolean is sent as "1" or "0".
        params.put("hide", isHide ? "1" : "0");
        return  getClient().hideProfileComments(pathWithSession(),params);
    }
    /**
     * Installed only in non-debug builds. Before each request to the backend, it adds a check code
     * computed from the URL's host and path, along with the platform, build and User-Agent
     * headers.
     */
    private static class DefaultInterceptor implements Interceptor {
        /**
         * CheckCode is built from the application instance once per interceptor; createHttpService
         * creates one interceptor for the shared service.
         */
        public CheckCode checkCode = new CheckCode(App.getInstance());

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            HttpUrl url = original.url();
            Response response;
            // Requests are signed only when APP_CHECK_ID is set and the URL starts with BASE_URL.
            // Anything else passes through untouched.
            if (!TextUtils.isEmpty(HttpConstant.APP_CHECK_ID)
                    && url.toString().startsWith(HttpConstant.BASE_URL)) {
                String path = null;
                List<String> pathSegments = url.pathSegments();
                String randomstr = null;
                int size = pathSegments.size();
                // Rebuilds the path from the decoded segments without the query string. For
                // example, segments [api, login] give "/api/login", and that path with the host
                // and APP_CHECK_ID goes into getCheckCodeNoURL.
                if (size > 0) {
                    StringBuilder sb = new StringBuilder("");
                    for(String segment: pathSegments) {
                       sb.append("/").append(segment);
                    }
                    path = sb.toString();
                    randomstr =
                            checkCode.getCheckCodeNoURL(url.host(), path,
                                    HttpConstant.APP_CHECK_ID);
                }
                Request.Builder requestBuilder = original.newBuilder();
                // A missing code is sent as an empty randomstr header, not left out. Because this
                // interceptor runs before OkHttp adds its own default User-Agent, the app's
                // USER_AGENT is the value that goes out.
                Request request = requestBuilder.addHeader("randomstr", randomstr == null ? ""
                        : randomstr)
                        .addHeader("platform", "2")
                        .addHeader("app-build", HttpConstant.RELEASE_VERSION)
                        .addHeader("User-Agent", USER_AGENT)
                        .build();
                response = chain.proceed(request);
            } else {
                response = chain.proceed(original);
            }
            return response;
        }
    }

}
