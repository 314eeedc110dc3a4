package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

/**
 * The app's lock pattern, kept in LockSharedpreferences
 */
public class LockPatternUtils {

    private final Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    public boolean savedPatternExists() {
        return !TextUtils.isEmpty(LockSharedpreferences.getPas(mContext));
    }
}
