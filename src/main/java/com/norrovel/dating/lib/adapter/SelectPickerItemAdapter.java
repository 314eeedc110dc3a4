/*
 * Lists MustacheBean options in a picker dialog and marks the current choice with a select image.
 * The choice is held as key, or as value when key is empty. getView compares each row against it
 * and records the matching bean in mSelectBean. A tap stores the tapped bean's key, tells
 * ChooseItem, optionally cancels the dialog, and refreshes the list so the mark moves.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;

public class SelectPickerItemAdapter extends BaseAdapter {
    private Context mContext ;
    private MustacheBean[] mListBean ;
    private MustacheBean mSelectBean;
    private ChooseItem chooseItem ;
    /**
     * Key is checked first when non-empty, otherwise value is compared; either may be null.
     */
    private String key = null ;
    private String value = null ;
    /**
     * When true and a ChooseItem is set, a tap also cancels mDialog.
     */
    private boolean isAutoCancel ;
    private Dialog mDialog ;

    public SelectPickerItemAdapter(Context context, MustacheBean[] listAllBean , ChooseItem chooseItem , String defaultKey, String defaultValue, Dialog dialog, boolean isAutoCancel){
        this.mContext  = context  ;
        this.mListBean = listAllBean ;
        this.chooseItem = chooseItem ;
        this.key = defaultKey ;
        this.value = defaultValue ;
        this.mDialog = dialog ;
        this.isAutoCancel = isAutoCancel ;
    }
    @Override
    public int getCount() {
        return mListBean == null ? 0 : mListBean.length;
    }

    @Override
    public Object getItem(int position) {
        return mListBean[position];
    }


    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Replaces the options and the selection without calling notifyDataSetChanged, so the list
     * shows them only on its next refresh, unlike setListBean.
     */
    public void reSetDate(MustacheBean[] listAllBean , String defaultKey, String defaultValue){
        mListBean = listAllBean ;
        key = defaultKey ;
        value = defaultValue ;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_picker_choose_item_view, null);
            mHolder = new ViewHolder();
            mHolder.mItemText = (TextView) convertView.findViewById(R.id.select_picker_choose_item_text);
            mHolder.mSelectImg = (ImageView) convertView.findViewById(R.id.select_picker_choose_item_selected_img);
            mHolder.mIvlevel=(ImageView)convertView.findViewById(R.id.ivLevel);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final MustacheBean mData = mListBean[position];

        mHolder.mItemText.setText(mListBean[position].getValue());


        // the selection is matched by key first, then by value
        if(!TextUtils.isEmpty(key)){
            // mSelectBean changes only when a matching row is bound, so it keeps its old bean if
            // no matching row is drawn. Beans with a null key never match.
            if(mListBean[position].getKey() != null && mListBean[position].getKey().equals(key)){
                mHolder.mSelectImg.setVisibility(View.VISIBLE);
                mHolder.mSelectImg.setSelected(true);
                mSelectBean = mData;
            }else{
                // Non-matching rows are set invisible because a recycled row may still carry the
                // mark from another option.
                mHolder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        }  else if(!TextUtils.isEmpty(value)){
            if(mListBean[position].getValue() != null && mListBean[position].getValue().equals(value)){
                mHolder.mSelectImg.setVisibility(View.VISIBLE);
                mHolder.mSelectImg.setSelected(true);
                mSelectBean = mData;
            }else{
                mHolder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        } else {
            mHolder.mSelectImg.setVisibility(View.INVISIBLE);
        }

        // Only a row whose value is exactly "Invisible" shows the level icon; other rows remove it
        // with GONE.
        if("Invisible".equals(mListBean[position].getValue())){
          mHolder.mIvlevel.setVisibility(View.VISIBLE);
        } else {
              mHolder.mIvlevel.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    setSelectItem(mData);
            }
        });
        return convertView;
    }

    /**
     * The selection now matches by key even if it was first given by value. If the bean's key is
     * null, rows fall back to matching the old value. With no ChooseItem the dialog is not
     * cancelled, but the list still redraws.
     */
    public void setSelectItem(MustacheBean data){
        key = data.getKey();
        if(chooseItem != null){
            chooseItem.chooseItem(data);
            if(isAutoCancel){
                mDialog.cancel();
            }
        }
        notifyDataSetChanged();
    }
    public void setListBean(MustacheBean[] listBean){
        mListBean = listBean ;
        notifyDataSetChanged();
    }
    /**
     * Stores the argument as key, the field matched first in getView, without triggering a redraw.
     */
    public void setDefaultValue(String defaultValue){
        key = defaultValue ;
    }
    public String getDefaultValue(){
        return key;
    }

    /**
     * Returns the bean matched during the latest bind, or null if no row has matched yet.
     */
    public MustacheBean getSelectBean() {
        return mSelectBean;
    }

    public   interface ChooseItem {
          void chooseItem(MustacheBean data);
    }

    private class ViewHolder {
         TextView mItemText;
         ImageView mSelectImg;
         ImageView mIvlevel;
    }
}
