// Stand-in for xUtils' BitmapLoadFrom (not served): where a shown bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    /**
     * No DISK_CACHE here, unlike xUtils.
     */
    MEMORY_CACHE, URI
}
