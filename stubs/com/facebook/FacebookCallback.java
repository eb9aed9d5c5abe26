// Stand-in: Facebook SDK callback. Receives the success, cancel or error of a login or share.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
