/*
 * Exposes the generated attribute array of one custom view through this class.
 */
package com.evrarel.apptimepro;

/**
 * Attribute arrays of the app's custom views.
 */
public final class StyleableIds {
    public static final int[] AutoScrollTextView = R.styleable.AutoScrollTextView;
}
