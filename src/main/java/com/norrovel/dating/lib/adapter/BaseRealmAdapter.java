/*
 * Generic RecyclerView adapter base that reads items through an overridable getItem and swaps its
 * list reference in setData. Each BaseViewHolder, when constructed, passes itself and its item
 * view to MasonViewUtils.inject. Binding tags the item view with its position and registers the
 * adapter as its click handler, and the click methods map the tag back to an item before calling
 * the listeners.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.am.utility.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public abstract class BaseRealmAdapter<E> extends RecyclerView.Adapter implements View.OnLongClickListener,
        View.OnClickListener {

    public interface OnItemClickListener<E> {
        void onItemClick(View view, E item, int position);
    }


    public interface OnItemLongClickListener<E> {
        void onItemLongClick(View view, E item, int position);
    }

    protected OnItemClickListener<E> mListener;
    protected OnItemLongClickListener<E> mLongClickListener;

    public void setOnItemClickListener(OnItemClickListener<E> mListener) {
        this.mListener = mListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<E> mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }

    protected Context mContext;
    protected List<E> mData;

    /**
     * The list is stored as given with no null substitute, so getItem needs a non-null list;
     * getItemCount is left to subclasses.
     */
    public BaseRealmAdapter(Context context, List<E> data) {
        this.mContext = context;
        this.mData = data;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);

            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mListener != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        }
        E item = getItem(position);
        onBindViewHolder(holder, item, position);
    }

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, E item, int position);

    /**
     * Binding and both click paths fetch items through this method, so a subclass that overrides
     * it changes what listeners receive.
     */
    public E getItem(int position) {
        return mData.get(position);
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        if (v.getTag() != null) {
            int position = StringUtils.toInt(v.getTag().toString(), -1);
            // -1 is the fallback for a tag that does not parse; positions at or past getItemCount
            // are ignored.
            if (position != -1 && position < getItemCount()) {
                E item = getItem(position);
                if (mLongClickListener != null) {
                    mLongClickListener.onItemLongClick(v, item, position);
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            int position = StringUtils.toInt(v.getTag().toString(), -1);
            if (position != -1 && position < getItemCount()) {
                E item = getItem(position);
                if (mListener != null) {
                    mListener.onItemClick(v, item, position);
                }
            }
        }
    }


    /**
     * Swaps the list reference rather than copying it; no notify call is made here.
     */
    public void setData(List<E> data) {
        this.mData = data;
    }
}
