/*
 * Generic RecyclerView adapter base that keeps a list of items, hands each bound item to a
 * subclass hook, and routes clicks and long clicks to typed listeners. Binding stores the position
 * as the item view's tag and registers the adapter itself as that view's handler; the click
 * methods read the tag back to look up the item. add, insert, remove and clear change the list and
 * notify RecyclerView, while clearData, setData and append change it without notifying.
 */
package com.norrovel.dating.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.am.utility.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<E> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> implements
        View.OnLongClickListener, View.OnClickListener {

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

    protected List<E> mData;

    /**
     * A null list is replaced by an empty ArrayList, so later calls can use mData without null
     * checks; a non-null list is kept by reference, so outside changes to it show up here.
     */
    public BaseAdapter(List<E> data) {
        this.mData = data;
        if (this.mData == null) {
            this.mData = new ArrayList<>();
        }
    }

    public List<E> getData() {
        return mData;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Handlers are attached only when a click listener is set; with only a long-click
        // listener, no tag or handlers are set here.
        if (mListener != null) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        }
        E item = mData.get(position);
        onBindViewHolder(holder, item, position);
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        if (v.getTag() != null) {
            // The tag set during binding is turned back into an int, with -1 passed as the
            // fallback and treated as no position; the bound check skips a tag that points past
            // the current list size.
            int position = StringUtils.toInt(v.getTag().toString(), -1);
            if (position != -1 && position < getItemCount()) {
                E item = mData.get(position);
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
                E item = mData.get(position);
                if (mListener != null) {
                    mListener.onItemClick(v, item, position);
                }
            }
        }
    }

    protected abstract void onBindViewHolder(BaseViewHolder holder, E item, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id shifts when items before it are
        // inserted or removed.
        return position;
    }

    public void add(E item) {
        insert(item, mData.size());
    }

    public void insert(E item, int position) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        // The size is read before clearing because notifyItemRangeRemoved needs the old count; 5
        // items gives a removal of positions 0 to 4.
        int size = mData.size();
        mData.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void clearData() {
        mData.clear();
    }

    /**
     * The list passed in must not be null, since addAll would throw on it.
     */
    public void setData(List<E> items) {
        mData.clear();
        mData.addAll(items);
    }

    public void append(List<E> items) {
        int startIndex = mData.size();
        mData.addAll(startIndex, items);
    }
}
