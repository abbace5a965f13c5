// Stand-in for ARouter's Postcard (com.alibaba:arouter-api): a path with extras, opened as an Intent.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Collects extras and starts the activity that ARouter.find gives for the path. Every navigation
 * here returns null, whereas ARouter returns the fragment or provider instance a route names.
 */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    private Intent intent(Context context) {
        Class<?> target = ARouter.getInstance().find(path);
        return target == null ? null : new Intent(context, target).putExtras(extras);
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        Context c = context == null ? ARouter.context() : context;
        Intent intent = intent(c);
        if (intent != null) {
            if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
        return null;
    }

    public void navigation(Activity activity, int requestCode) {
        Intent intent = intent(activity);
        if (intent != null) activity.startActivityForResult(intent, requestCode);
    }

    public void navigation(Fragment fragment, int requestCode) {
        Intent intent = intent(fragment.requireContext());
        if (intent != null) fragment.startActivityForResult(intent, requestCode);
    }
}
