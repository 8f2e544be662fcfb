// Stand-in for MPAndroidChart (Description): the chart's description text; the code only removes it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
