package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

/**
 * Shows each question together with only the text of the answer that was selected for it.
 */
public class UserProfileQuestionAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;

    private List<QuestionResBean> answersBeanList;

    public UserProfileQuestionAdapter(Context context, List<QuestionResBean> photoList) {
        answersBeanList = photoList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return answersBeanList != null ? answersBeanList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_user_profile_question, null);
            vh = new ViewHolder();
            vh.tvQuestion = ViewUtils.findViewById(convertView, R.id.tvQuestion);
            vh.tvAnswer = ViewUtils.findViewById(convertView, R.id.tvAnswer);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        QuestionResBean questionResBean = answersBeanList.get(i);
        vh.tvQuestion.setText(questionResBean.question);

        // If there are no answers, or none matches, tvAnswer is not set here.
        if (questionResBean.answers != null && questionResBean.answers.size() > 0) {
            for (AnswersBean bean : questionResBean.answers) {
                // The first answer whose id equals selectedAnswerId wins. Each answer_id must be
                // non-null.
                if (bean.answer_id.equals(questionResBean.selectedAnswerId)) {
                    vh.tvAnswer.setText(bean.text);
                    break;
                }
            }
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView tvQuestion;
        public TextView tvAnswer;
    }


}
