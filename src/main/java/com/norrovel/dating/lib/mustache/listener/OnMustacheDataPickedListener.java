package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

public interface OnMustacheDataPickedListener {

    /**
     * The picked entries, their keys and values as text, and their count.
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues,
                              int selectKeysTotal);

    /** The picker was left by its "clear" button. */
    void back();
}
