/*
 * Shows unanswered and answered questions as two tabs in a ViewPager linked to a fixed indicator,
 * plus a second panel, svQuestionView holding a QuestionView, for answering one question again.
 * The AnsweredFragment calls onQuestionAnswerAgain, which slides the tab area out and the panel
 * in. Back, or the toolbar home button, slides them back before the activity can close. From the
 * panel, the Answer and Skip buttons send a RestClient request. On success they update the
 * answered fragment and return to the tabs. mQuestionResBean is the question being edited and is
 * shared by the click handlers and the network callbacks.
 */
package com.norrovel.dating.question.acitivity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.question.QuestionAnswerAgainResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.question.fragment.AnsweredFragment;
import com.norrovel.dating.question.fragment.UnansweredFragment;
import com.norrovel.dating.question.listener.QuestionEventListener;
import com.norrovel.dating.question.widget.QuestionView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_question")
public class QuestionActivity extends ToolbarActivity implements QuestionEventListener {

    @BindViewById
    private LinearLayout lnlAllQuestions, lnlQuestionView;
    @BindViewById
    private ViewPager mViewPager;
    @BindViewById
    private ScrollView svQuestionView;
    @BindViewById
    private FixedIndicatorView mIndicatorView;

    private IndicatorViewPager mIndicatorViewPager;
    private QuestionView mAnsweredQuestionView;
    private ThemeIndicatorAdapter indicatorAdapter;
    private Animation leftOutAnim, leftInAnim, rightOutAnim, rightInAnim;
    /**
     * Null until onQuestionAnswerAgain runs; while null, both answerQuestion and
     * skipAnsweredQuestion do nothing.
     */
    private QuestionResBean mQuestionResBean;

    private Call mAnswerQuestionCall = null;
    private Call skipAnsweredQuestionCall = null;
    /**
     * Id of the last question skipped with the answered tab current. It blocks a second skip
     * request for that same question and is cleared each time a question is opened.
     */
    private String skippedQuestionId = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it closes the answer panel first,
        // just like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.question_title);
    }

    @Override
    protected void initUI() {
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        mIndicatorViewPager.setPageOffscreenLimit(2);

        List<SubTabBean> subTabList = new ArrayList<>();

        // Tab order must match getFragmentForPage: position 0 is the unanswered list and position
        // 1 the answered list, which is the one wired to this listener.
        subTabList.add(new SubTabBean(R.string.question_title_unanswer, getFragmentForPage(0)));
        subTabList.add(new SubTabBean(R.string.question_title_answer, getFragmentForPage(1)));

        indicatorAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        mIndicatorViewPager.setAdapter(indicatorAdapter);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);

        mAnsweredQuestionView = new QuestionView(mContext);
        // Inserted at index 1 of lnlQuestionView, right after its first child, so that layout must
        // already hold at least one child or addView throws.
        lnlQuestionView.addView(mAnsweredQuestionView, 1);

        // Loaded once and reused: the left pair slides the panel in from onQuestionAnswerAgain,
        // and the right pair slides it back out in onBackPressed.
        leftOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
        leftInAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
        rightOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
        rightInAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
    }

    /**
     * 切换到指定的页
     *
     * @param num
     */
    public void selectPage(int num) {
        // Moves both the pager and the indicator, the indicator with animation, so the highlighted
        // tab follows the page.
        mViewPager.setCurrentItem(num);
        mIndicatorViewPager.setCurrentItem(num, true);
    }

    /**
     * 创建指定位置的fragment
     *
     * @param position
     * @return
     */
    public Fragment getFragmentForPage(int position) {
        // Any position other than 0 or 1 returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new UnansweredFragment();
                break;
            case 1:
                AnsweredFragment af = new AnsweredFragment();
                // Only the answered page gets this activity as listener, so only it can open the
                // answer-again panel.
                af.setListener(this);
                fragment = af;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onQuestionAnswerAgain(QuestionResBean questionResBean) {
        mQuestionResBean = questionResBean;
        // clearAnimation drops any slide still running before the new one starts; visibility is
        // set right after, so the view animates out while already GONE.
        lnlAllQuestions.clearAnimation();
        lnlAllQuestions.startAnimation(leftOutAnim);
        lnlAllQuestions.setVisibility(View.GONE);

        svQuestionView.clearAnimation();
        svQuestionView.startAnimation(leftInAnim);
        svQuestionView.setVisibility(View.VISIBLE);

        // Clearing the skip guard lets the newly opened question be skipped, even if its id
        // matches an earlier skip.
        skippedQuestionId = "";
        mAnsweredQuestionView.refresh(questionResBean);

    }

    @Override
    public void onBackPressed() {
        // isShown is true only while the panel and all its ancestors are visible. In that case
        // back closes the panel and the activity stays open.
        if (svQuestionView.isShown()) {
            lnlAllQuestions.clearAnimation();
            lnlAllQuestions.startAnimation(rightInAnim);
            lnlAllQuestions.setVisibility(View.VISIBLE);

            svQuestionView.clearAnimation();
            svQuestionView.startAnimation(rightOutAnim);
            svQuestionView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @OnClickEvent(ids = {"btnAnswer", "btnSkip"})
    public void onClickEvent(final View view) {
        // Does nothing when Utils.isFastClick returns true or the context is null.
        if (mContext != null && !Utils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.btnAnswer) {
                answerQuestion();
            } else if (id == R.id.btnSkip) {
                skipAnsweredQuestion();
            }
        }
    }

    private void answerQuestion() {
        if (mQuestionResBean != null) {
            // No selection shows a prompt to choose an answer, and picking the same id as the
            // stored selectedAnswerId shows a repeat notice. Only a different answer is sent.
            if (TextUtils.isEmpty(mAnsweredQuestionView.getSelectedAnswer())) {
                ToastUtils.textToast(R.string.question_label_answer_request);
            } else if (mAnsweredQuestionView.getSelectedAnswer().equals(mQuestionResBean.selectedAnswerId)) {
                ToastUtils.textToast(R.string.question_tips_answer_repeat);
            } else {
                mAnswerQuestionCall = RestClient.questionAnswerAgain(mQuestionResBean.question_id, mAnsweredQuestionView.getSelectedAnswer());
                mAnswerQuestionCall.enqueue(new CustomCallBack<QuestionAnswerAgainResBean>() {
                    @Override
                    public void onError(BaseBean errorBean) {
                        // Error code "100" is silently ignored; any other code shows the server's
                        // error message.
                        if (!errorBean.getErrcode().equals("100")) {
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        }
                    }

                    @Override
                    public void onSuccess(Call<QuestionAnswerAgainResBean> call, QuestionAnswerAgainResBean questionResBean) {
                        // Only a response with success equal to 1 updates the list and closes the
                        // panel; any other response leaves the panel open with no message.
                        if (questionResBean != null && questionResBean.success == 1) {
                            // The answered list is updated only when it is the current tab, but
                            // the panel closes either way.
                            Fragment currFragment = indicatorAdapter.getCurrentFragment();
                            if (currFragment instanceof AnsweredFragment) {
                                AnsweredFragment answeredFragment = (AnsweredFragment) currFragment;
                                answeredFragment.changeQuestionAnswer(mQuestionResBean.getQuestion_id(), mAnsweredQuestionView.getSelectedAnswer());
                            }
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Call<QuestionAnswerAgainResBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtils.textToast(mContext, R.string.network_unavailable);
                    }

                    @Override
                    public void onFinish(Call<QuestionAnswerAgainResBean> call) {
                        super.onFinish(call);
                    }
                });
            }
        }
    }

    private void skipAnsweredQuestion() {
        // The request is sent when no question has been skipped yet or the last skipped id
        // differs. Example: after skipping id "7", a second tap while "7" is still shown sends
        // nothing.
        if (mQuestionResBean != null && (TextUtils.isEmpty(skippedQuestionId) || !skippedQuestionId.equals(mQuestionResBean.getQuestion_id()))) {
            skipAnsweredQuestionCall = RestClient.skipAnsweredQuestion(mQuestionResBean.question_id);
            skipAnsweredQuestionCall.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // Unlike the answer callback, the response body is not checked here; any
                    // success callback removes the question and closes the panel.
                    Fragment currFragment = indicatorAdapter.getCurrentFragment();
                    if (currFragment instanceof AnsweredFragment) {
                        AnsweredFragment answeredFragment = (AnsweredFragment) currFragment;
                        answeredFragment.deleteQuestion(mQuestionResBean.getQuestion_id());
                        // The guard id is recorded only when the answered fragment is current, so
                        // in other cases the same question can still be skipped again.
                        skippedQuestionId = mQuestionResBean.getQuestion_id();
                    }
                    onBackPressed();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (!errorBean.getErrcode().equals("100")) {
                        ToastUtils.textToast(mContext, errorBean.getErrmsg());
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.textToast(mContext, R.string.network_unavailable);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Only the answer request is cancelled here; the skip request is left as it is.
        if (mAnswerQuestionCall != null) {
            mAnswerQuestionCall.cancel();
        }
        super.onDestroy();
    }
}
