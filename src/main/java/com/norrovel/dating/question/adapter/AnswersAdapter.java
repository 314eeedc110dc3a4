package com.norrovel.dating.question.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

/**
 * Lists the answers of the current question as selectable rows labelled 'A', 'B' and so on. The
 * row whose id equals selectedAnswerId is highlighted.
 */
public class AnswersAdapter extends BaseAdapter {
    /**
     * The label is order plus the position, so position 0 shows "A: " and position 2 shows "C: ".
     */
    private int order = 65;

    private LayoutInflater mLayoutInflater;

    private List<AnswersBean> answersBeanList;
    private Context mContext;

    private String selectedAnswerId = "";

    public AnswersAdapter(Context context, List<AnswersBean> photoList) {
        this.mContext = context;
        answersBeanList = photoList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the id. The caller must call notifyDataSetChanged for the highlight to move.
     */
    public void setSelectedAnswer(String answerId){
        selectedAnswerId = answerId;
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
            convertView = mLayoutInflater.inflate(R.layout.item_question_answer, null);
            vh = new ViewHolder();
            vh.btnAnswer = ViewUtils.findViewById(convertView, R.id.btnAnswer);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        AnswersBean answersBean = answersBeanList.get(i);
        char ans = (char) (order + i);
        vh.btnAnswer.setText(ans + ": " + answersBean.text);
        vh.btnAnswer.setPadding(0, ScreenUtils.dip2px(mContext, 15), 0, ScreenUtils.dip2px(mContext, 15));

        // answer_id must be non-null. Both branches set the colour and the background, so a
        // recycled row never keeps another row's highlight.
        if (answersBean.answer_id.equals(selectedAnswerId)) {
            vh.btnAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
            convertView.setBackgroundResource(R.drawable.shape_question_btn_activity);
        } else {
            vh.btnAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.text_title_color));
            convertView.setBackgroundResource(R.drawable.shape_question_btn_normal);
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView btnAnswer;
    }


}
