package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

/**
 * Lists answered questions, each with all of its answers labelled from 'A'. The chosen answer is
 * drawn bold in the theme colour, and every other answer is struck through.
 */
public class AnsweredQuestionAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;

    private List<QuestionResBean> answersBeanList;
    private Context mContext;

    public AnsweredQuestionAdapter(Context context, List<QuestionResBean> photoList) {
        this.mContext = context;
        answersBeanList = photoList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, but getView still expects a non-null list for every row
        // counted.
        return answersBeanList != null ? answersBeanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the bean, so callers such as AnsweredFragment index
        // their own list by position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_answered_question, null);
            vh = new ViewHolder();
            vh.tvQuestion = ViewUtils.findViewById(convertView, R.id.tvQuestion);
            vh.lnlRootView = ViewUtils.findViewById(convertView, R.id.lnlRootView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        QuestionResBean questionResBean = answersBeanList.get(i);
        vh.tvQuestion.setText(questionResBean.question);

        if (questionResBean.answers != null && questionResBean.answers.size() > 0) {
            // A recycled row may still hold answer views from another question, so they are
            // cleared before new ones are added.
            vh.lnlRootView.removeAllViews();

            // answer labels start at 'A'
            int ans = 65;
            for (AnswersBean answersBean : questionResBean.answers) {
                ViewGroup viewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.item_question_answer, null);
                TextView tvAnswer = (TextView) viewGroup.findViewById(R.id.btnAnswer);
                // Each answer view is inflated fresh, so gravity, background, padding and margins
                // are set on every pass and never carry over from an earlier row.
                tvAnswer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                viewGroup.setBackgroundResource(R.drawable.bg_null);

                // The label advances once per answer, so the third answer is shown as "C: "
                // followed by its text.
                char label = (char) ans;
                tvAnswer.setText(label + ": " + answersBean.text);
                tvAnswer.setPadding(0, ScreenUtils.dip2px(mContext, 15), 0, ScreenUtils.dip2px(mContext, 15));
                // The cast only holds while btnAnswer's parent in item_question_answer is a
                // LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvAnswer.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                tvAnswer.setLayoutParams(layoutParams);

                // answer_id must be non-null. A null selectedAnswerId matches nothing, so every
                // answer is drawn as unselected.
                if (answersBean.answer_id.equals(questionResBean.selectedAnswerId)) {
                    tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
                    tvAnswer.getPaint().setFakeBoldText(true);
                } else {
                    tvAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.question_unselected_color));
                    // setFlags replaces all paint flags with strike-through alone. This is
                    // harmless here because the view was just inflated.
                    tvAnswer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                vh.lnlRootView.addView(viewGroup);

                ans++;
            }
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView tvQuestion;
        public LinearLayout lnlRootView;
    }


}
