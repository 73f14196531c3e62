// Stand-in for the Facebook SDK (com.facebook), which can't be had here: receives
// Facebook's answer.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
