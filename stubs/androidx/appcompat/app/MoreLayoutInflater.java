// Stand-in for the skin library's AppCompat hook (cn.fxlcy.skin2, not served): an inflater that
// reports each view it makes, so that a skin can be applied to it.
package androidx.appcompat.app;

import android.util.AttributeSet;
import android.view.View;

public interface MoreLayoutInflater {
    interface OnViewCreatedListener {
        void onViewCreated(View view, AttributeSet attrs);
    }

    void addOnViewCreatedListener(OnViewCreatedListener listener);
}
