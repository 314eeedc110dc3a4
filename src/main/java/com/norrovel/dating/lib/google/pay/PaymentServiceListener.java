package com.norrovel.dating.lib.google.pay;

import com.norrovel.dating.lib.bean.payment.PaymentInfo;

/**
 * Interface that notifies of the result of various payment transactions.
 */
public interface PaymentServiceListener {

    /**
     * Both callbacks deliver their outcome as a PaymentInfo rather than as separate success and
     * error calls.
     */
    public void onObtainInfoFinished(PaymentInfo info);

    public void onPlayFinished(PaymentInfo info);
}
