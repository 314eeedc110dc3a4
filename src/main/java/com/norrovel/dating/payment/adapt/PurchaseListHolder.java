/*
 * Holds the date and info text views of one purchase row, injected by id name. It also keeps the
 * row's root view so the adapter can tag it with its item and listen for taps.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PurchaseListHolder extends RecyclerView.ViewHolder{

    @BindViewById(id = "itemPurchaseListDate")
    public TextView mItemDate;
    @BindViewById(id = "itemPurchaseListInfo")
    public TextView mItemInfo;

    public View mRootView;

    public PurchaseListHolder(View itemView,Context context) {
        super(itemView);
        mRootView = itemView;
        MasonViewUtils.getInstance(context).inject(this,itemView);
    }
}
