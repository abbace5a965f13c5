package com.lanlatra.basic.mvp;

import android.content.Context;

/**
 * A screen's own loading states: loading, loaded, loading that blocks the back key (onLoadFail),
 * and failed. The MvpPresenter callbacks of a screen that is also an MvpView end up here.
 */
public interface MvpView {
    Context getContext();

    void onLoading(Object data);

    void onLoaded(Object data);

    void onLoadFail(Object data);

    void onLoadError(Throwable error, Object data);
}
