package com.norrovel.dating.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;

/** Base of the adapters of an UpgradeLockLayout: the layout gives them its item click listener and its content view. */
public abstract class UpgradeLockLayoutAdapter extends RecyclerView.Adapter<RecycleBaseViewHolder> {
    /**
     * Both stay null until the layout sets them.
     */
    protected View.OnClickListener itemClickListener;
    protected View contentView;

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }
}
