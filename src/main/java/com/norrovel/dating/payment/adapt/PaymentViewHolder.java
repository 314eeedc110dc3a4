/*
 * Holds the button, detail text, save text and save-area views of one price row. Its fields are
 * filled by id name through MasonViewUtils when the holder is constructed.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PaymentViewHolder extends RecyclerView.ViewHolder{

    @BindViewById(id = "item_payment_price_btn")
    public Button mItemBtn;
    @BindViewById(id = "item_payment_price_info")
    public TextView mItemDetail;
    @BindViewById(id = "item_payment_price_save")
    public TextView mItemSave;
    @BindViewById(id = "payment_arrow_area")
    public View mSaveArea;

    public PaymentViewHolder(View itemView,Context c) {
        super(itemView);
        // PaymentItemAdapter reads mItemBtn right after construction, so injection has to happen
        // here.
        MasonViewUtils.getInstance(c).inject(this,itemView);
    }
}
