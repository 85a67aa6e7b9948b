/*
 * A BarChart whose init swaps in GradientBarRenderer. This happens after super.init(), which
 * creates mAnimator and mViewPortHandler and installs the default renderer that is replaced here.
 */
package com.evrarel.apptimepro.ui.widget.custom

import android.content.Context
import android.util.AttributeSet

import com.github.mikephil.charting.charts.BarChart

class MyBarChat : BarChart {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun init() {
        super.init()
        mRenderer = GradientBarRenderer(this, mAnimator, mViewPortHandler)
    }

}
