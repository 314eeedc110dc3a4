// Stand-in for xUtils' HttpHandler (not served): a running request that can be cancelled.
package com.lidroid.xutils.http;

public abstract class HttpHandler<T> {
    public abstract void cancel();
}
