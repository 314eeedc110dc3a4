// Stand-in for the maker's own com.am.pullview AdapterModel (never served): a list row's data and its view type.
package com.am.pullview.adapter;

public interface AdapterModel {
    int getDataTypeCount();

    Object getDataType();
}
