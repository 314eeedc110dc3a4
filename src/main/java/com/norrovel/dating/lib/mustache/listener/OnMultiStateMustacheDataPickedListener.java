/*
 * Receives a multi-state pick: for both the selected and the excluded entries it gets the entry
 * set, the keys and the values each as one string, and a count.
 */
package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

public interface OnMultiStateMustacheDataPickedListener {

    void onMultiStateMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                        String selectValues, int selectKeysTotal,
                                        Set<Map.Entry<String, String>> excludedDataSet, String excludeKeys,
                                        String excludedValues, int excludedTotal);
}
