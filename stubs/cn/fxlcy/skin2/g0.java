// Stand-in for the skin library cn.fxlcy.skin2 (not served; its installer keeps the library's short
// name): hooks the skin into an inflater.
package cn.fxlcy.skin2;

import androidx.appcompat.app.MoreLayoutInflater;

public class g0 {
    private static final g0 INSTANCE = new g0();

    public static g0 k() {
        return INSTANCE;
    }

    /** Every view the inflater makes is handed to the skin manager. */
    public void n(MoreLayoutInflater inflater) {
        inflater.addOnViewCreatedListener((view, attrs) -> SkinManager.getInstance().onViewCreated(view));
    }
}
