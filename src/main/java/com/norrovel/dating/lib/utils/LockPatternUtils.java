/*
 * Stores a lock pattern as the MD5 of its cells written one after another, and checks a drawn
 * pattern by hashing it the same way; an empty stored value means no lock.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

import java.util.List;

/**
 * The app's lock pattern (cells 0 to 8 of a 3x3 grid, in drawing order), kept hashed in LockSharedpreferences
 */
public class LockPatternUtils {

    /** Fewest cells of a pattern */
    public static final int MIN_CELLS = 4;

    private final Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    public boolean savedPatternExists() {
        return !TextUtils.isEmpty(LockSharedpreferences.getPas(mContext));
    }

    public void saveLockPattern(List<Integer> pattern) {
        LockSharedpreferences.savePas(mContext, hash(pattern));
    }

    public boolean checkPattern(List<Integer> pattern) {
        // With no saved pattern, every drawn pattern fails.
        return savedPatternExists() && hash(pattern).equals(LockSharedpreferences.getPas(mContext));
    }

    public void clearLock() {
        // Saving the empty string makes savedPatternExists false.
        LockSharedpreferences.savePas(mContext, "");
    }

    private static String hash(List<Integer> pattern) {
        // Cells 0 to 8 are one digit each, so [0, 4, 8, 5] becomes "0485" and no two patterns give
        // the same text.
        StringBuilder cells = new StringBuilder();
        for (Integer cell : pattern) {
            cells.append(cell);
        }
        return Md5Utils.getMD5ByStream(cells.toString().getBytes());
    }
}
