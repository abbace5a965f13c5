// Stand-in for the skin library cn.fxlcy.skin2 (not served): the applicators of one skinned view.
package cn.fxlcy.skin2;

import android.view.View;

import java.util.List;

public class SkinView {
    private final List<SkinApplicator<?>> applicators;

    SkinView(List<SkinApplicator<?>> applicators) {
        this.applicators = applicators;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void apply(View view, Skin skin) {
        for (SkinApplicator applicator : applicators) {
            applicator.applySkin(this, view, skin);
        }
    }
}
