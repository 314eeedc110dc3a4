/*
 * Fills three edit fields from the about bean passed to newInstance. Done sends only the filled,
 * trimmed fields, and with none filled it acts like Skip. After a successful request it copies the
 * sent values into the cached user's about bean, calls saveUser() and moves on through the
 * listener. An error shows a toast and the page stays. The request is kept in a field so onDetach
 * can cancel it.
 */
package com.norrovel.dating.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.main.callback.OnInitUserProfileListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The step after sign-up: headline, about me and about my match, sent to the profile; then the listener goes on.
 */
@BindLayoutById(layoutId = "fragment_complete_profile_steps")
public class CompleteProfileFragment extends BaseFragment {

    private static final String ARG_ABOUT = "arg_user_profile_about_bean";

    @BindViewById
    private EditText etCompleteHeadline, etCompleteAboutMe, etCompleteAboutMatch;

    private OnInitUserProfileListener mListener;
    private Call<UserProfileBean> call;

    /**
     * The bean is passed as a Serializable argument, so it is restored along with the fragment.
     */
    public static CompleteProfileFragment newInstance(UserProfileAboutBean aboutBean) {
        CompleteProfileFragment fragment = new CompleteProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ABOUT, aboutBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is set only when the activity implements the interface; otherwise Skip and
        // Done notify no one.
        if (activity instanceof OnInitUserProfileListener) {
            mListener = (OnInitUserProfileListener) activity;
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Requires creation through newInstance, because only it sets the arguments read here.
        UserProfileAboutBean about = (UserProfileAboutBean) getArguments().getSerializable(ARG_ABOUT);
        if (about != null) {
            etCompleteHeadline.setText(about.getHeadline());
            etCompleteAboutMe.setText(about.getAbout_me());
            etCompleteAboutMatch.setText(about.getAbout_my_match());
        }
    }

    @OnClickEvent(ids = "tvCompleteSkip")
    public void onSkip(View v) {
        if (mListener != null) {
            mListener.onCompletedProfileListener();
        }
    }

    @OnClickEvent(ids = "btnCompleteDone")
    public void onDone(View v) {
        // Trimming makes a field holding only whitespace count as empty.
        final String headline = etCompleteHeadline.getText().toString().trim();
        final String aboutMe = etCompleteAboutMe.getText().toString().trim();
        final String aboutMatch = etCompleteAboutMatch.getText().toString().trim();
        // Only filled fields go into the request, under the keys title, about and match_about.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(headline)) {
            params.put("title", headline);
        }
        if (!TextUtils.isEmpty(aboutMe)) {
            params.put("about", aboutMe);
        }
        if (!TextUtils.isEmpty(aboutMatch)) {
            params.put("match_about", aboutMatch);
        }
        // When all three fields are blank, Done behaves like Skip and sends no request.
        if (params.isEmpty()) {
            onSkip(v);
            return;
        }
        final CustomProgressDialog loading = ProgressDialogUtil.getCustomProgressDialog(mActivity);
        loading.show();
        // Stored in a field so onDetach can cancel it.
        call = RestClient.updateProfile(params);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // Updates the cached profile with exactly the fields that were sent, leaving the
                // others as they were.
                UserProfileAboutBean about = App.getUser_2().getComplete_profile_info().getAbout();
                if (!TextUtils.isEmpty(headline)) {
                    about.setHeadline(headline);
                }
                if (!TextUtils.isEmpty(aboutMe)) {
                    about.setAbout_me(aboutMe);
                }
                if (!TextUtils.isEmpty(aboutMatch)) {
                    about.setAbout_my_match(aboutMatch);
                }
                saveUser();
                // Passing null is fine, since onSkip does not use its view.
                onSkip(null);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The loading dialog is not dismissed here or in onSuccess; only onFinish closes
                // it.
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                loading.dismiss();
            }
        });
    }

    @Override
    public void onDetach() {
        // call stays null until Done sends a request. Cancelling here stops a request still in
        // flight when the fragment leaves its activity.
        if (call != null) {
            call.cancel();
        }
        super.onDetach();
    }
}
