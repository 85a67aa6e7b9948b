// Stand-in for MPAndroidChart's YAxis: a chart has a left and a right one.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
