/*
 * Runs the scroll loop on the thread that built the view: message 1001 shows the next string and
 * reschedules itself, and SCROLL_STOP cancels the pending tick.
 */
package com.evrarel.apptimepro.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

class ScrollHandler extends Handler {

    static public final int SCROLL_STOP = 1002;
    final AutoScrollTextView owner;

    ScrollHandler(AutoScrollTextView view) {
        this.owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // Removing pending ticks first keeps a single tick chain, so an extra immediate
                // tick does not double the pace.
                if (owner.scrollHandler.hasMessages(1001)) {
                    owner.scrollHandler.removeMessages(1001);
                }

                if (owner.textList.size() > 0) {
                    ++owner.currentIndex;
                    String text = owner.textList.get(owner.currentIndex % owner.textList.size());
                    owner.setText(text);
                    owner.setForegroundGravity(Gravity.CENTER);
                }

                // It reschedules even when the list is empty, so strings set later begin showing
                // on a following tick.
                owner.scrollHandler.sendEmptyMessageDelayed(1001, (long) owner.scrollInterval);
                break;
            case SCROLL_STOP:
                owner.scrollHandler.removeMessages(1001);
        }

    }
}
