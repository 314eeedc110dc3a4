/*
 * Callback interface that receives a message whose state has changed.
 */
package com.norrovel.dating.lib.im;

import com.norrovel.dating.lib.bean.message.Msg;

public interface MsgChangedListener {
    void onMsgChanged(Msg message);
}
