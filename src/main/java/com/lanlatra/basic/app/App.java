package com.lanlatra.basic.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mmkv.MMKV;

import app.user.session.AppSessionListener;
import app.user.session.SessionListener;
import component.service.core.registry.ServiceLocator;

/**
 * The application: keeps its instance and runs the start-up work.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        ARouter.init(this);
        ServiceLocator.getInstance().register(SessionListener.class, new AppSessionListener());
    }
}
