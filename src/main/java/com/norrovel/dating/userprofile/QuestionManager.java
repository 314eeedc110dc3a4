/*
 * Drives the in-app profile questions: it decides when a question may be asked and opens the
 * matching dialog for a QuestionBean. It then sends the answer to the profile update endpoint.
 * showDialog stores the bean in mQuestionBean, getDialogType routes by the bean's action to a
 * free-text, option-list or photo dialog, and the text and list dialogs' buttons both end in
 * httpUpdateQuestionState. The Question enum maps each action string to its text length limits.
 * The bean is shared state across the dialogs and the network callback, so showDialog must run
 * before any of them and the success callback clears it.
 */
package com.norrovel.dating.userprofile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.userprofile.dialog.QuestionListDiaolog;
import com.norrovel.dating.userprofile.dialog.QuestionWriteDialog;

import java.util.Map;
import java.util.Set;

import retrofit2.Call;

import static com.norrovel.dating.userprofile.QuestionManager.Question.*;

public class QuestionManager {

    /**
     * Two hours in milliseconds (7,200,000), the minimum gap between two questions.
     */
    private static final int QUESTION_ASK_SPACE = 2 * 60 * 60 * 1000;
    private static final String CACHE_KEY_QUESTION_ASK_TIME = "question_ask_time";
    private static final String CACHE_KEY_QUESTION_ASK_TIMES = "question_ask_times";
    private static final String ARG_QUESTION_BEAN = "arg_question_bean";
    /**
     * The three dialog kinds getDialogType can return and showDialog switches on.
     */
    private final int QUESTION_TYPE_WRITE = 0;
    private final int QUESTION_TYPE_LIST = 1;
    private final int QUESTION_TYPE_IMAGE = 2;

    private Context mContext;
    /**
     * Holds the latest profile update request.
     */
    private Call call;
    /**
     * Set by showDialog and read by the dialog builders and the HTTP callback; set to null after a
     * successful update.
     */
    private QuestionBean mQuestionBean;

    public QuestionManager(Context context) {
        this.mContext = context;
    }

    /**
     * Checks the last ask time in a cache keyed by the current user's id, treating a missing value
     * as 0. A true result also saves the current time, so calling this again right away returns
     * false. Example: last 1,000,000 and now 8,300,000 gives a gap of 7,300,000, which is over
     * 7,200,000, so it saves 8,300,000 and returns true. A gap of exactly 7,200,000 returns false.
     */
    public boolean canAskQuestion(Context ctx) {
        ACache mACache = ACache.get(ctx, App.getUser_2().getUsr_id());
        String time = mACache.getAsString(CACHE_KEY_QUESTION_ASK_TIME);
        if(TextUtils.isEmpty(time)){
            time = "0";
        }
        long lastTime = Long.parseLong(time);
        long currTime = System.currentTimeMillis();
        //每个问题隔两小时询问一次
        if(currTime - lastTime > QUESTION_ASK_SPACE){
            mACache.put(CACHE_KEY_QUESTION_ASK_TIME, "" + currTime);
            return true;
        }
        return false;
    }

    /**
     * Adds one to the stored ask count, starting from 0 when none is saved. It uses the cache from
     * mContext alone, not the per-user cache that canAskQuestion opens with the user id.
     */
    public void increaseAskTimes() {
        ACache mACache = ACache.get(mContext);
        String askTimes = mACache.getAsString(CACHE_KEY_QUESTION_ASK_TIMES);
        if(TextUtils.isEmpty(askTimes)){
            askTimes = "0";
        }
        int times = Integer.parseInt(askTimes);
        times ++;
        mACache.put(CACHE_KEY_QUESTION_ASK_TIMES, "" + times);
    }

    /**
     * Returns true only for the actions listed. hobbies, PoliticalBeliefs and Distance are not in
     * it, so they give false here even though the dialogs handle some of them.
     */
    public boolean isMatched(String action) {
        return About.type.equals(action)
                || MatchAbout.type.equals(action)
                || Title.type.equals(action)
                || PerfectDate.type.equals(action)
                || ProfileImage.type.equals(action)
                || Marital.type.equals(action)
                || Relation.type.equals(action)
                || Religion.type.equals(action)
                || Height.type.equals(action)
                || Ethnicity.type.equals(action)
                || Eyes.type.equals(action)
                || Hair.type.equals(action)
                || Body.type.equals(action)
                || Smoker.type.equals(action)
                || Drinker.type.equals(action)
                || HaveChildren.type.equals(action)
                || WantChildren.type.equals(action)
                || Pets.type.equals(action)
                || Language.type.equals(action)
                || Education.type.equals(action)
                || Occupation.type.equals(action)
                || Income.type.equals(action);
    }

    /**
     * Requires mQuestionBean to be set. The five free-text actions map to the write dialog,
     * ProfileImage maps to the photo dialog, and every other action, known or not, falls through
     * to the list dialog.
     */
    private int getDialogType(){
        String action = mQuestionBean.getAction();
        if(About.type.equals(action)
                || MatchAbout.type.equals(action)
                || Title.type.equals(action)
                || PerfectDate.type.equals(action)
                || hobbies.type.equals(action)
                ){
            return QUESTION_TYPE_WRITE;
        }else if(ProfileImage.type.equals(action)) {
            return QUESTION_TYPE_IMAGE;
        }else {
            return QUESTION_TYPE_LIST;
        }
    }

    /**
     * The bean must be stored before getDialogType runs, because getDialogType and the dialog
     * builders read it from the field rather than from a parameter.
     */
    public void showDialog(QuestionBean questionBean) {
        mQuestionBean = questionBean;
        switch (getDialogType()){
            case QUESTION_TYPE_IMAGE:
                showImageDialog();
                break;
            case QUESTION_TYPE_LIST:
                showListDialog();
                break;
            case QUESTION_TYPE_WRITE:
                showWriteDialog();
                break;
        }
    }

    /**
     * Sets the length limit, hint and title from the enum entry that matches the action. Any other
     * action gets the bean's description as title, an empty hint and no setMaxNum call.
     */
    private void showWriteDialog() {
        final String action = mQuestionBean.getAction();
        final QuestionWriteDialog questionWriteDialog = new QuestionWriteDialog(mContext);
        if(About.type.equals(action)){
            questionWriteDialog.setMaxNum(About.maxChars);
            questionWriteDialog.setHint(mContext.getResources().getString(R.string.question_about_me_hint));
            questionWriteDialog.setTitle(mContext.getResources().getString(R.string.About_me));
        }else if(MatchAbout.type.equals(action)){
            questionWriteDialog.setMaxNum(MatchAbout.maxChars);
            questionWriteDialog.setHint(mContext.getResources().getString(R.string.question_about_my_match_hint));
            questionWriteDialog.setTitle(mContext.getResources().getString(R.string.About_my_match));
        }else if(Title.type.equals(action)){
            questionWriteDialog.setMaxNum(Title.maxChars);
            questionWriteDialog.setHint(mContext.getResources().getString(R.string.question_headline_hint));
            questionWriteDialog.setTitle(mContext.getResources().getString(R.string.headline));
        }else if(PerfectDate.type.equals(action)){
            questionWriteDialog.setMaxNum(PerfectDate.maxChars);
            questionWriteDialog.setHint(mContext.getResources().getString(R.string.question_first_date_idea_hint));
            questionWriteDialog.setTitle(mContext.getResources().getString(R.string.First_date_ideas));
        }else if(hobbies.type.equals(action)){
            questionWriteDialog.setMaxNum(hobbies.maxChars);
            questionWriteDialog.setHint(mContext.getResources().getString(R.string.question_hobbies_hint));
            questionWriteDialog.setTitle(mContext.getResources().getString(R.string.Hobbies_and_Interests));
        } else {
            questionWriteDialog.setTitle(mQuestionBean.getDescription());
            questionWriteDialog.setHint("");
        }
        questionWriteDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is sent as-is, and the dialog is cancelled straight away rather
                // than after the server replies.
                String value = questionWriteDialog.getContent();
                httpUpdateQuestionState(value);
                AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");
                questionWriteDialog.cancel();
            }
        });
        questionWriteDialog.show();
    }

    /**
     * Opens the shared photo upload dialog with these flags. Unlike the other two paths, this one
     * does not call httpUpdateQuestionState.
     */
    private void showImageDialog() {
        Bundle bun = new Bundle();
        bun.putInt("ImageSelectorCallFrom", 2);
        bun.putBoolean("UploadPhotoWithoutDesc", true);
        UploadPhotoUtil.showCenterUploadPhotoDialog(mContext, bun
                , mContext.getResources().getString(R.string.upload_a_photo_for_more_attention)
                , true, true);
    }

    /**
     * Picks the option set for the action from MustacheManager. Only Language allows several
     * choices. An action with no branch here passes a null option set to the dialog.
     */
    private void showListDialog() {
        String action = mQuestionBean.getAction();
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        MustacheBase mustacheBase = null;
        Boolean isMultiSelect = false;
        if(Marital.type.equals(action)){
            mustacheBase = mMustacheManager.getRelationshipStatus();
        }else if(Relation.type.equals(action)){
            mustacheBase = mMustacheManager.getLookingFor();
        }else if(Religion.type.equals(action)){
            mustacheBase = mMustacheManager.getReligion();
        }else if(Height.type.equals(action)){
            mustacheBase = mMustacheManager.getHeight();
        }else if(Ethnicity.type.equals(action)){
            mustacheBase = mMustacheManager.getEthnicity();
        }else if(Eyes.type.equals(action)){
            mustacheBase = mMustacheManager.getEyeColor();
        }else if(Hair.type.equals(action)){
            mustacheBase = mMustacheManager.getHairColor();
        }else if(Body.type.equals(action)){
            mustacheBase = mMustacheManager.getBodyType();
        }else if(Smoker.type.equals(action)){
            mustacheBase = mMustacheManager.getSmoking();
        }else if(Drinker.type.equals(action)){
            mustacheBase = mMustacheManager.getDrinking();
        }else if(HaveChildren.type.equals(action)){
            mustacheBase = mMustacheManager.getHaveChildren();
        }else if(WantChildren.type.equals(action)){
            mustacheBase = mMustacheManager.getWantChildren();
        }else if(Pets.type.equals(action)){
            mustacheBase = mMustacheManager.getHavePets();
        }else if(Language.type.equals(action)){
            mustacheBase = mMustacheManager.getLanguage();
            isMultiSelect = true;
        }else if(Education.type.equals(action)){
            mustacheBase = mMustacheManager.getEducation();
        }else if(Occupation.type.equals(action)){
            mustacheBase = mMustacheManager.getOccupation();
        }else if(PoliticalBeliefs.type.equals(action)){
            mustacheBase = mMustacheManager.getPolitical();
        }else if(Income.type.equals(action)){
            mustacheBase = mMustacheManager.getIncome();
        }

        final QuestionListDiaolog questionListDiaolog = new QuestionListDiaolog(mContext, mustacheBase, isMultiSelect);
        questionListDiaolog.setDes(mQuestionBean.getDescription());
        questionListDiaolog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<Map.Entry<String, String>> selectDataSet = questionListDiaolog.getData();
                // Adds up the integer keys of the chosen entries to form one value. Example: keys
                // "1" and "4" are sent as "5", and a single key "3" is sent as "3".
                int value = 0;
                // With nothing chosen, no request is sent and the dialog stays open.
                if(selectDataSet != null && selectDataSet.size() > 0){
                    for(Map.Entry<String, String> entry : selectDataSet){
                        value += Integer.parseInt(entry.getKey());
                    }
                    AnalyticsHelper.logEvent("EVENT_COMPLETE_PROFILE_IN_QUESTION");
                    httpUpdateQuestionState("" + value);
                    questionListDiaolog.cancel();
                }
            }
        });
        questionListDiaolog.show();
    }

    /**
     * Sends the current action with the given value to the profile update call. Both the success
     * toast and the event depend on mQuestionBean still holding this question when the reply
     * arrives.
     */
    private void httpUpdateQuestionState(final String value) {
        call = RestClient.updateProfile(mQuestionBean.getAction(), value);
        call.enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // Shows the success message, then posts UpdateMyProfileEvent with the same action
                // and value that were sent.
                ToastUtils.textToast(mContext, R.string.Submitted_successfully);
                EventUtils.post(new UpdateMyProfileEvent(mQuestionBean.getAction(), value));
                // Clearing the bean means another showDialog call is needed before the next
                // question can be handled.
                mQuestionBean = null;
            }


            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // Failure and finish are left to CustomCallBack's default handling.
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorData) {
                // Shows the error message from the server's error body.
                ToastUtils.textToast(errorData.getErrmsg());
            }

        });

    }

    /**
     * Links each action string used in requests to the text length limits for the free-text
     * questions. The first five entries have limits and are the ones getDialogType sends to the
     * write dialog. The list and photo entries carry 0 and 0. The static import lets
     * QuestionManager name these constants directly.
     */
    public enum Question {
        About("about", 1, 2000),
        MatchAbout("match_about", 1, 2000),
        Title("title", 1, 60),
        PerfectDate("perfect_date", 1, 2000),
        hobbies("my_hobby", 1, 2000),

        Marital("marital", 0, 0),
        Relation("relation", 0, 0),
        Height("height", 0, 0),
        Ethnicity("ethnicity", 0, 0),
        Eyes("eyes", 0, 0),
        Hair("hair", 0, 0),
        Body("body", 0, 0),
        Smoker("smoker", 0, 0),
        Drinker("drinker", 0, 0),
        HaveChildren("have_children", 0, 0),
        WantChildren("want_children", 0, 0),
        Pets("pets", 0, 0),
        Language("language", 0, 0),
        Education("education", 0, 0),
        Occupation("occupation", 0, 0),
        Religion("religion", 0, 0),
        PoliticalBeliefs("political_beliefs", 0, 0),
        Distance("distance", 0, 0),
        /**
         * The string used for Income's requests and matching is "type".
         */
        Income("type", 0, 0),

        ProfileImage("profileimage", 0, 0)
        ;

        /**
         * The action string that is compared with QuestionBean actions and sent as the field name
         * to updateProfile.
         */
        final String type;
        final int minChars;
        /**
         * Passed to QuestionWriteDialog.setMaxNum. For example, Title allows 60 characters and
         * About allows 2000.
         */
        final int maxChars;

        Question(String type, int minChars, int maxChars) {
            this.type = type;
            this.minChars = minChars;
            this.maxChars = maxChars;
        }

        /**
         * Returns the action string rather than the constant name, so using a constant as text
         * gives, for example, "match_about".
         */
        @Override
        public String toString() {
            return type;
        }
    }

}
