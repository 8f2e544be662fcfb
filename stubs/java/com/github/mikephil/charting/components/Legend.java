// Stand-in for MPAndroidChart (Legend): the colour key under the chart, one entry per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
