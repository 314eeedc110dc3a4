/*
 * A modal dialog, 80% of the screen wide, where the member types a free-text answer under a title,
 * with a live character counter and a cap set through setMaxNum. The close control cancels the
 * dialog. The submit button passes the tap on to the caller's listener only when the trimmed text
 * is not empty, and the dialog does not close itself afterwards.
 */
package com.norrovel.dating.userprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.utils.ToastUtils;

/**
 * description: the profile question answered in words (about me, about my match, headline, first date, hobbies).
 * An empty answer is refused: the button's listener is only called with some text.
 */
public class QuestionWriteDialog extends Dialog {
    private Context mContext;

    private TextView tv_title;
    private EditText et_answer;
    private TextView tv_count;
    private Button bt_submit;
    private int maxNum;

    public QuestionWriteDialog(Context context) {
        // initView runs in the constructor, so the setters can reach the views as soon as the
        // dialog exists.
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        initView();
    }

    private void initView() {
        // Touches outside are ignored; the close control and back still cancel.
        this.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_question_write, null);
        setContentView(view);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_answer = (EditText) view.findViewById(R.id.et_question_answer);
        tv_count = (TextView) view.findViewById(R.id.tv_question_count);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen gives an 864-pixel dialog; the cast drops any
        // fraction.
        lp.width = (int) (d.widthPixels * 0.8); // 80% of the screen width
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        view.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        et_answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounted after every edit, whether typed or pasted.
                showCount();
            }
        });
    }

    private void showCount() {
        // Until a positive maximum is set the counter stays blank; with 200 allowed and 15 typed
        // it reads 15/200. The count includes spaces that getContent trims away.
        tv_count.setText(maxNum > 0 ? et_answer.length() + "/" + maxNum : "");
    }

    /**
     * The most characters the answer may have.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        // Longer input, typed or pasted, is cut to maxNum characters; this replaces any filters
        // the field already had.
        et_answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        showCount();
    }

    public void setHint(String hint) {
        et_answer.setHint(hint);
    }

    public void setTitle(String title) {
        // Takes a String, so a call with a String sets the layout's own title view rather than the
        // window title of Dialog.setTitle.
        tv_title.setText(title);
    }

    /**
     * The listener is called on the button only when the answer is not empty.
     */
    public void setButtonClickListener(final View.OnClickListener clickListener) {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank answer such as three spaces trims to empty and gets the toast.
                if (TextUtils.isEmpty(getContent())) {
                    ToastUtils.textToast(mContext, R.string.question_write_empty);
                } else {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The answer, without the spaces around it.
     */
    public String getContent() {
        return et_answer.getText().toString().trim();
    }
}
