/*
 * A RecyclerView holder base that passes itself and its item view to MasonViewUtils for field
 * injection when it is constructed. Subclasses override its empty click and long-click hooks.
 */
package com.norrovel.dating.lib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * RecycleView基本的ViewHolder
 *
 * 需要的话继承它
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * 简单的tag
     */
    public Object mTag = null;

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);

        // This runs before a subclass's own field initializers, so any subclass field given an
        // explicit initializer is overwritten after injection.
        MasonViewUtils.getInstance(App.getInstance()).inject(this,itemView);
    }

    /**
     * 点击某个条目时，相应的方法。
     */
    public void OnItemClicked() {

    }

    /**
     * 长按某个条目时，相应的方法。
     */
    public void OnItemLongClicked() {

    }


}
