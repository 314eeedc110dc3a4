/*
 * IM UI event whose only constructor sets the inherited uiState.
 */
package com.norrovel.dating.lib.event;

public class IMContactUIEvent extends BaseIMUIEvent {
    public IMContactUIEvent(int state) {
        super.uiState = state;
    }
}
