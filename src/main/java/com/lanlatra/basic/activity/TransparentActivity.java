package com.lanlatra.basic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlatra.basic.util.TaskCallback;

/**
 * A transparent screen that runs the TaskCallback named by the extra "action" with itself, and
 * with the extra "arg" where one is given.
 */
@Route(path = "/common/transparent")
public class TransparentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            TaskCallback callback = (TaskCallback) Class.forName(getIntent().getStringExtra("action"))
                    .getDeclaredConstructor().newInstance();
            Parcelable arg = getIntent().getParcelableExtra("arg");
            if (arg != null) {
                callback.run(this, arg);
            } else {
                callback.run(this);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e("TransparentActivity", "cannot run " + getIntent().getStringExtra("action"), e);
            finish();
        }
    }
}
