// Stand-in for ARouter (com.alibaba:arouter-api): its route table comes from an annotation processor and a
// dex scan. Here a path resolves to the manifest activity annotated @Route(path = ...).
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter instance = new ARouter();
    private static Application application;
    private Map<String, Class<?>> routes;

    public static void init(Application app) {
        application = app;
        // a new application reads its own activities
        instance.routes = null;
    }

    public static ARouter getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static Context context() {
        return application;
    }

    /** The activity that serves the path, or null when none does. */
    public synchronized Class<?> find(String path) {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                ActivityInfo[] activities = application.getPackageManager()
                        .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : activities) {
                    try {
                        Route route = Class.forName(info.name).getAnnotation(Route.class);
                        if (route != null) routes.put(route.path(), Class.forName(info.name));
                    } catch (ClassNotFoundException e) {
                        Log.w("ARouter", "no class " + info.name);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("ARouter", e);
            }
        }
        Class<?> target = routes.get(path);
        if (target == null) Log.w("ARouter", "There is no route match the path [" + path + "]");
        return target;
    }
}
