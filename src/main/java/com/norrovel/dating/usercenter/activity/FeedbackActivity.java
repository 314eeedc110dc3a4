/*
 * Sends the member's feedback text to the server along with their e-mail and a type of "Advice" or
 * "Feedback", which comes from the intent extra read in getExtraData. A send click trims and
 * checks the text, shows a progress dialog and enqueues the request. The callback toasts the
 * result and closes the page only on success. The dialog is dismissed in onFinish.
 */
package com.norrovel.dating.usercenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;

/**
 * "Feedback": the member's text is sent to the site (an advice when opened with "isbelong_advice").
 */
@BindLayoutById(layoutId = "activity_feedback_text")
public class FeedbackActivity extends ToolbarActivity {

    @BindViewById
    private EditText etFeedbackText;

    /**
     * Set from the intent in getExtraData. It is false when the extra is absent, so the post then
     * goes out as "Feedback".
     */
    private boolean isAdvice;

    @Override
    protected void getExtraData() {
        isAdvice = getIntent().getBooleanExtra("isbelong_advice", false);
    }

    @Override
    protected void initUI() {
        setCenterTitle(R.string.feedback_title);
    }

    @OnClickEvent(ids = "btnFeedbackSend")
    public void onSend(View v) {
        String text = etFeedbackText.getText().toString().trim();
        // The text is trimmed first, so a text of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.textToast(this, R.string.feedback_empty);
            return;
        }
        final CustomProgressDialog loading = ProgressDialogUtil.getCustomProgressDialog(this);
        loading.show();
        // The attachment list passed here is empty, so this page sends text only.
        RestClient.feedbackSuggestion(getUser_2().getEmail(), isAdvice ? "Advice" : "Feedback", text,
                new ArrayList<File>()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(FeedbackActivity.this, R.string.feedback_sent);
                finish();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // On error the page stays open with the text kept, so the member can send again.
                ToastUtils.textToast(FeedbackActivity.this, errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                loading.dismiss();
            }
        });
    }
}
