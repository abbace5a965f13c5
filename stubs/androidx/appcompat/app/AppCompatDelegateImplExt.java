// Stand-in for the skin library's AppCompat hook (cn.fxlcy.skin2, not served): AppCompat's own
// delegate, whose view factory also makes the views AppCompat and the activity leave to the inflater,
// and reports every view it makes to the listeners.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppCompatDelegateImplExt extends AppCompatDelegateImpl implements MoreLayoutInflater {
    // the packages the platform inflater tries for a tag without a package
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private final Activity activity;
    private final List<OnViewCreatedListener> listeners = new CopyOnWriteArrayList<>();

    public AppCompatDelegateImplExt(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        this.activity = activity;
    }

    @Override
    public void addOnViewCreatedListener(OnViewCreatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.createView(parent, name, context, attrs);
        if (view == null) {
            // the activity's own factory comes next, as in the inflater (fragments)
            view = activity.onCreateView(parent, name, context, attrs);
        }
        if (view == null) {
            view = inflate(name, context, attrs);
        }
        if (view != null) {
            for (OnViewCreatedListener listener : listeners) {
                listener.onViewCreated(view, attrs);
            }
        }
        return view;
    }

    private static View inflate(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (name.indexOf('.') >= 0) {
            return create(inflater, name, null, context, attrs);
        }
        for (String prefix : PREFIXES) {
            View view = create(inflater, name, prefix, context, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    // null when the class is not found: the inflater then reports the tag itself
    private static View create(LayoutInflater inflater, String name, String prefix, Context context, AttributeSet attrs) {
        try {
            return inflater.createView(context, name, prefix, attrs);
        } catch (ClassNotFoundException | InflateException e) {
            return null;
        }
    }
}
