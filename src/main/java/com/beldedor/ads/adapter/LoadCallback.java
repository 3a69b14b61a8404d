/*
 * The result of an adapter load: onLoaded on success, otherwise onError with an int code.
 */
package com.beldedor.ads.adapter;

public interface LoadCallback {
    void onLoaded();

    void onError(int code);
}
