/*
 * Shows a screen for the live support contact with one button that opens a chat with that user.
 * The profile arrives as a serializable "userprofile" extra and is read in initData during initUI
 * before the click listener is attached. Pressing the button hands the profile to
 * IntentUtils.toChat and finishes this activity, so going back from the chat skips this screen.
 */
package com.norrovel.dating.chatroom.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

@BindLayoutById(layoutId = "activity_message_support")
public class SupportMessageActivity extends ToolbarActivity implements View.OnClickListener {

    @BindViewById(id = "button_send_message")
    Button button_send_message;
    /**
     * Read from the launching intent in initData and passed to the chat when the button is
     * pressed.
     */
    UserProfileItemBean userProfileItemBean;

    @Override
    protected void initUI() {
        initData();
        button_send_message.setOnClickListener(this);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // Tints the back icon with the disabled color while pressed and restores the theme color
        // on release; returning false lets the toolbar still handle the click.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mToolbar
                        && null != mToolbar.getNavigationIcon()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            mToolbar.getNavigationIcon().setColorFilter(
                                    ContextCompat.getColor(
                                            mContext,
                                            R.color.text_theme_disable),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:

                            mToolbar.getNavigationIcon()
                                    .setColorFilter(
                                            ContextCompat.getColor(
                                                    mContext,
                                                    R.color.text_theme),
                                            PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle("LiveSupport");
    }

    private void initData() {
        // Requires extras with a "userprofile" entry; getExtras() returns null when the intent has
        // none, and the following getUsr_id call needs the bean to be present.
        userProfileItemBean = (UserProfileItemBean) getIntent().getExtras().getSerializable("userprofile");

        requestUserProfile(userProfileItemBean.getUsr_id());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_send_message) {
            message(userProfileItemBean);
        }

    }

    private void requestUserProfile(String userId) {
        // Takes the user id but only enables the send button, so the button works as soon as the
        // screen opens.
        button_send_message.setEnabled(true);
    }


    private void message(final UserProfileItemBean userProfileItemBean) {

        IntentUtils.toChat(mContext, userProfileItemBean);
        // Finishing right after starting the chat removes this screen from the back stack; the
        // slide transition matches the one ChatroomSettingActivity uses when opening it.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
