// Stand-in for the Android-internal Predicate that Fresco 1.3.0 needs and SDK 35 no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
