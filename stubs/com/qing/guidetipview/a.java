// Stand-in for the guidetipview library (not on Maven Central): called once when a tip is dismissed.
package com.qing.guidetipview;

public interface a {
    void a(f dismissType);
}
