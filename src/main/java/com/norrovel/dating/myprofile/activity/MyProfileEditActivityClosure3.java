package com.norrovel.dating.myprofile.activity;

import android.text.TextUtils;

import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.manager.LocationDialogManager;
import com.norrovel.dating.lib.utils.StringFormatUtils;

class MyProfileEditActivityClosure3 implements LocationDialogManager.LocationDialogChooseItem {
    final MyProfileEditActivity activity;

    MyProfileEditActivityClosure3(MyProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void chooseItem(LocationBean bean) {
        activity.getMyProfileEditBean().setLocationBean(bean);
        activity.updateLocation();
        String country = "";

        if (TextUtils.isEmpty(bean.getState_name())) {
            country = bean.getCountry_name();
        }

        activity.mTextviewRegion.setText(StringFormatUtils.getFullAddressString(country,
                TextUtils.isEmpty(bean.getState_short_name()) ? bean.getState_name() : bean.getState_short_name(),
                bean.getCity_name()));
    }
}
