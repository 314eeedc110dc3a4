/*
 * Lists purchase records by payment date and opens PurchaseInfoActivity for the tapped record.
 * Each row's root view carries its PurchaseItem as a tag, set on every bind. The adapter itself is
 * the click listener for all rows.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.bean.payment.PurchaseItem;
import com.norrovel.dating.payment.activity.PurchaseInfoActivity;

import java.util.List;

public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListHolder> implements View.OnClickListener{

    private Context mContext;
    /**
     * Null until setItems or the two-argument constructor supplies a list; until then,
     * getItemCount reports 0.
     */
    private List<PurchaseItem> mItems;
    private LayoutInflater mLayoutInflater = null;

    public PurchaseListAdapter(Context context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public PurchaseListAdapter(Context context, List<PurchaseItem> items){
        mItems = items;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference and redraws every row. Passing null empties the list.
     */
    public void setItems(List<PurchaseItem> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public PurchaseListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = mLayoutInflater.inflate(com.norrovel.dating.R.layout.item_purchase_list,viewGroup,false);
        rootView.setOnClickListener(this);
        return new PurchaseListHolder(rootView,mContext);
    }

    @Override
    public void onBindViewHolder(PurchaseListHolder purchaseListHolder, int i) {
        PurchaseItem item = mItems.get(i);
        purchaseListHolder.mItemDate.setText(item.payment_date);
        purchaseListHolder.mRootView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onClick(View view) {
        PurchaseItem item = (PurchaseItem) view.getTag();
        Intent intent = new Intent(mContext,PurchaseInfoActivity.class);
        // Passes the whole PurchaseItem under the "PURCHASE_INFO" key, and the receiving activity
        // must read it back under that same key.
        intent.putExtra("PURCHASE_INFO",item);
        mContext.startActivity(intent);
    }
}
