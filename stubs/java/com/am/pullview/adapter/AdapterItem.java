// Stand-in for the maker's own com.am.pullview AdapterItem (never served): builds one row from its layout.
package com.am.pullview.adapter;

public interface AdapterItem {
    int getLayoutResId();

    void initViews(ViewHolder viewHolder, AdapterModel model, int position);
}
