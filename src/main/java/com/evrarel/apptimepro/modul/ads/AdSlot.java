/*
 * Each slot's index, SDK, placement id and style are fixed when it is built. loading is the only
 * field that changes, and only code in this package can change it.
 */
package com.evrarel.apptimepro.modul.ads;

/**
 * One ad source in priority order: its position, SDK (0 Admob, 1 Facebook), placement id and
 * Facebook style (1 banner). It counts as loading until its listener reports a load or a failure.
 */
public class AdSlot {
    final int index;
    final int adType;
    final String placementId;
    final int style;
    boolean loading = true;

    /**
     * The three-argument form uses style 0, which is not the banner style.
     */
    AdSlot(int index, int adType, String placementId) {
        this(index, adType, placementId, 0);
    }

    AdSlot(int index, int adType, String placementId, int style) {
        this.index = index;
        this.adType = adType;
        this.placementId = placementId;
        this.style = style;
    }
}
