package com.norrovel.dating.setting.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautyTextView;

/**
 * description : 关于的activity
 */
@BindLayoutById(layoutId = "activity_setting_about")
public class SettingAbout extends ToolbarActivity {
    /**
     * Request codes passed to startActivityForResult when opening each of the two document pages.
     */
    public static final int REQUEST_CODE_SERVICE_AGREEMENT = 1;
    public static final int REQUEST_CODE_PRIVACY_POLICE = 2;
    /**
     * Looked up by id rather than injected, and only when the indie-app flag is set, so it stays
     * null otherwise.
     */
    private BeautyTextView mBeautifulTextviewDisableAccount;

    @BindViewById(id = "textview_version")
    TextView mTextViewVersion;
    @BindViewById(id = "textview_service")
    BeautyTextView mBeautifulTextviewServiceAgreement;
    @BindViewById(id = "textview_privacy")
    BeautyTextView mBeautifulTextviewPrivacyPolicy;
    @BindViewById(id = "tvCopyright")
    TextView tvCopyright;


    @Override
    protected void initUI() {
        initView();
        setClickListener();
        if(getResources().getBoolean(R.bool.is_indie_app_need)){
            initIndieAppLayout();
        }
    }

    private void initIndieAppLayout() {
        mBeautifulTextviewDisableAccount = (BeautyTextView) findViewById(R.id.textview_disable_account);

        if (getResources().getBoolean(R.bool.is_indie_app_need)) {
            mBeautifulTextviewDisableAccount.setVisibility(View.VISIBLE);
        } else {
            mBeautifulTextviewDisableAccount.setVisibility(View.GONE);
        }

        mBeautifulTextviewDisableAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click for which Utils.isFastClick() returns true is dropped without opening
                // anything.
                if (Utils.isFastClick()) {
                } else {
                    Intent intentDisable = new Intent(SettingAbout.this, SettingAccountDisable.class);
                    startActivity(intentDisable);
                }
            }
        });
    }

    private void setClickListener() {

        mBeautifulTextviewServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentService = new Intent(SettingAbout.this, SettingAboutContentActivity.class);
                // The "type" extra picks what SettingAboutContentActivity loads in onResume: "1"
                // is the service agreement and "2" the privacy policy.
                intentService.putExtra("type", "1");
                // If the content activity is already in this task, the activities above it are
                // cleared before it is shown.
                intentService.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentService, REQUEST_CODE_SERVICE_AGREEMENT);
            }
        });

        mBeautifulTextviewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPrivacy = new Intent(SettingAbout.this, SettingAboutContentActivity.class);
                intentPrivacy.putExtra("type", "2");
                intentPrivacy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentPrivacy, REQUEST_CODE_PRIVACY_POLICE);
            }
        });
    }

    private void initView() {


        mTextViewVersion.setText("Version " + PackageUtils.getVersionName(this));
        mBeautifulTextviewServiceAgreement.setClickable(true);
        mBeautifulTextviewPrivacyPolicy.setClickable(true);

        String copyRight = mResources.getString(R.string.copy_right_years);
        // When the payment-tips flag is on, a second string is appended after a space, giving
        // copy_right_years followed by made_in_silicon_valley on one line.
        if (mResources.getBoolean(R.bool.is_payment_page_need_tips)) {
            copyRight += " " + mResources.getString(R.string.made_in_silicon_valley);
        }
        tvCopyright.setText(copyRight);

        //埋藏彩蛋
        addColorEgg();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with the slide-right animation and then still hands the event to
                // the superclass.
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");

        // Tints the navigation icon on the toolbar's first child with the disabled colour while it
        // is pressed and restores the theme colour on release. Returning false leaves the press to
        // the view's normal click handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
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
                } else {
                }
                return false;
            }
        });
        setCenterTitle(R.string.profile_About);
    }

    /**
     * 墙裂埋藏彩蛋
     */
    private void addColorEgg() {
        // A one-element array lets the anonymous listener change the count, because captured
        // locals must be effectively final. For example, clicks 1 to 6 only count, the 7th shows
        // the version code and resets the count to 0, and the 14th shows it again.
        final int[] clickNum = {0};
        mTextViewVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum[0]++;
                if (clickNum[0] == 7) {
                    clickNum[0] = 0;
                    ToastUtils.textToast(SettingAbout.this, "" + PackageUtils.getVersionCode(SettingAbout.this));
                }
            }
        });
    }


}
