package com.lanlatra.basic.mvp;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * Base of the presenters: M is the model the requests go through, created on first use by
 * createModel(); V is the view that hears the results. The screen attaches its view and detaches
 * it when it goes; while no view is attached, calls on getView() reach a view that drops them, so
 * a reply that comes late is lost rather than fatal.
 */
public abstract class BasePresenter<M, V extends MvpPresenter> {
    private final Context context;
    private M model;
    private V view;
    private V detachedView;

    public BasePresenter(Context context) {
        this.context = context;
    }

    protected abstract M createModel();

    public M getModel() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    /** Drops the model, so the next getModel() makes a new one. */
    protected void clearModel() {
        model = null;
    }

    public V getView() {
        return view != null ? view : detachedView();
    }

    public Context getContext() {
        return context;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    @SuppressWarnings("unchecked")
    private V detachedView() {
        if (detachedView == null) {
            Class<?> viewClass = viewClass();
            detachedView = (V) Proxy.newProxyInstance(viewClass.getClassLoader(), new Class<?>[]{viewClass},
                    (proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null);
        }
        return detachedView;
    }

    /** V as the subclass names it, e.g. AccountView for BasePresenter<AccountApi, AccountView>. */
    private Class<?> viewClass() {
        Class<?> c = getClass();
        while (c.getSuperclass() != BasePresenter.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type view = ((ParameterizedType) type).getActualTypeArguments()[1];
            if (view instanceof Class) {
                return (Class<?>) view;
            }
        }
        return MvpPresenter.class;
    }
}
