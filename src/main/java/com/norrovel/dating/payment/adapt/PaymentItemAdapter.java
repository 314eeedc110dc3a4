/*
 * Binds a list of ItemInfo price options to rows, each with a button, a detail line and an
 * optional save note. A button tap is routed back to the hosting activity by reflection. The
 * public isSpecial flag is read on every bind; when set, it blanks the details and hides all save
 * notes.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.payment.bean.ItemInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PaymentItemAdapter extends RecyclerView.Adapter<PaymentViewHolder> implements View.OnClickListener{

    /**
     * Starts empty, so the count is 0 before data arrives. It must never become null, because
     * getItemCount calls size() on it directly.
     */
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;
    /**
     * Read only in onBindViewHolder, so a change appears only after the rows are rebound, for
     * example through notifyDataSetChanged.
     */
    public boolean isSpecial = false;
    public PaymentItemAdapter(Context c){
        mContext = c;
        mLayoutInflater = LayoutInflater.from(c);
    }
    public PaymentItemAdapter(List<ItemInfo> itemInfos, Context c){
        mItemInfos = itemInfos;
        mContext = c;
        mLayoutInflater = LayoutInflater.from(c);
    }


    public void setmItemInfos(List<ItemInfo> mItemInfos) {
        this.mItemInfos = mItemInfos;
        notifyDataSetChanged();
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = null;
        if (mContext.getResources().getBoolean(R.bool.app_is_truly_mm)) {
            rootView = mLayoutInflater.inflate(R.layout.item_payment_price_mm,viewGroup,false);
        } else {
            rootView = mLayoutInflater.inflate(R.layout.item_payment_price,viewGroup,false);
        }
        PaymentViewHolder holder = new PaymentViewHolder(rootView,mContext);
        // The adapter itself listens on every row. The tapped item comes from the button's tag,
        // which onBindViewHolder resets on each bind.
        holder.mItemBtn.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder paymentViewHolder, int i) {
        ItemInfo itemInfo = mItemInfos.get(i);
        paymentViewHolder.mItemBtn.setText(itemInfo.btnStr);
        paymentViewHolder.mItemBtn.setTag(itemInfo);
        if(isSpecial) {
            paymentViewHolder.mItemDetail.setText(" ");
        } else {
            paymentViewHolder.mItemDetail.setText(itemInfo.detailStr);
        }
        if(isSpecial || TextUtils.isEmpty(itemInfo.saveStr)){
            paymentViewHolder.mItemSave.setVisibility(View.GONE);
            paymentViewHolder.mSaveArea.setVisibility(View.GONE);
        }else{
            paymentViewHolder.mItemSave.setVisibility(View.VISIBLE);
            paymentViewHolder.mSaveArea.setVisibility(View.VISIBLE);
            Spannable savePan = new SpannableString(itemInfo.saveStr);
            // Enlarges the characters from index 5 to the end to 18sp, while the first five keep
            // the layout's size. For example, a 12-character saveStr gets characters 5 to 11
            // enlarged, so saveStr needs at least five characters.
            savePan.setSpan(new AbsoluteSizeSpan(Utils.sp2Px(mContext,18f)), 5, itemInfo.saveStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            paymentViewHolder.mItemSave.setText(savePan);
        }
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View view) {
        ItemInfo itemInfo = (ItemInfo) view.getTag();
        // pay2Gold is declared on the superclass of the hosting activity
        try {
            // getDeclaredMethod searches only the context's direct superclass, so pay2Gold(int,
            // boolean) must be declared there; setAccessible allows it to be private. On any
            // lookup or call failure, the stack trace is printed and the tap does nothing more.
            Method m = mContext.getClass().getSuperclass().getDeclaredMethod("pay2Gold",int.class,boolean.class);
            m.setAccessible(true);
            m.invoke(mContext,itemInfo.index,itemInfo.isSub);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (InvocationTargetException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }
}
