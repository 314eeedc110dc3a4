package com.norrovel.dating.question.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.event.OnQuestionAnsweredEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.acitivity.QuestionActivity;
import com.norrovel.dating.question.adapter.AnsweredQuestionAdapter;
import com.norrovel.dating.question.listener.QuestionEventListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Lists answered questions. The list is loaded once from the server, and each question answered in
 * UnansweredFragment is then added on arrival of OnQuestionAnsweredEvent.
 */
public class AnsweredFragment extends BaseFragment {

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private ListView lvQuestion;
    @BindViewById
    private LinearLayout lnlEmpty;

    private AnsweredQuestionAdapter mAdapter;

    /**
     * The adapter holds this same list instance. Mutate it in place and then call
     * notifyDataSetChanged; never reassign it.
     */
    private List<QuestionResBean> questionList = new ArrayList<>();
    private Call mGetQuestionCall;

    private QuestionEventListener mListener;

    public void setListener(QuestionEventListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_answered, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mProgressCombineView.showLoading();
        getQuestionList();

        mAdapter = new AnsweredQuestionAdapter(mContext, questionList);
        lvQuestion.setAdapter(mAdapter);

        lvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes questionList directly, since the adapter's getItem returns only the
                // position.
                QuestionResBean questionResBean = questionList.get(position);
                if (mListener != null) {
                    mListener.onQuestionAnswerAgain(questionResBean);
                }
            }
        });

        // Unregistered in both onDestroy and onDetach.
        EventUtils.registerEventBus(this);
    }

    private void getQuestionList() {
        mGetQuestionCall = RestClient.getQuestionList(1, "");
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionListResBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // Errcode "100" shows neither a toast nor the error view, so the loading state
                // stays as it is.
                if (!errorBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgressCombineView.showLoading();
                            getQuestionList();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<QuestionListResBean> call, QuestionListResBean response) {
                mProgressCombineView.showContent();
                // A null or empty result shows the empty view and leaves questionList unchanged.
                if (response != null && response.res != null && response.res.size() > 0) {
                    lvQuestion.setVisibility(View.VISIBLE);
                    lnlEmpty.setVisibility(View.GONE);
                    questionList.clear();
                    questionList.addAll(response.res);
                    mAdapter.notifyDataSetChanged();
                } else {
                    lvQuestion.setVisibility(View.GONE);
                    lnlEmpty.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<QuestionListResBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgressCombineView.showLoading();
                        getQuestionList();
                    }
                });
            }

            @Override
            public void onFinish(Call<QuestionListResBean> call) {
                super.onFinish(call);
            }
        });
    }

    @Subscribe
    public void addAnsweredQuestion(OnQuestionAnsweredEvent event) {
        if (event == null) return;
        if (event.mQuestionResBean != null) {
            lvQuestion.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);

            // The newest answered question goes to the top of the list.
            questionList.add(0, event.mQuestionResBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void changeQuestionAnswer(String questionId, String answerId) {
        for (QuestionResBean questionResBean : questionList) {
            // Every listed question_id must be non-null. Only the first match is updated, and an
            // unknown id still triggers a refresh.
            if (questionResBean.question_id.equals(questionId)) {
                questionResBean.selectedAnswerId = answerId;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    public void deleteQuestion(String questionId) {
        for (QuestionResBean questionResBean : questionList) {
            if (questionResBean.question_id.equals(questionId)) {
                // Removing inside the for-each works only because break exits before the iterator
                // advances again. Without the break, the loop would throw
                // ConcurrentModificationException.
                questionList.remove(questionResBean);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
        // questionList is never null here, so in practice only the empty check applies.
        if (questionList == null || questionList.size() <= 0) {
            lvQuestion.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        }

    }

    @OnClickEvent(ids = "btnAnswerquestion")
    public void onClickEvent(View view) {
        // The cast assumes this fragment is hosted by QuestionActivity.
        if (view.getId() == R.id.btnAnswerquestion) {
            ((QuestionActivity) getActivity()).selectPage(0);
        }
    }

    @Override
    public void onDestroy() {
        // Both onDestroy and onDetach clear the listener and unregister, whichever of them runs
        // first.
        mListener = null;
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mListener = null;
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }
}
