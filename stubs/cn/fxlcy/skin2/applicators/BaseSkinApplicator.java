// Stand-in for the skin library cn.fxlcy.skin2 (not served): base of the applicators that are
// declared with the attributes of the view they skin.
package cn.fxlcy.skin2.applicators;

import android.content.Context;
import android.util.AttributeSet;

import cn.fxlcy.skin2.SkinApplicator;

public abstract class BaseSkinApplicator<T> implements SkinApplicator<T> {
    public BaseSkinApplicator(Context context, AttributeSet attrs) {
    }
}
