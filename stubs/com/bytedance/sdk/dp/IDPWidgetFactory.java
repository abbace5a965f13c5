// Stand-in for the Pangle content (DP) SDK's widget factory (a content service that cannot be had).
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
