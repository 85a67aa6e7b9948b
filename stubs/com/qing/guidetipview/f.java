// Stand-in for the guidetipview library (not on Maven Central): how a tap dismisses the tip.
package com.qing.guidetipview;

public enum f {
    AUTO_DISMISS
}
