/*
 * An AppCompatTextView that sets the book_antiqua_pl font resource in every constructor, after
 * super has applied XML attributes, so this font replaces any typeface given in layout styles.
 */
package com.evrarel.apptimepro.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.evrarel.apptimepro.R

class MyAppCompatTextView : AppCompatTextView {

    constructor(context: Context?) : super(context) {
        typeface = ResourcesCompat.getFont(getContext(), R.font.book_antiqua_pl)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        typeface = ResourcesCompat.getFont(getContext(), R.font.book_antiqua_pl)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        typeface = ResourcesCompat.getFont(getContext(), R.font.book_antiqua_pl)
    }
}
