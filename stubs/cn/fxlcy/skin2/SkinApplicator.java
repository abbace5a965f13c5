// Stand-in for the skin library cn.fxlcy.skin2 (not served): applies a skin to one kind of view.
package cn.fxlcy.skin2;

public interface SkinApplicator<T> {
    void applySkin(SkinView skinView, T view, Skin skin);
}
