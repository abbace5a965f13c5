// Stand-in for the skin library cn.fxlcy.skin2 (not served): keeps the current skin and the views
// made by a skinned inflater, and applies the skin to them through their registered applicators.
package cn.fxlcy.skin2;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private final SparseArray<List<SkinApplicator<?>>> applicators = new SparseArray<>();
    private final Map<View, SkinView> views = new WeakHashMap<>();
    // every skin that has been current, the default first: their colours are the ones a skin replaces
    private final List<Skin> skins = new ArrayList<>();
    private Skin currentSkin = Skin.DEFAULT;

    private SkinManager() {
        skins.add(Skin.DEFAULT);
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public Skin getCurrentSkin() {
        return currentSkin;
    }

    public Skin getDefaultSkin() {
        return Skin.DEFAULT;
    }

    /** Makes the skin current and applies it to every skinned view still alive. */
    public void setCurrentSkin(Skin skin) {
        currentSkin = skin;
        if (!skins.contains(skin)) {
            skins.add(skin);
        }
        for (Map.Entry<View, SkinView> entry : new ArrayList<>(views.entrySet())) {
            entry.getValue().apply(entry.getKey(), skin);
        }
    }

    /** Views with this id made by a skinned inflater get the applicator. */
    public void registerApplicator(int viewId, SkinApplicator<?> applicator) {
        List<SkinApplicator<?>> list = applicators.get(viewId);
        if (list == null) {
            applicators.put(viewId, list = new ArrayList<>());
        }
        list.add(applicator);
    }

    void onViewCreated(View view) {
        List<SkinApplicator<?>> list = view.getId() == View.NO_ID ? null : applicators.get(view.getId());
        if (list != null) {
            SkinView skinView = new SkinView(list);
            views.put(view, skinView);
            skinView.apply(view, currentSkin);
        }
    }

    /** The colour that takes the place of a skin colour under the given skin. */
    int skinColor(int color, Skin skin) {
        for (Skin known : skins) {
            int index = known.indexOfColor(color);
            if (index >= 0 && skin.hasColor(index)) {
                return skin.getColor(index);
            }
        }
        return color;
    }
}
