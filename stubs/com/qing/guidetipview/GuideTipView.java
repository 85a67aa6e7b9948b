// Stand-in for the guidetipview library (not on Maven Central): an overlay on the activity's content showing a view near an anchor.
package com.qing.guidetipview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * After a delay, the tip adds itself over the whole activity content view, with its content placed
 * at the anchor's window position plus the builder's offsets. a() removes it only once, whether a
 * timer or a tap calls it.
 */
public class GuideTipView extends FrameLayout {
    private final e b;
    private boolean dismissed;

    GuideTipView(e builder) {
        super(builder.context);
        b = builder;
        setBackgroundColor(b.dim ? 0x99000000 : 0);
    }

    /** Shows the tip after delayMs; when durationMs > 0 it is dismissed that long after. */
    public void a(long delayMs, long durationMs) {
        if (b.anchor == null) return;
        b.anchor.postDelayed(() -> {
            ViewGroup root = b.anchor.getRootView().findViewById(android.R.id.content);
            if (dismissed || root == null || getParent() != null) return;
            int[] at = new int[2], base = new int[2];
            b.anchor.getLocationInWindow(at);
            root.getLocationInWindow(base);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = at[0] - base[0] + b.x;
            lp.topMargin = at[1] - base[1] + b.y + (b.fromBottom ? b.anchor.getHeight() : 0);
            if (b.content != null) addView(b.content, lp);
            root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setAlpha(0f);
            animate().alpha(1f).setDuration(b.fadeMs);
            if (durationMs > 0) postDelayed(this::a, durationMs);
        }, delayMs);
    }

    /** Dismisses the tip and tells the callback. */
    public void a() {
        if (dismissed) return;
        dismissed = true;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (b.callback != null) b.callback.a(b.dismissType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) return b.modal;
        boolean onTip = hit(b.content, ev), onAnchor = hit(b.anchor, ev);
        if (onTip ? b.dismissOnTip : b.dismissType == f.AUTO_DISMISS) post(this::a);
        return !(onAnchor && b.anchorPass) && (onTip || b.modal);
    }

    private static boolean hit(View v, MotionEvent ev) {
        if (v == null || !v.isAttachedToWindow()) return false;
        int[] p = new int[2];
        v.getLocationOnScreen(p);
        float x = ev.getRawX() - p[0], y = ev.getRawY() - p[1];
        return x >= 0 && y >= 0 && x < v.getWidth() && y < v.getHeight();
    }
}
