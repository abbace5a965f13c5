// Stand-in for the Pangle content (DP) SDK's draw (short-video feed) widget (a content service that
// cannot be had): a blank fragment with no page of its own, so Back may always leave it.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

final class DrawWidget implements IDPWidget {
    private final Fragment fragment = new Fragment();

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public boolean canBackPress() {
        return true;
    }
}
