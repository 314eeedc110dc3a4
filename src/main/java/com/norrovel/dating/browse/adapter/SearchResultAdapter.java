/*
 * Shows found members one per row, reusing BrowserAdapterNearBy.MemberHolder and its item layout,
 * so rows look the same as the nearby list. Unlike that list, a tap does not open a profile
 * itself. It is passed as the view and position to an optional OnItemClickListener.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * The members found by a search (and the search history), one a row.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<BrowserAdapterNearBy.MemberHolder> {
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> mList;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SearchResultAdapter(Context context, List<UserProfileItemBean> list) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public BrowserAdapterNearBy.MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrowserAdapterNearBy.MemberHolder(mLayoutInflater.inflate(R.layout.item_browse_member, parent, false));
    }

    @Override
    public void onBindViewHolder(BrowserAdapterNearBy.MemberHolder holder, final int position) {
        holder.bind(mList.get(position));
        // The position is the one captured at bind time, and it is handed to the listener
        // unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
