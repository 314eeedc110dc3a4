/*
 * Hosts a VerificationFragment that receives all of this activity's intent extras as its
 * arguments. The toolbar title depends on the int extra under VERIFICATION_ACTIVITY_TAG: 1 selects
 * the income title at size 18, and any other value, including a missing extra read as 0, selects
 * the photo title. The fragment is added only when the container is empty, so a recreated activity
 * keeps its restored fragment instead of adding a second one.
 */
package com.norrovel.dating.myprofile.activity;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.myprofile.fragment.VerificationFragment;

@BindLayoutById(layoutId = "activity_verification")
public class VerificationActivity extends ToolbarActivity {
    /**
     * Key for the int extra read in initTopBar to choose the title.
     */
    public static final String VERIFICATION_ACTIVITY_TAG = "VerificationActivityTag";
    public static final String IS_VERIFY_PHOTO = "isVerifyPhoto";


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Same press tint as the other toolbar screens; returning false lets the back click
        // proceed.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        int tag = getIntent().getIntExtra(VERIFICATION_ACTIVITY_TAG, 0);
        switch (tag) {
            // 1: income verification
            case 1:
                setCenterTitle(R.string.my_profile_verify_income);
                setCenterTitleSize(18.0F);
                break;
            default:
                setCenterTitle(R.string.my_profile_verify_photo);
        }


    }

    @Override
    protected void initUI() {
        VerificationFragment f = new VerificationFragment();
        f.setArguments(getIntent().getExtras());

        FragmentManager fm = getSupportFragmentManager();
        // The container already holds a fragment after recreation, so adding the new one would
        // stack two.
        if (fm.findFragmentById(R.id.verify_container) != null) {
            return;
        }

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.verify_container, f);
        // Commits even if the activity state has already been saved, so the commit does not throw.
        // The cost is that this add can be lost if the state is later restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

}
