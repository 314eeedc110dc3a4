/*
 * Shows one profile question in a dialog and sends the user's answer to the server as a profile
 * update. The question bean arrives as a fragment argument, and its action string picks one of
 * three modes: free-text entry, a profile-photo prompt, or a list of preset options. Submitting,
 * or a photo-upload event from the EventBus, calls RestClient.updateProfile with the action and
 * answer, then dismisses at once while the request finishes in the background. Static helpers let
 * callers check an action before showing the dialog and limit how often it is shown per user.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class QuestionDialog extends DialogFragment {
    public static final String ARG_QUESTION_BEAN = "arg_question_bean";

    private static final String CACHE_KEY_QUESTION_ASK_TIME = "question_ask_time";//弹出问题框的时间
    private static final String CACHE_KEY_QUESTION_ASK_TIMES = "question_ask_times";//弹出问题框的次数
    /**
     * Minimum gap between two asks, in milliseconds: 1000 × 60 × 60 × 2 = 7,200,000, which is two
     * hours and fits in an int.
     */
    private static final int QUESTION_ASK_SPACE = 1000 * 60 * 60 * 2;
    private static final int QUESTION_ASK_TIMES_LIMIT = 2;

    @BindViewById(id = "lnlRootView")
    private LinearLayout lnlRootView;
    @BindViewById(id = "tvDesc")
    private TextView tvDesc;
    @BindViewById(id = "etAboutContent")
    private EditText etAboutContent;
    @BindViewById(id = "rvDataPickList")
    private RecyclerView rvDataPickList;
    @BindViewById(id = "lnlQuestionPhoto")
    private LinearLayout lnlQuestionPhoto;
    @BindViewById(id = "ivPhoto")
    private ImageView ivPhoto;
    @BindViewById(id = "btnSubmit")
    private Button btnSubmit;

    /**
     * Set from the arguments in onViewCreated and read by every handler; cleared to null once the
     * server accepts an answer.
     */
    private QuestionBean mQuestionBean;
    private Context mContext;
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    private MustacheDataAdapter mMustacheDataAdapter;
    /**
     * Stores the request from httpUpdateQuestionState, replaced on each submission.
     */
    private String questionContentType = "";
    Call call;

    /**
     * Dialogs must be built here rather than by direct construction, because onViewCreated
     * dismisses any instance whose arguments lack the serialized question bean.
     */
    public static QuestionDialog getInstance(QuestionBean questionBean) {
        QuestionDialog mQuestionDialog = new QuestionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_QUESTION_BEAN, questionBean);
        mQuestionDialog.setArguments(bundle);
        return mQuestionDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // The title feature must be requested before the dialog's content view is set, which
        // DialogFragment does after this method returns. The transparent background lets the
        // layout's own background and corners show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_question, container);
        // Binds the @BindViewById fields and @OnClickEvent methods below to views in this layout.
        // Every field read later depends on this call.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        // Registration here is paired with unregister calls in dismiss, onDismiss and onDestroy,
        // so whichever ends the dialog first stops event delivery.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getSerializable(ARG_QUESTION_BEAN) != null) {
            mQuestionBean = (QuestionBean) getArguments().getSerializable(ARG_QUESTION_BEAN);
            initQuestion();
        } else {
            dismiss();
            return;
        }
    }

    private void initQuestion() {
        // All three input panels are hidden first and exactly one is then shown. The submit button
        // is shown for every mode except the photo prompt, which finishes through the upload event
        // instead.
        String action = mQuestionBean.getAction();
        if (!(Question.ProfileImage.type.equals(action))) {
            tvDesc.setText(mQuestionBean.getDescription());
            btnSubmit.setVisibility(View.VISIBLE);
        }
        rvDataPickList.setVisibility(View.GONE);
        etAboutContent.setVisibility(View.GONE);
        lnlQuestionPhoto.setVisibility(View.GONE);
        if (Question.About.type.equals(action) || Question.MatchAbout.type.equals(action) || Question.Title.type.equals(action) || Question
                .PerfectDate.type.equals
                (action)) {
            etAboutContent.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
        } else if (Question.ProfileImage.type.equals(action)) {
            // The photo layout drops the root padding and shows no description text, because
            // tvDesc is set only for non-photo actions. The avatar placeholder is male by default
            // and switches to female or couple by the current user's gender; if there is no
            // current user, the layout's own image stays.
            lnlRootView.setPadding(0, 0, 0, 0);
            lnlQuestionPhoto.setVisibility(View.VISIBLE);
            if (App.getUser_2() != null) {
                int profileImgResId = R.drawable.main_avartar_male;
                MustacheManager mMustacheManager = MustacheManager.getInstance();
                if (mMustacheManager.getGender().isFemale(App.getUser_2().getGender())) {
                    profileImgResId = R.drawable.main_avartar_female;
                } else if (mMustacheManager.getGender().isCouple(App.getUser_2().getGender())) {
                    profileImgResId = R.drawable.main_avartar_couple;
                }
                ivPhoto.setImageResource(profileImgResId);
            }
            btnSubmit.setVisibility(View.GONE);
        } else {
            btnSubmit.setVisibility(View.VISIBLE);
            rvDataPickList.setVisibility(View.VISIBLE);
            initDataPickList(action);
        }
    }

    /**
     * Lets callers check an action string before building the dialog. It returns true only for the
     * free-text actions, the photo action, and the listed pick-list actions.
     */
    public static boolean isMatched(String action) {
        return (Question.About.type.equals(action) || Question.MatchAbout.type.equals(action) || Question.Title.type.equals(action) || Question
                .PerfectDate.type.equals(action) || Question.ProfileImage.type.equals(action)
                || Question.Marital.type.equals(action) || Question.Relation.type.equals(action) || Question.Religion.type.equals(action)
                || Question.Height.type.equals(action) || Question.Ethnicity.type.equals(action) || Question.Eyes.type.equals(action)
                || Question.Hair.type.equals(action) || Question.Body.type.equals(action) || Question.Smoker.type.equals(action)
                || Question.Drinker.type.equals(action) || Question.HaveChildren.type.equals(action) || Question.WantChildren.type.equals(action)
                || Question.Pets.type.equals(action) || Question.Language.type.equals(action) || Question.Education.type.equals(action)
                || Question.Occupation.type.equals(action) || Question.Income.type.equals(action));
    }

    /**
     * Maps the action to its option source from the shared MustacheManager. Only Language allows
     * several choices; every other list is single-select. If no branch matches, no adapter is
     * attached and the list stays empty.
     */
    private void initDataPickList(String action) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDataPickList.setLayoutManager(mLayoutManager);
        rvDataPickList.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.color.list_divider_default_color));
        MustacheBase mustacheBase = null;
        boolean isMultiSelect = false;
        if (Question.Marital.type.equals(action)) {
            mustacheBase = mMustacheManager.getRelationshipStatus();
        } else if (Question.Relation.type.equals(action)) {
            mustacheBase = mMustacheManager.getLookingFor();
        } else if (Question.Religion.type.equals(action)) {
            mustacheBase = mMustacheManager.getReligion();
        } else if (Question.Height.type.equals(action)) {
            mustacheBase = mMustacheManager.getHeight();
        } else if (Question.Ethnicity.type.equals(action)) {
            mustacheBase = mMustacheManager.getEthnicity();
        } else if (Question.Eyes.type.equals(action)) {
            mustacheBase = mMustacheManager.getEyeColor();
        } else if (Question.Hair.type.equals(action)) {
            mustacheBase = mMustacheManager.getHairColor();
        } else if (Question.Body.type.equals(action)) {
            mustacheBase = mMustacheManager.getBodyType();
        } else if (Question.Smoker.type.equals(action)) {
            mustacheBase = mMustacheManager.getSmoking();
        } else if (Question.Drinker.type.equals(action)) {
            mustacheBase = mMustacheManager.getDrinking();
        } else if (Question.HaveChildren.type.equals(action)) {
            mustacheBase = mMustacheManager.getHaveChildren();
        } else if (Question.WantChildren.type.equals(action)) {
            mustacheBase = mMustacheManager.getWantChildren();
        } else if (Question.Pets.type.equals(action)) {
            mustacheBase = mMustacheManager.getHavePets();
        } else if (Question.Language.type.equals(action)) {
            mustacheBase = mMustacheManager.getLanguage();
            isMultiSelect = true;
        } else if (Question.Education.type.equals(action)) {
            mustacheBase = mMustacheManager.getEducation();
        } else if (Question.Occupation.type.equals(action)) {
            mustacheBase = mMustacheManager.getOccupation();
        } else if (Question.PoliticalBeliefs.type.equals(action)) {
            mustacheBase = mMustacheManager.getPolitical();
        } else if (Question.Income.type.equals(action)) {
            mustacheBase = mMustacheManager.getIncome();
        }
        if (mustacheBase != null) {
            mMustacheDataAdapter = new MustacheDataAdapter(mContext, mustacheBase, false, isMultiSelect);
            rvDataPickList.setAdapter(mMustacheDataAdapter);
        }
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @Subscribe
    public void obtainCropedImage(PhotoUploadSuccessEvent mEvent) {
        if (mEvent == null) {
            return;
        }

        if (mQuestionBean.getAction().equals(Question.ProfileImage.type)) {
            httpUpdateQuestionState("complete");
            dismiss();
        }
    }

    @OnClickEvent(ids = {"tvSkip"})
    public void skip(View view) {
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        String action = mQuestionBean.getAction();
        if (Question.About.type.equals(action) || Question.MatchAbout.type.equals(action) || Question.Title.type.equals(action) || Question
                .PerfectDate.type.equals
                (action)) {

        }
        dismiss();
    }

    @OnClickEvent(ids = {"btnTakePhoto", "btnChooseFromLib"})
    public void profilePhotoUpload(View view) {
        if (Utils.isFastClick()) {
            return;
        }

        if (mQuestionBean.getAction().equals(Question.ProfileImage.type)) {
            Intent mIntent = new Intent(mContext, ImageSelectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            int viewId = view.getId();
            if (viewId == R.id.btnTakePhoto) {
                bundle.putInt("show_camera_intent", 1);
            } else if (viewId == R.id.btnChooseFromLib) {
                bundle.putInt("show_camera_intent", 0);
            }
            mIntent.putExtras(bundle);
            mContext.startActivity(mIntent);
        }
    }

    @OnClickEvent(ids = {"btnSubmit"})
    public void submit(View view) {
        if (Utils.isFastClick()) {
            return;
        }

        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        String action = mQuestionBean.getAction();
        if (Question.About.type.equals(action) || Question.MatchAbout.type.equals(action) || Question.Title.type.equals(action) || Question
                .PerfectDate.type.equals
                (action)) {
            if (validateInputContent(action)) {
                httpUpdateQuestionState(etAboutContent.getText().toString());
                dismiss();
            }
        } else {
            //获取答案
            int sum = 0;
            // Each selected option's key must be a decimal integer, or parseInt throws. The keys
            // are added together, so keys "2" and "8" send "10". With nothing selected, no request
            // is made and the dialog stays open.
            Set<Map.Entry<String, String>> entrySet = mMustacheDataAdapter.getSelectDataSet();
            if (entrySet != null && entrySet.size() > 0) {
                for (Map.Entry<String, String> data : entrySet) {
                    sum += Integer.parseInt(data.getKey());
                }
                httpUpdateQuestionState(sum + "");
                dismiss();
            }
        }
    }

    /**
     * Lengths are measured on the trimmed text and must fall within the enum's minChars..maxChars.
     * For About, "   " trims to 0, which is below 1, so a toast appears and false is returned.
     * PerfectDate out of range returns false with no toast. Actions without a branch pass.
     */
    private boolean validateInputContent(String action) {
        boolean checked = false;
        String aboutContent = etAboutContent.getText().toString();
        if (action.equals(Question.About.type)) {
            if (aboutContent.trim().length() < Question.About.minChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_about_me_min);
                return checked;
            }

            if (aboutContent.trim().length() > Question.About.maxChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_about_me_max);
                return checked;
            }
        }
        if (action.equals(Question.MatchAbout.type)) {
            if (aboutContent.trim().length() < Question.MatchAbout.minChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_about_my_match_min);
                return checked;
            }

            if (aboutContent.trim().length() > Question.MatchAbout.maxChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_about_my_match_max);
                return checked;
            }
        }
        if (action.equals(Question.Title.type)) {
            if (aboutContent.trim().length() < Question.Title.minChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_headline_min);
                return checked;
            }

            if (aboutContent.trim().length() > Question.Title.maxChars) {
                ToastUtils.textToast(mContext, R.string.my_profile_headline_max);
                return checked;
            }
        }
        if (action.equals(Question.PerfectDate.type)) {
            if (aboutContent.trim().length() < Question.PerfectDate.minChars || aboutContent.trim().length() > Question.PerfectDate.maxChars) {
                return checked;
            }
        }
        return true;
    }

    /**
     * Callers dismiss right after this returns, so the callbacks run after the dialog has closed.
     * They use the context and bean kept in fields, not the view.
     */
    private void httpUpdateQuestionState(final String questionContent) {
        call = RestClient.updateProfile(mQuestionBean.getAction(), questionContent);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean data) {
                ToastUtils.textToast(mContext, R.string.Submitted_successfully);
                EventUtils.post(new UpdateMyProfileEvent(mQuestionBean.getAction(), questionContent));
                mQuestionBean = null;
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean dataBean) {
                ToastUtils.textToast(dataBean.getErrmsg());
            }
        });
    }

    /**
     * Requires a current user, since the cache is opened per user id. A missing stored time counts
     * as 0, so the first call always passes. A passing call also records the current time, so the
     * check and the reservation happen in one step. Example: last ask at 10:00 and now 11:59 gives
     * a gap under 7,200,000 ms, so it returns false and keeps 10:00.
     */
    public static boolean canAskQuestion(Context mContext) {
        boolean isAvailable = false;
        ACache mACache = ACache.get(mContext, App.getUser_2().getUsr_id());
        String asTime = mACache.getAsString(CACHE_KEY_QUESTION_ASK_TIME);
        if (TextUtils.isEmpty(asTime)) {
            asTime = "0";
        }

        long askTime = Long.parseLong(asTime);
        long newAskTime = System.currentTimeMillis();
        // Only ask again once the minimum interval since the last ask has passed
        if ((newAskTime - askTime) > QUESTION_ASK_SPACE) {
            mACache.put(CACHE_KEY_QUESTION_ASK_TIME, newAskTime + "");
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Unlike canAskQuestion, this opens the cache without a user id, so the counter is shared by
     * all users on the device. A missing value starts from 0, so the first call stores "1".
     */
    public static void increaseAskTimes(Context mContext) {
        ACache mACache = ACache.get(mContext);
        String asTimes = mACache.getAsString(CACHE_KEY_QUESTION_ASK_TIMES);
        if (TextUtils.isEmpty(asTimes)) {
            asTimes = "0";
        }
        int newAskTimes = Integer.parseInt(asTimes);
        newAskTimes++;
        mACache.put(CACHE_KEY_QUESTION_ASK_TIMES, newAskTimes + "");
    }

    /**
     * The type string is the action sent to the server and matched against the bean's action. The
     * character limits apply only to the four free-text questions; every other entry uses 0 and 0,
     * which validateInputContent never reads.
     */
    public static enum Question {
        About("about", 1, 2000), MatchAbout("match_about", 1, 2000), Title("title", 1, 60), PerfectDate("perfect_date", 1, 2000), Marital
                ("marital", 0,
                        0), Relation("relation", 0, 0), Height("height", 0, 0), Ethnicity("ethnicity", 0, 0), Eyes("eyes", 0, 0), Hair("hair", 0,
                0), Body("body", 0, 0), Smoker("smoker", 0, 0), Drinker("drinker", 0, 0), HaveChildren("have_children", 0, 0), WantChildren
        ("want_children", 0,
                0), Pets("pets", 0, 0), Language("language", 0, 0), Education("education", 0, 0), Occupation("occupation", 0, 0), Religion
        ("religion", 0, 0), PoliticalBeliefs("political_beliefs", 0, 0), Distance("distance", 0, 0), Income("type", 0, 0), ProfileImage
        ("profileimage", 0,
                0);

        final String type;
        final int minChars;
        final int maxChars;

        private Question(String type, int minChars, int maxChars) {
            this.type = type;
            this.minChars = minChars;
            this.maxChars = maxChars;
        }

        @Override
        public String toString() {
            return type;
        }
    }
}
