/*
 * Forwards taps on the switcher's text views to the owner's listener, passing the shown index
 * modulo the list size, and ignores taps made before the first tick.
 */
package com.evrarel.apptimepro.ui.widget;

import android.view.View;

class ItemClickDispatcher implements View.OnClickListener {
    final AutoScrollTextView owner;

    ItemClickDispatcher(AutoScrollTextView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        if (owner.itemClickListener != null && owner.textList.size() > 0 && owner.currentIndex != -1) {
            owner.itemClickListener.onItemClick(owner.currentIndex % owner.textList.size());
        }

    }
}
