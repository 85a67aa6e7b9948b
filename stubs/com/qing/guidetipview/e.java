// Stand-in for the guidetipview library (not on Maven Central): builder of a GuideTipView anchored to a view.
package com.qing.guidetipview;

import android.content.Context;
import android.view.View;

public class e {
    final Context context;
    final View anchor;
    f dismissType;
    int x, y, fadeMs;
    View content;
    boolean dim, anchorPass, modal, dismissOnTip, fromBottom;
    a callback;

    public e(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    /** A tap outside the tip dismisses it when set to AUTO_DISMISS. */
    public e a(f type) { dismissType = type; return this; }

    /** The tip's view, placed at these offsets from the anchor's top left. */
    public e a(int x, int y, View content) { this.x = x; this.y = y; this.content = content; return this; }

    /** Dim the screen behind the tip. */
    public e a(boolean dim) { this.dim = dim; return this; }

    /** Fade-in time in ms. */
    public e a(int ms) { fadeMs = ms; return this; }

    /** A tap on the anchor also reaches the anchor. */
    public e b(boolean pass) { anchorPass = pass; return this; }

    /** Taps outside the tip do not reach the views below. */
    public e c(boolean modal) { this.modal = modal; return this; }

    /** A tap on the tip itself dismisses it. */
    public e d(boolean dismiss) { dismissOnTip = dismiss; return this; }

    /** The y offset counts from the anchor's bottom. */
    public e e(boolean bottom) { fromBottom = bottom; return this; }

    public e a(a callback) { this.callback = callback; return this; }

    public GuideTipView a() { return new GuideTipView(this); }
}
