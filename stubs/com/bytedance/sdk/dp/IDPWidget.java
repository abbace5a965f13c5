// Stand-in for the Pangle content (DP) SDK's widget (a content service that cannot be had): the
// fragment that shows the feed, and whether Back may leave it.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    boolean canBackPress();
}
