/*
 * Shows one question with a single-choice list of answers and remembers the id of the picked
 * answer. refresh stores a QuestionResBean and copies its question text, preselected id and
 * answers into the view. A row tap replaces the selected id and pushes it to AnswersAdapter so the
 * list redraws. Callers read the choice back through getSelectedAnswer.
 */
package com.norrovel.dating.question.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.question.adapter.AnswersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示问题的View
 */
public class QuestionView extends FrameLayout {

    @BindViewById
    public TextView tvQuestion;
    @BindViewById
    private ListView lvAnswer;

    /**
     * Last bean passed to refresh; while it is null, setQuestionDetail does nothing.
     */
    private QuestionResBean mQuestionResBean;
    /**
     * Handed to AnswersAdapter once at construction, then cleared and refilled in place rather
     * than replaced.
     */
    private List<AnswersBean> answersList = new ArrayList<>();
    private AnswersAdapter mAnswersAdapter;
    private Context mContext;
    private String selectedAnswerId = "";

    public String getSelectedAnswer() {
        return selectedAnswerId;
    }

    public void setSelectedAnswer(String selectedId) {
        this.selectedAnswerId = selectedId;
    }

    public QuestionView(@NonNull Context context) {
        this(context, null, 0);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_question, this, true);
        // Fills the @BindViewById fields tvQuestion and lvAnswer from the inflated layout, so it
        // must run after inflate and before lvAnswer is used below.
        MasonViewUtils.getInstance(mContext).inject(this,this);

        mAnswersAdapter = new AnswersAdapter(mContext, answersList);

        lvAnswer.setAdapter(mAnswersAdapter);

        lvAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes answersList directly, so row n maps to entry n.
                selectedAnswerId = answersList.get(position).answer_id;
                mAnswersAdapter.setSelectedAnswer(selectedAnswerId);
                mAnswersAdapter.notifyDataSetChanged();
            }
        });
    }

    public void refresh(QuestionResBean questionResBean) {
        this.mQuestionResBean = questionResBean;

        setQuestionDetail();
    }

    private void setQuestionDetail() {
        if (mQuestionResBean == null) {
            return;
        }
        setSelectedAnswer(mQuestionResBean.selectedAnswerId);
        tvQuestion.setText(mQuestionResBean.question);
        // A null or empty answers list leaves the previously shown answers in place, even though
        // the question text and selected id above have already been replaced.
        if (mQuestionResBean.answers != null && mQuestionResBean.answers.size() > 0) {
            answersList.clear();
            answersList.addAll(mQuestionResBean.answers);
            mAnswersAdapter.setSelectedAnswer(selectedAnswerId);
            mAnswersAdapter.notifyDataSetChanged();
        }
    }
}
