/*
 * Hosts a MyProfileVerticalFragment in the container view and gives the toolbar a back icon that
 * closes the screen. The home menu item, the navigation click and the back key all end in
 * finish(), and only the home item also closes the keyboard first.
 */
package com.norrovel.dating.myprofile.activity;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.myprofile.fragment.MyProfileVerticalFragment;

@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivity extends ToolbarActivity {


    /**
     * Handles only the home item: it closes the keyboard, finishes the activity and returns true.
     * Every other item is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean iRet = false;
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                closeKeyBoard();
                finish();
                iRet = true;
                break;
            default:
                break;
        }
        return iRet
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        // Sends navigation clicks to onBackPressed, which here only finishes the activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Tints the navigation icon with the disabled color while pressed and restores the theme
        // color on release. Returning false keeps the click listener above working.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mToolbar && null != mToolbar.getNavigationIcon()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;

                    }
                }
                return false;
            }
        });
    }


    /**
     * Finishes directly without calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initUI() {
        MyProfileVerticalFragment myProfileFragment = new MyProfileVerticalFragment(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Uses replace rather than add, so the container holds only this fragment, which is tagged
        // with its class's simple name.
        ft.replace(R.id.container, myProfileFragment, MyProfileVerticalFragment.class.getSimpleName());
        ft.commit();

    }

    /**
     * Does nothing beyond the superclass call.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }


}
