/*
 * Shows the question answers of one user profile as a read-only list. getExtraData reads the
 * profile id from the intent. initUI then binds an adapter to questionList and loads the list, and
 * a successful load replaces the list's contents and notifies the adapter. ProgressCombineView
 * switches between loading, content and an error view whose retry reloads.
 */
package com.norrovel.dating.question.acitivity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.question.QuestionListResBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.question.adapter.UserProfileQuestionAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_question")
public class UserProfileQuestionActivity extends ToolbarActivity {

    @BindViewById
    private ListView lvQuestion;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private List<QuestionResBean> questionList = new ArrayList<>();
    private UserProfileQuestionAdapter mAdapter;

    private Call mGetQuestionCall = null;
    private String profileId;

    @Override
    protected void getExtraData() {
        // profileId stays null when the extra is missing or empty, and the request below is still
        // sent with that null.
        Intent it = getIntent();
        if (it != null && !TextUtils.isEmpty(it.getStringExtra("user_profile_id"))) {
            profileId = it.getStringExtra("user_profile_id");
        }

    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.question_title);
    }

    @Override
    protected void initUI() {
        mAdapter = new UserProfileQuestionAdapter(mContext, questionList);
        lvQuestion.setAdapter(mAdapter);

        getQuestionList();
    }

    private void getQuestionList() {
        mProgressCombineView.showLoading();
        // The first argument is always 1 here; this activity never requests with any other value.
        mGetQuestionCall = RestClient.getQuestionList(1, profileId);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionListResBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // For error code "100" this callback neither shows a toast nor switches the
                // progress view.
                if (!errorBean.getErrcode().equals("100")) {
                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry calls getQuestionList again, which shows loading and replaces
                            // mGetQuestionCall with a new request.
                            getQuestionList();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<QuestionListResBean> call, QuestionListResBean questionListResBean) {
                mProgressCombineView.showContent();
                // A size is never negative, so any non-null list is accepted; an empty response
                // clears the questions on screen.
                if (questionListResBean != null && questionListResBean.res != null && questionListResBean.res.size() >= 0) {
                    // Clearing and refilling the same list instance the adapter holds lets
                    // notifyDataSetChanged show the new rows without creating a new adapter.
                    questionList.clear();
                    questionList.addAll(questionListResBean.res);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<QuestionListResBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
}
