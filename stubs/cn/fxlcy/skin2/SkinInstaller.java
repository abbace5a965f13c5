// Stand-in for the skin library cn.fxlcy.skin2 (not served): hooks the skin into an inflater.
package cn.fxlcy.skin2;

import androidx.appcompat.app.MoreLayoutInflater;

public class SkinInstaller {
    private static final SkinInstaller INSTANCE = new SkinInstaller();

    public static SkinInstaller getInstance() {
        return INSTANCE;
    }

    /** Every view the inflater makes is handed to the skin manager. */
    public void install(MoreLayoutInflater inflater) {
        inflater.addOnViewCreatedListener((view, attrs) -> SkinManager.getInstance().onViewCreated(view));
    }
}
