package com.norrovel.dating.question.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.NextQuestionResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.OnQuestionAnsweredEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.widget.QuestionView;

import retrofit2.Call;

/**
 * Shows one unanswered question at a time. Answering sends the choice and shows the next question
 * the server returns. Skipping requests another question using the current qorder.
 */
public class UnansweredFragment extends BaseFragment {

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private FrameLayout flQuestion;
    @BindViewById
    private TextView tvTips;
    @BindViewById
    private ScrollView mScrollView;
    @BindViewById
    private Button btnAnswer;
    @BindViewById
    private Button btnSkip;
    @BindViewById
    private LinearLayout lnlEmpty;

    /**
     * Holds the question on screen. It stays null until a load succeeds, and answering or skipping
     * does nothing while it is null.
     */
    private QuestionResBean mQuestionResBean;

    private QuestionView mQuestionView;

    private Call mGetQuestionCall;
    private Call mAnswerQuestionCall;

    private CustomProgressDialog mLoadingDialog = null;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_unanswered, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mProgressCombineView.showLoading();

        mQuestionView = new QuestionView(mContext);
        // Index 0 places QuestionView beneath the other children of flQuestion.
        flQuestion.addView(mQuestionView, 0);

        getQuestion("", "");

    }

    private void getQuestion(String order, String oldQuestionId) {
        mGetQuestionCall = RestClient.getQuestion(order, oldQuestionId);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // Errcode "100" shows neither a toast nor the error view.
                if (!errorBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgressCombineView.showLoading();
                            getQuestion("", "");
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call, QuestionResBean response) {
                mProgressCombineView.showContent();
                // A null response, or a question missing its text or id, shows the empty state. It
                // also posts a null OnQuestionGotEvent so subscribers learn there is no current
                // question.
                if (response == null) {//no data
                    showEmpty();
                    EventUtils.post(new OnQuestionGotEvent(null));

                } else {
                    if (TextUtils.isEmpty(response.question) || TextUtils.isEmpty(response.question_id)) {
                        showEmpty();
                        EventUtils.post(new OnQuestionGotEvent(null));
                    } else {
                        mQuestionResBean = response;
                        EventUtils.post(new OnQuestionGotEvent(mQuestionResBean));
                        showQuestionBoard();
                        mQuestionView.refresh(mQuestionResBean);

                        // The scroll reset is delayed 10 ms so it runs after the new question has
                        // been laid out.
                        mScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.scrollTo(0, 0);
                            }
                        }, 10);
                    }
                }
            }

            @Override
            public void onFailure(Call<QuestionResBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgressCombineView.showLoading();
                        getQuestion("", "");
                    }
                });
            }

            @Override
            public void onFinish(Call<QuestionResBean> call) {
                super.onFinish(call);
            }
        });
    }

    private void showQuestionBoard() {
        mQuestionView.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        tvTips.setVisibility(View.VISIBLE);
        btnAnswer.setVisibility(View.VISIBLE);
        btnSkip.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        mQuestionView.setVisibility(View.GONE);
        lnlEmpty.setVisibility(View.VISIBLE);
        tvTips.setVisibility(View.GONE);
        btnAnswer.setVisibility(View.GONE);
        btnSkip.setVisibility(View.GONE);
    }

    @OnClickEvent(ids = {"btnAnswer", "btnSkip"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.btnAnswer) {
            answerQuestion();
        } else if (id == R.id.btnSkip) {
            skipQuestion();
        }
    }

    private void answerQuestion() {
        if (mQuestionResBean == null)
            return;
        // An answer must be selected before any request is sent.
        if (TextUtils.isEmpty(mQuestionView.getSelectedAnswer())) {
            ToastUtils.textToast(R.string.question_label_answer_request);
        } else {
            openLoadingDialog();
            // Captured as final so the callback records the answer that was actually sent, even if
            // the selection changes while the request is pending.
            final String selectedAnswer = mQuestionView.getSelectedAnswer();
            mAnswerQuestionCall = RestClient.answerQuestion(mQuestionResBean.question_id, selectedAnswer);
            mAnswerQuestionCall.enqueue(new CustomCallBack<NextQuestionResBean>() {
                @Override
                public void onError(BaseBean errorBean) {
                    // Errors only show a toast. The loading dialog is closed only from onFinish.
                    if (!errorBean.getErrcode().equals("100")) {
                        ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    }
                }

                @Override
                public void onSuccess(Call<NextQuestionResBean> call, NextQuestionResBean response) {
                    mProgressCombineView.showContent();
                    // If success is not 1, the current question and its selection stay on screen.
                    if (response == null || response.success != 1)
                        return;

                    QuestionResBean nextQuestion = response.next_question;

                    //add answered question into Answered fragment
                    mQuestionResBean.selectedAnswerId = selectedAnswer;
                    // The bean carries selectedAnswerId, so AnsweredFragment highlights the chosen
                    // answer. That fragment keeps this same object after mQuestionResBean moves on
                    // to the next question.
                    EventUtils.post(new OnQuestionAnsweredEvent(mQuestionResBean));

                    // Applies the same empty-state rules as getQuestion.
                    if (nextQuestion == null) {
                        showEmpty();
                        EventUtils.post(new OnQuestionGotEvent(null));

                    } else {
                        if (TextUtils.isEmpty(nextQuestion.question) || TextUtils.isEmpty(nextQuestion.question_id)) {
                            showEmpty();
                            EventUtils.post(new OnQuestionGotEvent(null));
                        } else {
                            mQuestionResBean = nextQuestion;
                            EventUtils.post(new OnQuestionGotEvent(mQuestionResBean));
                            showQuestionBoard();
                            mQuestionView.refresh(mQuestionResBean);
                        }
                    }
                }

                @Override
                public void onFailure(Call<NextQuestionResBean> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.textToast(getContext(), R.string.network_unavailable);
                }

                @Override
                public void onFinish(Call<NextQuestionResBean> call) {
                    super.onFinish(call);
                    closeLoadingDialog();
                }
            });
        }
    }

    private void openLoadingDialog() {
        // Each call creates a new dialog and overwrites the reference, so closing affects only the
        // latest one.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(getActivity());
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // The reference is kept when the dialog is not showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    private void skipQuestion() {
        if (mQuestionResBean == null)
            return;
        // qorder is sent as a String, with an empty second argument.
        getQuestion(mQuestionResBean.qorder + "", "");
    }

    @Override
    public void onDestroy() {
        // The pending calls are cancelled here and again in onDetach. Cancelling an already
        // finished or cancelled Retrofit call has no effect.
        if (mGetQuestionCall != null) {
            mGetQuestionCall.cancel();
        }
        if (mAnswerQuestionCall != null) {
            mAnswerQuestionCall.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (mGetQuestionCall != null) {
            mGetQuestionCall.cancel();
        }

        if (mAnswerQuestionCall != null) {
            mAnswerQuestionCall.cancel();
        }

        super.onDetach();
    }
}
