/*
 * The callback receives the value of type T.
 */
package org.cyritra.bloc.interfaces;

/**
 * One-shot result of an asynchronous SDK call.
 */
public interface CallBack<T> {
    void onCall(T t);
}
