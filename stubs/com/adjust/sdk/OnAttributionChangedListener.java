// Stand-in for the Adjust SDK's attribution callback (the real SDK can't be had here).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
