/*
 * Contract for queued work: the worker calls setParam first, then calls execute with a value it
 * owns.
 */
package com.norrovel.dating.lib.im.Task;

public interface IMTask<T> {
    void setParam(Object t);
    void execute(T t);
}
