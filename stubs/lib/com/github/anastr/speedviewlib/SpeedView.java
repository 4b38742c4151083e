// Small working replacement, written for this project, for the gauge-view library this package
// names; it has only the members the app calls.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view that keeps the speed and unit it is given; it draws nothing. */
public class SpeedView extends View {
    private float speed;
    private String unit = "";

    public SpeedView(Context context) {
        super(context);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept unclamped, unlike the library's min–max clamp.
     */
    public void setSpeedAt(float speed) {
        this.speed = speed;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
